/*
 * Shows the current user's expositions for one year and reloads when another year arrives.
 * onCreate registers with EventBus, takes the year from the first four characters of tv_time and
 * requests the range from that year's first to last day. onMessageEvent repeats the same query for
 * an updateText event, using its data as the year. Both build two JSON maps with matching keys,
 * one for values and one for each field's comparison, and pass them to getList. The registration
 * in onCreate is matched by unregistration in onDestroy.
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

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.ExpoListAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.ExpoListBean;
import com.solnolia.exhibit.listener.OnPickYearClickListener;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpoListActivity extends BaseActivity {

    public LinearLayout iv_back;
    public TextView tv_title;
    public TextView tv_time;
    public TextView tv_none;
    public RecyclerView rv_list;
    public View view;
    public ExpoListAdapter adapter;
    /**
     * Backing list for the adapter; each non-empty response replaces its contents.
     */
    public List<ExpoListBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo_list);
        // Registered early in onCreate so that events reach onMessageEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_none = findViewById(R.id.tv_none);
        rv_list = findViewById(R.id.rv_list);
        view = findViewById(R.id.view);
        tv_title.setText("展会列表");
        view.setVisibility(View.GONE);
        // The year picker is handed tv_time; reloads in this class happen only through the
        // updateText event handled in onMessageEvent.
        tv_time.setOnClickListener(new OnPickYearClickListener(ExpoListActivity.this, tv_time));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = new ArrayList<>();
        adapter = new ExpoListAdapter(this);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(adapter);

        List<String> data = new ArrayList<>();
        // Needs at least four characters in tv_time. The first four are taken as the year Y,
        // giving the bounds Y-01-01 and Y-12-31.
        String time = tv_time.getText().toString().substring(0, 4);
        data.add(time + "-01-01");
        data.add(time + "-12-31");
        JSONObject jsonObject = new JSONObject();
        // userId comes from stored preferences, with 0 when none is stored.
        jsonObject.put("user_id", SpUtil.getInteger("userId", 0));
        jsonObject.put("start_time", data);
        // Operators keyed like the values: user_id is compared with = and start_time with range
        // over the two bounds.
        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("user_id", "=");
        jsonObjects.put("start_time", "range");

        getList(jsonObject, jsonObjects);


        // Every item opens MyExhibitActivity with no extras, so the position is not used.
        adapter.setOnItemClickListener(new ExpoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(ExpoListActivity.this, MyExhibitActivity.class));
            }
        });
    }

    /**
     * Sends the value and operator maps together. Code 1 with items replaces list and shows it;
     * code 1 with no items shows tv_none; other codes change nothing; an error shows a toast.
     */
    public final void getList(JSONObject fields_values, JSONObject fields_operator) {
        HttpUtil.getInstance().getApiService().getExpoList(fields_values, fields_operator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ExpoListBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ExpoListBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1) {
                            if (listResultEntity.getData().size() > 0) {
                                list.clear();
                                tv_none.setVisibility(View.GONE);
                                rv_list.setVisibility(View.VISIBLE);
                                list.addAll(listResultEntity.getData());
                                adapter.setList(list);
                            } else {
                                tv_none.setVisibility(View.VISIBLE);
                                rv_list.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMessage) {
                        Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        // Only updateText is handled and other messages are ignored. Its data stands in for the
        // four-character year, so the query matches the one onCreate builds.
        switch (messageEvent.getMessage()) {
            case "updateText":
                List<String> data = new ArrayList<>();
                data.add(messageEvent.getData() + "-01-01");
                data.add(messageEvent.getData() + "-12-31");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", SpUtil.getInteger("userId", 0));
                jsonObject.put("start_time", data);
                JSONObject jsonObjects = new JSONObject();
                jsonObjects.put("user_id", "=");
                jsonObjects.put("start_time", "range");
                getList(jsonObject, jsonObjects);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep holding and
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
