// Stand-in for TransformersLayout (com.zaaach.transformerslayout, not served here): makes the item holders.
package com.zaaach.transformerslayout.holder;

import android.view.View;

public interface TransformersHolderCreator<T> {
    int getLayoutId();

    Holder<T> createHolder(View itemView);
}
