/*
 * Shows the details of one ticket. It reads the "id" extra (default 1), fetches that ticket, and
 * fills the views from the tickets and exhibition parts of the response. The views are filled only
 * for response code 1; any other code or an error leaves the layout as inflated.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.TicketBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TicketDetailActivity extends BaseActivity{
    public TextView tv_title;
    public View view;

    public TextView tv_name;
    public TextView tv_exhibit;
    public TextView tv_address;
    public TextView tv_time;
    public TextView tv_price;
    public TextView tv_num;
    public TextView tv_start_time;
    public TextView tv_end_time;
    public ImageView iv_ticket_img;
    public ImageView iv_back_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        tv_title=findViewById(R.id.tv_title);
        view=findViewById(R.id.view);
        // Hides the view with id view.
        view.setVisibility(View.GONE);

        tv_name=findViewById(R.id.tv_name);
        tv_exhibit=findViewById(R.id.tv_exhibit);
        tv_address=findViewById(R.id.tv_address);
        tv_time=findViewById(R.id.tv_time);
        tv_price=findViewById(R.id.tv_price);
        tv_num=findViewById(R.id.tv_num);
        tv_start_time=findViewById(R.id.tv_start_time);
        tv_end_time=findViewById(R.id.tv_end_time);
        iv_ticket_img=findViewById(R.id.iv_ticket_img);
        iv_back_btn=findViewById(R.id.iv_back_btn);

        // Uses a white back icon and a white title.
        iv_back_btn.setImageResource(R.mipmap.icon_white_left_back);

        tv_title.setTextColor(getColor(R.color.white));
        tv_title.setText("门票详情");
        // If the "id" extra is missing, id 1 is requested.
        getDetail(getIntent().getIntExtra("id",1));
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Requests the detail on the IO scheduler and updates the views on the main thread.
     */
    public final void getDetail(int id){
        HttpUtil.getInstance().getApiService().getTicketDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity<TicketBean>>() {
            @Override
            public void onNextImpl(ResultEntity<TicketBean> data) {
                if(data.getCode()==1){
                    tv_name.setText(data.getData().getTickets().getName());
                    tv_exhibit.setText(data.getData().getExhibition().getTitle());
                    tv_address.setText(data.getData().getExhibition().getHost_address());
                    // The start and end times are joined by a dash after the label. For example,
                    // start S and end E read "展会时间S-E".
                    tv_time.setText("展会时间"+data.getData().getExhibition().getStart_time()+"-"+data.getData().getExhibition().getEnd_time());
                    tv_price.setText(data.getData().getTickets().getPrice()+"元");
                    // Count and price get the 张 and 元 suffixes.
                    tv_num.setText(data.getData().getNum()+"张");
                    tv_start_time.setText(data.getData().getExhibition().getStart_time());
                    tv_end_time.setText(data.getData().getExhibition().getEnd_time());
                    // The image loads only when the URL is non-empty and is not the literal text
                    // "null"; otherwise the view keeps its layout image. The corners are rounded
                    // by 6 dp, converted to pixels with Util.dp2px.
                    if(!TextUtils.isEmpty(data.getData().getTickets().getImage())&&!data.getData().getTickets().getImage().equals("null")){
                        Glide.with(getBaseContext())
                                .load(data.getData().getTickets().getImage())
                                .transform(new RoundedCorners(Util.dp2px(getBaseContext(),6.0f)))
                                .into(iv_ticket_img);
                    }
                }
            }

            @Override
            public void onErrorImpl(String msg) {

            }
        });
    }
}
