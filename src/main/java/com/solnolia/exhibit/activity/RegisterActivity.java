/*
 * Runs the sign-up screen. It collects a phone number, an SMS code and a password, requests the
 * code, then submits the registration. onCreate binds the views and builds the agreement text with
 * links that open WebActivity. It then attaches watchers that enable the submit view only once all
 * three fields are filled. The code request and the registration go out through HttpUtil's API
 * service on the IO scheduler and return on the main thread. A successful code request starts
 * TimeCount, which locks the code button for about a minute; onDestroy stops the timer and
 * disposes the pending code request.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.RegisterBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.MyClickableSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public EditText et_register_phone, et_register_code, et_register_password;
    public TextView tv_register_get_code, tv_login, tv_back, tv_agree;
    public CheckBox cb_is_select;
    /**
     * 60300 ms total with a 1000 ms tick. onTick shows millisUntilFinished / 1000, so a first tick
     * just under 60300 shows "60s". With exactly 60000, any small delay would drop the first label
     * to 59. The timer is created once per activity and restarted by each successful code request.
     */
    public TimeCount time = new TimeCount(60300, 1000);
    /**
     * Kept only so onDestroy can dispose an in-flight code request. The registration request is
     * not stored here.
     */
    public Disposable codeRequest;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_code = findViewById(R.id.et_register_code);
        tv_register_get_code = findViewById(R.id.tv_register_get_code);
        et_register_password = findViewById(R.id.et_register_password);
        cb_is_select = findViewById(R.id.cb_is_select);
        tv_login = findViewById(R.id.tv_login);
        tv_back = findViewById(R.id.tv_back);
        tv_agree = findViewById(R.id.tv_agree);
        // tv_agree gets no click listener; its links are handled by the movement method set below.
        tv_register_get_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // 协议
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod routes taps to the ClickableSpans. A transparent highlight stops the
        // tapped span from being painted with a selection color.
        tv_agree.setHighlightColor(Color.TRANSPARENT);

        // The prefix 我已阅读并同意 is 7 characters long, so [7,13) is 《用户协议》, index 13 is 和, and [14,20)
        // is 《隐私政策》, ending at the string length of 20. Changing the text requires updating every
        // span range below.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.red_ff_103)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.red_ff_103)), 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each clickable span opens WebActivity with a title flag, a display name and the matching
        // ConstUtil URL. The ranges are the same as the color spans above.
        spannableString.setSpan(new MyClickableSpan(getColor(R.color.red_ff_103), false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, WebActivity.class).putExtra("showTitle", true).putExtra("name", "用户协议").putExtra("url", ConstUtil.userAgreementUrl));
            }
        }), 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new MyClickableSpan(getColor(R.color.red_ff_103), false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, WebActivity.class).putExtra("showTitle", true).putExtra("name", "隐私政策").putExtra("url", ConstUtil.privacyPolicyUrl));
            }
        }), 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_agree.setText(spannableString);
        // The watchers are only attached here, so before the first edit the enabled state of
        // tv_login comes from the layout.
        textChange();
    }

    //    监听输入框内容
    public final void textChange() {
        // Each field calls isEnabled from both onTextChanged and afterTextChanged. The check is
        // idempotent, so running it twice per edit just recomputes the same state.
        et_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        });
        et_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        });
        et_register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        });
    }

    //判断输入框内容的输入与否，更改提交按钮的状态，可以使用与否
    public final void isEnabled() {
        // Trimming means whitespace-only input counts as empty, so a field holding only spaces
        // keeps the submit view disabled.
        if (!TextUtils.isEmpty(et_register_phone.getText().toString().trim())
                && !TextUtils.isEmpty(et_register_code.getText().toString().trim())
                && !TextUtils.isEmpty(et_register_password.getText().toString().trim())) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_get_code:
                // Empty input only shows a toast. Non-empty input must also pass the mobile-number
                // pattern before any request is sent.
                if (TextUtils.isEmpty(et_register_phone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    // The pattern accepts exactly 11 digits that start with 1 followed by 3–9. For
                    // example, 13800000000 passes, while 12800000000 and any 10-digit string fail.
                    if (!ConstUtil.isMatcher("^1[3-9]\\d{9}$", et_register_phone.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "手机号码格式错误！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    getCode();
                }
                break;
            case R.id.tv_login:
                // The agreement checkbox is checked only at click time. The enabled state computed
                // by isEnabled ignores it.
                if (!cb_is_select.isChecked()) {
                    Toast.makeText(this, "请先勾选同意《云边悟展服务协议》《隐私政策》", Toast.LENGTH_SHORT).show();
                } else {
                    RegisterBean registerBean = new RegisterBean();
                    registerBean.setPhone(et_register_phone.getText().toString().trim());
                    registerBean.setCode(et_register_code.getText().toString().trim());
                    registerBean.setPassword(et_register_password.getText().toString().trim());
                    // The confirmation is filled from the same password field, so the two values
                    // sent always match.
                    registerBean.setConfirm_password(et_register_password.getText().toString().trim());
                    RegisterCustom(registerBean);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    //获取验证码
    public final void getCode() {
        // The second argument "register" tags the code request with its purpose; ResetActivity
        // sends "reset" for the same endpoint.
        HttpUtil.getInstance().getApiService().getCode(et_register_phone.getText().toString().trim(), "register").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the Disposable from onSubscribe lets onDestroy cancel the
                        // request if the screen closes first.
                        codeRequest = d;
                    }

                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // The countdown starts only when the result code is 1. The server message
                        // is toasted in both cases, and errors that reach onErrorImpl do nothing
                        // here.
                        if (resultEntity.getCode() == 1) {
                            time.start();
                        }
                        Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    //注册
    public final void RegisterCustom(RegisterBean registerBean) {
        // This subscription is not kept, so it is not disposed in onDestroy.
        HttpUtil.getInstance().getApiService().registerCustom(registerBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // Code 1 closes the screen without a toast; any other code shows the
                        // server message and leaves the form as filled.
                        if (resultEntity.getCode() == 1) {
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    /*定义一个倒计时的内部类*/
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label, the red color and clickability, which undoes what onTick set.
            tv_register_get_code.setText("获取验证码");
            tv_register_get_code.setTextColor(getResources().getColor(R.color.red_ff_103));
            tv_register_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is reapplied on every tick, so the button stays locked for the whole
            // countdown.
            tv_register_get_code.setClickable(false);
            tv_register_get_code.setTextColor(getResources().getColor(R.color.black99));
            tv_register_get_code.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calling onFinish directly resets the button label and state before cancel stops any
        // further ticks.
        time.onFinish();
        time.cancel();
        // codeRequest is null if getCode was never called.
        if (codeRequest != null) {
            codeRequest.dispose();
        }
    }
}
