/*
 * Lists invitations in a RecyclerView with a title, a colored status label, a role label, address,
 * time range and image for each row. setList swaps in the caller's list by reference and redraws
 * all rows. A tap on a row's description area is passed to the optional listener with the position
 * captured at bind time.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.InviteBean;
import com.solnolia.exhibit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InvitationListAdapter extends RecyclerView.Adapter<InvitationListAdapter.Myvh> {
    public Context context;
    public List<InviteBean> list;
    public OnItemClickListener listener;

    public InvitationListAdapter(Context context) {
        this.context = context;
        list=new ArrayList<>();
    }

    public void setList(List<InviteBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_invitation,null);
        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getTitle());
        // Status 2 shows the accepted label in blue and 3 shows the rejected label in red. Any
        // other value, including 0 or unknown codes, shows the unconfirmed label in orange.
        if(list.get(position).getStatus()==2){
            holder.tv_state.setText("已接受");
            holder.tv_state.setTextColor(context.getColor(R.color.blue_548));
        }else if(list.get(position).getStatus()==3){
            holder.tv_state.setText("已拒绝");
            holder.tv_state.setTextColor(context.getColor(R.color.red_fe));
        }else{
            holder.tv_state.setText("未确认");
            holder.tv_state.setTextColor(context.getColor(R.color.orange_fd));
        }
        // Identity 1 gets the special-guest label; every other value, 0 included, gets the
        // special-exhibitor label.
        if(list.get(position).getIdentity()==1){
            holder.tv_role.setText("特邀嘉宾");
        }else{
            holder.tv_role.setText("特邀展商");
        }
        // Both address and time get a fixed prefix; the time is start and end joined by a hyphen.
        holder.tv_address.setText("地址："+list.get(position).getHost_address());
        holder.tv_time.setText("时间："+list.get(position).getStart_time()+"-"+list.get(position).getEnd_time());
        // TextUtils.isEmpty treats null and "" the same, so either one falls through to the
        // placeholder.
        if (!TextUtils.isEmpty(list.get(position).getImage())) {
            // The corner radius is 6 dp, turned into pixels by Util.dp2px so it scales with screen
            // density.
            Glide.with(context).load(list.get(position).getImage()).transform(new RoundedCorners(Util.dp2px(context, 6))).into(holder.iv_exhibition_img);
        } else {
            Glide.with(context).load(context.getDrawable(R.mipmap.icon_h_exhibition_img)).into(holder.iv_exhibition_img);
        }
        // The click listener is replaced on every bind; it does nothing until
        // setOnItemClickListener has been called.
        holder.rl_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setList must not get null, because the row count is read from the held list.
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * Looks up the row's views once per holder so binds only set values.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name,tv_address,tv_time,tv_role,tv_state;
        public final ImageView iv_exhibition_img;
        public final RelativeLayout rl_des;
        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_address=itemView.findViewById(R.id.tv_address);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_role=itemView.findViewById(R.id.tv_role);
            tv_state=itemView.findViewById(R.id.tv_state);
            iv_exhibition_img=itemView.findViewById(R.id.iv_exhibition_img);
            rl_des=itemView.findViewById(R.id.rl_des);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
