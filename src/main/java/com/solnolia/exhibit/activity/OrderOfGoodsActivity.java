/*
 * Shows the user's goods orders as a paged list. getOrder fetches one page and appends it to list,
 * and the shared page, count and dataCount fields tie it to the refresh and load-more handlers.
 * Pull-to-refresh and a successful delete both clear the list, reset to page 1 and fetch again.
 * Load-more moves to the next page only while fewer orders are loaded than the server's reported
 * total. Tapping an order opens its details in a web screen.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.OrderAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.OrderBean;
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
 * 商品订单
 */
public class OrderOfGoodsActivity extends BaseActivity {
    public TextView tv_title, tv_none;
    public LinearLayout iv_back;
    public LinearLayout ll_list;
    public View view;
    public RecyclerView rv_goods;
    public OrderAdapter orderAdapter;
    /**
     * Page number of the most recent request, starting at 1.
     */
    public int page = 1;
    public SmartRefreshLayout sl_order;
    /**
     * Page size; it is reset to 10 on every reload, though nothing changes it.
     */
    public int count = 10;
    public List<OrderBean> list = new ArrayList<>();
    /**
     * Server total from the last non-empty reply; load-more compares it with list.size() to tell
     * whether pages remain.
     */
    public int dataCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_of_goods);
        tv_title = findViewById(R.id.tv_title);
        tv_none = findViewById(R.id.tv_none);
        view = findViewById(R.id.view);
        rv_goods = findViewById(R.id.rv_goods);
        sl_order = findViewById(R.id.sl_order);
        iv_back = findViewById(R.id.iv_back);
        ll_list = findViewById(R.id.ll_list);
        view.setVisibility(View.GONE);
        tv_title.setText("我的订单");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderAdapter = new OrderAdapter(getBaseContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_goods.setLayoutManager(layoutManager);
        rv_goods.setAdapter(orderAdapter);
        // Loads the first page and then registers the refresh and load-more handlers.
        getOrder(page,count);
        loadMore();
        orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent(OrderOfGoodsActivity.this,WebActivity.class);
                // type=1 is sent along with the order id to the details page.
                intent.putExtra("url", ConstUtil.oldWebUrl+"pages/order/details?id="+id+"&&type=1");
                startActivity(intent);

            }

            @Override
            public void onItemDeleteClick(int id) {
                deleteOrder(id);
            }
        });
    }

    /**
     * A count of 0 shows the empty text; otherwise the page is appended. Code 4001 posts a logout
     * event, clears preferences, opens login and closes this screen. Other codes are ignored. An
     * error is shown and page goes back, so the next load-more asks for that page again.
     */
    public final void getOrder(int page,int count){
        HttpUtil.getInstance().getApiService().getOrderList(page,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<OrderBean>>>() {
            @Override
            public void onNextImpl(ResultEntity<List<OrderBean>> listResultEntity) {
                if (listResultEntity.getCode() == 1){
                    if (listResultEntity.getCount() == 0){
                        ll_list.setVisibility(View.GONE);
                        tv_none.setVisibility(View.VISIBLE);
                    } else {
                        dataCount = listResultEntity.getCount();
                        ll_list.setVisibility(View.VISIBLE);
                        tv_none.setVisibility(View.GONE);
                        // Replies are appended, so any reload of page 1 must clear list first, as
                        // refresh and delete do.
                        list.addAll(listResultEntity.getData());
                        orderAdapter.setData(list);
                    }

                }
                else if (listResultEntity.getCode() == 4001) {
                    EventBus.getDefault().post(new EventMessage("logout",""));
                    SpUtil.clearSp();
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(OrderOfGoodsActivity.this, LoginActivity.class));
                    finish();
                }
            }
            @Override
            public void onErrorImpl(String error) {
                Toast.makeText(getBaseContext(),error,Toast.LENGTH_SHORT).show();
                // The parameter named page shadows the field, so the qualified name is needed to
                // step the field back.
                OrderOfGoodsActivity.this.page--;
            }
        });
    }



    public final void deleteOrder(int id){
        HttpUtil.getInstance().getApiService().deleteOrder(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity>() {
            @Override
            public void onNextImpl(ResultEntity resultEntity) {
                if (resultEntity.getCode() == 1) {
                    // After a successful delete, the shown list is emptied and paging restarts, so
                    // the remaining orders are fetched again from page 1.
                    list.clear();
                    orderAdapter.notifyDataSetChanged();
                    page = 1;
                    count = 10;
                    getOrder(page,count);
                } else {
                    // On a failed delete the server message is shown and the list is left as it
                    // is.
                    Toast.makeText(getBaseContext(),resultEntity.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorImpl(String error) {

            }
        });
    }

    public final void loadMore(){
        sl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator is closed after 2000 ms, independent of when the reply
                // arrives.
                refreshLayout.finishRefresh(2000);
                page = 1;
                count =10;
                list.clear();
                orderAdapter.notifyDataSetChanged();
                getOrder(page,count);
            }
        });

        sl_order.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                // Example: with dataCount 25 and 20 orders loaded after two pages, page 3 is
                // requested; once all 25 are loaded, no further page is fetched.
                if (list.size() < dataCount){
                    page++;
                    getOrder(page,count);
                    orderAdapter.notifyDataSetChanged();
                }else {
                    refreshLayout.finishRefresh();

                }

            }

        });
    }


}
