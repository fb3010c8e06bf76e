/*
 * Renders a row of category titles from ShopBean items and styles each title by its bean's
 * isSelect flag. Taps on a title go to the registered listener with the row position and that
 * bean's id. Selection lives in the beans, not in the adapter, so restyling a title means updating
 * the beans and passing them in again through setData, which redraws every row.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class ShopTitleAdapter extends RecyclerView.Adapter<ShopTitleAdapter.Myvh> {
    public Context context;
    public List<ShopBean> list;
    public ShopTitleAdapter(Context context) {
        this.context=context;
        list=new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself rather than a copy, and refreshes all rows at once because no
     * per-item change is tracked.
     */
    public void setData(List<ShopBean> shopBeans){
        this.list=shopBeans;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_title,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        // Both branches set both selected state and size because recycled holders keep the
        // previous row's styling; selected titles get 16sp, others 14sp.
        if (list.get(position).isSelect()){
            holder.title.setSelected(true);
            holder.title.setTextSize(16);
        }else {
            holder.title.setSelected(false);
            holder.title.setTextSize(14);
        }
        holder.title.setText(list.get(position).getName());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after binding still
                // receives taps; with none set, taps do nothing.
                if (listener!=null){
                    // The position was captured when this row was bound, and the id comes from the
                    // bean at that index.
                    listener.onItemClick(position,list.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Myvh extends RecyclerView.ViewHolder {

        public TextView title;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tv_title);
        }
    }
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, int id);
    }
}
