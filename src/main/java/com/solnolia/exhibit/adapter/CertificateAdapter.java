/*
 * Fills a list view with one row per image address string. Each non-blank address is loaded
 * through Glide into a rounded image and a close control is shown beside it, while blank entries
 * hide that control. setData must supply the list before the view asks for a count, since getCount
 * reads list.size() directly. Clicks on any row's close control, and on the image of row 0, all
 * report the row position through the one listener, so the receiver can tell them apart only by
 * position.
 */
package com.solnolia.exhibit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solnolia.exhibit.R;

import java.util.List;

public class CertificateAdapter extends BaseAdapter{
    public Context context;
    public  List<String> list;
    public  OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CertificateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as is and does not refresh the view, so the caller must
     * trigger a redraw after changing the data.
     */
    public void setData(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the address string, so getItem and getItemId give the
        // same number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; parent is passed only for layout params and the row
        // is not attached to it (false).
        View view = LayoutInflater.from(context).inflate(R.layout.item_certificat, parent, false);
        ImageView iv_show = view.findViewById(R.id.iv_show);
        RelativeLayout rl_close = view.findViewById(R.id.rl_close);

        // Because of trim(), an address of spaces alone counts as blank and no image load is
        // started for it; a null entry throws here.
        if(TextUtils.isEmpty(list.get(position).trim())){
            rl_close.setVisibility(View.GONE);
        }else{
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new RoundedCorners(18)); // 18 是圆角弧度

            Glide.with(context)
                .load(list.get(position)).apply(requestOptions).into(iv_show);
            rl_close.setVisibility(View.VISIBLE);
        }
        // The position used by the listener is captured when the row is built, so the callback
        // gets the index this row had at that time.
        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有第一项响应图片点击
                if(position == 0) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }

            }
        });

        // Unlike the image, the close control reports a click for every row.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
