// Stand-in for TransformersLayout (com.zaaach.transformerslayout, not served here): item clicks by adapter position.
package com.zaaach.transformerslayout.listener;

public interface OnTransformersItemClickListener {
    void onItemClick(int position);
}
