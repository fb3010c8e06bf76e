/*
 * Shows a list of strings using the platform's one-line list item layout.
 */
package com.solnolia.exhibit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ListAdapter(@Nullable List<String> data) {
        super(android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // Writes the row's adapter position, e.g. "item 3", and ignores the item string itself.
        helper.setText(android.R.id.text1, "item " + helper.getAdapterPosition());
    }
}
