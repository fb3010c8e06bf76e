/*
 * Shows a two-tab screen whose horizontal list is filled once from the server with joined
 * expositions. Tapping either tab text changes which of two panels is visible. onCreate binds the
 * views, wires the tabs and back control, builds the empty list and the adapter, and only then
 * calls getList, whose callback writes into that list. Tab state exists only as the selected
 * flags, the typefaces and the panels' visibility.
 */
package com.solnolia.exhibit.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.DataAnalysisAdapter;
import com.solnolia.exhibit.bean.ExpoListBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisActivity extends BaseActivity {


    public LinearLayout iv_back;
    public TextView tv_title;
    public TextView tv_exhibition;
    public TextView tv_exhibit;
    public View view;

    public RecyclerView rv_expo;
    public DataAnalysisAdapter adapter;
    /**
     * Backing list handed to the adapter; its contents are replaced on each successful non-empty
     * response.
     */
    public List<ExpoListBean> list;
    public LinearLayout ll_expo;
    public LinearLayout ll_goods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analysis);
        tv_title = findViewById(R.id.tv_title);
        tv_exhibition = findViewById(R.id.tv_exhibition);
        tv_exhibit = findViewById(R.id.tv_exhibit);
        view = findViewById(R.id.view);
        iv_back = findViewById(R.id.iv_back);
        rv_expo = findViewById(R.id.rv_expo);

        tv_title.setText("参展数据分析");
        view.setVisibility(View.GONE);
        // Starts on the first tab, selected and bold; the panels' starting visibility comes from
        // the layout, not from this code.
        tv_exhibition.setSelected(true);
        tv_exhibition.setTypeface(Typeface.DEFAULT_BOLD);
        tv_exhibit.setSelected(false);
        ll_expo = findViewById(R.id.ll_expo);
        ll_goods = findViewById(R.id.ll_goods);
        // The two tab handlers mirror each other: the tapped tab becomes selected and bold, the
        // other becomes plain, and ll_expo is shown only for the first tab, ll_goods only for the
        // second.
        tv_exhibition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_exhibition.setSelected(true);
                tv_exhibition.setTypeface(Typeface.DEFAULT_BOLD);
                tv_exhibit.setSelected(false);
                tv_exhibit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ll_expo.setVisibility(View.VISIBLE);
                ll_goods.setVisibility(View.GONE);
            }
        });
        tv_exhibit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_exhibit.setSelected(true);
                tv_exhibit.setTypeface(Typeface.DEFAULT_BOLD);
                tv_exhibition.setSelected(false);
                tv_exhibition.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ll_expo.setVisibility(View.GONE);
                ll_goods.setVisibility(View.VISIBLE);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must exist before getList runs, since the response callback clears and refills it.
        list = new ArrayList<>();
        adapter = new DataAnalysisAdapter(this);
        rv_expo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_expo.setAdapter(adapter);

        getList();
    }

    /**
     * Fetches joined expositions on an IO thread and handles the result on the main thread. Only
     * code 1 with at least one item replaces list; an empty result, any other code or an error
     * leaves the shown rows unchanged.
     */
    public final void getList() {
        HttpUtil.getInstance().getApiService().getJoinedExpoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ExpoListBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ExpoListBean>> listResultEntity) {
                        if(listResultEntity.getCode() == 1){
                            if(listResultEntity.getData().size() > 0){
                                list.clear();
                                list.addAll(listResultEntity.getData());
                                adapter.setList(list);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMessage) {

                    }
                });
    }
}
