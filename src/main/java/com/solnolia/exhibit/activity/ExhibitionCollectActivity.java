/*
 * Lists the user's collected exhibitions page by page, with pull-to-refresh, load-more, keyword
 * search and tap-to-delete. The fields page, count and dataCount are shared paging state: page is
 * the 1-based page last requested, count the page size and dataCount the total from the last
 * non-empty response. Each reload clears list and resets page to 1. It then calls getCollectList
 * or searchCollectList, depending on whether the trimmed search box is empty. Both callbacks
 * append to list, so clearing has to come before the request.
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
import com.solnolia.exhibit.adapter.ExhibitionAdapter;
import com.solnolia.exhibit.bean.CollectBean;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExhibitionCollectActivity extends BaseActivity {


    /**
     * Holds the loaded rows in arrival order; adapter positions index into it.
     */
    public List<CollectBean> list = new ArrayList<>();
    public LinearLayout iv_back;
    public TextView tv_title;
    public View viewTop;
    public EditText et_search;
    public TextView tv_search;
    public TextView tv_none;
    public RecyclerView rv_exhibition;

    public ExhibitionAdapter exhibitionAdapter;

    public SmartRefreshLayout sl_collect;
 
    /**
     * Total rows reported by the last non-empty response; load-more stops requesting once list
     * reaches it.
     */
    public int dataCount;
    public int page = 1;
    public int count = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_collect);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        viewTop = findViewById(R.id.view);
        tv_none = findViewById(R.id.tv_none);
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        rv_exhibition = findViewById(R.id.rv_exhibition);
        sl_collect = findViewById(R.id.sl_collect);
        viewTop.setVisibility(View.GONE);
        tv_title.setText("展会收藏");

        exhibitionAdapter = new ExhibitionAdapter(getBaseContext());
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        rv_exhibition.setLayoutManager(linearLayoutManagers);
        rv_exhibition.setAdapter(exhibitionAdapter);

        onClick();

        // First load: page 1 of 10 rows, with no search term.
        getCollectList(page, count);
    }

    /**
     * Wires all user actions; called once from onCreate after exhibitionAdapter exists, since it
     * registers the item listener on it.
     */
    public final void onClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sl_collect.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh indicator after a 2000 ms delay instead of waiting for the
                // response.
                refreshLayout.finishRefresh(2000);
                page = 1;
                count = 10;
                // The list is emptied and the adapter notified before the request, because the
                // callback appends rather than replaces.
                list.clear();
                exhibitionAdapter.notifyDataSetChanged();
                // A non-blank search box keeps the refresh within the search results.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    searchCollectList(et_search.getText().toString().trim(), page, count);
                } else {
                    getCollectList(page, count);
                }
            }
        });
        sl_collect.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The load-more indicator closes at once; new rows appear only when the response
                // arrives.
                refreshLayout.finishLoadMore();
                // Example with dataCount 23 and count 10: after page 1, list holds 10, so page
                // becomes 2; after that it holds 20, so page becomes 3; after that it holds 23,
                // and later pulls take the else branch and send no request.
                if (list.size() < dataCount) {
                    page++;
                    if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        searchCollectList(et_search.getText().toString().trim(), page, count);
                    } else {
                        // The box is blank after trimming here, so this only clears leftover
                        // whitespace.
                        et_search.setText("");
                        getCollectList(page, count);
                    }
                    // Runs before the response arrives, so it only redraws the rows already in
                    // list.
                    exhibitionAdapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        // Tapping an item deletes its collection entry by exhibition id, using the position as an
        // index into list.
        exhibitionAdapter.setOnItemClickListener(new ExhibitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deleteCollect(list.get(position).getExhibition_id());
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search restarts paging at page 1; a blank box falls back to the unfiltered
                // list.
                list.clear();
                exhibitionAdapter.notifyDataSetChanged();
                page = 1;
                count = 10;
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    searchCollectList(et_search.getText().toString().trim(), page, count);
                } else {
                    getCollectList(page, count);
                }
            }
        });
    }

    /**
     * Appends one page to list. Code 1 with count 0 shows the empty view; otherwise it stores the
     * total and appends the data. Code 4001 posts "logout", clears stored preferences, opens
     * LoginActivity and closes this screen. An error steps page back and shows its message.
     */
    public final void getCollectList(int page, int pagecount) {
        HttpUtil.getInstance().getApiService().getCollectList(page, pagecount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<CollectBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<CollectBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1) {
                            // A count of 0 hides the list but leaves dataCount and list as they
                            // were.
                            if (listResultEntity.getCount() == 0) {
                                rv_exhibition.setVisibility(View.GONE);
                                tv_none.setVisibility(View.VISIBLE);
                            } else {
                                // Only this branch updates dataCount, which is what gates
                                // load-more.
                                dataCount = listResultEntity.getCount();
                                rv_exhibition.setVisibility(View.VISIBLE);
                                tv_none.setVisibility(View.GONE);
                                list.addAll(listResultEntity.getData());
                                exhibitionAdapter.setList(list);
                            }
                        } else if (listResultEntity.getCode() == 4001) {
                            EventBus.getDefault().post(new EventMessage("logout", ""));
                            SpUtil.clearSp();
                            Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ExhibitionCollectActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    // The page parameter shadows the field, so the decrement names the activity's
                    // field. After a failure on page 1, the field drops to 0 until a refresh or
                    // search resets it.
                    @Override
                    public void onErrorImpl(String errorMessage) {
                        // The page was not loaded, so the next load-more asks for it again.
                        ExhibitionCollectActivity.this.page--;
                        Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as getCollectList, but it queries with the trimmed search text, so paging and
     * dataCount then refer to the filtered results. Refresh and load-more pick it whenever the box
     * is non-blank.
     */
    public final void searchCollectList(String search, int page, int pagecount) {
        HttpUtil.getInstance().getApiService().searchCollectList(search, page, pagecount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<CollectBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<CollectBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1) {
                            if (listResultEntity.getCount() == 0) {
                                rv_exhibition.setVisibility(View.GONE);
                                tv_none.setVisibility(View.VISIBLE);
                            } else {
                                dataCount = listResultEntity.getCount();
                                rv_exhibition.setVisibility(View.VISIBLE);
                                tv_none.setVisibility(View.GONE);
                                list.addAll(listResultEntity.getData());
                                exhibitionAdapter.setList(list);
                            }
                        } else if (listResultEntity.getCode() == 4001) {
                            EventBus.getDefault().post(new EventMessage("logout", ""));
                            SpUtil.clearSp();
                            Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ExhibitionCollectActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMessage) {
                        // The page was not loaded, so the next load-more asks for it again.
                        ExhibitionCollectActivity.this.page--;
                        Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to remove the collection entry for one exhibition id. A failure only shows
     * the message and leaves list and paging as they were.
     */
    public final void deleteCollect(int expoid) {
        HttpUtil.getInstance().getApiService().getCollectDelete(expoid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity stringResultEntity) {
                        // Runs on any successful response without checking its code. It empties
                        // list and refetches from page 1.
                        list.clear();
                        exhibitionAdapter.notifyDataSetChanged();
                        page = 1;
                        // Reloads unfiltered even when the search box holds text, and keeps the
                        // current page size.
                        getCollectList(page, count);
                    }

                    @Override
                    public void onErrorImpl(String errorMessage) {
                        Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
