// Stand-in for the unserved self.lucio pulltozoomview library's PullToZoomScrollViewEx: a ScrollView with a zoom view behind a header, stretched when pulled down at the top.
package self.lucio.component.ui.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout mRoot;
    private final FrameLayout mHeaderFrame;
    private final int mTouchSlop;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private int mHeaderHeight;
    private float mExtra;
    private float mDownY;
    private float mStartY;
    private boolean mZooming;
    private ValueAnimator mRelease;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderFrame = new FrameLayout(context);
        mRoot.addView(mHeaderFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRoot, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The view that fills the header area and grows when pulled. */
    public void setZoomView(View view) {
        if (mZoomView != null)
            mHeaderFrame.removeView(mZoomView);
        mZoomView = view;
        mHeaderFrame.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view drawn over the zoom view. */
    public void setHeaderView(View view) {
        if (mHeaderView != null)
            mHeaderFrame.removeView(mHeaderView);
        mHeaderView = view;
        mHeaderFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The view that scrolls below the header. */
    public void setScrollContentView(View view) {
        if (mContentView != null)
            mRoot.removeView(mContentView);
        mContentView = view;
        mRoot.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mZooming && getScrollY() == 0 && y - mDownY > mTouchSlop) {
                    // Takes the gesture over: children get a cancel instead of a click.
                    mZooming = true;
                    if (mRelease != null)
                        mRelease.cancel();
                    mStartY = y - mExtra * 2;
                    if (mExtra == 0)
                        mHeaderHeight = mHeaderFrame.getHeight();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mZooming) {
                    setExtra(Math.max(0, (y - mStartY) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    mRelease = ValueAnimator.ofFloat(mExtra, 0);
                    mRelease.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setExtra((Float) animation.getAnimatedValue());
                        }
                    });
                    mRelease.setDuration(200);
                    mRelease.start();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setExtra(float extra) {
        mExtra = extra;
        ViewGroup.LayoutParams lp = mHeaderFrame.getLayoutParams();
        lp.height = extra > 0 ? mHeaderHeight + (int) extra : ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeaderFrame.setLayoutParams(lp);
    }
}
