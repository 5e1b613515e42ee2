// Stand-in for the unserved refreshswip library's SwipeMenuListView: a ListView whose rows swipe left to show a menu from a SwipeMenuCreator.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Each row from the caller's adapter is wrapped in a SwipeMenuLayout. At most one row is open; a
 * touch anywhere but on the open menu closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {

        /** position is the adapter position; returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {

        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static boolean sSwiping;

    private final int mTouchSlop;
    private final Interpolator mOpenInterpolator = new DecelerateInterpolator();
    private final Interpolator mCloseInterpolator = new DecelerateInterpolator();
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;
    private boolean mSwiping;
    private boolean mVerticalLock;
    private boolean mSwallow;
    private float mDownX;
    private float mDownY;
    private float mSwipeStart;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** True while a row of any SwipeMenuListView is being dragged open or shut. */
    public static boolean isOpen() {
        return sSwiping;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public void setAdapter(ListAdapter adapter, SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenLayout = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
            if (mSwallow)
                return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mSwallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                mSwallow = false;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !mSwiping && checkSwipeStart(ev)) {
            // The list has seen this gesture so far: drop its pressed row and pending click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping)
            return super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_MOVE) {
            mTouchLayout.swipeTo(mSwipeStart + ev.getX() - mDownX);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            sSwiping = false;
            // Any other open row was closed when this gesture began.
            mOpenLayout = mTouchLayout.settle() ? mTouchLayout : null;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mVerticalLock = false;
        mSwallow = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mOpenLayout != null && (mOpenLayout != mTouchLayout || !mOpenLayout.isOnMenu(mDownX - mOpenLayout.getLeft()))) {
            mOpenLayout.smoothClose();
            mOpenLayout = null;
            mSwallow = true;
        }
    }

    /** Starts a swipe once the finger has moved sideways more than up or down. */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (mSwiping || mVerticalLock || mTouchLayout == null)
            return mSwiping;
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy && mTouchLayout.canSwipe()) {
            mSwiping = true;
            sSwiping = true;
            mDownX = ev.getX();
            mSwipeStart = mTouchLayout.getOffset();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (dx > mTouchSlop || dy > mTouchSlop) {
            mVerticalLock = true;
        }
        return mSwiping;
    }

    /** Wraps the caller's rows in SwipeMenuLayouts and passes everything else through. */
    private class MenuAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? convertView : layout.getContentView(), parent);
            if (mMenuCreator == null)
                return content;
            SwipeMenu menu = mMenuCreator.getSwipeMenu(getContext(), position);
            if (layout == null || layout.getContentView() != content || layout.getMenuView().getMenu() != menu) {
                if (content.getParent() instanceof ViewGroup)
                    ((ViewGroup) content.getParent()).removeView(content);
                SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
                menuView.setOnSwipeItemClickListener(this);
                layout = new SwipeMenuLayout(content, menuView, mCloseInterpolator, mOpenInterpolator);
            }
            if (layout == mOpenLayout)
                mOpenLayout = null;
            layout.closeNow();
            layout.setPosition(position);
            layout.setMenuViewType(mMenuCreator.getMenuItemViewType(position));
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            boolean keepOpen = mMenuItemClickListener != null
                    && mMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            if (!keepOpen && mOpenLayout != null) {
                mOpenLayout.smoothClose();
                mOpenLayout = null;
            }
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
