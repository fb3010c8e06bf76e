/*
 * Runs at launch. It goes straight to LoginActivity when a "number" value is already stored, and
 * otherwise shows a consent dialog first. The dialog's text carries two tappable spans that open
 * WebActivity with the service agreement or the privacy policy URL. Agreeing moves on to
 * LoginActivity, and declining exits the app. Back presses on the activity use the same two-second
 * double-press rule as the main screen.
 */
package com.solnolia.exhibit;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solnolia.exhibit.activity.BaseActivity;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.app.App;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.MyClickableSpan;

import java.util.Objects;

public class SplashActivity extends BaseActivity {
    public long firstTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // An empty or missing "number" value is what triggers the consent dialog; the return keeps
        // the activity open behind it until the user chooses.
        if (TextUtils.isEmpty(SpUtil.getString("number", ""))) {
            initAlert();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish removes the splash screen, so back from LoginActivity does not return to it.
        finish();
    }

    @SuppressLint({"MissingInflatedId"})
    public final void initAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Together with the key listener below, which consumes every back press, this leaves the
        // two buttons as the only way out of the dialog.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.app_first_alert_view, null);
        dialog.setView(view);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        TextView tv_agree = view.findViewById(R.id.tv_agree);
        TextView tv_no = view.findViewById(R.id.tv_no);
        TextView tv_des = view.findViewById(R.id.tv_des);
        // Without a link movement method, the spans below would not receive taps. A transparent
        // highlight keeps the tapped link from being tinted.
        tv_des.setMovementMethod(LinkMovementMethod.getInstance());
        tv_des.setHighlightColor(Color.TRANSPARENT);
        SpannableString spannable = new SpannableString("你可阅读《服务协议》和《隐私政策》了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");
        MyClickableSpan clickableSpan = new MyClickableSpan(Color.BLUE, false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("showTitle", true).putExtra("name", "服务协议").putExtra("url", ConstUtil.userAgreementUrl));
            }
        });
        // The indices count characters in the text above: 4 to 10 (end exclusive) covers the six
        // characters of the first bracketed title, and 11 to 17 covers the second, with the
        // character at index 10 left plain between them.
        spannable.setSpan(clickableSpan, 4, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        MyClickableSpan clickableSpan1 = new MyClickableSpan(Color.BLUE, false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("showTitle", true).putExtra("name", "隐私政策").putExtra("url", ConstUtil.privacyPolicyUrl));
            }
        });
        spannable.setSpan(clickableSpan1, 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_des.setText(spannable);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a closing window.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.getInstance().exitApp();
            }
        });
        // The window exists only once show() has run, which is why this styling comes after the
        // dialog is shown.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width of 900 is in raw pixels, not dp.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = 900;
            // Attributes changed after show() take effect only when written back to the window.
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Same double-press rule as the main screen: a back press within 2000 ms of the previous toast
     * closes the activity, and any earlier press only shows the toast and records its time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondTime - this.firstTime < 2000) {
                App.getInstance().finishActivity(this);
            } else {
                Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                this.firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
