// Stand-in for the unserved refreshswip library's SwipeMenuItem: one button (title and/or icon) of a swipe menu.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {

    private final Context mContext;
    private int mId;
    private String mTitle;
    private Drawable mIcon;
    private Drawable mBackground;
    private int mTitleColor;
    private int mTitleSize;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** Becomes the id of the item's view. */
    public void setId(int id) {
        mId = id;
    }

    int getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(int resId) {
        mIcon = ContextCompat.getDrawable(mContext, resId);
    }

    Drawable getIcon() {
        return mIcon;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    Drawable getBackground() {
        return mBackground;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    /** In pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    int getWidth() {
        return mWidth;
    }
}
