/*
 * Hosts a WebView page loaded from ConstUtil.baseUrl and links it with the app in both directions.
 * Page script can call show() or hide() on the object named "android", which post an EventMessage
 * "showHide" carrying true or false on EventBus. When the page asks for a file,
 * FileChooserWebChromeClient hands an intent to this fragment, which starts it with request code
 * 10000. onActivityResult passes that result back to the client, so the page receives the chosen
 * file.
 */
package com.solnolia.exhibit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.shuhao.webchromeclient.FileChooserWebChromeClient;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.util.ConstUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 客服
 */
public class MessageFragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;

    public WebView webView;
    public FileChooserWebChromeClient fileChooserWebChromeClient;
    public View view;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     *@return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; newInstance sets none, so both fields stay null when the
        // fragment comes from newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint({"MissingInflatedId", "ResourceAsColor"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        webView = view.findViewById(R.id.webView);
        initWeb();
        return view;
    }

    /**
     * Must run after webView is assigned in onCreateView. JavaScript has to be enabled for page
     * script to reach the NativeFunction bridge.
     */
    public final void initWeb() {
        WebSettings webSettings = webView.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        //显示缩放控件
        webSettings.setDisplayZoomControls(true);
        //多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启动WebView自动加载图片资源功能
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.buildDrawingCache();
        webView.buildLayer();
        // The v query parameter is the current Date's text, so the URL is different each time the
        // view is created.
        webView.loadUrl(ConstUtil.baseUrl + "appKefu/#/?v=" + new Date(System.currentTimeMillis()));
        // Makes the @JavascriptInterface methods of NativeFunction callable from page script under
        // the name "android".
        webView.addJavascriptInterface(new NativeFunction(), "android");
        //创建FileChooserWebChromeClient实例，并设置FileChooserBack(回调)
        fileChooserWebChromeClient = FileChooserWebChromeClient.createBuild(new FileChooserWebChromeClient.ActivityCallBack() {
            @Override
            public void FileChooserBack(Intent intent) {
                //传入回调，当webView需要选择文件时，调用启动传入的intent启动文件选择服务
                startActivityForResult(intent, 10000);
            }
        });
        webView.setWebChromeClient(fileChooserWebChromeClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //把选择的文件交给网页
        if (requestCode == 10000) {
            fileChooserWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView belongs to this view, and the next onCreateView builds a new one.
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * Each method posts one EventMessage with the key "showHide": show sends true and hide sends
     * false. What happens next is left to EventBus subscribers.
     */
    public class NativeFunction {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void show() {
            EventBus.getDefault().post(new EventMessage("showHide", true));
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void hide() {
            EventBus.getDefault().post(new EventMessage("showHide", false));
        }
    }

}
