/*
 * Login screen with two modes: account and password with an image captcha, or phone number with a
 * texted code. The two tab labels switch between them by toggling ll_password and ll_code. On
 * create it jumps straight to MainActivity when a token is stored. Otherwise it builds the
 * agreement links, attaches the text watchers and loads a captcha image, whose key is kept in the
 * key field for the password login. A login click is throttled and requires the agreement box; on
 * success the token is stored, login events are posted and MainActivity opens. The TimeCount
 * countdown locks the send-code label for about a minute after a code request.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solnolia.exhibit.MainActivity;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.app.App;
import com.solnolia.exhibit.bean.CaptchaBean;
import com.solnolia.exhibit.bean.CodeLoginBean;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.LoginBean;
import com.solnolia.exhibit.bean.PhoneLoginBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.BitmapUtil;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.MyClickableSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener, so onClick dispatches by view id for all eight views
 * registered in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 切换为手机号验证码登录
     */
    public TextView tv_code;
    /**
     * 此次为账号登录
     */
    public TextView tv_password;
    /**
     * 账号界面下面的线
     */
    public View view_password_line;
    /**
     * 手机号登录界面下面的线
     */
    public View view_code_line;
    /**
     * 账号密码登录页，控件的整体布局
     */
    public LinearLayout ll_password;
    /**
     * 手机号登录页，控件的整体布局
     */
    public LinearLayout ll_code;
    /**
     * 账号登录A的，账号
     */
    public EditText et_password_phone;
    /**
     * 账号登录A的，密码
     */
    public EditText et_password;
    /**
     * 密码登录A的，验证码输入框
     */
    public EditText et_password_code;
    /**
     * 手机号登录B的，手机号
     */
    public EditText et_code_phone;
    /**
     * 手机号登录B的，验证码
     */
    public EditText et_code;
    /**
     * app来获取验证码
     */
    public TextView tv_get_code;
    /**
     * 验证码图片
     */
    public ImageView iv_code;
    /**
     * 重置密码
     */
    public TextView tv_reset_password;
    /**
     * 注册新的账号，没账号的可以来注册
     */
    public TextView tv_register_user;
    /**
     * 点击登录
     */
    public TextView tv_login;
    /**
     * 返回
     */
    public TextView tv_back;


    /**
     * 用户协议和同意
     */
    public TextView tv_agree;
    /**
     * 用户协议和同意的复选框
     */
    public CheckBox cb_is_select;
    /**
     * 验证码凭证
     */
    public String key;

    /**
     * Every view must be looked up before listeners, watchers or the captcha callback touch it,
     * which is why the findViewById calls come first.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tv_code = findViewById(R.id.tv_code);
        tv_password = findViewById(R.id.tv_password);
        view_password_line = findViewById(R.id.view_password_line);
        view_code_line = findViewById(R.id.view_code_line);
        ll_password = findViewById(R.id.ll_password);
        ll_code = findViewById(R.id.ll_code);
        et_password_phone = findViewById(R.id.et_password_phone);
        et_password = findViewById(R.id.et_password);
        et_password_code = findViewById(R.id.et_password_code);
        et_code_phone = findViewById(R.id.et_code_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        iv_code = findViewById(R.id.iv_code);
        tv_reset_password = findViewById(R.id.tv_reset_password);
        tv_register_user  = findViewById(R.id.tv_register_user);
        tv_login = findViewById(R.id.tv_login);
        tv_back = findViewById(R.id.tv_back);
        tv_agree = findViewById(R.id.tv_agree);
        cb_is_select = findViewById(R.id.cb_is_select);


        // Listeners are registered before the token check, so they exist even when the screen
        // finishes at once.
        tv_code.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);
        tv_register_user.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        SpUtil.putString("number", "1");
        // A stored non-empty token opens MainActivity right away in place of this screen, so the
        // setup below is skipped and no captcha is requested.
        String token = SpUtil.getString("token", "");
        if(!TextUtils.isEmpty(token)){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        //避免tv.setClickable(true) 设置clickable无效
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        //避免点击组件时出现背景色（点击时加-- textView.setHighlightColor(Color.TRANSPARENT);）
        tv_agree.setHighlightColor(Color.TRANSPARENT);//设置点击时高亮背景颜色
        // Character indices in this text: 7 up to 13 (end exclusive) covers 《用户协议》 and 14 up to 20
        // covers 《隐私政策》, so both the colour spans and the click spans below use these ranges.
        SpannableString span = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
        span.setSpan(new ForegroundColorSpan(getColor(R.color.red_ff_103)), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getColor(R.color.red_ff_103)), 14, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each clickable span opens WebActivity with a visible title, the document name and its
        // URL from ConstUtil.
        MyClickableSpan mcsProtocol = new MyClickableSpan(getColor(R.color.red_ff_103), false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("showTitle", true)
                        .putExtra("name", "用户协议").putExtra("url", ConstUtil.userAgreementUrl));
            }
        });
        MyClickableSpan mcsPolicy = new MyClickableSpan(getColor(R.color.red_ff_103), false, new MyClickableSpan.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("showTitle", true).putExtra("name", "隐私政策").putExtra("url", ConstUtil.privacyPolicyUrl));
            }
        });
        //点击事件
        span.setSpan(mcsProtocol, 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(mcsPolicy, 14, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_agree.setText(span);

        // textChange must run after the fields are found; getCaptcha then fills iv_code and key
        // asynchronously.
        textChange();
        getCaptcha();


    }

    /**
     * 请求验证码
     */
    public final void getCaptcha() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callback can update iv_code directly.
        HttpUtil.getInstance().getApiService().getCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<CaptchaBean>>() {
                    @Override
                    public void onNextImpl(ResultEntity<CaptchaBean> resultEntity) {
                        // Code 1 means success. The content is a base64 image. Image and key are
                        // replaced only when content is non-empty, so an empty payload keeps the
                        // previous pair.
                        if (resultEntity.getCode() == 1) {
                            if (!TextUtils.isEmpty(resultEntity.getData().getContent())) {
                                Bitmap bitmap = BitmapUtil.base64ToBitmap(resultEntity.getData().getContent());
                                iv_code.setImageBitmap(bitmap);
                                key = resultEntity.getData().getHeader().getKey();
                            }
                        } else {
                            // A non-success code only shows the server message; the old image and
                            // key remain.
                            Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network errors are ignored here, leaving any previous captcha in place.
                    @Override
                    public void onErrorImpl(String message) {

                    }
                });
    }

    /**
     * The three watchers are identical: each calls isEnabled in both onTextChanged and
     * afterTextChanged. Which watcher goes on which field therefore changes nothing; what matters
     * is that all five fields are watched.
     */
    public final void textChange() {
        //设置编辑栏的变化侦听
        TextWatcher textWatcherPhone = new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        };
        TextWatcher textWatcherPassword = new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        };
        TextWatcher textWatcherCode = new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                isEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnabled();

            }
        };
        et_password_phone.addTextChangedListener(textWatcherCode);
        et_password.addTextChangedListener(textWatcherPhone);
        et_password_code.addTextChangedListener(textWatcherPassword);
        et_code_phone.addTextChangedListener(textWatcherPassword);
        et_code.addTextChangedListener(textWatcherCode);

    }
    /**
     * 根据输入值判断是否可以进行下一步操作
     */
    public final void isEnabled() {
        // Only the visible panel's fields count, and they are trimmed, so whitespace-only text is
        // empty. Example: password panel, account "abc", password "  ", captcha "1234" gives a
        // disabled button. If neither panel is visible the button keeps its current state.
        if (ll_password.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_password_phone.getText().toString().trim()) || TextUtils.isEmpty(et_password.getText().toString().trim())
                    || TextUtils.isEmpty(et_password_code.getText().toString().trim())
            ) {
                tv_login.setEnabled(false);
            } else {
                tv_login.setEnabled(true);
            }
        } else if (ll_code.getVisibility() == View.VISIBLE) {

            if (TextUtils.isEmpty(et_code_phone.getText().toString().trim()) || TextUtils.isEmpty(et_code.getText().toString().trim())) {
                tv_login.setEnabled(false);
            } else {
                tv_login.setEnabled(true);
            }
        }
    }
    /**
     * 获取验证码
     */
    public final void getCode() {
        // Sends the trimmed phone with the purpose "login"; only the server message is shown, and
        // the countdown is started by the caller, not here.
        HttpUtil.getInstance().getApiService().getCode(et_code_phone.getText().toString().trim(), "login")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorImpl(String message) {

                    }
                });
    }

    /**
     * Clearing each field fires its watcher, so isEnabled runs and the login button becomes
     * disabled after a panel switch or navigation. Both panels' fields are cleared regardless of
     * which is visible.
     */
    public final void clearEdit(){
        et_code.getText().clear();
        et_code_phone.getText().clear();
        et_password.getText().clear();
        et_password_phone.getText().clear();
        et_password_code.getText().clear();
    }
    @Override
    public void onClick(View v) {
        // The two tab cases mirror each other: the selected tab turns dark and bold with its
        // underline shown, the other turns grey and normal, and the matching panel becomes visible
        // before the fields are cleared.
        switch (v.getId()) {
            //切换到账号密码登录
            case R.id.tv_password:
                tv_code.setTextColor(getColor(R.color.black99));
                tv_code.setTypeface(null, Typeface.NORMAL);
                view_code_line.setVisibility(View.GONE);
                tv_password.setTextColor(getColor(R.color.black33));
                tv_password.setTypeface(null, Typeface.BOLD);
                view_password_line.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);
                clearEdit();
                break;
            //切换到手机号登录
            case R.id.tv_code:
                tv_password.setTextColor(getColor(R.color.black99));
                tv_password.setTypeface(null, Typeface.NORMAL);
                view_password_line.setVisibility(View.GONE);
                tv_code.setTextColor(getColor(R.color.black33));
                tv_code.setTypeface(null, Typeface.BOLD);
                view_code_line.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.GONE);
                ll_code.setVisibility(View.VISIBLE);
                // Resets the send-code label on entering the phone panel; a countdown still
                // running rewrites it on its next tick.
                tv_get_code.setText("获取验证码");
                clearEdit();
                break;
                //切换验证码
            case R.id.iv_code:
                getCaptcha();
                break;
            case R.id.tv_get_code:
                // The phone must be non-empty and match 1, then 3-9, then nine more digits (eleven
                // digits total). For example 13000000000 passes, while 12000000000 fails on its
                // second digit.
                if(TextUtils.isEmpty(et_code_phone.getText().toString().trim())){
                    Toast.makeText(this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
                }else if(!ConstUtil.isMatcher("^1[3-9]\\d{9}$", et_code_phone.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "手机号码格式错误！", Toast.LENGTH_LONG).show();
                }else{
                    getCode();//发送验证码方法
                    // The countdown starts as soon as the request is sent, whatever the server
                    // answers; its first tick makes the label unclickable.
                    time.start();
                }
                break;
            case R.id.tv_register_user:
                clearEdit();
                Intent i = new Intent();
                i.setClass(this, RegisterActivity.class);
                startActivity(i);
                break;
            case R.id.tv_reset_password:
                Intent i2 = new Intent();
                i2.setClass(this, ResetActivity.class);
                startActivity(i2);
                clearEdit();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login:
                // The throttle runs before the agreement check, so a click inside the two-second
                // window does nothing at all, not even the agreement toast.
                if(isClickAllowed()){
                    if(cb_is_select.isChecked()){
                        // The request type follows the visible panel: password login sends
                        // account, password, captcha text and the stored captcha key.
                        if (ll_password.getVisibility() == View.VISIBLE) {
                            PhoneLoginBean phoneLoginBean = new PhoneLoginBean();
                            phoneLoginBean.setUsername(et_password_phone.getText().toString().trim());
                            phoneLoginBean.setPassword(et_password.getText().toString().trim());
                            phoneLoginBean.setIs_keeplogin(false);
                            // key comes from the last successful getCaptcha; it stays null if no
                            // captcha has loaded yet.
                            phoneLoginBean.setKey(key);
                            phoneLoginBean.setCode(et_password_code.getText().toString().trim());
                            Login(phoneLoginBean);
                        }else if (ll_code.getVisibility() == View.VISIBLE){
                            CodeLoginBean codeLoginBean = new CodeLoginBean();
                            codeLoginBean.setPhone(et_code_phone.getText().toString().trim());
                            codeLoginBean.setIs_keeplogin(false);
                            // The code field is parsed with Integer.valueOf, so it must hold only
                            // digits for this branch to send a request.
                            codeLoginBean.setCode(Integer.valueOf(et_code.getText().toString().trim()));
                            codeLoginBean.setType(1);
                            codeLogin(codeLoginBean);
                        }
                    }else {
                        Toast.makeText(getBaseContext(), "请先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    /**
     * Static, so the throttle window is shared by every instance of this screen, not just the
     * current one.
     */
    public static long lastClickTime;

    /**
     * Allows a click when more than 2000 ms have passed or the difference is not positive.
     * Example: a click at 5000 ms is allowed and stored; one at 6500 ms (diff 1500) is refused
     * without updating the stamp; one at 7100 ms (diff 2100) is allowed.
     */
    public static boolean isClickAllowed(){
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if(0 <timeDiff && timeDiff < 2000){
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }
    /**
     * Password login. On code 1 the data is re-serialized to JSON and parsed into LoginBean, the
     * token is saved where onCreate looks for it next time, and the "login" and "refreshCar"
     * events are posted before MainActivity opens.
     */
    public final void Login(PhoneLoginBean bean){
        HttpUtil.getInstance().getApiService().loginPhone(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        if (resultEntity.getCode() == 1) {
                            try {
                                LoginBean loginBean = JSON.parseObject(JSON.toJSONString(resultEntity.getData()),
                                        LoginBean.class);
                                SpUtil.putString("token", loginBean.getToken());
                                EventBus.getDefault().post(new EventMessage("login",loginBean));
                                EventBus.getDefault().post(new EventMessage("refreshCar",loginBean));
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            // A failed password login loads a new captcha image and key, so the
                            // next attempt sends a fresh pair.
                            getCaptcha();
                        }
                    }

                    @Override
                    public void onErrorImpl(String message) {

                    }
                });
    }

    /**
     * Same success path as Login, but a failed code login keeps the current captcha, since this
     * mode does not use it.
     */
    public final void codeLogin(CodeLoginBean bean){
        HttpUtil.getInstance().getApiService().loginCode(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        if (resultEntity.getCode() == 1) {
                            try {
                                LoginBean loginBean = JSON.parseObject(JSON.toJSONString(resultEntity.getData()),
                                        LoginBean.class);
                                SpUtil.putString("token", loginBean.getToken());
                                EventBus.getDefault().post(new EventMessage("login",loginBean));
                                EventBus.getDefault().post(new EventMessage("refreshCar",loginBean));
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getBaseContext(), resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorImpl(String message) {

                    }
                });
    }
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    public long firstTime = 0;

    /**
     * Back needs two presses within 2000 ms. Example: a press at 10000 ms is 10000 ms after
     * firstTime 0, so it toasts and stores 10000; a press at 11500 ms is 1500 ms later and closes
     * the activity through App. Returning true consumes the key, so the default back handling
     * never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondTime - firstTime < 2000) {
                App.getInstance().finishActivity(this);
            } else {
                Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // onFinish is called by hand to restore the label, then cancel stops pending ticks so the
        // timer does not touch the views after destruction.
        super.onDestroy();
        time.onFinish();
        time.cancel();
    }

    /**
     * One timer per activity, created with the object, so each valid send-code click restarts this
     * same 60300 ms countdown with one-second ticks.
     */
    public TimeCount time = new TimeCount(60300, 1000);// 构造CountDownTimer对象

    //计时器

    public class TimeCount extends CountDownTimer {

        /**
         * Passes the total duration and tick interval straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {//构造函数
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_get_code.setText("获取验证码");

            tv_get_code.setTextColor(getResources().getColor(R.color.red_ff_103));

            tv_get_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            tv_get_code.setClickable(false);

            tv_get_code.setTextColor(getResources().getColor(R.color.black99));

            tv_get_code.setText("重新获取" + millisUntilFinished / 1000 + "s");

        }

    }

}
