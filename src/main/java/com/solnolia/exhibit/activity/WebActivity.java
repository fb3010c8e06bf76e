package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a web page: "url" is its address, and "name" its title when "showTitle" is set. The pages
 * report back through the "android" JS interface.
 */
public class WebActivity extends BaseActivity {
    public WebView webView;
    public LinearLayout iv_back;
    public TextView tv_title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        if (getIntent().getBooleanExtra("showTitle", false)) {
            tv_title.setText(getIntent().getStringExtra("name"));
        }
        iv_back.setOnClickListener(v -> onBackPressed());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new NativeFunction(), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class NativeFunction {
        // The city page hands over the chosen city; the home screen shows and stores it.
        @JavascriptInterface
        public void getCity(String city) {
            EventBus.getDefault().post(new EventMessage("getCity", city));
        }

        // The address page tells the cart that the addresses changed.
        @JavascriptInterface
        public void refreshAddress() {
            EventBus.getDefault().post(new EventMessage("refreshAddress", ""));
        }
    }
}
