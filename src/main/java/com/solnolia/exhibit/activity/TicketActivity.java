/*
 * Shows a paged list of exhibition tickets with an optional keyword search. The fields page,
 * count, dataCount and list are shared by every path. Both getTicket overloads append each
 * successful page to list and record the server's total in dataCount. Refresh and search reset
 * page to 1 and clear list before fetching, and load-more raises page only while list.size() is
 * below dataCount. A response code of 4001 logs the user out: it posts a "logout" event, clears
 * stored preferences, opens the login screen and closes this one.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.solnolia.exhibit.adapter.TicketAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.TicketBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketActivity extends BaseActivity implements View.OnClickListener{

    public TextView tv_title;
    public LinearLayout iv_back;
    public View viewTop;

    public TextView tv_none;
    public TextView tv_search;
    public EditText et_search;
    public RecyclerView rv_tickets;
    public SmartRefreshLayout sl_ticket;

    public TicketAdapter ticketAdapter;

    /**
     * Handed to the adapter through setList, so click positions index this same list.
     */
    public List<TicketBean> list=new ArrayList<>();

    /**
     * Pages are numbered from 1, and count is the page size.
     */
    public int page=1;
    public int count=10;
    /**
     * This is the server total from the last non-empty successful response. It starts at 0, so
     * load-more fetches nothing until a first page has arrived.
     */
    public int dataCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        tv_title=findViewById(R.id.tv_title);
        iv_back=findViewById(R.id.iv_back);
        viewTop=findViewById(R.id.view);
        tv_none=findViewById(R.id.tv_none);
        tv_search=findViewById(R.id.tv_search);
        et_search=findViewById(R.id.et_search);
        rv_tickets=findViewById(R.id.rv_tickets);
        sl_ticket=findViewById(R.id.sl_ticket);

        // Hides the top view.
        viewTop.setVisibility(View.GONE);
        tv_title.setText("展会门票");

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        ticketAdapter=new TicketAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        rv_tickets.setLayoutManager(linearLayoutManager);
        rv_tickets.setAdapter(ticketAdapter);

        // The first page is fetched without a keyword.
        getTicket(page,count);
        ticketAdapter.setOnItemClickListener(new TicketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ticket id of the tapped row is passed as the "id" extra that the detail
                // screen reads.
                startActivity(new Intent(TicketActivity.this, TicketDetailActivity.class).putExtra("id",list.get(position).getId()));
            }
        });

        // Registers the refresh and load-more listeners once, during onCreate.
        loadMore();
    }

    public final void loadMore() {
        sl_ticket.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Tells the header to finish after a 2000 ms delay, independently of when the
                // request completes.
                refreshLayout.finishRefresh(2000);
                page=1;
                count=10;
                // The list is cleared first because every response appends to it; otherwise the
                // rows would be duplicated.
                list.clear();
                ticketAdapter.notifyDataSetChanged();
                // The current keyword picks the overload, so a refresh keeps an active search.
                if(TextUtils.isEmpty(et_search.getText().toString().trim())){
                    getTicket(page,count);
                }else {
                    getTicket(et_search.getText().toString().trim(),page,count);
                }
            }
        });


        sl_ticket.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                // For example, with dataCount 25 and 20 rows loaded, page goes to 3 and the last 5
                // rows are fetched. At 25 rows, nothing is requested.
                if(list.size()<dataCount){
                    page++;
                    if(TextUtils.isEmpty(et_search.getText().toString().trim())){
                        getTicket(page,count);
                    }else {
                        getTicket(et_search.getText().toString().trim(),page,count);
                    }
                    // This refreshes with the rows already present; the new page arrives later
                    // through setList in the response handler.
                    ticketAdapter.notifyDataSetChanged();
                }else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // A search resets the same state as a refresh, so results start again from page 1.
                list.clear();
                ticketAdapter.notifyDataSetChanged();
                page=1;
                count=10;
                if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
                    getTicket(et_search.getText().toString().trim(),page,count);
                }else {
                    getTicket(page,count);
                }
                break;
        }
    }

    /**
     * Fetches one page of tickets without a keyword.
     */
    public final void getTicket(int page,int count) {
        HttpUtil.getInstance().getApiService().getTicket(page,count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<TicketBean>>>() {
            @Override
            public void onNextImpl(ResultEntity<List<TicketBean>> data) {
                // Code 1 means success. Each successful response appends the returned page to
                // the list.
                if(data.getCode()==1){
                    // A total of 0 swaps the list for the tv_none message and leaves list and
                    // dataCount unchanged.
                    if(data.getCount()==0){
                        rv_tickets.setVisibility(View.GONE);
                        tv_none.setVisibility(View.VISIBLE);
                    }else {
                        dataCount=data.getCount();
                        rv_tickets.setVisibility(View.VISIBLE);
                        tv_none.setVisibility(View.GONE);
                        list.addAll(data.getData());
                        ticketAdapter.setList(list);
                    }
                } else if(data.getCode()==4001){
                    EventBus.getDefault().post(new EventMessage("logout",""));
                    SpUtil.clearSp();
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TicketActivity.this,LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onErrorImpl(String msg) {
                Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
                // Undoes the page increment, so the next load-more asks for the same page again.
                // For example, if page 3 fails, page returns to 2, and the next load-more requests
                // page 3 again.
                TicketActivity.this.page--;
            }
        });
    }

    /**
     * Searches tickets by keyword. On success it behaves like getTicket(int, int), and dataCount
     * becomes the total of the search.
     */
    public final void getTicket(String str,int page,int count) {
        // Sends the keyword with the page and size to the search endpoint.
        HttpUtil.getInstance().getApiService().getTicketSearch(str,page,count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<List<TicketBean>>>() {
            @Override
            public void onNextImpl(ResultEntity<List<TicketBean>> data) {
                if(data.getCode()==1){
                    if(data.getCount()==0){
                        rv_tickets.setVisibility(View.GONE);
                        tv_none.setVisibility(View.VISIBLE);
                    }else {
                        dataCount=data.getCount();
                        rv_tickets.setVisibility(View.VISIBLE);
                        tv_none.setVisibility(View.GONE);
                        list.addAll(data.getData());
                        ticketAdapter.setList(list);
                    }
                }else if(data.getCode()==4001){
                    EventBus.getDefault().post(new EventMessage("logout",""));
                    SpUtil.clearSp();
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TicketActivity.this,LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onErrorImpl(String msg) {
                Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
                TicketActivity.this.page--;
            }
        });
    }
}
