// Stand-in for the unserved refreshswip library's PullToRefreshBase: wraps a scrollable view with pull-down refresh and pull-up loading.
package com.supluo.refreshswip.refreshlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header sits just above the refreshable view and the footer just below it; pulling moves all
 * three together. Releasing past the header (footer) height starts a refresh (load), which lasts
 * until setOnRefreshComplete (onPullUpRefreshComplete).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float DRAG_RATE = 0.5f;

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mHasMoreData = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private float mDragStart;
    private float mOffset;
    private ValueAnimator mAnimator;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = refreshableView;
        mHeader = new Indicator(context);
        mFooter = new Indicator(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** True when the refreshable view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** With no more data the footer says so and a pull up no longer loads. */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mFooter.show(false, hasMoreData ? "上拉加载更多" : "没有更多数据了");
    }

    /** Starts a refresh after the delay, as if the user had pulled down and let go. */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing || mLoading)
                    return;
                mRefreshing = true;
                mHeader.show(true, "正在刷新...");
                if (smoothScroll)
                    animateTo(mHeader.getHeight());
                else
                    moveTo(mHeader.getHeight());
                if (mListener != null)
                    mListener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        }, delayMillis);
    }

    /** Ends a running refresh or load. */
    public void setOnRefreshComplete() {
        if (!mRefreshing && !mLoading)
            return;
        mRefreshing = false;
        mLoading = false;
        animateTo(0);
    }

    public void onPullUpRefreshComplete() {
        if (!mLoading)
            return;
        mLoading = false;
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            tryStartDrag(ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging)
                    tryStartDrag(ev.getY());
                if (mDragging)
                    drag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                    release();
                break;
        }
        return true;
    }

    private void tryStartDrag(float y) {
        float dy = y - mDownY;
        if (mRefreshing || mLoading)
            return;
        if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown())
            mPullDown = true;
        else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp())
            mPullDown = false;
        else
            return;
        mDragging = true;
        mDownY = y;
        if (mAnimator != null)
            mAnimator.cancel();
        mDragStart = mOffset;
    }

    private void drag(float y) {
        float offset = mDragStart + (y - mDownY) * DRAG_RATE;
        if (mPullDown) {
            moveTo(Math.max(0, offset));
            mHeader.show(false, mOffset >= mHeader.getHeight() ? "松开刷新" : "下拉刷新");
        } else {
            moveTo(Math.min(0, offset));
            if (mHasMoreData)
                mFooter.show(false, -mOffset >= mFooter.getHeight() ? "松开加载更多" : "上拉加载更多");
        }
    }

    private void release() {
        mDragging = false;
        if (mPullDown && mOffset > 0 && mOffset >= mHeader.getHeight()) {
            mRefreshing = true;
            mHeader.show(true, "正在刷新...");
            animateTo(mHeader.getHeight());
            if (mListener != null)
                mListener.onPullDownToRefresh(this);
        } else if (!mPullDown && mHasMoreData && mOffset < 0 && -mOffset >= mFooter.getHeight()) {
            mLoading = true;
            mFooter.show(true, "正在加载...");
            animateTo(-mFooter.getHeight());
            if (mListener != null)
                mListener.onPullUpToRefresh(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setTranslationY(offset);
    }

    /** A spinner and a line of text, used for both the header and the footer. */
    private static class Indicator extends LinearLayout {

        private final ProgressBar mProgress;
        private final TextView mText;

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            setMinimumHeight((int) (56 * density));
            int size = (int) (20 * density);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(GONE);
            LayoutParams progressParams = new LayoutParams(size, size);
            progressParams.rightMargin = size / 2;
            addView(mProgress, progressParams);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setTextColor(0xff666666);
            addView(mText);
        }

        void show(boolean busy, String text) {
            mProgress.setVisibility(busy ? VISIBLE : GONE);
            mText.setText(text);
        }
    }
}
