// Stand-in for the unserved refreshswip library's SwipeMenu: the items and look of one row's swipe menu.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;
    private boolean mShowMenu = true;
    private boolean mShowTopDivider;
    private int mDividerColor;
    private int mDividerHeight;

    /** The context is not kept: the list builds the menu's views with its own. */
    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /** A menu that is not shown keeps its row from being swiped. */
    public void setShowMenu(boolean showMenu) {
        mShowMenu = showMenu;
    }

    boolean isShowMenu() {
        return mShowMenu;
    }

    /** Draws a strip of the divider colour and height above the row. */
    public void setShowTopDivider(boolean showTopDivider) {
        mShowTopDivider = showTopDivider;
    }

    boolean isShowTopDivider() {
        return mShowTopDivider;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    int getDividerColor() {
        return mDividerColor;
    }

    /** In pixels. */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }

    int getDividerHeight() {
        return mDividerHeight;
    }
}
