/*
 * Feeds a grid of picked images plus one trailing add cell, capped at maxImgCnt images. mDatas
 * holds the images and currentCnt the cell count. changeDatas sets the count from scratch, while
 * addImage, delItemByPosition and clearData adjust it step by step, so the add cell shows only
 * while there is room. Each image cell carries a close mark tagged with its position, and clicking
 * it comes back to onClick, which deletes that image. Each notify also tells an optional
 * GridVisibilityListener whether the count is 1 or more.
 */
package ucux.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import ucux.frame.R;
import ucux.frame.bean.ImageItem;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class SendGridAdapter extends BaseAdapter implements View.OnClickListener {
    /*
     * 输入一个List<ImageItem>，生成Grid
     * */
    private List<ImageItem> mDatas;
    /**
     * Upper limit of images; when mDatas holds this many, no add cell is shown.
     */
    private int maxImgCnt;
    /**
     * Cells reported by getCount: the images, plus one add cell while below maxImgCnt.
     */
    private int currentCnt;
    private Context mContext;
    /**
     * Square cell size shared by every cell and its inner image, built once in prepare.
     */
    AbsListView.LayoutParams lp;
    FrameLayout.LayoutParams itemImgLp;

    public SendGridAdapter(Context mContext, List<ImageItem> dataList, int maxCnt) {
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Screen width minus five 8dp spacings, split over four columns; e.g. 1080px wide with 8dp
        // as 24px gives 1080 - 24*5 = 960, so each cell is 240px.
        float boundX = dm.widthPixels - ResourceUtil.getUnitValue(mContext, TypedValue.COMPLEX_UNIT_DIP, 8.0f) * 5.0f;
        int scanSize = (int) (boundX / 4.0f);
        prepare(mContext, dataList, maxCnt, scanSize);

    }

    public SendGridAdapter(Context mContext, List<ImageItem> dataList, int maxCnt, int scanSize) {
        prepare(mContext, dataList, maxCnt, scanSize);
    }

    private void prepare(Context mContext, List<ImageItem> dataList, int maxCnt, int scanSize) {
        this.mContext = mContext;
        maxImgCnt = maxCnt;
        lp = new AbsListView.LayoutParams(scanSize, scanSize);
        itemImgLp = new FrameLayout.LayoutParams(scanSize, scanSize);
        changeDatas(dataList);
    }

    public void changeDatas(List<ImageItem> dataList) {
        // A null list becomes a new empty list; otherwise the caller's list is kept by reference,
        // so later adds and removes change it too.
        mDatas = dataList == null ? new ArrayList<ImageItem>() : dataList;

        // Empty gives 1 (add cell only), full gives maxImgCnt (no add cell), otherwise images plus
        // the add cell; e.g. 3 of 9 gives 4.
        if (mDatas.size() == 0) {
            currentCnt = 1;
        } else if (mDatas.size() == maxImgCnt) {
            currentCnt = maxImgCnt;
        } else {
            currentCnt = mDatas.size() + 1;
        }

    }

    public void clearData() {
        // Notifies only when something was removed; an already empty list leaves the grid
        // untouched.
        currentCnt = 1;
        if (mDatas.size() > 0) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public List<ImageItem> getImageDatas() {
        return mDatas;
    }

    public void addImage(ImageItem item) {
        mDatas.add(item);
        // Reaching the limit cancels the increment below, so the new image takes the add cell's
        // place; e.g. max 9 with 8 images and count 9: after the add the count stays 9. The limit
        // is not checked here; isCanAddImage gives that test.
        if (mDatas.size() == maxImgCnt)
            currentCnt--;

        currentCnt++;
        notifyDataSetChanged();
    }

    public boolean isCanAddImage() {
        return mDatas.size() < maxImgCnt;
    }

    @Override
    public int getCount() {
        return currentCnt;
    }

    @Override
    public Object getItem(int position) {
        // Positions index mDatas directly; the trailing add cell at position mDatas.size() has no
        // entry there.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_img_select_grid, parent,false);
            convertView.setLayoutParams(lp);
            holder.imgV = (ImageView) convertView.findViewById(R.id.img_content);
            holder.imgV.setLayoutParams(itemImgLp);
            holder.imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
            holder.imgMark.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell may still have a load pending from its old position; cancelling it
            // first keeps that image from landing in the reused view.
            ImageLoader.cancel(holder.imgV);
        }

        if (position < mDatas.size()) {
            ImageItem imgItem = mDatas.get(position);
            String imgData = imgItem.getSchemaPath();
            // Paths starting with http go to the network loader; anything else, empty included,
            // goes to the local loader, both with the same placeholder.
            if (!TextUtils.isEmpty(imgData) && imgData.startsWith("http"))
                ImageLoader.load(imgData, holder.imgV, R.drawable.ph_square_img);
            else
                ImageLoader.loadLocalNoAnim(imgData, holder.imgV, R.drawable.ph_square_img);

            holder.imgMark.setVisibility(View.VISIBLE);
            // onClick reads this tag to know which image to delete.
            holder.imgMark.setTag(position);
            holder.imgMark.setImageResource(R.drawable.ic_pic_close);

        } else {
            holder.imgV.setImageResource(R.drawable.slt_add_more_img);
            // The add cell hides the mark, so its stale position tag cannot be clicked.
            holder.imgMark.setVisibility(View.GONE);
            holder.imgMark.setImageResource(0);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getTag() != null) {
                // Any exception here, including a non-Integer tag, is shown through AppUtil, which
                // gets the view's context cast to Activity.
                int selected_pos = ((Integer) v.getTag()).intValue();
                delItemByPosition(selected_pos);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg((Activity) v.getContext(), e);
        }
    }

    public void delItemByPosition(int position) {
        // Out-of-range positions, such as the -1 from delItemByData, do nothing and send no
        // notify.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            // A list that was full had no add cell, so the count stays and the add cell returns in
            // the removed image's place: max 9, 9 images, count 9 becomes 8 images, count 9.
            // Otherwise one cell goes: 5 images, count 6 becomes 4 images, count 5.
            if (mDatas.size() != maxImgCnt - 1)
                currentCnt--;
            notifyDataSetChanged();
        }
    }

    public void delItemByData(String imgId) {
        int deletePos = -1;
        // Compares schema paths ignoring case and keeps scanning, so the last match wins; no match
        // leaves -1.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getSchemaPath().equalsIgnoreCase(imgId)) {
                deletePos = i;
            }
        }
        delItemByPosition(deletePos);
    }


    /**
     * Stored as the cell's tag so a recycled cell reuses its two ImageViews without looking them
     * up again.
     */
    private static class ViewHolder {
        public ImageView imgV;
        public ImageView imgMark;
    }

    GridVisibilityListener gridVisibilityListener;

    public void setGridVisibilityListener(GridVisibilityListener gridVisibilityListener) {
        this.gridVisibilityListener = gridVisibilityListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // A count of 1 sends OnInvisibility and any larger count OnVisibile; with no images the
        // count is 1.
        if (gridVisibilityListener != null)
            if (currentCnt == 1)
                gridVisibilityListener.OnInvisibility();
            else
                gridVisibilityListener.OnVisibile();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // Same listener rule as notifyDataSetChanged, so either notify path reports the grid
        // state.
        if (gridVisibilityListener != null)
            if (currentCnt == 1)
                gridVisibilityListener.OnInvisibility();
            else
                gridVisibilityListener.OnVisibile();
    }

    public interface GridVisibilityListener {
        void OnVisibile();

        void OnInvisibility();
    }
}
