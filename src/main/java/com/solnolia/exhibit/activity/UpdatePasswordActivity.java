/*
 * Collects the current password and a new one typed twice, checks them locally and sends them to
 * the server. onClick validates in order, empty fields first and then a mismatch, and shows a
 * toast and stops at the first failure. Only input that passes is packed into an
 * UpdatePasswordBean and handed to updatePassword. updatePassword runs the request off the main
 * thread and closes the screen on success.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.UpdatePasswordBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改密码: the old password, the new one twice.
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText et_old_password, et_new_password, et_confirm_password;
    public TextView tv_title, tv_btn;
    public LinearLayout iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_title = findViewById(R.id.tv_title);
        tv_btn = findViewById(R.id.tv_btn);
        iv_back = findViewById(R.id.iv_back);
        tv_title.setText("修改密码");
        iv_back.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_btn:
                // Each value is trimmed, so a field holding only spaces counts as empty and
                // surrounding spaces never reach the server.
                String oldPassword = et_old_password.getText().toString().trim();
                String password = et_new_password.getText().toString().trim();
                String confirm = et_confirm_password.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
                    Toast.makeText(this, "请输入完整的密码信息", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirm)) {
                    // The comparison happens after trimming, so typing "abc " and "abc" passes
                    // this check.
                    Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    UpdatePasswordBean bean = new UpdatePasswordBean();
                    bean.setOld_password(oldPassword);
                    bean.setPassword(password);
                    // The confirmation is sent as well as the new password, though the two are
                    // already known to be equal at this point.
                    bean.setConfirm_password(confirm);
                    updatePassword(bean);
                }
                break;
        }
    }

    public final void updatePassword(UpdatePasswordBean bean) {
        // The call runs on the io scheduler and its result is observed on the main thread, where
        // showing a toast and calling finish are allowed.
        HttpUtil.getInstance().getApiService().updatePassword(bean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        // The server's message is shown whatever the code; only code 1 closes the
                        // screen, and any other code leaves the typed fields in place for another
                        // try.
                        if (resultEntity.getCode() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }
}
