/*
 * Shows CollectBean records as RecyclerView rows, reading each record's nested exhibition for the
 * title, host address, a start-end time range and a cover image. The cover falls back to a bundled
 * image when no usable address is present. Tapping iv_collect reports the bound position through
 * the listener, and the receiver looks up list.get(position) itself. setList swaps in a new list
 * and redraws every row.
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
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.CollectBean;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionAdapter extends RecyclerView.Adapter<ExhibitionAdapter.Myvh>{
    public Context context;
    public List<CollectBean> list;


    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public  OnItemClickListener listener;

    public ExhibitionAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setList(List<CollectBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getExhibition().getTitle());
        holder.tv_address.setText(list.get(position).getExhibition().getHost_address());
        // Times are joined with a hyphen, so start A and end B show as "A-B"; a null value is
        // printed as the text null by string concatenation.
        holder.tv_time.setText(list.get(position).getExhibition().getStart_time()+"-"+list.get(position).getExhibition().getEnd_time());
        // Both a null or empty address and the literal four-letter text "null" fall back to the
        // bundled image, so such a value is never sent to Glide as an address.
        if(!TextUtils.isEmpty(list.get(position).getExhibition().getImages()) && !list.get(position).getExhibition().getImages().equals("null")){
            Glide.with(context).load(list.get(position).getExhibition().getImages()).into(holder.iv_exhibition_img);
        } else {
            // Loading the fallback through Glide as well means any pending load for a reused
            // holder is replaced instead of leaving an older image in place.
            Glide.with(context).load(R.mipmap.icon_h_exhibition_img).into(holder.iv_exhibition_img);
        }

        // The callback gets the position captured at bind time, which matches list.get(position)
        // as long as the list has not changed since this row was bound.
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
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
     * Holds each row's view lookups, done once when the row is inflated.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name, tv_address,tv_time;
        public final ImageView iv_exhibition_img,iv_collect;
        public final ConstraintLayout cl_des;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_exhibition_img = itemView.findViewById(R.id.iv_exhibition_img);
            iv_collect = itemView.findViewById(R.id.iv_collect);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_time = itemView.findViewById(R.id.tv_time);
            cl_des = itemView.findViewById(R.id.cl_des);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
