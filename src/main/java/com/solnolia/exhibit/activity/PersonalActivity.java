/*
 * Shows the signed-in user's profile. It requests the user info once, in onCreate, and fills in
 * the name, phone and avatar from the reply. Code 4001 posts a logout event, clears preferences,
 * opens login and closes this screen, and the back button is handled through the activity's own
 * onClick.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.LoginBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    public TextView tv_title,tv_name,tv_phone;
    public LinearLayout iv_back;
    public ImageView iv_head;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        tv_title = findViewById(R.id.tv_title);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_back = findViewById(R.id.iv_back);
        iv_head = findViewById(R.id.iv_head);
        tv_title.setText("个人主页");
        iv_back.setOnClickListener(this);
        getUserInfo();
    }

    public final void getUserInfo(){
        HttpUtil.getInstance().getApiService().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(

                new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity userBeanResultEntity) {
                        if(userBeanResultEntity.getCode()==1){
                            // getData is serialized back to JSON and parsed as a LoginBean, whose
                            // userinfo object holds the fields shown.
                            LoginBean loginBean =  JSON.parseObject(
                                    JSON.toJSONString(userBeanResultEntity.getData()),LoginBean.class
                            );
                            // An empty username falls back to the phone number, so the name line
                            // is filled in whenever a phone is present.
                            if(!TextUtils.isEmpty(loginBean.getUserinfo().getUsername())){
                                tv_name.setText(loginBean.getUserinfo().getUsername());
                            }else{
                                tv_name.setText(loginBean.getUserinfo().getPhone());
                            }
                            tv_phone.setText(loginBean.getUserinfo().getPhone());
                            // An empty avatar URL skips Glide and leaves whatever image the layout
                            // defines.
                            if(!TextUtils.isEmpty(loginBean.getUserinfo().getHead_image())){
                                Glide.with(getBaseContext()).load(loginBean.getUserinfo().getHead_image()).into(iv_head);
                            }
                        }
                        else if (userBeanResultEntity.getCode() == 4001) {
                            EventBus.getDefault().post(new EventMessage("logout",""));
                            SpUtil.clearSp();
                            Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onErrorImpl(String error) {

                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so it is the only case handled.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
