/*
 * A GridView that lays out all its rows at once instead of scrolling, by replacing the height
 * constraint it is given with a very large AT_MOST bound during measuring.
 */
package com.solnolia.exhibit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * <pre>
 *     @desc: 自定义GridView
 * </pre>
 */
public class MyGridView extends GridView {


    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
        // so the size must fit in the rest; Integer.MAX_VALUE >> 2 gives 536870911.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The width spec passes through unchanged, and under AT_MOST the GridView sizes its height
        // to the total of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
