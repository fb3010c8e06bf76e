// Stand-in for TransformersLayout (com.zaaach.transformerslayout, not served here): a paged grid over a RecyclerView.
package com.zaaach.transformerslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.transformerslayout.holder.Holder;
import com.zaaach.transformerslayout.holder.TransformersHolderCreator;
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * load copies the data into items, padded with nulls to whole pages and reordered in paging mode.
 * It then sets up a horizontal grid of options.lines rows whose adapter inflates the creator's
 * layout. Clicks report only positions with a non-null item. onMeasure makes each item the inner
 * width divided by spanCount.
 */
public class TransformersLayout<T> extends LinearLayout {
    private final RecyclerView recyclerView;
    private final List<T> items = new ArrayList<>();
    private TransformersOptions options = new TransformersOptions.Builder().build();
    private OnTransformersItemClickListener listener;
    private int itemWidth;

    public TransformersLayout(Context context) {
        this(context, null);
    }

    public TransformersLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The scroll bar options are stored but never read, so no scroll bar is drawn, whereas the
     * library draws one under the grid.
     */
    public TransformersLayout<T> apply(TransformersOptions options) {
        this.options = options;
        return this;
    }

    public TransformersLayout<T> addOnTransformersItemClickListener(OnTransformersItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(List<T> data, TransformersHolderCreator<T> creator) {
        int lines = options.lines;
        int span = options.spanCount;
        items.clear();
        if (options.pagingMode) {
            // The grid fills column by column; reorder each page so that it reads row by row.
            int pageSize = lines * span;
            int total = (data.size() + pageSize - 1) / pageSize * pageSize;
            for (int p = 0; p < total; p++) {
                int q = p % pageSize;
                int index = p - q + (q % lines) * span + q / lines;
                items.add(index < data.size() ? data.get(index) : null);
            }
        } else {
            items.addAll(data);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), lines, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<Holder<T>>() {
            @NonNull
            @Override
            public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
                Holder<T> holder = creator.createHolder(view);
                view.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION && items.get(position) != null) {
                        listener.onItemClick(position);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
                if (itemWidth > 0) {
                    holder.itemView.getLayoutParams().width = itemWidth;
                }
                holder.onBind(getContext(), items, items.get(position), position);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            itemWidth = width / options.spanCount;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                recyclerView.getChildAt(i).getLayoutParams().width = itemWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
