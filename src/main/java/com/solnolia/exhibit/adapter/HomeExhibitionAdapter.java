/*
 * Shows exhibition beans as rows in a RecyclerView. setList swaps in the caller's list and redraws
 * all rows. onBindViewHolder fills each row with the title, host address, subject, time range and
 * first image. A tap on the row's description area goes to the registered listener as the row's
 * position. The adapter keeps the caller's list by reference, so later edits to that list appear
 * only after a notify call.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.ExhibitionDetailBean;
import com.solnolia.exhibit.util.GlideRoundTransUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeExhibitionAdapter extends RecyclerView.Adapter<HomeExhibitionAdapter.Myvh> {
    public Context context;
    /**
     * Starts empty so getItemCount is 0 before setList is called; setList then replaces it with
     * the caller's own list object.
     */
    public List<ExhibitionDetailBean> list;
    public OnItemClickListener listener;

    public HomeExhibitionAdapter(Context context) {
        this.context = context;
        list= new ArrayList<>();
    }

    public void setList(List<ExhibitionDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the inflated row's root layout params are not resolved against the
        // RecyclerView parent.
        View view= LayoutInflater.from(context).inflate(R.layout.item_exhibition,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getTitle());
        holder.tv_address.setText(list.get(position).getHost_address());
        holder.tv_des.setText(list.get(position).getSubject());
        // Start and end are joined with a hyphen, so values A and B show as "A-B".
        holder.tv_time.setText(list.get(position).getStart_time()+"-"+list.get(position).getEnd_time());
        // A new listener is attached on every bind and captures this bind's position, so it
        // reports that position even if rows are later inserted or moved without a rebind.
        holder.rl_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
        // first image of the exhibition, falling back to a placeholder
        Object url = list.get(position).getImages().get("0");
        // Images is a map keyed by string index; a missing "0" key or a value whose string form is
        // empty shows the placeholder instead.
        if (url != null && !TextUtils.isEmpty(String.valueOf(url))) {
            // Only the remote image gets the rounded transform with radius 6; the placeholder
            // branch below loads the drawable as is.
            Glide.with(context).load(url.toString()).transform(new GlideRoundTransUtils(context, 6)).into(holder.iv_exhibition_img);
        } else {
            Glide.with(context).load(context.getDrawable(R.mipmap.icon_h_exhibition_img)).into(holder.iv_exhibition_img);
        }
    }

    @Override
    public int getItemCount() {
        // setList must not be given null, since size() is called on whatever list is held.
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name,tv_time,tv_des,tv_address;
        public final RelativeLayout rl_des;
        public final ImageView iv_exhibition_img;
        public Myvh(@NonNull View itemView) {
            super(itemView);

            tv_des=itemView.findViewById(R.id.tv_des);
            tv_address=itemView.findViewById(R.id.tv_address);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_time=itemView.findViewById(R.id.tv_time);
            rl_des=itemView.findViewById(R.id.rl_des);
            iv_exhibition_img=itemView.findViewById(R.id.iv_exhibition_img);
        }
    }

    /**
     * Receives the position captured at the row's last bind.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
