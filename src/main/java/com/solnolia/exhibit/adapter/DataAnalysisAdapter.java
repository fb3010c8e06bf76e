/*
 * Binds a list of ExpoListBean entries to RecyclerView rows that show only each entry's title. The
 * constructor starts with an empty list, so getItemCount returns 0 until setList supplies data.
 * setList replaces the whole list and redraws every row at once through notifyDataSetChanged.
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

public class DataAnalysisAdapter extends RecyclerView.Adapter<DataAnalysisAdapter.Myvh>{
    public Context context;
    public List<ExpoListBean> list;

    public  OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public DataAnalysisAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference, so later edits by the caller show only after another
     * notify call; a null argument makes getItemCount throw.
     */
    public void setList(List<ExpoListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Myvh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_data_analysis, null);

        return new Myvh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myvh holder, @SuppressLint("RecyclerView") int position) {
        // A null title is shown as empty text by setText.
        holder.tv_name.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up tv_name once per inflated row, so each rebind only has to set text.
     */
    public class Myvh extends RecyclerView.ViewHolder {
        public final TextView tv_name;

        public Myvh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
