// Stand-in for the unserved refreshswip library's SwipeMenuView: the row of menu buttons revealed when a list row is swiped.
package com.supluo.refreshswip.swiplistview;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {

        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener mListener;
    private int mPosition;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(listView.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setId(item.getId());
            itemView.setTag(i);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(copy(item.getBackground()));
            itemView.setOnClickListener(this);
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(copy(item.getIcon()));
                itemView.addView(icon);
            }
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize() > 0 ? item.getTitleSize() : 14);
                title.setTextColor(item.getTitleColor());
                title.setGravity(Gravity.CENTER);
                itemView.addView(title);
            }
            addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    /** The adapter position of the row this menu belongs to. */
    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    /** Rows can share one menu, so each view gets its own copy of the item's drawables. */
    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null)
            return drawable;
        return drawable.getConstantState().newDrawable();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null)
            mListener.onItemClick(this, mMenu, (Integer) v.getTag());
    }
}
