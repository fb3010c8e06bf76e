/*
 * Binds one cart group's items. Each row shows a checkbox, title, up to two spec labels, price and
 * image, plus either a plain count or an edit area with minus and plus buttons. Minus and plus
 * work out the new count from the bean's goods_num, write it into both count views and report the
 * item id and count to the listener. They do not change the bean, so the caller must update the
 * data and rebind for the count to move further. The number field is shared by all rows and
 * overwritten on each bind and click.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.ShopCarBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCarItemAdapter extends RecyclerView.Adapter<ShopCarItemAdapter.Myvh> {
    public Context context;
    public List<ShopCarBean.ItemBean> list;
    public OnItemClickListener listener;

    /**
     * A single field for the whole adapter, overwritten by every bind and every minus or plus
     * click. It holds the last row touched, not a per-row value.
     */
    public int number=0;
    public ShopCarItemAdapter(Context context) {
        this.context = context;
        list=new ArrayList<>();
    }

    public void setData(List<ShopCarBean.ItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_shop_car_child,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.cb_check.setChecked(list.get(position).isCheck());
        holder.tv_num.setText(""+list.get(position).getGoods_num());
        holder.tv_name.setText(list.get(position).getTitle());
        String titlesub = list.get(position).getTitlesub();
        // Splitting on commas drops trailing empty parts. "red,XL" shows red and XL, while "red"
        // or "red," shows only red and hides the second label. titlesub must not be null.
        String[] split = titlesub.split(",");
        if(split.length>1){
            // Visibility is set in both branches because a recycled holder may carry the other
            // state.
            holder.tv_specs2.setVisibility(View.VISIBLE);
            holder.tv_specs1.setText(split[0]);
            holder.tv_specs2.setText(split[1]);
        }else{
            holder.tv_specs1.setText(split[0]);
            holder.tv_specs2.setVisibility(View.GONE);
        }
        // tv_edit mirrors the count; the plus button reads its text to check the upper bound.
        holder.tv_edit.setText(""+list.get(position).getGoods_num());
        holder.tv_price.setText(""+list.get(position).getPrice());
        number=list.get(position).getGoods_num();
        if(!TextUtils.isEmpty(list.get(position).getImg())){
            Glide.with(context).load(list.get(position).getImg()).into(holder.iv_img);
        }
        // The bean's show flag picks between the editable count area and the plain count text.
        if(list.get(position).isShow()){
            holder.ll_edit.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
        }else{
            holder.ll_edit.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.VISIBLE);
        }
        // The minus icon is greyed at 0 or 1, and the minus button blocks the decrement at both.
        if(list.get(position).getGoods_num()==1||list.get(position).getGoods_num()==0){
            holder.iv_jian.setBackground(context.getDrawable(R.mipmap.icon_shop_car_grey_reduce));
        }else{
            holder.iv_jian.setBackground(context.getDrawable(R.mipmap.icon_shop_car_reduce));
        }
        // Tapping the plain count switches only the views to edit mode. The bean's show flag is
        // unchanged, so the next bind goes back to whatever isShow says.
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_edit.setVisibility(View.VISIBLE);
                holder.tv_num.setVisibility(View.GONE);
            }
        });
        holder.iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a bean count of 1 or less, a toast is shown and nothing is reported.
                // Otherwise a count of 3 becomes 2, which is shown and sent with the item id.
                // Repeated taps keep sending 2 until the bean is updated and the row rebound.
                if(list.get(position).getGoods_num()<=1){
                    Toast.makeText(context,"该宝贝不能减少了呦~",Toast.LENGTH_SHORT).show();
                }else{
                    number=list.get(position).getGoods_num()-1;
                    holder.tv_num.setText(""+number);
                    holder.tv_edit.setText(""+number);
                    if(listener!=null){
                        listener.onItemNumberClick(list.get(position).getId(),number);
                    }
                }

            }
        });
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit is checked against the displayed edit text: at exactly 99 a
                // toast is shown. Otherwise the bean count plus one is used, e.g. 5 becomes 6. The
                // text must parse as an integer.
                if(Integer.valueOf(holder.tv_edit.getText().toString())==99){
                    Toast.makeText(context,"该宝贝不能购买更多哦~",Toast.LENGTH_SHORT).show();
                }else{
                    number=list.get(position).getGoods_num()+1;
                    holder.tv_num.setText(""+number);
                    holder.tv_edit.setText(""+number);
                    if(listener!=null){
                        listener.onItemNumberClick(list.get(position).getId(),number);
                    }
                }
            }
        });
        // The checkbox has already toggled when this runs, so the new checked state is reported
        // with the item id.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(list.get(position).getId(),holder.cb_check.isChecked());
                }
            }
        });
        // Tapping the edit count does not edit in place; it asks the listener to open a dialog
        // with the item id and the bean's current count.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.showDialog(list.get(position).getId(),list.get(position).getGoods_num());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setData must not get null, since the row count comes from the held list.
        return list.size();
    }

    public class Myvh extends RecyclerView.ViewHolder {
        public CheckBox cb_check;
        public LinearLayout ll_edit;
        public TextView tv_price;
        public TextView tv_name,tv_specs1,tv_specs2,tv_num,tv_edit;
        public ImageView iv_jian,iv_add,iv_img;
        public Myvh(@NonNull View itemView) {
            super(itemView);
            cb_check=itemView.findViewById(R.id.cb_check);
            ll_edit=itemView.findViewById(R.id.ll_edit);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_specs1=itemView.findViewById(R.id.tv_specs1);
            tv_specs2=itemView.findViewById(R.id.tv_specs2);
            tv_num=itemView.findViewById(R.id.tv_num);
            iv_jian=itemView.findViewById(R.id.iv_jian);
            iv_add=itemView.findViewById(R.id.iv_add);
            iv_img=itemView.findViewById(R.id.iv_img);
            tv_edit=itemView.findViewById(R.id.tv_edit);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * Item events carry the item's id, never its position, so the group adapter adds its own
     * position before passing them on.
     */
    public interface OnItemClickListener{
        void onItemClick(int id,boolean isCheck);
        void onItemNumberClick(int id, int num);
        void showDialog(int id, int num);
    }
}
