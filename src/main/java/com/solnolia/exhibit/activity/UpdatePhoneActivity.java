/*
 * Changes the phone number through two server calls, both passed through send. The get-code tap
 * validates the number and requests an SMS code. Success starts the shared countdown timer, which
 * disables the get-code view and relabels it each second until it enables it again. The submit tap
 * sends the phone and the typed code, and success closes the screen. onDestroy cancels the timer
 * so no tick touches a finished screen.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.UpdatePhoneBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.ConstUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改手机号: the new phone and the SMS code sent to it, as the register screen does.
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    public EditText et_new_phone, et_code;
    public TextView tv_title, tv_get_code, tv_btn;
    public LinearLayout iv_back;
    /**
     * 60300 / 1000 truncates to 60, so the label starts at 60s and counts down once per 1000 ms.
     * The timer writes to tv_get_code, which must already be bound before start is called.
     */
    public CountDownTimer time = new CountDownTimer(60300, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            tv_get_code.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tv_get_code.setText("获取验证码");
            tv_get_code.setClickable(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        et_new_phone = findViewById(R.id.et_new_phone);
        et_code = findViewById(R.id.et_code);
        tv_title = findViewById(R.id.tv_title);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_btn = findViewById(R.id.tv_btn);
        iv_back = findViewById(R.id.iv_back);
        tv_title.setText("修改手机号");
        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so every branch, back included, sees the same trimmed number.
        String phone = et_new_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!ConstUtil.isMatcher("^1[3-9]\\d{9}$", phone)) {
                    // Reached when the pattern rejects the number: it needs exactly 11 digits, a
                    // leading 1 and a second digit from 3 to 9.
                    Toast.makeText(getApplicationContext(), "手机号码格式错误！", Toast.LENGTH_LONG).show();
                } else {
                    // false marks a code request, so a success in send starts the countdown
                    // instead of finishing the screen.
                    send(HttpUtil.getInstance().getApiService().getCode(phone, "editphone"), false);
                }
                break;
            case R.id.tv_btn:
                // The submit path checks only that both fields are non-empty; the phone pattern is
                // tested solely on the get-code path.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                UpdatePhoneBean bean = new UpdatePhoneBean();
                bean.setPhone(phone);
                bean.setCode(et_code.getText().toString().trim());
                // true makes send finish the screen when the server answers with code 1.
                send(HttpUtil.getInstance().getApiService().updatePhone(bean), true);
                break;
        }
    }

    // Shows the server's message; a sent code starts the countdown, a changed phone closes the screen.
    public final void send(io.reactivex.Observable<ResultEntity> call, boolean update) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        // Any code but 1 only shows the message: the timer does not start and the
                        // screen stays open.
                        if (resultEntity.getCode() == 1) {
                            if (update) {
                                finish();
                            } else {
                                time.start();
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops further onTick and onFinish calls, which would otherwise write to
        // tv_get_code after the screen is gone.
        time.cancel();
    }
}
