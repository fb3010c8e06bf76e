/*
 * Shows BusinessBean records as rows with the user's avatar, a display name and a description,
 * each chosen with a fallback. The name is the username, or the phone when the username is empty.
 * The description is the goods text, or the exhibit text when goods is empty. setList swaps in a
 * new list and redraws every row, and the constructor's empty list keeps the count at 0 until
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
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.BusinessBean;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionBusinessAdapter extends RecyclerView.Adapter<ExhibitionBusinessAdapter.Myvh>{
    public Context context;
    public List<BusinessBean> list;

    public  OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public ExhibitionBusinessAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's reference; a null list or a record with a null user throws during
     * counting or binding.
     */
    public void setList(List<BusinessBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exhibition_business, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        // The avatar is cropped to a circle; without an address the default head is shown.
        if(!TextUtils.isEmpty(list.get(position).getUser().getHeadImage())){
            Glide.with(context).load(list.get(position).getUser().getHeadImage()).circleCrop().into(holder.iv_head);
        }else{
            // The default head is loaded without circleCrop, so it appears in its bundled shape.
            Glide.with(context).load(R.mipmap.icon_default_head).into(holder.iv_head);
        }
        // Only the username is checked; the phone fallback is shown as it is, so an empty phone
        // leaves the name blank.
        if(!TextUtils.isEmpty(list.get(position).getUser().getUsername())){
            holder.tv_name.setText(list.get(position).getUser().getUsername());
        }else{
            holder.tv_name.setText(list.get(position).getUser().getPhone());
        }

        // Same rule for the description: goods text wins when non-empty, otherwise exhibit text is
        // shown unchecked.
        if(!TextUtils.isEmpty(list.get(position).getGoods())){
            holder.tv_des.setText(list.get(position).getGoods());
        }else{
            holder.tv_des.setText(list.get(position).getExhibit());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the avatar, name and description views once per inflated row.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name, tv_des;
        public final ImageView iv_head;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
