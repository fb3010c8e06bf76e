/*
 * Shows the account-and-security screen and routes its taps through onClick. Every action except
 * back first reads the stored "token" through SpUtil and stops with a login toast when it is
 * empty. Exit and account cancellation each open a confirmation dialog. On confirm they post
 * EventBus events, then call logout() or cancellation(). Those methods send the request on the io
 * scheduler and handle the reply on the main thread. A reply clears all preferences, shows a
 * toast, opens MainActivity and finishes this screen.
 */
package com.solnolia.exhibit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.exhibit.MainActivity;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号与安全界面
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in onCreate from activity_safety. Every clickable one uses this activity as its
     * listener.
     */
    public TextView tv_exit,tv_logout,tv_title,tv_update_password,tv_update_phone;
    public LinearLayout iv_back;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        tv_exit=findViewById(R.id.tv_exit);
        tv_logout=findViewById(R.id.tv_logout);
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        tv_update_password=findViewById(R.id.tv_update_password);
        tv_update_phone=findViewById(R.id.tv_update_phone);
        // The layout's generic view element is hidden as soon as it is found, and the header title
        // is set in code.
        view=findViewById(R.id.view);
        view.setVisibility(View.GONE);
        tv_title.setText("账号与安全");

        // All five clickable views share this one listener, so onClick tells them apart only by
        // view id.
        tv_exit.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_update_password.setOnClickListener(this);
        tv_update_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back needs no login. Exit and cancellation open dialogs, and the two update entries open
        // new screens.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_exit:
                // A missing token reads as the empty default and so counts as not logged in. The
                // toast is shown and no dialog is built. The same guard repeats in each case below
                // except back.
                if ( TextUtils.isEmpty(SpUtil.getString("token",""))){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                // On confirm, this posts a "logout" event and a "getAddress" event with a fixed
                // value to EventBus. It then calls the logout API, whose reply clears all
                // preferences through SpUtil.
                AlertDialog.Builder builder = new AlertDialog.Builder(SafetyActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("本次退出不会删除任何历史记录和个人信息，您可以在下次登录后继续使用本账号。");
                builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both events are posted before the logout request is even sent, so
                        // subscribers react whatever the request's outcome.
                        EventBus.getDefault().post(new EventMessage("logout",""));
                        EventBus.getDefault().post(new EventMessage("getAddress", "河北省邯郸市丛台区"));

                        logout();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
                Window window = dialog.getWindow();
                if (window != null) {
                    //设置背景
                    window.setBackgroundDrawableResource(android.R.color.white);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;//对齐方式
                    // LayoutParams width is in pixels, so the dialog is 1000 px wide whatever the
                    // screen density, centred by the gravity above.
                    layoutParams.width = 1000;
                    dialog.getWindow().setAttributes(layoutParams);
                }
                // Cancel is drawn in black_a7 and confirm in red_fe.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_a7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red_fe));
                break;
            case R.id.tv_logout:
                if ( TextUtils.isEmpty(SpUtil.getString("token",""))){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is the same dialog setup as exit, but confirming account cancellation posts
                // only the "logout" event, with no "getAddress" event. It then calls
                // cancellation(), whose reply clears preferences.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(SafetyActivity.this);
                AlertDialog dialog1 = builder1.setTitle("温馨提示")
                        .setMessage("注销申请提出后，会在15个工作日内进行审核，在此期间您可以正常使用软件，并可以随时撤销申请，是否确认注销？")
                        .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // As with exit, the event goes out before cancellation() sends its
                                // request.
                                EventBus.getDefault().post(new EventMessage("logout",""));

                                cancellation();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog1.show();
                Objects.requireNonNull(dialog1.getWindow()).setBackgroundDrawableResource(R.color.transparent);
                Window window1 = dialog1.getWindow();
                if (window1 != null) {
                    //设置背景
                    window1.setBackgroundDrawableResource(android.R.color.white);
                    WindowManager.LayoutParams layoutParams = window1.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;//对齐方式
                    layoutParams.width = 1000;
                    dialog1.getWindow().setAttributes(layoutParams);
                }
                // AlertDialog.getButton only returns the buttons once show() has built the dialog,
                // so this colouring has to follow show().
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_a7));
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red_fe));
                break;
            case R.id.tv_update_password:
                if ( TextUtils.isEmpty(SpUtil.getString("token",""))){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password screen is opened on top of this one without finishing it, so back
                // returns here.
                startActivity(new Intent(SafetyActivity.this, UpdatePasswordActivity.class));
                break;
            case R.id.tv_update_phone:
                if ( TextUtils.isEmpty(SpUtil.getString("token",""))){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the phone screen the same way, with this screen left on the back stack.
                startActivity(new Intent(SafetyActivity.this, UpdatePhoneActivity.class));
                break;
        }
    }

    /**
     * 退出登录
     */
    public final void logout() {
        // The request runs on the io scheduler, and its reply is observed on the main thread,
        // where views, toasts and startActivity may be used.
        HttpUtil.getInstance().getApiService().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {

                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // Any reply that reaches onNextImpl, whatever its code, wipes every stored
                        // preference, token included. This happens before MainActivity starts, so
                        // the next screen already sees a logged-out state.
                        SpUtil.clearSp();
                        Toast.makeText(getBaseContext(),"退出登录成功",Toast.LENGTH_SHORT).show();
                        // MainActivity gets fragment_flag set to 4. cancellation() starts it
                        // without that extra.
                        startActivity(new Intent(SafetyActivity.this, MainActivity.class).putExtra("fragment_flag", 4) );
                        finish();
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    /**
     * 注销
     */
    public final void cancellation() {
        // Same threading and reply handling as logout(), sent to the cancellation endpoint
        // instead.
        HttpUtil.getInstance().getApiService().cancellation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {

                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        SpUtil.clearSp();
                        Toast.makeText(getBaseContext(),"注销成功",Toast.LENGTH_SHORT).show();
                        // Plain start of MainActivity, without the fragment_flag extra that
                        // logout() passes, then this screen closes.
                        startActivity(new Intent(SafetyActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }
}
