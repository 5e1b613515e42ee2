// Stand-in for the unserved AndroidSwipeLayout library's SwipeLayout: a row whose last child (the surface) swipes left to reveal the other children.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The children before the surface (the bottom views) sit side by side just past the right edge;
 * the offset (0 closed, minus their total width open) moves every child together.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The library also offers LayDown, and its setShowMode switches between the modes; this stub
     * has only PullOut and ignores the mode it is given.
     */
    public enum ShowMode {
        /** The bottom views slide in beside the surface; the only mode this layout draws. */
        PullOut
    }

    /** Told when the layout settles open or shut. */
    public interface SwipeListener {

        void onOpenChanged(SwipeLayout layout, boolean open);
    }

    private final int mTouchSlop;
    private SwipeListener mSwipeListener;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragStart;
    private float mOffset;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** PullOut is the only mode, so there is nothing to switch. */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void open(boolean smooth) {
        if (smooth)
            animateTo(-bottomWidth());
        else
            moveTo(-bottomWidth());
        setOpen(true);
    }

    public void close(boolean smooth) {
        if (smooth)
            animateTo(0);
        else
            moveTo(0);
        setOpen(false);
    }

    /**
     * The library drags with a ViewDragHelper and can place bottom views on any edge; this stub
     * lays them out only to the right of the surface and swipes only leftward.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0)
            return;
        View surface = getChildAt(getChildCount() - 1);
        surface.layout(0, 0, surface.getMeasuredWidth(), surface.getMeasuredHeight());
        int x = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // An open state set before the first layout had no width to move by.
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning()))
            moveTo(mOpen ? -bottomWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            tryStartDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging)
                    tryStartDrag(ev);
                if (mDragging)
                    moveTo(mDragStart + ev.getX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (-mOffset > bottomWidth() / 2f)
                        open(true);
                    else
                        close(true);
                }
                break;
        }
        return true;
    }

    private void tryStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && bottomWidth() > 0) {
            mDragging = true;
            mDownX = ev.getX();
            if (mAnimator != null)
                mAnimator.cancel();
            mDragStart = mOffset;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++)
            width += getChildAt(i).getMeasuredWidth();
        return width;
    }

    private void setOpen(boolean open) {
        if (mOpen == open)
            return;
        mOpen = open;
        if (mSwipeListener != null)
            mSwipeListener.onOpenChanged(this, open);
    }

    private void animateTo(float target) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(float offset) {
        mOffset = Math.max(-bottomWidth(), Math.min(0, offset));
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setTranslationX(mOffset);
    }
}
