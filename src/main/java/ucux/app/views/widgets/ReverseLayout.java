package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid of all the adapter's cells, numColumns per row, filled from the bottom up: the first row
 * of items is the bottom row, so a popup above a button shows the first items nearest to it.
 */
public class ReverseLayout extends LinearLayout {

    private int mNumColumns = 1;
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public ReverseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        // Values below 1 become 1. This keeps the i % mNumColumns below from dividing by zero.
        mNumColumns = Math.max(1, numColumns);
        setupChildren();
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void setupChildren() {
        // The grid is rebuilt from scratch on every setter call. Nothing here listens to the
        // adapter's data changes.
        removeAllViews();
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A row starts at every multiple of mNumColumns, so row is never null below. For
            // example, 5 items in 3 columns give a bottom row of 0, 1, 2 and a top row of 3, 4.
            if (i % mNumColumns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // With the weight sum fixed, each weight-1 cell stays 1/numColumns wide. A short
                // last row leaves the rest of its width empty.
                row.setWeightSum(mNumColumns);
                // Each new row goes on top of the previous ones.
                addView(row, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The click reports the adapter position, not the on-screen order.
            final int position = i;
            // No convertView is passed, so every cell is a fresh view.
            View cell = mAdapter.getView(i, null, row);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position);
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
