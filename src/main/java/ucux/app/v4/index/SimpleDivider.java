/*
 * getItemOffsets reserves the divider height below each row, and onDraw paints a rectangle into
 * that gap across the list's width inside its padding. Both use isLast, so once hideLastDivider
 * has been called the last adapter item gets neither the space nor the line.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal line of the given color and height (dp) under each row of a RecyclerView;
 * hideLastDivider leaves out the one under the last row.
 */
public class SimpleDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final int mHeight;
    private boolean mHideLast;

    public SimpleDivider(Context context, int color, float heightDp) {
        mPaint = new Paint();
        mPaint.setColor(color);
        // Converts dp to pixels, truncates, and enforces at least 1 px. Example: 0.5 dp at density
        // 1.5 gives 0.75, which truncates to 0 and is raised to 1.
        mHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
    }

    public void hideLastDivider() {
        mHideLast = true;
    }

    /**
     * Compares the adapter position, not the child index, because the on-screen children are only
     * a window onto the adapter's items.
     */
    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mHideLast && isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mHideLast && isLast(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin, where getItemOffsets left the
            // gap.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
