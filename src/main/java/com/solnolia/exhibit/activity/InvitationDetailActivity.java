/*
 * Shows one invitation, identified by the intent extra "id", and lets the user accept or decline
 * it. getInvite loads the invitation and fills in its image, title, time range, place, role and
 * organizer. Depending on the invitation status, it then shows either the accept/decline buttons
 * or a status label. Either button sends a new status, together with the stored user id, through
 * updateInvite. updateInvite then reloads the invitation so the screen reflects the status the
 * server returns.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.EditInviteBean;
import com.solnolia.exhibit.bean.LookInviteBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InvitationDetailActivity extends BaseActivity {

    public LinearLayout iv_back;

    public TextView tv_title;

    public LinearLayout ll_top;
    public ImageView iv_bg;
    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_address;
    public TextView tv_role;

    public TextView tv_ok;
    public TextView tv_person;
    public LinearLayout ll_button;
    public TextView tv_no;
    public TextView tv_yes;

    public View view;

    /**
     * Invitation id read from the intent, 0 when absent. Both the update and every reload use it.
     */
    public int id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_detail);
        id=getIntent().getIntExtra("id",0);
        tv_title=findViewById(R.id.tv_title);
        view=findViewById(R.id.view);
        iv_back=findViewById(R.id.iv_back);

        view.setVisibility(View.GONE);
        tv_title.setText("邀请函管理");

        ll_top=findViewById(R.id.ll_top);
        iv_bg=findViewById(R.id.iv_bg);
        tv_name=findViewById(R.id.tv_name);
        tv_time=findViewById(R.id.tv_time);
        tv_address=findViewById(R.id.tv_address);
        tv_role=findViewById(R.id.tv_role);
        tv_ok=findViewById(R.id.tv_ok);
        tv_person=findViewById(R.id.tv_person);
        tv_no=findViewById(R.id.tv_no);
        tv_yes=findViewById(R.id.tv_yes);
        ll_button=findViewById(R.id.ll_button);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Decline sends status "3" and accept below sends "2", the same codes getInvite checks
        // when it reads invite_status back.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditInviteBean editInviteBean=new EditInviteBean();
                editInviteBean.setInvite_id(String.valueOf(id));
                // The user id is read through SpUtil under "userId" with 0 as the default
                // argument, then sent as a string like the other fields.
                editInviteBean.setUser_id(String.valueOf(SpUtil.getInteger("userId",0)));
                editInviteBean.setStatus("3");
                updateInvite(editInviteBean);
            }
        });

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditInviteBean editInviteBean=new EditInviteBean();
                editInviteBean.setInvite_id(String.valueOf(id));
                editInviteBean.setUser_id(String.valueOf(SpUtil.getInteger("userId",0)));
                editInviteBean.setStatus("2");
                updateInvite(editInviteBean);
            }
        });

        // Initial load. After this, reloads only happen when an update response arrives.
        getInvite(id);
    }

    /**
     * Sends the status change. Any delivered response, whatever its code, triggers a fresh
     * getInvite with the field id; errors leave the screen untouched.
     */
    public final void updateInvite(EditInviteBean editInviteBean){
        HttpUtil.getInstance().getApiService()
                .editInvite(editInviteBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity result) {
                        getInvite(id);
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }

    /**
     * The parameter shadows the field of the same name, and both callers pass the field. The id is
     * sent to the server as a string.
     */
    public final void getInvite(int id){
        HttpUtil.getInstance().getApiService()
                .getInvite(String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity result) {
                        if (result.getCode()==1){
                            // The untyped data is round-tripped through JSON text to map it onto
                            // LookInviteBean.
                            LookInviteBean inviteBean= JSON.parseObject(JSON.toJSONString(result.getData()),LookInviteBean.class);
                            // The image loads without any transform. An empty or null URL leaves
                            // iv_bg showing whatever it had before.
                            if (!TextUtils.isEmpty(inviteBean.getImage())){
                                Glide.with(getBaseContext())
                                        .load(inviteBean.getImage())
                                        .into(iv_bg);
                            }

                            tv_name.setText(inviteBean.getTitle());
                            // Start and end values are joined with a hyphen exactly as the bean
                            // returns them, with no formatting applied.
                            tv_time.setText("时间："+inviteBean.getStart_time()+"-"+inviteBean.getEnd_time());
                            tv_address.setText("地点："+inviteBean.getHost_address());
                            tv_role.setText(inviteBean.getIdentityText());
                            tv_person.setText(inviteBean.getOrganizer_name());
                            // 2 = accepted, 3 = rejected, otherwise still pending
                            if (inviteBean.getInvite_status()==2){
                                ll_button.setVisibility(View.GONE);
                                tv_ok.setText("已接受");
                                tv_ok.setVisibility(View.VISIBLE);
                            }else if (inviteBean.getInvite_status()==3){
                                ll_button.setVisibility(View.GONE);
                                tv_ok.setText("已拒绝");
                                tv_ok.setVisibility(View.VISIBLE);
                            }else {
                                ll_button.setVisibility(View.VISIBLE);
                                tv_ok.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }
}
