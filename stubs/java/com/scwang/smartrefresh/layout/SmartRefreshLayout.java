// Stand-in for the unserved SmartRefreshLayout library's SmartRefreshLayout: wraps one content view with pull-down refresh and pull-up load-more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The header sits just above the content and the footer just below it; pulling moves all three
 * together. Releasing past the header (footer) height starts a refresh (load-more), which lasts
 * until finishRefresh (finishLoadmore).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private final int mTouchSlop;
    private final RefreshHeader mHeader;
    private final RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private float mDragStart;
    private float mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // Only FrameLayout gets attrs here: this stub reads none of the refresh settings from the
        // layout XML, unlike the library, whose layout attributes can set options such as enabling
        // load-more.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(context, this) : new ClassicsHeader(context);
        mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the header builder for layouts created after this call. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /** Sets the footer builder for layouts created after this call. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    @Override
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing && !mLoading)
                    startRefresh();
            }
        });
    }

    @Override
    public void finishRefresh() {
        if (!mRefreshing)
            return;
        mRefreshing = false;
        mHeader.onFinish();
        animateTo(0, 300);
    }

    @Override
    public void finishLoadmore() {
        if (!mLoading)
            return;
        mLoading = false;
        mFooter.onFinish();
        animateTo(0, 300);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        View header = mHeader.getView();
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        View footer = mFooter.getView();
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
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
        View content = content();
        float dy = y - mDownY;
        if (mRefreshing || mLoading || content == null)
            return;
        if (dy > mTouchSlop && !content.canScrollVertically(-1))
            mPullDown = true;
        else if (dy < -mTouchSlop && mEnableLoadmore && !content.canScrollVertically(1))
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
            mHeader.onPulling(mOffset >= mHeader.getView().getHeight());
        } else {
            moveTo(Math.min(0, offset));
            mFooter.onPulling(-mOffset >= mFooter.getView().getHeight());
        }
    }

    private void release() {
        mDragging = false;
        if (mPullDown && mOffset > 0 && mOffset >= mHeader.getView().getHeight()) {
            startRefresh();
        } else if (!mPullDown && mOffset < 0 && -mOffset >= mFooter.getView().getHeight()) {
            mLoading = true;
            mFooter.onLoading();
            animateTo(-mFooter.getView().getHeight(), 0);
            if (mLoadmoreListener != null)
                mLoadmoreListener.onLoadmore(this);
        } else {
            animateTo(0, 0);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.onRefreshing();
        animateTo(mHeader.getView().getHeight(), 0);
        if (mRefreshListener != null)
            mRefreshListener.onRefresh(this);
    }

    /** The caller's own child: the one view that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader.getView() && child != mFooter.getView())
                return child;
        }
        return null;
    }

    private void animateTo(float target, long delay) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.setStartDelay(delay);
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
}
