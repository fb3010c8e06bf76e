/*
 * Shows one market's details and a short list of its merchants. Each time the screen is created or
 * resumed, getContent asks for the market with the intent's "id" extra (sent as "0" when absent).
 * A successful reply fills the header, image and HTML introduction, stores marketId and decides
 * whether the buy button works, then calls getBusiness with the id from that reply. getBusiness
 * keeps every merchant in listAll but shows only the first three until "more" is tapped. The stall
 * button builds its web address from marketId, so it depends on a detail reply having arrived.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.ExhibitionBusinessAdapter;
import com.solnolia.exhibit.bean.BusinessBean;
import com.solnolia.exhibit.bean.MarketDetailBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.ImageGetterUtils;
import com.solnolia.exhibit.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NationalMarketDetailActivity extends BaseActivity {

    public TextView tv_name,tv_business_num,tv_detail,tv_state,tv_day,tv_title,tv_time,tv_address,tv_more,tv_stall;
    public ImageView iv_exhibition_img;
    public LinearLayout iv_back;
    public View view;
    public TextView tv_to_buy;
    /**
     * Set only from a successful detail reply, so it stays null until getContent's first code-1
     * response.
     */
    public String marketId;
    public ExhibitionBusinessAdapter adapter;
    public RecyclerView rv_business;
    /**
     * listAll holds every merchant from the last reply, and list holds the preview of its first
     * three; the adapter is pointed at one or the other.
     */
    public List<BusinessBean> list, listAll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_national_market_detail);
        tv_name = findViewById(R.id.tv_name);
        rv_business = findViewById(R.id.rv_business);
        tv_business_num = findViewById(R.id.tv_business_num);
        tv_detail = findViewById(R.id.tv_detail);
        tv_to_buy = findViewById(R.id.tv_to_buy);
        tv_state = findViewById(R.id.tv_state);
        tv_day = findViewById(R.id.tv_day);
        tv_title = findViewById(R.id.tv_title);
        tv_stall = findViewById(R.id.tv_stall);
        tv_time = findViewById(R.id.tv_time);
        tv_more = findViewById(R.id.tv_more);
        tv_address = findViewById(R.id.tv_address);
        iv_exhibition_img = findViewById(R.id.iv_exhibition_img);
        iv_back = findViewById(R.id.iv_back);
        view = findViewById(R.id.view);
        view.setVisibility(View.GONE);
        tv_title.setText("市集详情");
        listAll = new ArrayList<>();
        list = new ArrayList<>();
        adapter = new ExhibitionBusinessAdapter(this);
        rv_business.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_business.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The int extra is turned into a string for the request; a missing extra becomes "0".
        getContent(getIntent().getIntExtra("id", 0)+"");
        tv_to_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state is set only by getContent, so taps do nothing until a reply
                // arrives with approve_apply other than 1.
                if (tv_to_buy.isSelected()){
                    startActivity(new Intent(NationalMarketDetailActivity.this,
                            MyCredentialsActivity.class).putExtra("id",getIntent().getIntExtra("id", 0)));
                }
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the adapter from the three-item preview to the full list; listAll is
                // refilled on every reload.
                adapter.setList(listAll);
            }
        });
        tv_stall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId comes from stored preferences with 0 as the default; marketId comes from
                // the last detail reply rather than the intent.
                startActivity(new Intent(
                        NationalMarketDetailActivity.this,WebActivity.class).putExtra(
                                "url", ConstUtil.webUrl+"pages/forms/BoothApplicationInformation?market_id="+marketId+"&user_id="+SpUtil.getInteger("userId", 0)
                ));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, and again whenever the user returns from the credentials or web
        // screen, so the details and merchants are reloaded each time.
        getContent(getIntent().getIntExtra("id", 0)+"");
    }

    public final void getContent(String id){
        HttpUtil.getInstance().getApiService().getMarketDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseRxObserver<ResultEntity>(){
                    @Override
                    public void onNextImpl(ResultEntity resultEntity) {
                        // Only code 1 updates the views; other codes and errors leave the screen
                        // as it was.
                        if(resultEntity.getCode()==1){
                            // getData is serialized back to JSON and parsed again so it can be
                            // read as a MarketDetailBean.
                            MarketDetailBean marketDetailBean = JSON.parseObject(
                                    JSON.toJSONString(resultEntity.getData()),MarketDetailBean.class
                            );
                            marketId=String.valueOf(marketDetailBean.getId());
                            tv_name.setText(marketDetailBean.getTitle());
                            tv_time.setText("时间："+marketDetailBean.getStartTime()
                                    +"~"+marketDetailBean.getEndTime());
                            tv_address.setText("地址："+marketDetailBean.getAddress());
                            // The introduction is rendered as HTML; images inside it are loaded
                            // through MyImageGetter bound to tv_detail, and no tag handler is
                            // passed.
                            tv_detail.setText(Html.fromHtml(
                                    marketDetailBean.getIntroduce(),new ImageGetterUtils.MyImageGetter(getBaseContext(), tv_detail),null
                            ));
                            tv_state.setText(marketDetailBean.getStatus_text());
                            tv_day.setText(marketDetailBean.getDay_text());
                            // approve_apply == 1 leaves the buy button unselected, which turns its
                            // click into a no-op; any other value enables it.
                            if(
                                    marketDetailBean.getApprove_apply() == 1
                            ){
                                tv_to_buy.setSelected(false);
                            }else {
                                tv_to_buy.setSelected(true);
                            }
                            // A non-empty image URL is drawn with 6dp rounded corners; otherwise
                            // the bundled placeholder is loaded without rounding.
                            if(!TextUtils.isEmpty(marketDetailBean.getImage())){
                                Glide.with(getBaseContext()).load(
                                        marketDetailBean.getImage()
                                ).transform(new RoundedCorners(Util.dp2px(getBaseContext(), 6))).into(iv_exhibition_img);
                            }else{
                                Glide.with(getBaseContext()).load(getDrawable(R.mipmap.icon_h_exhibition_img)).into(iv_exhibition_img);
                            }
                            // The merchant request starts only after a successful detail reply, so
                            // a failed detail load also leaves the merchant list unchanged.
                            getBusiness(marketDetailBean.getId()+"");
                        }
                    }

                    @Override
                    public void onErrorImpl(String error) {

                    }
                }
        );
    }

    public final void getBusiness(String market_id){
        HttpUtil.getInstance().getApiService().getMerchant(market_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseRxObserver<ResultEntity<List<BusinessBean>>>(){
                    @Override
                    public void onNextImpl(ResultEntity<List<BusinessBean>> listResultEntity) {
                        if(listResultEntity.getCode()==1){
                            // Clearing first keeps repeated reloads (one per resume) from stacking
                            // duplicate merchants.
                            listAll.clear();
                            listAll.addAll(listResultEntity.getData());
                            // The header count is the full total, not the number shown; for
                            // example, with 5 merchants it shows 5 while the preview lists 3.
                            tv_business_num.setText("市集商家（"+listAll.size()+"）");
                            // With three or fewer merchants, the full list is shown directly and
                            // "more" changes nothing.
                            if(listAll.size()<=3){
                                adapter.setList(listAll);
                            }else{
                                list.clear();
                                // Copies indices 0 to 2; the size check above guarantees they
                                // exist.
                                for(int i=0;i<3;i++){
                                    list.add(listAll.get(i));
                                }
                                adapter.setList(list);
                            }
                        }
                    }

                    @Override
                    public void onErrorImpl(String error) {

                    }
                }
        );
    }
}
