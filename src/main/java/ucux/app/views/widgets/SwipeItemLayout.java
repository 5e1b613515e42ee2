package ucux.app.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides left to reveal its action (e.g. delete). The last child is the row's
 * content; the child before it is the action, kept at the right edge behind the content.
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Movement within this pixel distance counts as a tap, not a swipe.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartOffset;
    private boolean mDragging;
    private float mOffset; // 0 closed, up to the action's width when open
    private ValueAnimator mAnimator;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getContentView() {
        // A FrameLayout draws later children on top. The last child is the content covering the
        // menu; the one before it is the menu.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
    }

    /**
     * This is the width from the last layout, so it is 0 before the first layout and open() has
     * nothing to reveal then.
     */
    private int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the normal FrameLayout pass, the menu is moved against the right padding and keeps
        // its vertical position.
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null) {
            int w = menu.getMeasuredWidth();
            int r = getWidth() - getPaddingRight();
            menu.layout(r - w, menu.getTop(), r, menu.getBottom());
        }
        // Re-applies the current offset to whichever view is now the last child.
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) content.setTranslationX(-mOffset);
    }

    private void setOffset(float offset) {
        // The offset is clamped to 0 through the menu width. For example, a 120px menu dragged to
        // 150 stays at 120.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        applyOffset();
    }

    public boolean isClosed() {
        return mOffset <= 0;
    }

    public void open() {
        animateTo(getMenuWidth());
    }

    public void closeWithAnim() {
        animateTo(0);
    }

    private void animateTo(float target) {
        // A running animation is cancelled so two animators never write mOffset. The new one
        // starts from the current offset.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is taken only when a move passes the slop and is more horizontal than
        // vertical. Vertical list scrolling and taps on children still work.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // Stops the parent list from taking the gesture back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the following moves to onTouchEvent, still using the
                    // down point and start offset stored here.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // DOWN arrives here only when no child handled it; returning true claims the rest of
            // the gesture.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A leftward move has a negative dx and raises the offset. For example, start 0
                // with dx -80 gives 80.
                if (mDragging) setOffset(mStartOffset - dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Released past half the menu it snaps open, otherwise it closes. With a 120px
                    // menu, 70 opens and 50 closes.
                    if (mOffset > getMenuWidth() / 2f) open();
                    else closeWithAnim();
                    mDragging = false;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
