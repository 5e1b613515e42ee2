// Stand-in for the unserved refreshswip library's SwipeMenuLayout: a list row holding the row's content with its swipe menu to the right.
package com.supluo.refreshswip.swiplistview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * The menu sits just past the right edge; the offset (0 closed, minus the menu width open) moves
 * content and menu together. SwipeMenuListView drives the swiping.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View mContentView;
    private final SwipeMenuView mMenuView;
    private final Interpolator mCloseInterpolator;
    private final Interpolator mOpenInterpolator;
    private final Paint mDividerPaint = new Paint();
    private int mMenuViewType;
    private float mOffset;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mCloseInterpolator = closeInterpolator;
        mOpenInterpolator = openInterpolator;
        SwipeMenu menu = menuView.getMenu();
        if (menu.isShowTopDivider()) {
            mDividerPaint.setColor(menu.getDividerColor());
            setPadding(0, menu.getDividerHeight(), 0, 0);
            setWillNotDraw(false);
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPosition(int position) {
        mMenuView.setPosition(position);
    }

    public void setMenuViewType(int menuViewType) {
        mMenuViewType = menuViewType;
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenuView getMenuView() {
        return mMenuView;
    }

    boolean canSwipe() {
        return mMenuView.getMenu().isShowMenu() && mMenuView.getWidth() > 0;
    }

    boolean isOpen() {
        return mOffset < 0;
    }

    /** x in this layout's coordinates. */
    boolean isOnMenu(float x) {
        return x >= getWidth() + mOffset;
    }

    float getOffset() {
        return mOffset;
    }

    void swipeTo(float offset) {
        if (mAnimator != null)
            mAnimator.cancel();
        setOffset(offset);
    }

    /** Opens if dragged past half the menu, else closes; returns whether it opens. */
    boolean settle() {
        boolean open = -mOffset > mMenuView.getWidth() / 2f;
        animateTo(open ? -mMenuView.getWidth() : 0, open ? mOpenInterpolator : mCloseInterpolator);
        return open;
    }

    void smoothClose() {
        animateTo(0, mCloseInterpolator);
    }

    void closeNow() {
        swipeTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int y = getPaddingTop();
        mContentView.layout(0, y, width, y + mContentView.getMeasuredHeight());
        mMenuView.layout(width, y, width + mMenuView.getMeasuredWidth(), y + mMenuView.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getPaddingTop(), mDividerPaint);
    }

    private void animateTo(float target, Interpolator interpolator) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = Math.max(-mMenuView.getWidth(), Math.min(0, offset));
        mContentView.setTranslationX(mOffset);
        mMenuView.setTranslationX(mOffset);
    }
}
