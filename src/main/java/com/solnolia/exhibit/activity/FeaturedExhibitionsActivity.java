/*
 * Lists featured exhibitions and lets the user filter them by title. getList fetches the full list
 * and getSearchList a filtered one. Both copy a non-empty result into the shared list field and
 * hand it to the adapter, or switch to the empty-state text when the result is empty. Tapping an
 * item opens FeaturedDetailActivity with that item's id.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.FeaturedHomeExhibitionAdapter;
import com.solnolia.exhibit.bean.FeaturedListBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeaturedExhibitionsActivity extends BaseActivity {

    public LinearLayout iv_back;

    public TextView tv_title;
    public EditText et_title;
    public TextView tv_search;
    public TextView tv_none;

    public View view;
    public RecyclerView rv_content;
    /**
     * Backing data for the adapter. It is created in onCreate before the first request, and both
     * loaders refill it in place.
     */
    public List<FeaturedListBean> list;

    public FeaturedHomeExhibitionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_exhibitions);
        tv_title=findViewById(R.id.tv_title);
        et_title=findViewById(R.id.et_title);
        tv_search=findViewById(R.id.tv_search);
        tv_none=findViewById(R.id.tv_none);
        iv_back=findViewById(R.id.iv_back);
        view=findViewById(R.id.view);
        rv_content=findViewById(R.id.rv_content);

        view.setVisibility(View.GONE);
        tv_title.setText("特色展会");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list=new ArrayList<>();
        // The adapter is only created after this call. The response is posted to the main thread,
        // so it runs after onCreate has finished, by which time adapter is set.
        getList();

        adapter=new FeaturedHomeExhibitionAdapter(FeaturedExhibitionsActivity.this);
        rv_content.setLayoutManager(new LinearLayoutManager(FeaturedExhibitionsActivity.this, RecyclerView.VERTICAL, false));
        rv_content.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeaturedHomeExhibitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The "id" key matches what FeaturedDetailActivity reads; that screen falls back
                // to 0 if the key is absent.
                startActivity(new Intent(FeaturedExhibitionsActivity.this, FeaturedDetailActivity.class).putExtra("id", id));
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero-length text, so input made only of
                // spaces still goes to the search. An empty box reloads the unfiltered list
                // instead.
                if (!TextUtils.isEmpty(et_title.getText().toString())){
                    // The second object maps the same key to "like" to pair with the value in the
                    // first. For example, typing expo sends title=expo together with title=like.
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("title",et_title.getText().toString());
                    JSONObject jsonObject1=new JSONObject();
                    jsonObject1.put("title","like");
                    getSearchList(jsonObject,jsonObject1);
                }else {
                    getList();
                }
            }
        });
    }

    /**
     * Requests the unfiltered list on an IO thread. The result is handled on the main thread only
     * when the code is 1, and errors are ignored.
     */
    public final void getList(){
        HttpUtil.getInstance().getApiService()
                .getFeaturedList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<FeaturedListBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<FeaturedListBean>> result) {
                        if (result.getCode()==1){
                            // With an empty result only visibility changes. list and the adapter
                            // keep their previous items, hidden behind tv_none.
                            if (result.getData().size()>0){
                                tv_none.setVisibility(View.GONE);
                                rv_content.setVisibility(View.VISIBLE);
                                list.clear();
                                list.addAll(result.getData());
                                adapter.setList(list);
                            }else {
                                tv_none.setVisibility(View.VISIBLE);
                                rv_content.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }

    /**
     * Handles the response exactly like getList, so a search that matches nothing shows tv_none
     * while list still holds the earlier items.
     */
    public final void getSearchList(JSONObject jsonObject,JSONObject jsonObject1){
        HttpUtil.getInstance().getApiService()
                .getFeaturedList(jsonObject,jsonObject1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<FeaturedListBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<FeaturedListBean>> result) {
                        if (result.getCode()==1){
                            if (result.getData().size()>0){
                                tv_none.setVisibility(View.GONE);
                                rv_content.setVisibility(View.VISIBLE);
                                list.clear();
                                list.addAll(result.getData());
                                adapter.setList(list);
                            }else {
                                tv_none.setVisibility(View.VISIBLE);
                                rv_content.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }
}
