/*
 * Holds the icon and label views of one navigation cell and fills them from a Nav item; onBind
 * writes to fields that initView sets, so initView must have run first.
 */
package com.solnolia.exhibit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnolia.exhibit.R;
import com.zaaach.transformerslayout.holder.Holder;

import java.util.List;

public class NavAdapterViewHolder extends Holder<Nav> {

    public ImageView icon;
    public TextView text;

    public NavAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        // If either id is missing from the item layout, findViewById returns null and onBind then
        // throws.
        icon = itemView.findViewById(R.id.iv_menu_icon);
        text = itemView.findViewById(R.id.tv_menu_text);
    }

    @Override
    public void onBind(Context context, List<Nav> data, @Nullable Nav nav, int position) {
        // A null item returns early and clears nothing, so the views keep whatever they showed
        // before.
        if (null == nav) return;
        text.setText(nav.getText());
        // The icon value is used as a drawable resource id, matching the R.mipmap values
        // DataFactory supplies.
        icon.setImageResource(nav.getIcon());
    }
}
