/*
 * Shows the workbench tab: a grid of entries that each open one activity, with no network calls
 * and no shared state. When the view is built, a top spacer view gets extra height for the status
 * bar. Listeners are attached to all seven entries, and the market-management entry is hidden with
 * GONE, so it takes no space.
 */
package com.solnolia.exhibit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.activity.DataAnalysisActivity;
import com.solnolia.exhibit.activity.ExpoListActivity;
import com.solnolia.exhibit.activity.ManagerInvitationActivity;
import com.solnolia.exhibit.activity.MyExhibitActivity;
import com.solnolia.exhibit.activity.MyFootprintActivity;
import com.solnolia.exhibit.activity.TicketActivity;
import com.solnolia.exhibit.util.StatusBarUtil;

public class StagingFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the spacer view found by R.id.view, not the fragment's root view, which stays a local
     * in onCreateView.
     */
    public View view;
    //票务
    public LinearLayout ll_tickets;
    //展商订单
    public LinearLayout ll_exhibition_booths;
    //邀约
    public LinearLayout ll_invitation;
    //数据分析
    public LinearLayout ll_data_analysis;
    //浏览足迹
    public LinearLayout ll_footprint;
    //市场管理
    public LinearLayout ll_manage_markets;
    //展览管理
    public LinearLayout ll_manage_exhibits;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public StagingFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set, and the fragment reads none.
     */
    public static StagingFragment newInstance() {
        return new StagingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_staging, container, false);
        //填充布局
        this.view = view.findViewById(R.id.view);
        // Measurement has not happened yet inside onCreateView, so getHeight() normally returns 0
        // and the spacer ends up as tall as the status bar, for example 0 + 72 px = 72 px.
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        //设置尺寸
        layoutParams.height = this.view.getHeight() + StatusBarUtil.getStatusBarHeight(getContext());
        //应用布局参数
        this.view.setLayoutParams(layoutParams);
        //票务
        ll_tickets = view.findViewById(R.id.ll_tickets);
        //展商订单
        ll_exhibition_booths = view.findViewById(R.id.ll_exhibition_booths);
        //邀约
        ll_invitation = view.findViewById(R.id.ll_invitation);
        //数据分析
        ll_data_analysis = view.findViewById(R.id.ll_data_analysis);
        //浏览足迹
        ll_footprint = view.findViewById(R.id.ll_footprint);
        //市场管理
        ll_manage_markets = view.findViewById(R.id.ll_manage_markets);
        //展览管理
        ll_manage_exhibits = view.findViewById(R.id.ll_manage_exhibits);


        // All seven entries share this fragment as their listener, and onClick tells them apart by
        // id.
        ll_tickets.setOnClickListener(this);
        ll_exhibition_booths.setOnClickListener(this);
        ll_invitation.setOnClickListener(this);
        ll_data_analysis.setOnClickListener(this);
        ll_footprint.setOnClickListener(this);
        ll_manage_markets.setOnClickListener(this);
        ll_manage_exhibits.setOnClickListener(this);

        /*
        * 隐藏市场管理
        * */
        ll_manage_markets.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Six ids open one activity each, with getActivity() as context and no extras. Any other
        // id, such as ll_manage_markets, does nothing.
        switch (v.getId()) {
            case R.id.ll_tickets://票券
                startActivity(new Intent(getActivity(), TicketActivity.class));
                break;
            case R.id.ll_exhibition_booths://展位订单
                startActivity(new Intent(getActivity(), ExpoListActivity.class));
                break;
            case R.id.ll_manage_exhibits://管理展览
                startActivity(new Intent(getActivity(), MyExhibitActivity.class));
                break;
            case R.id.ll_data_analysis://数据分析
                startActivity(new Intent(getActivity(), DataAnalysisActivity.class));
                break;
            case R.id.ll_invitation://邀约管理
                startActivity(new Intent(getActivity(), ManagerInvitationActivity.class));
                break;
            case R.id.ll_footprint://浏览足迹
                startActivity(new Intent(getActivity(), MyFootprintActivity.class));
                break;
        }
    }
}
