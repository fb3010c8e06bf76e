/*
 * Shows the user's profile tab and keeps it in step with login state. Each time its view is built
 * it asks the API for the current user, fills the name and the round avatar, and stores the user
 * id and avatar URL through SpUtil. A 4001 reply instead posts a logout event, clears stored data
 * and opens LoginActivity. The fragment listens on the default EventBus from onCreate to
 * onDestroy. A "login" or "logout" event swaps which of the two header layouts is visible, and
 * "login" also fetches the user again.
 */
package com.solnolia.exhibit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.activity.ExhibitionCollectActivity;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.OrderOfGoodsActivity;
import com.solnolia.exhibit.activity.SettingActivity;
import com.solnolia.exhibit.activity.TicketActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.LoginBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements View.OnClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    public String mParam1;
    public String mParam2;

    public View view;
    //头像
    public ImageView iv_head;
    //姓名
    public TextView tv_name;
    //注册、登录
    public TextView tv_login;
    //登录后界面
    public RelativeLayout rl_login;
    //未登录界面
    public RelativeLayout rl_to_login;
    //设置
    public TextView tv_setting;
    //票夹
    public TextView tv_ticket;
    //全部订单
    public TextView tv_all_goods;
    //收藏
    public TextView tv_collect;
    //地址
    public TextView tv_address;
    //作品
    public TextView tv_work;
    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart.
     */
    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches no arguments bundle, so getArguments() is null in onCreate and mParam1 and mParam2
     * stay null for instances made here.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Stays registered until onDestroy, so events posted while the fragment exists reach
        // onMessageEvent, including the logout event that getUser itself posts.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        //登录
        tv_login = view.findViewById(R.id.tv_login);
        //登录后的控件
        tv_name = view.findViewById(R.id.tv_name);
        tv_setting = view.findViewById(R.id.tv_setting);
        tv_ticket = view.findViewById(R.id.tv_ticket);
        tv_address = view.findViewById(R.id.tv_address);
        tv_collect = view.findViewById(R.id.tv_collect);
        tv_all_goods = view.findViewById(R.id.tv_all_goods);
        iv_head = view.findViewById(R.id.iv_head);
        rl_login = view.findViewById(R.id.rl_login);
        rl_to_login = view.findViewById(R.id.rl_to_login);
        tv_login.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_ticket.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_all_goods.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        getUser();
        return view;
    }

    /**
     * Loads the user on the io scheduler and handles the reply on the main thread, where views may
     * be changed. Code 1 fills the header and code 4001 sends the user to log in. Any other code,
     * or an error, leaves the screen as it is.
     */
    public final void getUser() {
        HttpUtil.getInstance().getApiService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity userinfoResultEntity) {
                        // The reply can arrive after the fragment has left its activity.
                        // getActivity() is then null, and Glide.with and startActivity below need
                        // it, so nothing is done.
                        if (getActivity() == null) {
                            return;
                        }
                        if (userinfoResultEntity.getCode()==1){
                            // getData() is untyped here, so it is turned back into JSON text and
                            // parsed as LoginBean to reach the nested userinfo object.
                            LoginBean userInfoBean= JSON.parseObject(JSON.toJSONString(userinfoResultEntity.getData()),LoginBean.class);
                            SpUtil.putInteger("userId",userInfoBean.getUserinfo().getId());
                            // TextUtils.isEmpty is true for null and for "", so a missing or blank
                            // username falls back to the phone number.
                            if (!TextUtils.isEmpty(userInfoBean.getUserinfo().getUsername())){
                                tv_name.setText(userInfoBean.getUserinfo().getUsername());
                            }else {
                                tv_name.setText(userInfoBean.getUserinfo().getPhone());
                            }
                            // With no avatar URL nothing is stored or loaded, and iv_head keeps
                            // its current image. Otherwise the URL is saved and drawn cropped to a
                            // circle.
                            if (!TextUtils.isEmpty(userInfoBean.getUserinfo().getHead_image())) {
                                SpUtil.putString("headImage",userInfoBean.getUserinfo().getHead_image());
                                Glide.with(getActivity()).load(userInfoBean.getUserinfo().getHead_image()).circleCrop().into(iv_head);
                            }
                        }
                        else if(userinfoResultEntity.getCode() == 4001){
                            EventMessage eventMessage = new EventMessage("logout","");
                            // This fragment is itself registered, and a MAIN-mode post made from
                            // the main thread is delivered at once. The logged-out header is
                            // therefore shown before the stored data is cleared.
                            EventBus.getDefault().post(eventMessage);
                            SpUtil.clearSp();
                            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }

                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                    }
                });
    }

    /**
     * Called on the main thread for every EventMessage; messages other than "logout" and "login"
     * change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getMessage()) {
            case "logout":
                rl_to_login.setVisibility(View.VISIBLE);
                rl_login.setVisibility(View.GONE);
                break;
            case "login":
                rl_login.setVisibility(View.VISIBLE);
                rl_to_login.setVisibility(View.GONE);
                getUser();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu entry maps to one activity, and a view id with no case here does nothing.
        switch (v.getId()) {
            case R.id.tv_login://注册、登录
                toIntent(getActivity(), LoginActivity.class,"");
                break;
            case R.id.tv_setting://设置
                toIntent(getActivity(), SettingActivity.class, "");
                break;
            case R.id.tv_ticket://票夹
                toIntent(getActivity(), TicketActivity.class,"");
                break;
            case R.id.tv_address://地址
                // Only the address entry opens a web page, passing ConstUtil.oldWebUrl followed by
                // the address page path as the url extra.
                toIntent(getActivity(), WebActivity.class, ConstUtil.oldWebUrl+"pages/order/address");
                break;
            case R.id.tv_collect://收藏
                toIntent(getActivity(), ExhibitionCollectActivity.class,"");
                break;
            case R.id.tv_all_goods://全部订单
                toIntent(getActivity(), OrderOfGoodsActivity.class,"");
                break;
        }
    }

    /**
     * Uses the given activity as the Intent context. url must not be null because it is trimmed. A
     * blank url such as "" or " " adds no extra, so the target starts without one.
     */
    public final void toIntent(Activity activity, Class cl, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, cl);
        //页面url
        if (!url.trim().isEmpty()){
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate, so EventBus stops holding and calling a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
