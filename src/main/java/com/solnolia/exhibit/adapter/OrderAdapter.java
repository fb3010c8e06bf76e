/*
 * Lists OrderBean rows in a RecyclerView. Each bind fills the order number, status text, title,
 * unit price, quantity, total and image, and wires two per-row buttons. Both buttons report the
 * bound order's id rather than its position, one through onItemClick and one through
 * onItemDeleteClick. Both go to the single listener set by setOnItemClickListener.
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
import com.solnolia.exhibit.bean.OrderBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders; detail and delete report the order's id.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Myvh> {
    public Context context;
    public List<OrderBean> list = new ArrayList<>();
    /**
     * May stay null; each button checks it first and then does nothing.
     */
    public OnItemClickListener listener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderBean> list) {
        // The caller's list object is kept as is, not copied, so later changes the caller makes to
        // it reach getItemCount and binding directly, with no notify from here.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myvh(LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, int position) {
        OrderBean bean = list.get(position);
        holder.tv_des.setText("订单号：" + bean.getOrder_sn());
        holder.tv_state.setText(bean.getStatus_text());
        holder.tv_name.setText(bean.getTitle());
        holder.tv_price.setText("￥" + bean.getPrice());
        holder.tv_num.setText("x" + bean.getNum());
        // Unit price, quantity and total are each shown as held in the bean; nothing here
        // multiplies price by num.
        holder.tv_sum.setText("合计：￥" + bean.getTotal_price());
        if (!TextUtils.isEmpty(bean.getImage())) {
            Glide.with(context).load(bean.getImage()).transform(new RoundedCorners(Util.dp2px(context, 6))).into(holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.mipmap.icon_square_default);
        }
        holder.tv_order_detail.setOnClickListener(v -> {
            if (listener != null) {
                // The id comes from the bean captured at bind time. The click listener is set
                // again on every bind, so a recycled row reports the order it currently shows.
                listener.onItemClick(bean.getId());
            }
        });
        holder.iv_delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDeleteClick(bean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Myvh extends RecyclerView.ViewHolder {
        public final ImageView iv_img, iv_delete;
        public final TextView tv_des, tv_state, tv_name, tv_price, tv_num, tv_sum, tv_order_detail;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_sum = itemView.findViewById(R.id.tv_sum);
            tv_order_detail = itemView.findViewById(R.id.tv_order_detail);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives an order id, not a list position, unlike the listener in GoodsAdapter.
         */
        void onItemClick(int id);

        void onItemDeleteClick(int id);
    }
}
