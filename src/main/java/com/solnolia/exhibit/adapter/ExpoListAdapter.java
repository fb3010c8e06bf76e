/*
 * Lists ExpoListBean exhibitions with a title, a labelled address and a labelled time range.
 * Tapping tv_manager reports the exhibition's own id, not its row position, so the receiver does
 * not need the list. setList swaps in a new list and redraws every row, and the constructor's
 * empty list keeps the count at 0 until then.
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
import com.solnolia.exhibit.bean.ExpoListBean;

import java.util.ArrayList;
import java.util.List;

public class ExpoListAdapter extends RecyclerView.Adapter<ExpoListAdapter.Myvh>{
    public Context context;
    public List<ExpoListBean> list;

    public  OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int id);
    }

    public ExpoListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setList(List<ExpoListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expo, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(list.get(position).getTitle());
        holder.tv_address.setText("地址："+list.get(position).getHost_address());
        // Start and end are joined with 至 after the time label, so start A and end B show as that
        // label, then A至B.
        holder.tv_time.setText("时间：" + list.get(position).getStart_time()+"至" + list.get(position).getEnd_time());

        holder.tv_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The id is read from the list at click time, at the index captured when the
                    // row was bound.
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
     * Caches the four view lookups per inflated row.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name, tv_address, tv_time, tv_manager;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_manager = itemView.findViewById(R.id.tv_manager);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
