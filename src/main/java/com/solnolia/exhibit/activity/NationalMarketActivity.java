/*
 * Shows the market list and lets the user search it by title. The full list is loaded at startup
 * through getList(). A non-empty search term goes through getSearchList with a title "like"
 * filter, and an empty term reloads the full list. Both loaders run on the io scheduler and refill
 * the shared `list` on the main thread before passing it to the adapter. Tapping an item opens
 * NationalMarketDetailActivity with that item's id.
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
import com.solnolia.exhibit.adapter.NationalMarketAdapter;
import com.solnolia.exhibit.bean.MarketBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NationalMarketActivity extends BaseActivity {
	public RecyclerView rv_content;
	public NationalMarketAdapter adapter;
	public EditText et_title;
	public TextView tv_search;
	public TextView tv_title, tv_none;
	public LinearLayout iv_back;
	public View view;
	public List<MarketBean> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_national_market);
		rv_content = findViewById(R.id.rv_content);
		et_title = findViewById(R.id.et_title);
		tv_search = findViewById(R.id.tv_search);
		tv_none = findViewById(R.id.tv_none);
		tv_title = findViewById(R.id.tv_title);
		iv_back = findViewById(R.id.iv_back);
		view = findViewById(R.id.view);
		view.setVisibility(View.GONE);

		tv_title.setText("全民市集");

		adapter = new NationalMarketAdapter(this);
		rv_content.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		rv_content.setAdapter(adapter);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// `list` is created before getList() runs. Item clicks index into it, because it holds the
		// items last given to the adapter.
		list = new ArrayList<>();

		rv_content.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		rv_content.setAdapter(adapter);
		getList();

		adapter.setOnItemClickListener(new NationalMarketAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position is looked up in `list`, which is the same list last passed to
				// adapter.setList. The item's id is sent on as the "id" extra.
				startActivity(new Intent(NationalMarketActivity.this, NationalMarketDetailActivity.class).putExtra("id", list.get(position).getId()));
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search term is read twice from the EditText, once for the emptiness check
				// and once for the filter value.
				if (!TextUtils.isEmpty(et_title.getText().toString())){
					JSONObject filter = new JSONObject();
					filter.put("title", et_title.getText().toString());
					JSONObject operators = new JSONObject();
					// A "like" operator on title asks the server to match titles by the entered
					// text instead of by exact equality.
					operators.put("title", "like");
					getSearchList(filter, operators);
				}else{
					getList();
				}
			}
		});

	}

	public final void getList(){
		HttpUtil.getInstance().getApiService().getMarketList().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<MarketBean>>>() {
					@Override
					public void onNextImpl(ResultEntity<List<MarketBean>> result) {
						// Only code 1 changes the views; other codes and onErrorImpl do nothing.
						if (result.getCode() == 1) {
							if (result.getData().size() > 0){
								tv_none.setVisibility(View.GONE);
								rv_content.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(result.getData());
								adapter.setList(list);
							}else{
								tv_none.setVisibility(View.VISIBLE);
								rv_content.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}

	/**
	 * Filtered search. It handles the response exactly as getList() does, but sends the
	 * filter/operators pair to the filtered getMarketList overload.
	 */
	public final void getSearchList(JSONObject filter, JSONObject operators){
		HttpUtil.getInstance().getApiService().getMarketList(filter, operators).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<MarketBean>>>() {
					@Override
					public void onNextImpl(ResultEntity<List<MarketBean>> result) {
						if (result.getCode() == 1) {
							if (result.getData().size() > 0){
								tv_none.setVisibility(View.GONE);
								rv_content.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(result.getData());
								adapter.setList(list);
							}else{
								tv_none.setVisibility(View.VISIBLE);
								rv_content.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}
}
