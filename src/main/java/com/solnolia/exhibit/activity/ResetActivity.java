/*
 * Runs the password-reset screen. It collects a phone number, an SMS code and a new password,
 * requests the code, then submits the reset. onCreate binds the views and attaches text watchers
 * that enable the submit view only when all three fields are non-blank. The code request and the
 * reset go through HttpUtil's API service, subscribed on the IO scheduler and observed on the main
 * thread. A successful code request starts TimeCount, which locks the code button for about a
 * minute, and onDestroy stops that timer.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.ResetBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.ConstUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetActivity extends BaseActivity implements View.OnClickListener {

    public EditText et_reset_phone, et_reset_code, et_reset_password;//手机号，验证码，密码
    public TextView tv_reset_get_code, tv_back, tv_login;
    public CheckBox cb_is_select;
    /**
     * A 60300 ms total at 1000 ms steps makes the first tick show "60s", because onTick divides
     * the remaining milliseconds by 1000 and drops the fraction. The timer is created once per
     * activity and restarted on each successful code request.
     */
    public TimeCount time = new TimeCount(60300, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        tv_back = findViewById(R.id.tv_back);
        et_reset_phone = findViewById(R.id.et_reset_phone);
        et_reset_code = findViewById(R.id.et_reset_code);
        tv_reset_get_code = findViewById(R.id.tv_reset_get_code);
        et_reset_password = findViewById(R.id.et_reset_password);
        cb_is_select = findViewById(R.id.cb_is_select);
        tv_login = findViewById(R.id.tv_login);
        tv_back.setOnClickListener(this);
        tv_reset_get_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // The watchers start working only from here, so before any edit the enabled state of
        // tv_login comes from the layout.
        textChange();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reset_get_code:
                // Blank input only shows a toast. Otherwise the number must match the 11-digit
                // mobile pattern below before getCode runs.
                if (TextUtils.isEmpty(et_reset_phone.getText().toString().trim())) {
                    Toast.makeText(ResetActivity.this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    // The pattern requires a 1, then a digit from 3 to 9, then nine more digits.
                    // For example, 13900000000 is accepted, while an email address or a 12-digit
                    // string is rejected.
                    if (!ConstUtil.isMatcher("^1[3-9]\\d{9}$", et_reset_phone.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "手机号码格式错误！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    getCode();
                }
                break;
            case R.id.tv_login:
                // The checkbox is checked only when tv_login is clicked. isEnabled does not look
                // at it.
                if (!cb_is_select.isChecked()) {
                    Toast.makeText(ResetActivity.this, "请先勾选同意《云边悟展服务协议》《隐私政策》", Toast.LENGTH_SHORT).show();
                } else {
                    ResetBean resetBean = new ResetBean();
                    resetBean.setPhone(et_reset_phone.getText().toString().trim());
                    resetBean.setCode(et_reset_code.getText().toString().trim());
                    resetBean.setPassword(et_reset_password.getText().toString().trim());
                    // Both password fields are filled from the one input, so they are always equal
                    // when sent.
                    resetBean.setConfirm_password(et_reset_password.getText().toString().trim());
                    resetPassword(resetBean);
                }
                break;
        }
    }

    //    监听输入框内容
    public final void textChange() {
        // All three watchers call isEnabled both during and after each change. It recomputes from
        // scratch, so the double call yields the same state.
        et_reset_phone.addTextChangedListener(new TextWatcher() {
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
        et_reset_code.addTextChangedListener(new TextWatcher() {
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
        et_reset_password.addTextChangedListener(new TextWatcher() {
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
        // Trimmed emptiness means a field with only spaces still counts as missing and keeps
        // tv_login disabled.
        if (!TextUtils.isEmpty(et_reset_phone.getText().toString().trim())
                && !TextUtils.isEmpty(et_reset_code.getText().toString().trim())
                && !TextUtils.isEmpty(et_reset_password.getText().toString().trim())) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

    //重置密码
    public final void resetPassword(ResetBean resetBean) {
        // The subscription is not stored, so leaving the screen does not dispose a pending reset.
        HttpUtil.getInstance().getApiService().resetPassword(resetBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // Only code 1 shows the success toast and closes the screen; any other
                        // code shows the server message and keeps the entered values.
                        if (resultEntity.getCode() == 1) {
                            Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    //获取验证码
    public final void getCode() {
        // The purpose argument "reset" separates this request from the "register" request made by
        // RegisterActivity. This subscription is not stored, so it is not disposed in onDestroy
        // either.
        HttpUtil.getInstance().getApiService().getCode(et_reset_phone.getText().toString().trim(), "reset").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // The countdown starts only on code 1, and the server message is toasted
                        // either way. Failures routed to onErrorImpl have no effect on this
                        // screen.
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

    /*定义一个倒计时的内部类*/
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Returns the code button to its idle label, red color and clickable state.
            tv_reset_get_code.setText("获取验证码");
            tv_reset_get_code.setTextColor(getResources().getColor(R.color.red_ff_103));
            tv_reset_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is set to false on every tick, which keeps the button locked until
            // onFinish runs.
            tv_reset_get_code.setClickable(false);
            tv_reset_get_code.setTextColor(getResources().getColor(R.color.black99));
            tv_reset_get_code.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calling onFinish by hand resets the button, then cancel stops any ticks still scheduled.
        time.onFinish();
        time.cancel();
    }
}
