/*
 * Shows a shop screen with header images, a horizontal row of category titles and a two-column
 * grid of goods loaded page by page. Startup asks for top-level titles. The first title's reply
 * selects that title and requests page 1 of its goods. Title taps, pull-to-refresh and load-more
 * all reuse getGoods with the shared page, count and goodsFilter state. Each reply is appended to
 * goodList until goodList.size() reaches the dataCount the server reports. Search, all-categories
 * and detail taps open WebActivity with a URL built on ConstUtil.oldWebUrl.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.GoodsAdapter;
import com.solnolia.exhibit.adapter.ShopTitleAdapter;
import com.solnolia.exhibit.bean.GoodBean;
import com.solnolia.exhibit.bean.GoodsFilter;
import com.solnolia.exhibit.bean.ShopBean;
import com.solnolia.exhibit.bean.ShopImageBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.GlideRoundTransUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖展
 */
public class SellExhibitionActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView rv_title, rv_goods;
    public ImageView iv_one, iv_two, iv_three, iv_back;
    /**
     * page is the 1-based page to request and count the page size. dataCount is the server's total
     * for the current category, and goodsFilter is the selected category id.
     */
    public int page = 1, count = 10, dataCount, goodsFilter;
    public TextView tv_search, tv_none;
    public ShopTitleAdapter titleAdapter;
    public GoodsAdapter goodsAdapter;
    public SmartRefreshLayout sl_goods;
    public CoordinatorLayout cl_top;
    public LinearLayout ll_top, ll_all;
    /**
     * Category titles as received; the position passed to the title click listener indexes into
     * this list.
     */
    public List<ShopBean> list;
    /**
     * Goods from every page loaded so far for the current category, in arrival order.
     */
    public List<GoodBean> goodList = new ArrayList<>();
    public GoodsFilter filter = new GoodsFilter();

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_exhibition);
        cl_top = findViewById(R.id.cl_top);
        rv_title = findViewById(R.id.rv_title);
        tv_search = findViewById(R.id.tv_search);
        rv_goods = findViewById(R.id.rv_goods);
        tv_none = findViewById(R.id.tv_none);
        ll_top = findViewById(R.id.ll_top);
        ll_all = findViewById(R.id.ll_all);
        sl_goods = findViewById(R.id.sl_goods);
        iv_one = findViewById(R.id.iv_one);
        iv_two = findViewById(R.id.iv_two);
        iv_three = findViewById(R.id.iv_three);
        iv_back = findViewById(R.id.iv_back);
        list = new ArrayList<>();
        initAdapter();
        JSONObject param = new JSONObject();
        // Top-level titles are asked for with pid equal to "0". The filter object pairs the same
        // key with the "=" comparison. This local JSON object is distinct from the GoodsFilter
        // field of the same name.
        param.put("pid", "0");
        JSONObject filter = new JSONObject();
        filter.put("pid", "=");
        // The first goods page is requested from this call's reply once a title is known.
        // loadGoods() below only installs listeners.
        getTitle(param, filter);
        loadGoods();
        getImage();
        tv_search.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_top.setVisibility(View.GONE);

    }

    /**
     * 加载商品数据
     */
    public final void loadGoods() {
        sl_goods.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the refresh indicator after a 2000 ms delay. The reload
            // below is started at once.
            refreshLayout.finishRefresh(2000);
            goodList.clear();
            // The emptied list is pushed to the adapter so stale goods disappear before page 1 of
            // the same category arrives.
            goodsAdapter.setData(goodList);
            page = 1;
            count = 10;
            JSONObject params = new JSONObject();//查询参数组成的json对象，
            params.put("category_id", goodsFilter);
            JSONObject filter = new JSONObject();
            filter.put("category_id", "=");

            getGoods(params, filter);
        });
        sl_goods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The load-more indicator is closed at once; the next page appears when its reply
                // arrives.
                refreshLayout.finishLoadMore();
                // More pages remain while fewer goods are held than the server's total. With
                // dataCount 25, after pages 1 and 2 goodList holds 20, so page 3 is requested.
                // Once it holds 25, this branch is skipped.
                if (goodList.size() < dataCount) {
                    count = 10;
                    page++;
                    JSONObject params = new JSONObject();//查询参数组成的json对象，
                    params.put("category_id", goodsFilter);
                    JSONObject filter = new JSONObject();
                    filter.put("category_id", "=");
                    getGoods(params, filter);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }


    public final void initAdapter() {
        titleAdapter = new ShopTitleAdapter(getBaseContext());
        rv_title.setAdapter(titleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_title.setLayoutManager(layoutManager);

        // Two columns, scrolling vertically, so items of different heights pack into a staggered
        // grid.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_goods.setLayoutManager(manager);
        goodsAdapter = new GoodsAdapter(getBaseContext());
        rv_goods.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SellExhibitionActivity.this, WebActivity.class);
                // Opens the goods detail page in WebActivity, addressed by the tapped item's id.
                intent.putExtra("url", ConstUtil.oldWebUrl + "pages/shop/detail?id=" + goodList.get(position).getId());
                startActivity(intent);
            }
        });
        titleAdapter.setOnItemClickListener(new ShopTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                // Only the tapped title is marked selected and all others are cleared, so exactly
                // one stays highlighted.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setSelect(true);
                    } else {
                        list.get(i).setSelect(false);
                    }
                }
                titleAdapter.setData(list);

                goodList.clear();
                // The new category id is stored so later refreshes and load-mores query this
                // category. Paging restarts at page 1 with size 10.
                goodsFilter = id;
                page = 1;
                count = 10;
                JSONObject params = new JSONObject();//查询参数组成的json对象，
                params.put("category_id", id);
                JSONObject filter = new JSONObject();
                filter.put("category_id", "=");
                getGoods(params, filter);
                // Jumps the grid back to its first row so the new category is seen from the top.
                rv_goods.scrollToPosition(0);
            }
        });
    }

    /**
     * 获取顶部图片
     */
    public final void getImage() {
        HttpUtil.getInstance().getApiService().shopImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopImageBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopImageBean>> resultEntity) {
                        // Code 1 is treated as success; any other code leaves the header images
                        // untouched.
                        if (resultEntity.getCode() == 1) {
                            // Rounded corners with a radius of 10, applied to the corners chosen
                            // by the flags below.
                            GlideRoundTransUtils trans = new GlideRoundTransUtils(getBaseContext(), 10.0F);
                            trans.setNeedCorner(true, true, false, false);
                            // Images map by index: 0 goes to iv_one, 1 to iv_two, and every later
                            // index to iv_three. With four images, the fourth replaces the third
                            // in iv_three.
                            for (int i = 0; i < resultEntity.getData().size(); i++) {
                                if (i == 0) {
                                    Glide.with(getBaseContext()).load(resultEntity.getData().get(i).getImage()).transform(trans).into(iv_one);
                                } else if (i == 1) {
                                    Glide.with(getBaseContext()).load(resultEntity.getData().get(i).getImage()).transform(trans).into(iv_two);
                                } else {
                                    Glide.with(getBaseContext()).load(resultEntity.getData().get(i).getImage()).transform(trans).into(iv_three);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                    }
                });
    }

    /**
     * 获取title
     */
    public final void getTitle(JSONObject params, JSONObject filter) {
        HttpUtil.getInstance().getApiService().shopTitle(params, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopBean>> resultEntity) {
                        // Titles are appended to list, so each successful call adds to it. The
                        // first title is preselected, and its id becomes goodsFilter and drives
                        // the first goods request. With no titles no goods are requested.
                        if (resultEntity.getCode() == 1 && resultEntity.getData().size() > 0) {
                            // Index 0 is marked selected while the rest are cleared, matching the
                            // single-selection rule of the title click listener.
                            for (int i = 0; i < resultEntity.getData().size(); i++) {
                                if (i == 0) {
                                    resultEntity.getData().get(i).setSelect(true);
                                } else {
                                    resultEntity.getData().get(i).setSelect(false);
                                }
                                list.add(resultEntity.getData().get(i));
                            }
                            titleAdapter.setData(list);
                            // Read from list, not the reply, so the first title held is used,
                            // which is the first one in this reply when list started empty.
                            goodsFilter = list.get(0).getId();

                            JSONObject goodParams = new JSONObject();//查询参数组成的json对象，
                            goodParams.put("category_id", goodsFilter);
                            JSONObject filter = new JSONObject();
                            filter.put("category_id", "=");

                            getGoods(goodParams, filter);
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                    }
                });
    }

    /**
     * 获取商品
     */
    public final void getGoods(JSONObject params, JSONObject filter) {
        // Sends the current page and count fields with the given query, so callers set those
        // fields before calling.
        HttpUtil.getInstance().getApiService().shopGoods(params, filter, page, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<GoodBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<GoodBean>> resultEntity) {
                        if (resultEntity.getCode() == 1) {
                            // A non-empty page hides the empty notice, updates the server total
                            // and appends the page. An empty page shows tv_none in place of the
                            // grid.
                            if (resultEntity.getData().size() > 0) {
                                tv_none.setVisibility(View.GONE);
                                rv_goods.setVisibility(View.VISIBLE);
                                // Total goods count from the server, used by load-more to decide
                                // whether another page exists.
                                dataCount = resultEntity.getCount();
                                goodList.addAll(resultEntity.getData());
                                goodsAdapter.setData(goodList);
                            } else {
                                tv_none.setVisibility(View.VISIBLE);
                                rv_goods.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                        // The failed page is asked for again by the next load-more.
                        Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        page--;
                    }
                });
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                toIntent(WebActivity.class, ConstUtil.oldWebUrl + "pages/shop/search");
                // Opens the shop search page in WebActivity.
                break;
            case R.id.ll_all:
                // Opens the full category page in WebActivity.
                toIntent(WebActivity.class, ConstUtil.oldWebUrl + "pages/shop/category");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public final void toIntent(Class cls, String url) {
        Intent intent = new Intent(this, cls);
        // The url extra is added only when the string has non-whitespace content; otherwise the
        // activity starts with no url extra.
        if (!url.trim().isEmpty()) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }
}
