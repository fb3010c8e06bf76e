/*
 * Shows a list of GoodBean items in a RecyclerView. setData replaces the list and redraws.
 * onBindViewHolder fills one row with name, price, sales count and image. A tap forwards the row's
 * current adapter position to the single registered listener.
 */
package com.solnolia.exhibit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.GoodBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall goods in a two-column grid; a tap reports the item's position.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Myvh> {
    public Context context;
    public List<GoodBean> list = new ArrayList<>();
    public OnItemClickListener listener;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    // A copy: the callers clear their list before a new category's reply comes, unannounced to the grid.
    public void setData(List<GoodBean> list) {
        // Passing null fails here, because the ArrayList copy constructor needs a collection to
        // read.
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myvh(LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, int position) {
        GoodBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // price is a String shown as held, so a null price reads as ￥null; the sales line prints
        // the int count after its label the same way.
        holder.tv_price.setText("￥" + bean.getPrice());
        holder.tv_buy.setText("已售" + bean.getSales_number());
        // TextUtils.isEmpty is true for both null and "", so either case shows the default square
        // picture instead of starting a Glide load.
        if (!TextUtils.isEmpty(bean.getImage())) {
            Glide.with(context).load(bean.getImage()).transform(new RoundedCorners(Util.dp2px(context, 6))).into(holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.mipmap.icon_square_default);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured at bind, so it follows later
                // inserts and removals. During a pending layout it can be
                // RecyclerView.NO_POSITION, which is -1.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Myvh extends RecyclerView.ViewHolder {
        public final ImageView iv_img;
        public final TextView tv_name, tv_price, tv_buy;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_buy = itemView.findViewById(R.id.tv_buy);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
