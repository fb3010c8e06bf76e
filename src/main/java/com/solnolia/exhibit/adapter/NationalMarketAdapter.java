/*
 * Shows market beans in a RecyclerView with a title, time range, address and image for each row.
 * setList swaps in the caller's list and redraws. Tapping a row's description area sends the
 * position captured at bind time to the listener.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.MarketBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NationalMarketAdapter extends RecyclerView.Adapter<NationalMarketAdapter.Myvh> {
    public Context context;
    public List<MarketBean> list;
    public OnItemClickListener listener;

    public NationalMarketAdapter(Context context) {
        this.context = context;
        list= new ArrayList<>();
    }

    /**
     * Keeps the passed list itself, so null must not be passed; getItemCount would fail.
     */
    public void setList(List<MarketBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_national_market,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getTitle());
        // Start and end are joined with the "至" separator, not a hyphen, e.g. A and B show as
        // "时间：A至B".
        holder.tv_time.setText("时间："+list.get(position).getStart_time()+"至"+list.get(position).getEnd_time());
        holder.tv_address.setText("地址："+list.get(position).getAddress());
        // Both null and empty image strings use this adapter's rectangular placeholder.
        if (!TextUtils.isEmpty(list.get(position).getImage())) {
            // A rounding of 6 dp is converted to pixels for the current density before it is
            // applied.
            Glide.with(context).load(list.get(position).getImage()).transform(new RoundedCorners(Util.dp2px(context, 6))).into(holder.iv_img);
        } else {
            Glide.with(context).load(context.getDrawable(R.mipmap.icon_default_rectangle_bg)).into(holder.iv_img);
        }
        // The listener is rebound on each bind, so a recycled holder reports its new position.
        holder.ll_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always matches the currently held list.
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name,tv_time,tv_address;
        public final ImageView iv_img;
        public final RelativeLayout ll_des;
        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_address=itemView.findViewById(R.id.tv_address);
            iv_img=itemView.findViewById(R.id.iv_img);
            ll_des=itemView.findViewById(R.id.ll_des);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
