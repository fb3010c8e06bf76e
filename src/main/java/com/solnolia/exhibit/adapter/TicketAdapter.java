/*
 * Lists ticket orders, one row per TicketBean. Each row takes fields from the bean's exhibition
 * and tickets objects: the exhibition title, the quantity, the ticket name, the host address, a
 * start-end time range and a ticket image loaded with Glide. Taps on the description area go to a
 * listener by position. setList supplies the rows, onBindViewHolder fills the views the holder
 * found once, and setOnItemClickListener decides who receives the taps.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.TicketBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Myvh> {
    public Context context;
    public List<TicketBean> list;

    public TicketAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setList(List<TicketBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getExhibition().getTitle());
        // The quantity is prefixed with an asterisk, so a num of 3 shows as "*3".
        holder.tv_num.setText("*" + list.get(position).getNum());
        holder.tv_exhibit.setText(list.get(position).getTickets().getName());
        holder.tv_address.setText(list.get(position).getExhibition().getHost_address());
        // The start and end times are joined by a hyphen exactly as received, with no formatting,
        // so "A" and "B" show as "A-B".
        holder.tv_time.setText(list.get(position).getExhibition().getStart_time() + "-" + list.get(position).getExhibition().getEnd_time());
        // An image value that is empty or the literal text "null" falls back to the bundled
        // drawable. Otherwise the image is loaded with rounded corners whose pixel radius comes
        // from Util.dp2px(context, 6).
        if (!TextUtils.isEmpty(list.get(position).getTickets().getImage()) && !list.get(position).getTickets().getImage().equals("null")) {
            Glide.with(context).load(list.get(position).getTickets().getImage()).transform(new RoundedCorners(Util.dp2px(context, 6))).into(holder.iv_ticket_img);
        } else {
            // The fallback drawable goes through Glide without the corner transform, so it shows
            // unrounded.
            Glide.with(context).load(context.getDrawable(R.mipmap.icon_h_exhibition_img)).into(holder.iv_ticket_img);
        }
        // Only the cl_des area is clickable, not the whole row; the listener is checked when
        // tapped, so a missing one just ignores the tap.
        holder.cl_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once per holder, so binding only sets values and never searches
     * the layout.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name;
        public final ImageView iv_ticket_img;
        public final TextView tv_num;
        public final TextView tv_exhibit;
        public final TextView tv_address;
        public final TextView tv_time;
        public final ConstraintLayout cl_des;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_ticket_img = itemView.findViewById(R.id.iv_ticket_img);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_exhibit = itemView.findViewById(R.id.tv_exhibit);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_time = itemView.findViewById(R.id.tv_time);
            cl_des = itemView.findViewById(R.id.cl_des);
        }
    }
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

}
