/*
 * Shows the shopping cart: cart items in a vertical list with two select-all boxes, a running
 * price total and a checkout count, and below it a paged two-column grid of goods from category 1.
 * onCreate finds the views, builds both adapters and the refresh listeners, then starts the
 * address, cart and goods requests. Every response is handled on the main thread and updates the
 * shared fields list and goodList. changeListState recomputes the select-all state, the total and
 * the count from list and hands list to the cart adapter, so item check and quantity changes pass
 * through it. update and delete send cart changes to the server, and EventBus messages reload the
 * cart and the address.
 */
package com.solnolia.exhibit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.GoodsAdapter;
import com.solnolia.exhibit.adapter.ShopCarItemAdapter;
import com.solnolia.exhibit.bean.AddressBean;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.GoodBean;
import com.solnolia.exhibit.bean.GoodsFilter;
import com.solnolia.exhibit.bean.OrderUpdateBean;
import com.solnolia.exhibit.bean.OrderUpdateNumberBean;
import com.solnolia.exhibit.bean.ShopCarBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so onMessageEvent runs only
 * between those two calls.
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {
    public SmartRefreshLayout sl_goods;
    public RecyclerView rv_title;
    public RecyclerView rv_like;
    public RelativeLayout rl_sum;
    public RelativeLayout rl_edit;

    public CheckBox ck_all;
    public CheckBox ck_all_edit;

    public TextView tv_edit;
    public TextView tv_delete;
    public TextView tv_goods_num;
    public TextView tv_price_all;
    public TextView tv_address;
    public ImageView iv_back;

    /**
     * Holds every page of goods loaded since the last pull-to-refresh, in load order. Grid clicks
     * read it by adapter position.
     */
    public List<GoodBean> goodList = new ArrayList<>();
    /**
     * One-based page number sent with each goods request. Load-more increments it, and getGoods
     * decrements it when a request fails.
     */
    public int page = 1;
    /**
     * Page size sent with each goods request. Both refresh listeners set it back to 10 before
     * requesting.
     */
    public int count = 10;
    /**
     * Total goods count reported by the last non-empty page. It starts at 0, so a load-more before
     * the first response only finishes the refresh.
     */
    public int dataCount;
    public GoodsFilter filter = new GoodsFilter();

    public GoodsAdapter goodsAdapter;
    public ShopCarItemAdapter shopCarAdapter;

    /**
     * The cart items. getList replaces the contents, clicks and the quantity dialog change them in
     * place, and changeListState reassigns this field to the list it is given.
     */
    public List<ShopCarBean.ItemBean> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        // Paired with the unregister in onDestroy, so this instance is registered only once per
        // creation.
        EventBus.getDefault().register(this);

        init();
        // Creates shopCarAdapter, which changeListState needs when the cart response arrives.
        showAdapter();
        // Must follow showAdapter, because the refresh listeners call goodsAdapter.setData.
        loadGoods();
        getAddress();
        getList();
        // First page request, filtered to category_id 1. A second object with the same key holds
        // the comparison operator "=".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id", 1);
        JSONObject optionObject = new JSONObject();
        optionObject.put("category_id", "=");
        getGoods(jsonObject, optionObject);

        // tv_goods_num is the checkout button as well as the count label.
        ck_all.setOnClickListener(this);
        ck_all_edit.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_goods_num.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                // The address page opens only when a non-empty token is stored. Otherwise a toast
                // asks the user to log in.
                if (!TextUtils.isEmpty(SpUtil.getString("token", ""))) {
                    startActivity(new Intent(ShopCarActivity.this, WebActivity.class).putExtra("url", ConstUtil.oldWebUrl + "pages/order/address"));
                } else
                    Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ck_all_edit:
                // Select-all follows the box's new state. changeListState then syncs both
                // select-all boxes and the totals.
                if (ck_all_edit.isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(true);

                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(false);
                    }
                }
                changeListState(list);
                break;
            case R.id.tv_edit:
                // The label is the only record of the mode. "编辑" switches to edit mode, showing
                // rl_edit with the delete button and the current label becomes "完成". Any other
                // label switches back to the sum bar rl_sum.
                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText("完成");
                    rl_sum.setVisibility(View.GONE);
                    rl_edit.setVisibility(View.VISIBLE);
                } else {
                    tv_edit.setText("编辑");
                    rl_sum.setVisibility(View.VISIBLE);
                    rl_edit.setVisibility(View.GONE);
                }
                break;
            // Same as the edit-mode box. changeListState then copies the result to both boxes, so
            // the two stay equal.
            case R.id.ck_all:
                if (ck_all.isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(true);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(false);
                    }
                }
                changeListState(list);
                break;
            case R.id.tv_goods_num:
                // Counts the checked items so that checkout is refused when none is checked.
                int choose = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()) {
                        choose++;
                    }
                }
                if (choose != 0) {
                    // buffer collects checked ids and noBuffer unchecked ids. A comma follows each
                    // id unless its item is the last in list, so for ids 5, 6, 7 with 5 and 7
                    // checked, buffer becomes "5,7".
                    StringBuffer noBuffer = new StringBuffer();
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < list.size(); i++)
                        if (!list.get(i).isCheck() && i != list.size() - 1) {
                            noBuffer.append(list.get(i).getId() + ",");
                        } else if (!list.get(i).isCheck()) {
                            noBuffer.append(list.get(i).getId());
                        } else if (list.get(i).isCheck() && i != list.size() - 1) {
                            buffer.append(list.get(i).getId() + ",");
                        } else {
                            buffer.append(list.get(i).getId());
                        }
                    // Checked ids are sent with checked 1 and number -1, so update does nothing
                    // locally on success. Unchecked ids are sent with checked 2 and number 0,
                    // whose success opens the order payment page. If every item is checked, the
                    // second call is still sent with an empty id string.
                    OrderUpdateBean orderUpdateBean = new OrderUpdateBean();
                    orderUpdateBean.setChecked(1);
                    update(buffer.toString(), orderUpdateBean, -1);
                    OrderUpdateBean noOrderUpdateBean = new OrderUpdateBean();
                    noOrderUpdateBean.setChecked(2);
                    update(noBuffer.toString(), noOrderUpdateBean, 0);

                } else {
                    Toast.makeText(ShopCarActivity.this.getBaseContext(), "请先选择商品", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_delete:
                // In select-all edit mode, every id is joined and the local list is emptied at
                // once. The labels are reset and the list view is hidden before the server
                // answers.
                StringBuffer buffer = new StringBuffer();
                if (ck_all_edit.isChecked()) {
                    if (list.size() == 1)
                        buffer.append(list.get(0).getId());
                    else {
                        for (int i = 0; i < list.size(); i++)
                            if (i == list.size() - 1) {
                                buffer.append(list.get(i).getId());
                            } else
                                buffer.append(list.get(i).getId() + ",");
                    }
                    list.clear();
                    tv_goods_num.setText("去结算");
                    tv_price_all.setText("￥0");
                    shopCarAdapter.setData(list);
                    rv_title.setVisibility(View.GONE);
                } else {
                    // Removes checked items while walking the list. The i-- keeps the index on the
                    // element that shifted into the removed slot, and the last-item test uses the
                    // shrinking size. For ids 3, 4, 5 with 3 and 5 checked, 3 is removed, then 4
                    // is skipped, then 5 is last, giving "3,5".
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isCheck() && i != list.size() - 1) {
                            buffer.append(list.get(i).getId() + ",");
                            list.remove(i);
                            i--;
                        } else if (list.get(i).isCheck()) {
                            buffer.append(list.get(i).getId());
                            list.remove(i);
                            i--;
                        }
                    }
                }
                // Local removal comes first and delete ignores the response, so the removed items
                // stay off screen even if the request fails, until getList runs again.
                delete(buffer.toString());

                // Recomputes the totals on the shrunk list, then clears both boxes.
                changeListState(list);
                ck_all_edit.setChecked(false);
                ck_all.setChecked(false);
                break;


        }
    }

    private void init() {
        sl_goods = findViewById(R.id.sl_goods);
        rv_title = findViewById(R.id.rv_title);
        rv_like = findViewById(R.id.rv_like);
        rl_sum = findViewById(R.id.rl_sum);
        rl_edit = findViewById(R.id.rl_edit);
        ck_all = findViewById(R.id.ck_all);
        ck_all_edit = findViewById(R.id.ck_all_edit);
        tv_edit = findViewById(R.id.tv_edit);
        tv_delete = findViewById(R.id.tv_delete);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        tv_price_all = findViewById(R.id.tv_price_all);
        tv_address = findViewById(R.id.tv_address);
        iv_back = findViewById(R.id.iv_back);

    }

    /**
     * Sets up the cart list and its callbacks. A check toggle changes list locally and sends no
     * request. A quantity change sends goods_num and writes it back only after success. A tap on
     * the quantity opens dialogEdit.
     */
    public final void showAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_title.setLayoutManager(linearLayoutManager);
        shopCarAdapter = new ShopCarItemAdapter(this);
        rv_title.setAdapter(shopCarAdapter);
        shopCarAdapter.setOnItemClickListener(new ShopCarItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, boolean isCheck) {
                // Matches by item id rather than position, so every item with that id gets the new
                // check state.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == id) {
                        list.get(i).setCheck(isCheck);
                        list.get(i).setShow(false);
                    }
                }
                changeListState(list);

            }

            @Override
            public void onItemNumberClick(int id, int number) {
                OrderUpdateNumberBean numberBean = new OrderUpdateNumberBean();
                numberBean.setGoods_num(number);
                // The same number is passed as update's number argument. update writes a positive
                // value back to the matching item only after the server returns code 1.
                update(String.valueOf(id), numberBean, number);
            }

            @Override
            public void showDialog(int id, int number) {
                dialogEdit(number, id);
            }
        });
        // Two-column vertical staggered grid for the goods.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_like.setLayoutManager(staggeredGridLayoutManager);
        goodsAdapter = new GoodsAdapter(this);
        rv_like.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ShopCarActivity.this, WebActivity.class);
                // The position indexes goodList directly. This matches the grid because getGoods
                // always hands the adapter all of goodList.
                intent.putExtra("url", ConstUtil.oldWebUrl + "pages/shop/detail?id=" + goodList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    public final void loadGoods() {
        // Pull-to-refresh empties the grid and resets paging, then requests page 1 again.
        // finishRefresh(2000) ends the animation after 2000 ms whether or not the response has
        // arrived.
        sl_goods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                goodList.clear();
                goodsAdapter.setData(goodList);
                page = 1;
                count = 10;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category_id", 1);
                JSONObject optionObject = new JSONObject();
                optionObject.put("category_id", "=");
                getGoods(jsonObject, optionObject);
            }
        });

        sl_goods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                // Loads another page only while fewer than dataCount goods are held. page is
                // raised before the request and rolled back by getGoods on error, so a retry asks
                // for the same page.
                if (goodList.size() < dataCount) {
                    count = 10;
                    page++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("category_id", 1);
                    JSONObject optionObject = new JSONObject();
                    optionObject.put("category_id", "=");
                    getGoods(jsonObject, optionObject);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }


    /**
     * Reads the page and count fields at call time, so callers set them before calling.
     */
    public final void getGoods(JSONObject jsonObject, JSONObject option) {
        HttpUtil.getInstance().getApiService()
                .shopGoods(jsonObject, option, page, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<GoodBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<GoodBean>> listResultEntity) {

                        // Code 1 with a non-empty page is appended to goodList. A failure or an
                        // empty page leaves both the list and dataCount as they were.
                        if (listResultEntity.getCode() == 1 && listResultEntity.getData().size() > 0) {
                            dataCount = listResultEntity.getCount();
                            // Item clicks index goodList by adapter position, so the grid is
                            // given the whole of goodList.
                            goodList.addAll(listResultEntity.getData());
                            goodsAdapter.setData(goodList);


                        }
                    }

                    @Override
                    public void onErrorImpl(String error) {
                        Toast.makeText(getBaseContext(), "请求失败" + error, Toast.LENGTH_SHORT).show();
                        // Rolls back the load-more increment, so the next attempt requests the
                        // same page.
                        page--;
                    }

                });

    }

    /**
     * Replaces the cart contents with the server list, including each item's check state as sent.
     * A non-1 code hides the list but keeps the old items in list.
     */
    public final void getList() {
        HttpUtil.getInstance().getApiService()
                .shopCarList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopCarBean.ItemBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopCarBean.ItemBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1) {
                            list.clear();
                            list.addAll(listResultEntity.getData());
                            // For an empty cart the boxes and labels are reset here too.
                            // changeListState then sets the same values, because its select-all
                            // flag starts false for an empty list.
                            if (list.size() > 0) {
                                rv_title.setVisibility(View.VISIBLE);
                            } else {
                                ck_all.setChecked(false);
                                ck_all_edit.setChecked(false);
                                tv_price_all.setText("￥0");
                                tv_goods_num.setText("去结算");
                                rv_title.setVisibility(View.GONE);
                            }
                            changeListState(list);
                        } else {
                            rv_title.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorImpl(String error) {
                        Toast.makeText(getBaseContext(), "请求失败" + error, Toast.LENGTH_SHORT).show();

                    }

                });

    }

    /**
     * Failures are ignored, so the label keeps its previous text.
     */
    public final void getAddress() {

        HttpUtil.getInstance().getApiService()
                .getAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<AddressBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<AddressBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1 && listResultEntity.getData().size() != 0) {
                            for (int i = 0; i < listResultEntity.getData().size(); i++) {
                                // The first address is written, then overwritten by each later
                                // address with is_default 1, so the last default wins. For A,
                                // B(default), C the label shows B.
                                if (i == 0 || listResultEntity.getData().get(i).getIs_default() == 1) {
                                    tv_address.setText("配送至：" + listResultEntity.getData().get(i).getAddress());
                                }
                            }
                        }

                    }

                    @Override
                    public void onErrorImpl(String error) {
                    }

                });

    }

    /**
     * id is either one id or comma-joined ids, and object is the request body. On code 1, number
     * chooses the local action: a positive number is written to the matching item, 0 opens the
     * payment page, and a negative number does nothing. A non-1 code does nothing locally.
     */
    public final void update(String id, Object object, int number) {
        HttpUtil.getInstance().getApiService()
                .shopCarUpdate(id, object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<ShopCarBean.ItemBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<ShopCarBean.ItemBean>> listResultEntity) {
                        if (listResultEntity.getCode() == 1) {
                            if (number > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Parses id as one integer, so this branch works only with a
                                    // single-id string, as sent by the quantity paths.
                                    if (list.get(i).getId() == Integer.valueOf(id)) {
                                        list.get(i).setGoods_num(number);
                                        list.get(i).setShow(true);
                                    }
                                }
                                changeListState(list);
                            } else if (number == 0) {

                                startActivity(new Intent(ShopCarActivity.this, WebActivity.class).putExtra("url", ConstUtil.oldWebUrl + "pages/shop/orderPayment"));

                            }

                        }

                    }

                    @Override
                    public void onErrorImpl(String error) {
                        Toast.makeText(getBaseContext(), "请求失败" + error, Toast.LENGTH_SHORT).show();
                    }

                });


    }

    /**
     * Sends the comma-joined ids for removal. The result is not read; an error is shown.
     */
    public final void delete(String id) {
        HttpUtil.getInstance().getApiService()
                .shopCarDelete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity listResultEntity) {

                    }

                    @Override
                    public void onErrorImpl(String error) {
                        Toast.makeText(getBaseContext(), "请求失败" + error, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * 弹出输入框
     */
    public void dialogEdit(int number, int id) {
        // Prefilled with the current quantity and restricted to a numeric keyboard.
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText("" + number);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请输入您的内容").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            // Three or more digits counts as over the limit and becomes 99, so
                            // "150" and "099" both give 99. Two digits cap the quantity at 99.
                            if (editText.getText().toString().trim().length() >= 3) {
                                Toast.makeText(ShopCarActivity.this.getBaseContext(), "数量超出上限哦~", Toast.LENGTH_SHORT).show();

                                editText.setText("99");
                                for (int m = 0; m < list.size(); m++) {
                                    if (list.get(m).getId() == id) {
                                        list.get(m).setGoods_num(99);
                                        list.get(m).setShow(false);

                                    }
                                }

                            } else {
                                // A zero ("0" or "00") is raised to 1. An empty field is handled the
                                // same way below, so the update below always parses a value written
                                // by one of these branches or typed by the user.
                                if (Integer.valueOf(editText.getText().toString()) == 0) {
                                    Toast.makeText(ShopCarActivity.this.getBaseContext(), "该宝贝不能减少了呦~", Toast.LENGTH_SHORT).show();

                                    editText.setText("1");
                                    for (int m = 0; m < list.size(); m++) {
                                        if (list.get(m).getId() == id) {
                                            list.get(m).setGoods_num(1);
                                            list.get(m).setShow(false);

                                        }
                                    }
                                } else {
                                    for (int m = 0; m < list.size(); m++) {
                                        if (list.get(m).getId() == id) {
                                            list.get(m).setGoods_num(Integer.valueOf(editText.getText().toString()));
                                            list.get(m).setShow(false);

                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(ShopCarActivity.this.getBaseContext(), "该宝贝不能减少了呦~", Toast.LENGTH_SHORT).show();
                            editText.setText("1");
                            for (int m = 0; m < list.size(); m++) {
                                if (list.get(m).getId() == id) {
                                    list.get(m).setGoods_num(1);
                                    list.get(m).setShow(false);

                                }
                            }

                        }
                        // Re-parses the field, which now holds 1, 99 or the user's one- or
                        // two-digit value. list already has the new quantity, so changeListState
                        // updates the totals right away, and update writes the value again on
                        // success.
                        OrderUpdateNumberBean numberBean = new OrderUpdateNumberBean();
                        numberBean.setGoods_num(Integer.valueOf(editText.getText().toString()));
                        update(String.valueOf(id), numberBean, Integer.valueOf(editText.getText().toString()));
                        changeListState(list);
                        // Hides the soft keyboard opened for the EditText once the value is
                        // applied.
                        InputMethodManager inputm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (inputm.isActive()) {
                            inputm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }   //hideSoft

                    }
                });
        inputDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel changes nothing and only hides the keyboard.
                        InputMethodManager inputm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (inputm.isActive()) {
                            inputm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }//hideSoft
                    }
                }).show();
    }

    /**
     * 根据商品的选中状态刷新全选、合计价格和结算数量
     */
    public final void changeListState(List<ShopCarBean.ItemBean> list) {

        // current holds the running total as a string and is re-rounded to two decimals after each
        // checked item. If nothing is checked it stays "0", shown as "￥0".
        String current = "0";
        int totalCount = 0;
        // Starts true only for a non-empty list, so an empty cart always unchecks both select-all
        // boxes.
        boolean isCheckAll = list.size() > 0;
        for (int i = 0; i < list.size(); i++) {
            BigDecimal price = new BigDecimal(current);
            if (!list.get(i).isCheck()) {

                isCheckAll = false;

            } else {
                totalCount += list.get(i).getGoods_num();
                // Float.toString gives the short decimal form, so the product avoids the float's
                // binary expansion. Price 19.9 times quantity 3 gives 59.70. Adding 0.5 times 2
                // then gives 60.70.
                BigDecimal p1 = new BigDecimal(Float.toString(list.get(i).getPrice()));
                BigDecimal p2 = new BigDecimal(Float.toString(list.get(i).getGoods_num()));
                BigDecimal r3 = p1.multiply(p2);
                BigDecimal r4 = price.add(r3);

                BigDecimal b4 = r4.setScale(2, RoundingMode.HALF_UP);//四舍五入,保留2位小数
                current = b4.toString();

            }
        }

        // Both boxes always get the same state, which keeps normal mode and edit mode in step.
        ck_all.setChecked(isCheckAll);
        ck_all_edit.setChecked(isCheckAll);
        tv_price_all.setText("￥" + current);
        if (totalCount == 0) {
            tv_goods_num.setText("去结算");

        } else {
            tv_goods_num.setText("去结算(" + totalCount + ")");
        }
        shopCarAdapter.setData(list);
        // Every caller here passes the field itself, so the reference does not change.
        this.list = list;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)        //在ui线程执行
    public void onMessageEvent(EventMessage event) {

        // "getAddress" carries the address text as its data and is shown directly.
        // "refreshAddress" requests the addresses again. "refreshCar" reloads both the cart and
        // the address. Other messages are ignored.
        switch (event.getMessage()) {
            case "getAddress":
                tv_address.setText("配送至：" + event.getData().toString());
                break;
            case "refreshAddress":
                getAddress();
                break;
            case "refreshCar":
                getList();
                getAddress();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
