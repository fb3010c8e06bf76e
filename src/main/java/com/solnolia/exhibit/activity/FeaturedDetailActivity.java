/*
 * Shows one featured exhibition, with its image, title, subtitle and introduction, plus the
 * merchants attached to it; both are fetched by the id passed in the launching intent. getDetail
 * fills the header views. getDetailBusiness fills two lists, the full merchant set and a preview
 * of up to three, and the adapter is pointed at one or the other. Both requests run from onCreate
 * and again from onResume, and each response is handled on the main thread before it touches
 * views. Buttons lead to a purchase screen or to a web application form keyed by the same id.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.ExhibitionBusinessAdapter;
import com.solnolia.exhibit.bean.BusinessBean;
import com.solnolia.exhibit.bean.FeaturedListBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.ConstUtil;
import com.solnolia.exhibit.util.GlideRoundTransUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeaturedDetailActivity extends BaseActivity {

    public LinearLayout iv_back;

    public TextView tv_title;
    public TextView tv_name;
    public TextView tv_detail;
    public TextView tv_to_buy;
    public TextView tv_apply;
    public ImageView iv_exhibition_img;

    public View view;

    public TextView tv_des;
    public TextView tv_business_num;
    public RecyclerView rv_business;

    public TextView tv_more;

    /**
     * Exhibition id read from the intent extra "id". It is 0 when the extra is missing, and that 0
     * is still sent in every request.
     */
    public int id;
    /**
     * list holds at most the first three merchants as a preview, and listAll holds every merchant
     * from the last successful response. getDetailBusiness clears and refills both in place.
     */
    public List<BusinessBean> list = new ArrayList<>();
    public List<BusinessBean> listAll = new ArrayList<>();
    public ExhibitionBusinessAdapter adapter;
    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_detail);
        id=getIntent().getIntExtra("id",0);
        tv_title=findViewById(R.id.tv_title);
        tv_name=findViewById(R.id.tv_name);
        tv_detail=findViewById(R.id.tv_detail);
        tv_to_buy=findViewById(R.id.tv_to_buy);
        tv_apply=findViewById(R.id.tv_apply);
        iv_back=findViewById(R.id.iv_back);
        iv_exhibition_img=findViewById(R.id.iv_exhibition_img);

        view=findViewById(R.id.view);
        tv_business_num=findViewById(R.id.tv_business_num);
        rv_business=findViewById(R.id.rv_business);
        tv_more=findViewById(R.id.tv_more);
        tv_des=findViewById(R.id.tv_des);

        view.setVisibility(View.GONE);
        tv_title.setText("展会详情");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter=new ExhibitionBusinessAdapter(FeaturedDetailActivity.this);
        rv_business.setLayoutManager(new LinearLayoutManager(FeaturedDetailActivity.this, RecyclerView.VERTICAL,false));
        rv_business.setAdapter(adapter);

        getDetail(id);

        // The request takes two objects keyed by the same field. The first holds the value and the
        // second maps the key to "=", so the pair reads as characteristic_id = id.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("characteristic_id",id);
        JSONObject jsonObject1=new JSONObject();
        jsonObject1.put("characteristic_id","=");
        getDetailBusiness(jsonObject,jsonObject1);

        // Points the adapter at the full list. Nothing switches it back to the preview until the
        // next getDetailBusiness response.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setList(listAll);
            }
        });

        tv_to_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeaturedDetailActivity.this,SellExhibitionActivity.class));
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with id 12, the loaded address is ConstUtil.webUrl followed by
                // pages/forms/ApplicationForEntry?id=12.
                startActivity(new Intent(FeaturedDetailActivity.this, WebActivity.class).putExtra("url", ConstUtil.webUrl+"pages/forms/ApplicationForEntry?id="+id));
            }
        });
    }

    /**
     * Repeats both requests each time the screen comes to the foreground, including right after
     * onCreate. This reloads details and merchants after returning from the purchase or
     * application screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDetail(id);

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("characteristic_id",id);
        JSONObject jsonObject1=new JSONObject();
        jsonObject1.put("characteristic_id","=");
        getDetailBusiness(jsonObject,jsonObject1);
    }

    /**
     * Runs the merchant request on an IO thread and applies the result on the main thread. Only a
     * response with code 1 changes anything; other codes and errors leave the lists, count label
     * and adapter as they were.
     */
    public final void getDetailBusiness(JSONObject jsonObject,JSONObject jsonObject1){
        HttpUtil.getInstance().getApiService()
                .getFeaturedBusiness(jsonObject,jsonObject1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity<List<BusinessBean>>>() {
                    @Override
                    public void onNextImpl(ResultEntity<List<BusinessBean>> result) {
                        if (result.getCode()==1){
                            // Both lists are emptied before refilling, so the repeated calls from
                            // onResume replace the previous merchants instead of appending to
                            // them.
                            list.clear();
                            listAll.clear();
                            // The label shows the server's count field rather than the size of the
                            // returned data.
                            tv_business_num.setText("展会商家（"+result.getCount()+"）");

                            listAll.addAll(result.getData());
                            // show only the first three until "more" is tapped
                            if (listAll.size()>3){
                                // Example: 5 merchants give a preview of indices 0, 1 and 2, and
                                // tv_more later reveals all 5. With 3 or fewer, listAll goes
                                // straight to the adapter and tv_more has nothing extra to show.
                                for (int i = 0; i < 3; i++) {
                                    list.add(listAll.get(i));
                                }
                                adapter.setList(list);
                            }else {
                                adapter.setList(listAll);
                            }


                        }
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }

    /**
     * Fetches the exhibition record for id and fills the header views on the main thread, but only
     * when the code is 1. Errors are ignored.
     */
    public final void getDetail(int id){
        HttpUtil.getInstance().getApiService()
                .getFeaturedDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObserver<ResultEntity>() {
                    @Override
                    public void onNextImpl(ResultEntity result) {
                        if (result.getCode()==1){
                            // The data arrives untyped, so it is serialized back to JSON text and
                            // parsed into FeaturedListBean to read its named fields.
                            FeaturedListBean featuredListBean= JSON.parseObject(JSON.toJSONString(result.getData()),FeaturedListBean.class);
                            // An empty or null image URL skips loading and leaves whatever the
                            // image view already shows. Otherwise the picture goes through
                            // GlideRoundTransUtils with 8.0F.
                            if (!TextUtils.isEmpty(featuredListBean.getImage()))
                                Glide.with(getBaseContext())
                                        .load(featuredListBean.getImage())
                                        .transform(new GlideRoundTransUtils(getBaseContext(),8.0F))
                                        .into(iv_exhibition_img);
                            tv_name.setText(featuredListBean.getTitle());
                            tv_des.setText(featuredListBean.getSub_title());
                            tv_detail.setText(featuredListBean.getIntroduce());
                        }
                    }

                    @Override
                    public void onErrorImpl(String msg) {
                    }

                });
    }
}
