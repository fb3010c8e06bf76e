/*
 * Cart adapter at group level. Each group row shows a name and a select-all checkbox and holds a
 * nested vertical RecyclerView of that group's items, driven by a new ShopCarItemAdapter. Events
 * from the child adapter carry the child item's id and are passed to this adapter's listener with
 * the group's position added, so the caller can find both the group and the item. Checkbox clicks
 * are only reported; updating beans and rebinding is left to the listener.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.ShopCarBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.Myvh> {
    public Context context;
    public List<ShopCarBean> list;
    public OnItemClickListener listener;

    public ShopCarAdapter(Context context) {
        this.context = context;
        list=new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference and redraws every group row.
     */
    public void setData(List<ShopCarBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_shop_car,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getName());
        // The checkbox is restored from the bean on each bind; otherwise a recycled holder would
        // keep another group's checked state.
        holder.cb_all.setChecked(list.get(position).isCheck());
        // A new layout manager and child adapter are made on each bind, so a recycled holder drops
        // the previous group's items.
        LinearLayoutManager manager=new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
        holder.rv_des.setLayoutManager(manager);
        ShopCarItemAdapter adapter=new ShopCarItemAdapter(context);
        // The child adapter shares this group's item list rather than a copy.
        adapter.setData(list.get(position).getList());
        holder.rv_des.setAdapter(adapter);
        // forward child item events together with this group's position
        adapter.setOnItemClickListener(new ShopCarItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id,boolean isCheck) {
                // Item checkbox toggles are forwarded as item id, group position and new checked
                // state.
                if(listener!=null){
                    listener.onItemClick(id,position,isCheck);
                }
            }

            // Quantity changes from the minus and plus buttons go up with the new count already
            // worked out by the child.
            @Override
            public void onItemNumberClick(int id, int num) {
                if(listener!=null){
                    listener.onItemNumberClick(id,position,num);
                }
            }

            // A tap on the count edit area asks the caller to show an input dialog for this item
            // and its current count.
            @Override
            public void showDialog(int id,int num) {
                if(listener!=null){
                    listener.onShowDialog(id,position,num);
                }
            }
        });
        // By the time onClick runs, the checkbox has already toggled, so isChecked gives the new
        // state. The group bean is not changed here.
        holder.cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCheckClick(position,holder.cb_all.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Myvh extends RecyclerView.ViewHolder {
        public CheckBox cb_all;
        public RecyclerView rv_des;
        public TextView tv_name;
        public Myvh(@NonNull View itemView) {
            super(itemView);
            cb_all=itemView.findViewById(R.id.cb_all);
            rv_des=itemView.findViewById(R.id.rv_des);
            tv_name=itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * Every callback carries the group position captured at bind time; the item-level ones also
     * carry the child item id.
     */
    public interface OnItemClickListener{
        void onItemClick(int id, int position, boolean isCheck);
        void onItemNumberClick(int id, int position,int num);
        void onShowDialog(int id, int position,int num);
        void onCheckClick(int position,boolean isCheck);
    }
}
