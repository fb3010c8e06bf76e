/*
 * Lists the user's exhibits under four tabs and lets each exhibit be edited, added or have its
 * state changed. The tabs are current, abroad, domestic and off-shelf. Tab clicks go to onClick,
 * which marks one tab as selected, shows its indicator, and either calls the unfiltered getList()
 * or sends a filter/operators pair to getList(filter, operators). updateGoodState sends the new
 * state, then reads which tab is selected to rebuild the same query. Both getList overloads refill
 * the shared `list` and pass it to the adapter on the main thread. Editing and adding open
 * WebActivity with a form URL.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.ExhibitionListAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.ExhibitBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的展品
 */
public class MyExhibitActivity extends BaseActivity implements View.OnClickListener{
	public LinearLayout iv_back;
	public ImageView iv_add;
	public TextView tv_title;
	public View view;
	/**
	 * These are the tab labels, plus tv_none, the label shown when a query returns no exhibits.
	 */
	public TextView tv_current, tv_abroad, tv_domestic, tv_off_shelf, tv_none;
	/**
	 * Each indicator sits under its tab, and onClick makes the selected tab's indicator the only
	 * visible one.
	 */
	public View v_current, v_abroad, v_domestic, v_off_shelf;
	public RecyclerView rv_list;
	public ExhibitionListAdapter adapter;
	/**
	 * This is the list the adapter is given. Each successful response that has data clears and
	 * refills it.
	 */
	public List<ExhibitBean> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exhibit);
		iv_back = findViewById(R.id.iv_back);
		iv_add = findViewById(R.id.iv_add);
		tv_title = findViewById(R.id.tv_title);
		view = findViewById(R.id.view);
		rv_list = findViewById(R.id.rv_list);

		tv_current = findViewById(R.id.tv_current);
		tv_abroad = findViewById(R.id.tv_abroad);
		tv_domestic = findViewById(R.id.tv_domestic);
		tv_off_shelf = findViewById(R.id.tv_off_shelf);
		tv_none = findViewById(R.id.tv_none);

		v_current = findViewById(R.id.v_current);
		v_abroad = findViewById(R.id.v_abroad);
		v_domestic = findViewById(R.id.v_domestic);
		v_off_shelf = findViewById(R.id.v_off_shelf);

		// The current tab starts selected, which matches the unfiltered getList() that runs on
		// startup.
		tv_current.setSelected(true);
		tv_current.setOnClickListener(this);
		tv_abroad.setOnClickListener(this);
		tv_domestic.setOnClickListener(this);
		tv_off_shelf.setOnClickListener(this);

		tv_title.setText("我的展品");
		view.setVisibility(View.GONE);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The response is delivered later through the main-thread scheduler, after onCreate has
		// returned, so `list` and `adapter` are set up by the time the callback uses them.
		getList();

		list = new ArrayList<>();

		//我的展品适配器
		adapter = new ExhibitionListAdapter(getBaseContext());
		rv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		rv_list.setAdapter(adapter);

		adapter.setOnItemClickListener(new ExhibitionListAdapter.OnItemClickListener() {
			@Override
			public void onUpdateGoodsStateClick(String id, String status) {
				updateGoodState(id, status);
			}

			@Override
			public void onUpdateClick(String id) {
				// Editing opens the AddExhibits web form with the exhibit id as a query parameter.
				startActivity(new Intent(MyExhibitActivity.this, WebActivity.class).putExtra("url", ConstUtil.webUrl + "pages/forms/AddExhibits?id=" + id));
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adding opens the same AddExhibits form, but with no id.
				startActivity(new Intent(MyExhibitActivity.this, WebActivity.class).putExtra("url", ConstUtil.webUrl + "pages/forms/AddExhibits"));
			}
		});
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Coming back to this stopped activity reloads the list through the unfiltered getList().
		getList();
	}

	/**
	 * Fetches every exhibit owned by the user. This overload is the only one that treats code 4001
	 * as a lost session.
	 */
	public final void getList(){
		HttpUtil.getInstance().getApiService().getMyGoodsAllList().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<ExhibitBean>>>() {
					@Override
					public void onNextImpl(ResultEntity<List<ExhibitBean>> result) {
						if (result.getCode() == 1) {
							// On an empty result, only the views are switched; `list` and the
							// adapter keep their previous items but stay hidden.
							if (result.getData().size() > 0){
								tv_none.setVisibility(View.GONE);
								rv_list.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(result.getData());
								adapter.setList(list);
							}else{
								tv_none.setVisibility(View.VISIBLE);
								rv_list.setVisibility(View.GONE);
							}
						}else if (result.getCode() == 4001) {
							// For code 4001, a "logout" event is posted, the stored preferences
							// are cleared, the user is asked to log in, and LoginActivity replaces
							// this screen.
							EventBus.getDefault().post(new EventMessage("logout", ""));
							SpUtil.clearSp();
							Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(MyExhibitActivity.this, LoginActivity.class));
							finish();
						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}

	/**
	 * `filter` maps each field to a value, and `operators` maps the same field to its comparison.
	 * For example, {"status":2} with {"status":"="} means status equals 2. A non-1 code here only
	 * leaves the views as they are.
	 */
	public final void getList(JSONObject filter, JSONObject operators){
		HttpUtil.getInstance().getApiService().getMyGoodsList(filter, operators).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<ExhibitBean>>>() {
					@Override
					public void onNextImpl(ResultEntity<List<ExhibitBean>> result) {
						if (result.getCode() == 1) {
							if (result.getData().size() > 0){
								tv_none.setVisibility(View.GONE);
								rv_list.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(result.getData());
								adapter.setList(list);
							}else{
								tv_none.setVisibility(View.VISIBLE);
								rv_list.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}

	/**
	 * The server's message is shown whatever the result code is. The list is then re-queried for
	 * the selected tab, so the visible tab shows the change.
	 */
	public final void updateGoodState(String id, String state) {
		HttpUtil.getInstance().getApiService().updateGoodState(id, state).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity>() {
					@Override
					public void onNextImpl(ResultEntity result) {
						Toast.makeText(getBaseContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
						// The tab is read from isSelected, and onClick sets exactly one tab to
						// selected. The filters in the branches below repeat the ones in onClick,
						// so the two places must change together.
						if (tv_current.isSelected()){
							getList();
						}else if (tv_abroad.isSelected()){
							// This is the abroad tab: status = 1 and stock > 0.
							JSONObject filter = new JSONObject();
							filter.put("status", 1);
							filter.put("stock", 0);
							JSONObject operators = new JSONObject();
							operators.put("status", "=");
							operators.put("stock", ">");
							getList(filter, operators);

						}else if(tv_domestic.isSelected()){
							// This is the domestic tab: status = 1 and stock = 0.
							JSONObject filter = new JSONObject();
							filter.put("status", 1);
							filter.put("stock", 0);
							JSONObject operators = new JSONObject();
							operators.put("status", "=");
							operators.put("stock", "=");
							getList(filter, operators);

						}else{
							// This branch is reached when none of the first three tabs is
							// selected, which is the off-shelf tab: status = 2, with no stock
							// condition.
							JSONObject filter = new JSONObject();
							filter.put("status", 2);
							JSONObject operators = new JSONObject();
							operators.put("status", "=");
							getList(filter, operators);

						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}

	@Override
	public void onClick(View view) {
		// Each case clears the other tabs' selection and indicators before loading, so the
		// isSelected check in updateGoodState always finds one tab.
		switch (view.getId()){
			case R.id.tv_current:
				tv_current.setSelected(true);
				tv_abroad.setSelected(false);
				tv_domestic.setSelected(false);
				tv_off_shelf.setSelected(false);

				v_current.setVisibility(View.VISIBLE);
				v_abroad.setVisibility(View.GONE);
				v_domestic.setVisibility(View.GONE);
				v_off_shelf.setVisibility(View.GONE);
				getList();
				break;

			case R.id.tv_abroad:
				tv_current.setSelected(false);
				tv_abroad.setSelected(true);
				tv_domestic.setSelected(false);
				tv_off_shelf.setSelected(false);

				v_current.setVisibility(View.GONE);
				v_abroad.setVisibility(View.VISIBLE);
				v_domestic.setVisibility(View.GONE);
				v_off_shelf.setVisibility(View.GONE);

				JSONObject filter = new JSONObject();
				filter.put("status", 1);
				filter.put("stock", 0);
				JSONObject operators = new JSONObject();
				operators.put("status", "=");
				operators.put("stock", ">");
				getList(filter, operators);
				break;

			case R.id.tv_domestic:
				tv_current.setSelected(false);
				tv_abroad.setSelected(false);
				tv_domestic.setSelected(true);
				tv_off_shelf.setSelected(false);

				v_current.setVisibility(View.GONE);
				v_abroad.setVisibility(View.GONE);
				v_domestic.setVisibility(View.VISIBLE);
				v_off_shelf.setVisibility(View.GONE);

				JSONObject filter1 = new JSONObject();
				filter1.put("status", 1);
				filter1.put("stock", 0);
				JSONObject operators1 = new JSONObject();
				operators1.put("status", "=");
				operators1.put("stock", "=");
				getList(filter1, operators1);
				break;

			case R.id.tv_off_shelf:
				tv_current.setSelected(false);
				tv_abroad.setSelected(false);
				tv_domestic.setSelected(false);
				tv_off_shelf.setSelected(true);

				v_current.setVisibility(View.GONE);
				v_abroad.setVisibility(View.GONE);
				v_domestic.setVisibility(View.GONE);
				v_off_shelf.setVisibility(View.VISIBLE);

				JSONObject filter2 = new JSONObject();
				filter2.put("status", 2);
				JSONObject operators2 = new JSONObject();
				operators2.put("status", "=");
				getList(filter2, operators2);
				break;
		}
	}
}
