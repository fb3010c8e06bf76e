/*
 * Shows the user's invitations in a vertical RecyclerView, and a tap opens
 * InvitationDetailActivity with that entry's id. getList fetches on the io scheduler and, on the
 * main thread, either refills the shared list and hands it to the adapter or shows the empty-state
 * text. getList runs from both onCreate and onResume, so the list reloads whenever the screen
 * comes back to the foreground. A 4001 response logs the user out, clears stored preferences and
 * opens LoginActivity.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.InvitationListAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.InviteBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManagerInvitationActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter; item clicks index into it, so it must stay in the
     * adapter's order.
     */
    public List<InviteBean> list;
    public InvitationListAdapter adapter;
    public RecyclerView rv_list;
    public TextView tv_title;
    public LinearLayout iv_back;
    public View view;
    public TextView tv_none;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_invitation);
        tv_title = findViewById(R.id.tv_title);
        tv_none = findViewById(R.id.tv_none);
        view = findViewById(R.id.view);
        iv_back = findViewById(R.id.iv_back);
        rv_list = findViewById(R.id.rv_list);
        // The shared header's extra view is hidden here, and the title is set to 邀请函管理.
        view.setVisibility(View.GONE);
        tv_title.setText("邀请函管理");

        adapter = new InvitationListAdapter(this);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(adapter);

        // The list must exist before any getList callback arrives. Since onResume also runs after
        // onCreate, the first open requests the list twice.
        list = new ArrayList<>();
        getList();
        adapter.setOnItemClickListener(new InvitationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position from the adapter selects the entry whose id is passed to the detail
                // screen.
                startActivity(new Intent(ManagerInvitationActivity.this, InvitationDetailActivity.class).putExtra("id", list.get(position).getId()));
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    /**
     * 获取列表
     */
    public final void getList() {
        HttpUtil.getInstance().getApiService().getInviteList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<InviteBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<InviteBean>> listResultEntity) {
                        // On success a non-empty result replaces the list contents before setList.
                        // An empty result only swaps visibility, so the adapter keeps any earlier
                        // items hidden behind the empty-state text.
                        if (listResultEntity.getCode() == 1) {
                            if (listResultEntity.getData().size() > 0) {
                                tv_none.setVisibility(View.GONE);
                                rv_list.setVisibility(View.VISIBLE);
                                list.clear();
                                list.addAll(listResultEntity.getData());
                                adapter.setList(list);
                            } else {
                                tv_none.setVisibility(View.VISIBLE);
                                rv_list.setVisibility(View.GONE);
                            }
                        } else if (listResultEntity.getCode() == 4001) {
                            EventBus.getDefault().post(new EventMessage("logout", ""));
                            SpUtil.clearSp();
                            Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ManagerInvitationActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onErrorImpl(String message) {

                    }
                });
    }
}
