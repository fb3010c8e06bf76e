/*
 * Shows a home screen with an eight-item navigation grid and a paged, pull-to-refresh exhibition
 * list that three tabs can filter. Tab clicks and refresh set state and page, clear
 * exhibitionNewList and call getNewList. getNewList appends a response to that list only when the
 * request's type still equals state, so answers for a tab the user has left are dropped. Load-more
 * moves to the next page while the list holds fewer items than the server-reported dataCount. Most
 * taps open WebActivity through toIntent with a URL built from ConstUtil constants. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, keeps the shown city in step with
 * SpUtil.
 */
package com.solnolia.exhibit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.activity.FeaturedExhibitionsActivity;
import com.solnolia.exhibit.activity.NationalMarketActivity;
import com.solnolia.exhibit.activity.SellExhibitionActivity;
import com.solnolia.exhibit.activity.ShopCarActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.activity.ZxingActivity;
import com.solnolia.exhibit.adapter.HomeExhibitionAdapter;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.ExhibitionDetailBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.Util;
import com.solnolia.exhibit.view.DataFactory;
import com.solnolia.exhibit.view.Nav;
import com.solnolia.exhibit.view.NavAdapterViewHolder;
import com.zaaach.transformerslayout.TransformersLayout;
import com.zaaach.transformerslayout.TransformersOptions;
import com.zaaach.transformerslayout.holder.Holder;
import com.zaaach.transformerslayout.holder.TransformersHolderCreator;
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class HomeFragment extends Fragment implements OnBannerListener, View.OnClickListener {
    /**
     * After each load this adapter receives exhibitionNewList through setList, and the item click
     * handler uses the clicked position as an index into exhibitionNewList.
     */
    public HomeExhibitionAdapter newAdapter;
    public RecyclerView rv_list;
    public SmartRefreshLayout sl_list;
    public TransformersLayout tl_nav;
    public LinearLayout ll_current, ll_domestic, ll_abroad;
    public TextView tv_search, tv_more, tv_map;
    public View v_domestic, v_abroad, v_current;
    public TextView tv_current, tv_abroad, tv_domestic, tv_none;
    public RelativeLayout rl_search;

    /**
     * Tab filter passed to getNewList as its type: 0 sends no level filter, 1 asks for level equal
     * to "国际级", and 2 asks for level not equal to "国际级".
     */
    public int state;
    /**
     * One-based page number sent to the server. It is reset to 1 whenever the list is cleared,
     * raised by load-more, and lowered again when a request fails.
     */
    public int page = 1;
    public int count = 10;
    /**
     * Total item count from the last successful non-empty response; load-more compares it with
     * exhibitionNewList.size() to decide whether more pages exist.
     */
    public int dataCount;
    /**
     * Holds every page fetched for the current state, in request order; it is cleared before each
     * new first-page request.
     */
    public List<ExhibitionDetailBean> exhibitionNewList = new ArrayList<>();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *@return Home Fragment.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; onMessageEvent writes to tv_map, which is only
        // assigned later in onCreateView.
        EventBus.getDefault().register(this);
    }

    @SuppressLint({"MissingInflatedId", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tv_map = view.findViewById(R.id.tv_map);
        sl_list = view.findViewById(R.id.sl_list);
        rv_list = view.findViewById(R.id.rv_list);
        tl_nav = view.findViewById(R.id.tl_nav);
        ll_current = view.findViewById(R.id.ll_current);
        ll_domestic = view.findViewById(R.id.ll_domestic);
        ll_abroad = view.findViewById(R.id.ll_abroad);
        tv_search = view.findViewById(R.id.tv_search);
        tv_more = view.findViewById(R.id.tv_more);
        v_domestic = view.findViewById(R.id.v_domestic);
        v_abroad = view.findViewById(R.id.v_abroad);
        v_current = view.findViewById(R.id.v_current);
        tv_current = view.findViewById(R.id.tv_current);
        tv_abroad = view.findViewById(R.id.tv_abroad);
        tv_domestic = view.findViewById(R.id.tv_domestic);
        tv_none = view.findViewById(R.id.tv_none);
        rl_search = view.findViewById(R.id.rl_search);
        // The all-exhibitions tab starts styled as selected, which matches the state 0 set below.
        tv_current.setSelected(true);
        tv_current.setTypeface(Typeface.DEFAULT_BOLD);
        newAdapter = new HomeExhibitionAdapter(getContext());
        rv_list.setAdapter(newAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        // Opens the detail page for the tapped exhibition, passing its id as the id query
        // parameter.
        newAdapter.setOnItemClickListener(new HomeExhibitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String id = String.valueOf(exhibitionNewList.get(position).getId());
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/convention/hzzxDetail?id=" + id + "&fromPage=androidIndex");
            }
        });
        tv_map.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        ll_domestic.setOnClickListener(this);
        ll_current.setOnClickListener(this);
        ll_abroad.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        // Listeners are attached before the first fetch. State, page and list are reset here
        // because these fields outlive a destroyed view, so each new view starts from page 1 of
        // the unfiltered tab.
        loadEx();
        state = 0;
        page = 1;
        exhibitionNewList.clear();
        getNewList(0);
        initNav();
        // Shows the last city saved by onMessageEvent; when none is stored, the layout's own text
        // stays.
        if (!TextUtils.isEmpty(SpUtil.getString("city", ""))) {
            tv_map.setText(SpUtil.getString("city", ""));
        }
        return view;
    }

    /**
     * Lays out the DataFactory items two rows by four columns, so one page holds eight. The scroll
     * bar radius is half of its 3dp height, which gives it rounded ends. Each item is bound by
     * NavAdapterViewHolder from item_nav_list, and a tap passes the item's index to toGo.
     */
    public final void initNav() {
        List<Nav> data = DataFactory.loadData();
        //添加配置信息
        TransformersOptions options = new TransformersOptions.Builder()
                .lines(2)
                .spanCount(4)
                .pagingMode(true)
                .scrollBarWidth(Util.dp2px(getContext(), 30))
                .scrollBarHeight(Util.dp2px(getContext(), 3))
                .scrollBarRadius(Util.dp2px(getContext(), 3) / 2.0F)
                .scrollBarTopMargin(Util.dp2px(getContext(), 10))
                .scrollBarBottomMargin(Util.dp2px(getContext(), 10))
                .scrollBarTrackColor(getContext().getColor(R.color.black_de))
                .scrollBarThumbColor(getContext().getColor(R.color.red_fe))
                .scrollBarThumbFixedMode(true)
                .scrollBarThumbWidth(Util.dp2px(getContext(), 15))
                .build();

        //添加数据，设置ViewHolder
        tl_nav.apply(options)
                .addOnTransformersItemClickListener(new OnTransformersItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        toGo(position);
                    }
                })
                .load(data, new TransformersHolderCreator<Nav>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.item_nav_list;
                    }

                    @Override
                    public Holder<Nav> createHolder(View itemView) {
                        return new NavAdapterViewHolder(itemView);
                    }
                });
    }

    /**
     * TransformersLayout点击事件
     *
     * @param position
     */
    public final void toGo(int position) {
        // Positions are indexes into the DataFactory.loadData list, so this mapping depends on
        // that list's order; an index outside 0 to 7 does nothing. Positions 2, 5, 6 and 7 open
        // native screens, and the others open WebActivity pages.
        switch (position) {
            case 0:
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/expo/expo");
                break;
            case 1:
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/universe/universe");
                break;
            case 2:
                startActivity(new Intent(getActivity(), FeaturedExhibitionsActivity.class));
                break;
            case 3:
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/businessOpportunity/DaTing");
                break;
            case 4:
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/metaverse/metaverse");
                break;
            case 5:
                startActivity(new Intent(getActivity(), SellExhibitionActivity.class));
                break;
            case 6:
                startActivity(new Intent(getActivity(), NationalMarketActivity.class));
                break;
            case 7:
                startActivity(new Intent(getActivity(), ShopCarActivity.class));
                break;
        }
    }

    /**
     * 获取最新展会
     */
    public final void getNewList(int type) {
        // For type 0 both objects stay empty, so no level filter is sent. levelData holds the
        // compared value and levelAction holds the operator for the same key.
        JSONObject levelData = new JSONObject();
        JSONObject levelAction = new JSONObject();
        if (type == 1) {
            levelData.put("level", "国际级");
            levelAction.put("level", "=");
        } else if (type == 2) {
            levelData.put("level", "国际级");
            levelAction.put("level", "<>");
        }
        // Requests one page of 10 items, sorted by id in descending order. The call runs on the io
        // scheduler, and results arrive on the main thread, where the views are changed.
        HttpUtil.getInstance().getApiService().homeExhibition(levelData, levelAction, "desc", "id", page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ExhibitionDetailBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ExhibitionDetailBean>> result) {
                        // The observer captures type when the request is made. If the user
                        // switches tabs before the reply, for example from state 0 to 2, then type
                        // 0 differs from state 2 and the reply is ignored. Replies whose code is
                        // not 1 are ignored too.
                        if (result.getCode() == 1 && type == state) {
                            // A reply with an empty data list hides the list and shows tv_none
                            // instead.
                            if (result.getData().size() > 0) {
                                sl_list.setVisibility(View.VISIBLE);
                                tv_none.setVisibility(View.GONE);
                                // For example, with a count of 25 and 10 items per page, pages 1
                                // and 2 give 20 items. Since 20 < 25, load-more asks for page 3,
                                // and after that page 25 items are held, so no further request is
                                // made.
                                dataCount = result.getCount();
                                exhibitionNewList.addAll(result.getData());
                                newAdapter.setList(exhibitionNewList);
                            } else {
                                sl_list.setVisibility(View.GONE);
                                tv_none.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String errorMsg) {
                        // The tab check keeps a late failure from an abandoned tab from changing
                        // the current tab's page.
                        if (type == state) {
                            // Undoes the increment made by load-more, so the next load-more asks
                            // for the same page again. The adapter is then re-set with the items
                            // already held.
                            page--;
                            newAdapter.setList(exhibitionNewList);
                            Toast.makeText(rv_list.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 展会最新
     */
    public final void loadEx() {
        sl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(2000) ends the refresh indicator after a 2000 ms delay, whenever
                // the request itself completes.
                refreshLayout.finishRefresh(2000);
                page = 1;
                count = 10;
                exhibitionNewList.clear();
                getNewList(state);
            }
        });
        sl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                // Requests another page only while fewer items are held than dataCount. Before any
                // successful load, dataCount is 0, so nothing is fetched.
                if (exhibitionNewList.size() < dataCount) {
                    count = 10;
                    page = page + 1;
                    getNewList(state);
                    // Runs as soon as the asynchronous request starts, before its reply arrives;
                    // the reply itself updates the adapter through setList.
                    newAdapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void OnBannerClick(Object data, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each tab case follows the same pattern. The chosen tab is set bold at size 14 with its
        // underline view visible, and the other two are set normal at size 12 with their
        // underlines gone. Then the case sets state, resets page, clears the list and fetches.
        // Setting state before the fetch makes getNewList drop replies still pending for the
        // previous tab.
        switch (v.getId()) {
            case R.id.tv_more:
                //展会展出
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/expo/expo");
                break;
            case R.id.ll_current:
                //当前展会
                tv_current.setSelected(true);
                v_current.setVisibility(View.VISIBLE);
                tv_current.setTypeface(Typeface.DEFAULT_BOLD);
                tv_current.setTextSize(14);
                tv_abroad.setSelected(false);
                v_abroad.setVisibility(View.GONE);
                tv_abroad.setTextSize(12);
                tv_abroad.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_domestic.setSelected(false);
                v_domestic.setVisibility(View.GONE);
                tv_domestic.setTextSize(12);
                tv_domestic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // State 0 fetches with no level filter.
                state = 0;
                page = 1;
                count = 10;
                exhibitionNewList.clear();
                getNewList(state);
                break;
            case R.id.ll_domestic:
                //国内展会
                tv_domestic.setSelected(true);
                v_domestic.setVisibility(View.VISIBLE);
                tv_domestic.setTextSize(14);
                tv_domestic.setTypeface(Typeface.DEFAULT_BOLD);
                tv_current.setSelected(false);
                v_current.setVisibility(View.GONE);
                tv_current.setTextSize(12);
                tv_current.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_abroad.setSelected(false);
                v_abroad.setVisibility(View.GONE);
                tv_abroad.setTextSize(12);
                tv_abroad.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The domestic tab maps to state 2, which filters for level not equal to "国际级".
                state = 2;
                page = 1;
                count = 10;
                exhibitionNewList.clear();
                getNewList(state);
                break;
            case R.id.ll_abroad:
                //国际展会
                tv_abroad.setSelected(true);
                v_abroad.setVisibility(View.VISIBLE);
                tv_abroad.setTypeface(Typeface.DEFAULT_BOLD);
                tv_abroad.setTextSize(14);
                tv_current.setSelected(false);
                v_current.setVisibility(View.GONE);
                tv_current.setTextSize(12);
                tv_current.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_domestic.setSelected(false);
                v_domestic.setVisibility(View.GONE);
                tv_domestic.setTextSize(12);
                tv_domestic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The abroad tab maps to state 1, which filters for level equal to "国际级".
                state = 1;
                page = 1;
                count = 10;
                exhibitionNewList.clear();
                getNewList(state);
                break;
            // Passes the stored city as the city query parameter of an oldWebUrl page, or an empty
            // string when no city is stored.
            case R.id.tv_map:
                //地图定位
                toIntent(WebActivity.class, ConstUtil.oldWebUrl + "pages/city/city?city=" + SpUtil.getString("city", ""));
                break;
            case R.id.rl_search:
            case R.id.tv_search:
                //搜索展会
                toIntent(WebActivity.class, ConstUtil.webUrl + "pages/expo/expoSearch");
                break;
            case R.id.iv_code:
                //扫描二维码
                startActivityForResult(new Intent(getActivity(), ZxingActivity.class), 1003);
                break;
        }
    }

    /**
     * Starts clazz with url as the "url" extra. A blank or whitespace-only url starts the activity
     * without the extra, and url must not be null because trim is called on it.
     */
    public final void toIntent(Class clazz, String url) {
        Intent intent = new Intent(getActivity(), clazz);
        if (!url.trim().isEmpty()) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Only "getCity" is handled. It saves the message data's text under "city" in SpUtil,
        // where onCreateView and tv_map clicks read it back, and shows it on tv_map. Other
        // messages fall through with no effect.
        switch (message.getMessage()) {
            case "getCity"://定位
                SpUtil.putString("city", message.getData().toString());
                tv_map.setText(message.getData().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
