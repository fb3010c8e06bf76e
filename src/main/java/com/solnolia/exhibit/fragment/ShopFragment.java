/*
 * Runs the shop tab: a horizontal strip of top-level categories, three banner images and a
 * two-column goods grid with pull-to-refresh and load-more. onCreateView sets up adapters and
 * listeners, then requests the categories and the images. When the categories arrive, the first is
 * selected and page 1 of its goods is requested. Category taps, refreshes and load-more all go
 * through getGoods, which reads the shared page and count fields and appends each page to
 * goodList. The selected category id lives in goodsFilter, and dataCount, the server's total,
 * decides whether another page is asked for.
 */
package com.solnolia.exhibit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.activity.WebActivity;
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

public class ShopFragment extends Fragment implements View.OnClickListener{
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    // TODO: Rename and change types of parameters
    public String mParam1;
    public String mParam2;
    //顶部搜索框
    public TextView tv_search;
    //全部
    public LinearLayout ll_all;
    //集团标题
    public RecyclerView rv_title;
    //主题图片
    public ImageView iv_one;
    public ImageView iv_two;
    public ImageView iv_three;
    //商品列表
    public RecyclerView rv_goods;
    //商品分页参数
    public int page = 1;
    /**
     * page is 1-based and count is the page size. getGoods reads both when it builds the request,
     * so callers set them before calling it.
     */
    public int count = 10;
    //总数
    public int dataCount;
    //集团标题适配器
    public ShopTitleAdapter titleAdapter;
    //商品列表适配器
    public GoodsAdapter goodsAdapter;
    //顶部布局
    public LinearLayout ll_top;
    //顶部布局
    public CoordinatorLayout cl_top;
    //集团商品参数
    public GoodsFilter filter = new GoodsFilter();

    //刷新加载
    public SmartRefreshLayout sl_goods;
    public ShopFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static ShopFragment newInstance(String param1, String param2) {
        // Puts both params in the arguments bundle, where onCreate reads them back; the bundle
        // survives fragment recreation.
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Created before the view exists, so the getTitle callback and the title click handler
        // find a list to clear or loop over.
        list = new ArrayList<>();
    }

    @SuppressLint({"MissingInflatedId", "ResourceAsColor"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_shop, container, false);
        cl_top = view.findViewById(R.id.cl_top);
        rv_title = view.findViewById(R.id.rv_title);
        tv_search = view.findViewById(R.id.tv_search);
        rv_goods = view.findViewById(R.id.rv_goods);
        ll_top = view.findViewById(R.id.ll_top);
        ll_all = view.findViewById(R.id.ll_all);
        sl_goods = view.findViewById(R.id.sl_goods);
        iv_one = view.findViewById(R.id.iv_one);
        iv_two = view.findViewById(R.id.iv_two);
        iv_three = view.findViewById(R.id.iv_three);
        //集团标题
        initAdapter();
        // The category query is a pair of objects keyed by field name. The first holds the value
        // for pid and the second its operator, the same shape getGoods builds for category_id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid","0");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("pid","=");
        getTitle(jsonObject,jsonObject1);
        //商品列表数据
        loadGoods();
        //获取主题图片
        getImage();
        tv_search.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        return view;
    }

    /**
     * Only attaches the refresh and load-more listeners; the first goods page is requested from
     * the getTitle callback, not from here.
     */
    public final void loadGoods() {
        sl_goods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh header after a 2000 ms delay whatever the request does. The
                // list is then cleared and reloaded from page 1 for the selected category, or for
                // category "0" if no title has loaded yet, since goodsFilter starts at 0.
                refreshlayout.finishRefresh(2000);
                goodList.clear();
                page = 1;
                count = 10;
                filter.setCategory_id(goodsFilter + "");
                getGoods(filter);
            }
        });
        /**
         * 加载
         */
        sl_goods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore();
                //有加载更多时 去加载更多
                if (goodList.size() < dataCount) {
                    count = 10;
                    page++;
                    filter.setCategory_id(goodsFilter + "");
                    getGoods(filter);
                } else {
                    refreshlayout.finishRefresh();
                }
            }
        });

    }

    /**
     * Must run before getTitle and getGoods, whose callbacks write into titleAdapter and
     * goodsAdapter.
     */
    public final void initAdapter() {
        titleAdapter= new ShopTitleAdapter(getContext());
        rv_title.setAdapter(titleAdapter);
        //适配器布局管理器
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_title.setLayoutManager(layoutManager);
        //初始化适配器
        StaggeredGridLayoutManager gridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_goods.setLayoutManager(gridLayoutManager);
        goodsAdapter = new GoodsAdapter(getContext());
        rv_goods.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // position is looked up in goodList, the list last passed to goodsAdapter.setData.
                // Its id is appended to the detail page URL under ConstUtil.webUrl.
                intent.putExtra("url",ConstUtil.webUrl+"pages/shop/detail?id="+goodList.get(position).getId());
                startActivity(intent);
            }
        });
        titleAdapter.setOnItemClickListener(new ShopTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,int id) {
                // Single selection: only the tapped index is marked and every other entry is
                // unmarked, then the whole list is handed back to the adapter.
                for (int i = 0; i < list.size(); i++) {
                    if(i==position){
                        list.get(i).setSelect(true);
                    }else {
                        list.get(i).setSelect(false);
                    }
                }
                titleAdapter.setData(list);
                // Switching category starts over: clear the loaded goods, remember the id, fetch
                // page 1 and scroll the grid to the top.
                goodList.clear();
                goodsFilter=id;
                page = 1;
                count = 10;
                filter.setCategory_id(goodsFilter + "");
                getGoods(filter);
                rv_goods.scrollToPosition(0);
            }
        });
    }
    /**
     * Fills the three banner views by index, all with one shared rounded-corner transform. Index 0
     * goes to iv_one, 1 to iv_two and every later index to iv_three. With four images, iv_three
     * ends with the fourth, as each Glide load into the same view replaces the one before. With
     * fewer than three images, the rest keep their current image.
     */
    public final void getImage() {
        HttpUtil.getInstance().getApiService().shopImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopImageBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopImageBean>> listResultEntity) {
                        // Nothing is loaded unless the code is 1 and the fragment still has a
                        // context, which Glide.with needs.
                        if (listResultEntity.getCode()==1 && getContext() != null){
                            GlideRoundTransUtils glideRoundTransUtils=new GlideRoundTransUtils(getContext(),10.0F);
                            glideRoundTransUtils.setNeedCorner(true,true,false,false);
                            for (int i=0;i<listResultEntity.getData().size();i++){
                                if (i==0) {
                                    Glide.with(getContext()).load(listResultEntity.getData().get(i).getImage()).
                                            transform(glideRoundTransUtils).into(iv_one);
                                } else if (i==1){
                                    Glide.with(getContext()).load(listResultEntity.getData().get(i).getImage()).
                                            transform(glideRoundTransUtils).into(iv_two);
                                }else {
                                    Glide.with(getContext()).load(listResultEntity.getData().get(i).getImage()).
                                            transform(glideRoundTransUtils).into(iv_three);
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
     * Category entries shown in the title strip; their select flags mark the chosen one.
     */
    public List<ShopBean> list;
    /**
     * Id of the selected category. It is 0 until getTitle succeeds and is turned into a string for
     * each request.
     */
    public int goodsFilter;
    /**
     * Replaces list with the returned categories, marks only the first as selected and loads page
     * 1 of its goods. A non-1 code, an empty list or an error changes nothing, so in that case no
     * goods are loaded at startup.
     */
    public final void getTitle(JSONObject jsonObject,JSONObject jsonObject1) {
        HttpUtil.getInstance().getApiService().shopTitle(jsonObject,jsonObject1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopBean>> listResultEntity) {
                        if (listResultEntity.getCode()==1 && listResultEntity.getData().size() > 0){
                            list.clear();
                            for (int i=0;i<listResultEntity.getData().size();i++){
                                if (i==0){
                                    listResultEntity.getData().get(i).setSelect(true);
                                }else {
                                    listResultEntity.getData().get(i).setSelect(false);
                                }
                                list.add(listResultEntity.getData().get(i));
                            }
                            titleAdapter.setData(list);
                            goodsFilter = list.get(0).getId();
                            // This local GoodsFilter hides the int field of the same name inside
                            // this block. The field was set just above, and a new filter object is
                            // sent rather than the shared filter field.
                            GoodsFilter goodsFilter = new GoodsFilter();
                            goodsFilter.setCategory_id(list.get(0).getId()+"");
                            goodList.clear();
                            page = 1;
                            getGoods(goodsFilter);

                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {

                    }
                });
    }

    /**
     * Holds every page loaded so far for the selected category and is what goodsAdapter is given.
     */
    public List<GoodBean> goodList = new ArrayList<>();

    /**
     * Asks for one page of goods whose category_id equals the filter's value, using the current
     * page and count fields.
     */
    public final void getGoods(GoodsFilter goodsFilter) {
        JSONObject filter = new JSONObject();
        filter.put("category_id", goodsFilter.getCategory_id());
        JSONObject op = new JSONObject();
        op.put("category_id", "=");
        HttpUtil.getInstance().getApiService().shopGoods(filter, op, page, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<GoodBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<GoodBean>> resultEntity) {
                        // Appends the page, as the mall screen does; the callers clear goodList
                        // before page 1.
                        if (resultEntity.getCode() == 1) {
                            // dataCount is refreshed from every page reply, so the load-more check
                            // uses the latest total.
                            dataCount = resultEntity.getCount();
                            goodList.addAll(resultEntity.getData());
                            goodsAdapter.setData(goodList);
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                // Search and the full category list are web pages under ConstUtil.oldWebUrl,
                // opened in WebActivity.
                toIntent(WebActivity.class, ConstUtil.oldWebUrl+"pages/shop/search");
                break;
            case R.id.ll_all:
                toIntent(WebActivity.class, ConstUtil.oldWebUrl+"pages/shop/category");
                break;
        }
    }

    /**
     * 跳转
     */
    public final void toIntent(Class cl, String url) {
        // url must not be null because it is trimmed, and a blank url adds no extra.
        Intent intent = new Intent(getActivity(), cl);
        //页面url
        if (!url.trim().isEmpty()){
            intent.putExtra("url",url);
        }
        startActivity(intent);
    }
}
