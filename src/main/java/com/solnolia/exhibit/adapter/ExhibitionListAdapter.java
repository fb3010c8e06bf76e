/*
 * Lists ExhibitBean goods with name, stock, sales count, price and image, and switches each row's
 * action buttons by status. Status 2 shows the grounding and edit buttons and hides the off-shelf
 * button; any other status shows only the off-shelf button. The buttons report the item's id as
 * text through one listener: off-shelf asks for status "2", grounding asks for status "1", and
 * edit asks to update that id. setList swaps in a new list and redraws every row.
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
import com.solnolia.exhibit.bean.ExhibitBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionListAdapter extends RecyclerView.Adapter<ExhibitionListAdapter.Myvh>{
    public Context context;
    public List<ExhibitBean> list;

    public  OnItemClickListener listener;

    /**
     * Two callbacks: onUpdateClick opens editing for an id, and onUpdateGoodsStateClick passes an
     * id together with the target status as text.
     */
    public interface OnItemClickListener{
        void onUpdateClick(String id);
        void onUpdateGoodsStateClick(String id, String status);
    }

    public ExhibitionListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setList(List<ExhibitBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exhibition_list, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        // Visibility is set in both branches because holders are reused; a row first bound with
        // status 2 would otherwise keep its buttons when rebound to another status. Example: an
        // item with status 1 shows off-shelf, and tapping it sends "2"; after a reload with status
        // 2, that row shows grounding and edit, and tapping grounding sends "1".
        if(list.get(position).getStatus() == 2){
            holder.tv_grounding.setVisibility(View.VISIBLE);
            holder.tv_edit.setVisibility(View.VISIBLE);
            holder.tv_off_shelf.setVisibility(View.GONE);
        }else{
            holder.tv_grounding.setVisibility(View.GONE);
            holder.tv_edit.setVisibility(View.GONE);
            holder.tv_off_shelf.setVisibility(View.VISIBLE);
        }

        holder.tv_name.setText(list.get(position).getName());
        // Stock and sales counts are appended to fixed labels, so a stock of 5 shows as the stock
        // label followed by 5.
        holder.tv_num.setText("总库存：" + list.get(position).getStock());
        holder.tv_buy.setText("总销量：" +list.get(position).getSales_number());
        holder.tv_price.setText(list.get(position).getPrice());

        if(!TextUtils.isEmpty(list.get(position).getImage())){
            // The 6 dp corner radius goes through Util.dp2px first, because Glide's RoundedCorners
            // takes pixels.
            Glide.with(context).load(list.get(position).getImage())
                .transform(new RoundedCorners(Util.dp2px(context, 6)))
                    .into(holder.iv_exhibition_img);
        }else{
            // The fallback drawable gets no rounding transform, so it keeps square corners.
            Glide.with(context)
                    .load(context.getDrawable(R.mipmap.icon_h_exhibition_img))
                    .into(holder.iv_exhibition_img);
        }

        holder.tv_off_shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Appending "" turns the id into text, so id 12 is sent as "12".
                    listener.onUpdateGoodsStateClick(list.get(position).getId()+"", "2");
                }
            }
        });

        holder.tv_grounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onUpdateGoodsStateClick(list.get(position).getId()+"", "1");
                }
            }
        });

        // Edit is only visible for status 2, so this callback fires only for items in that state
        // at bind time.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onUpdateClick(list.get(position).getId()+"");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up all eight views once per inflated row, so binding only sets their contents.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name, tv_num,tv_buy,tv_price,tv_off_shelf,tv_grounding,tv_edit;
        public final ImageView iv_exhibition_img;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_off_shelf = itemView.findViewById(R.id.tv_off_shelf);
            tv_grounding = itemView.findViewById(R.id.tv_grounding);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            iv_exhibition_img = itemView.findViewById(R.id.iv_exhibition_img);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
