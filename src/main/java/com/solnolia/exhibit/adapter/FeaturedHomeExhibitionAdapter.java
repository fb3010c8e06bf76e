/*
 * Shows FeaturedListBean items as rows with a title, a subtitle and an image with rounded corners.
 * An empty image address falls back to a bundled rectangle background that is not rounded. Tapping
 * tv_detail reports the item's id through the listener rather than its position. setList replaces
 * the list and redraws every row, and the constructor's empty list keeps the count at 0 until
 * then.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.FeaturedListBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FeaturedHomeExhibitionAdapter extends RecyclerView.Adapter<FeaturedHomeExhibitionAdapter.Myvh>{
    public Context context;
    public List<FeaturedListBean> list;

    public  OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int exhibitionID);
    }

    public FeaturedHomeExhibitionAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's reference; a null list makes getItemCount throw.
     */
    public void setList(List<FeaturedListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_featured_home, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getTitle());
        holder.tv_des.setText(list.get(position).getSub_title());

        // The 8 dp corner radius goes through Util.dp2px because RoundedCorners takes pixels; a
        // null or empty address skips to the fallback.
        if(!TextUtils.isEmpty(list.get(position).getImage())){
            Glide.with(context).load(list.get(position).getImage())
                .transform(new RoundedCorners(Util.dp2px(context, 8)))
                    .into(holder.iv_exhibition_img);
        }else{
            // Loading the fallback through Glide replaces any image left from an earlier bind of a
            // reused holder.
            Glide.with(context)
                    .load(context.getDrawable(R.mipmap.icon_default_rectangle_bg))
                    .into(holder.iv_exhibition_img);
        }

        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The id comes from list.get(position) at click time, using the position
                    // captured when the row was bound.
                    listener.onItemClick(list.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the title, subtitle, detail button and image lookups once per inflated row.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name, tv_des, tv_detail;
        public final ImageView iv_exhibition_img;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            iv_exhibition_img = itemView.findViewById(R.id.iv_exhibition_img);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
