/*
 * Backs the album edit grid: each row item is a list of up to three photos, drawn as square cells
 * that the user taps to select or deselect. The selection lives in mChoiceData. GridEditVHolder
 * reads it through containsChoiceItem when binding, and changes it through switchChoieItem when a
 * cell is tapped, after turning the row and column into an index in mDataSource.
 * deleteChoiceDataList removes the selected items from mDataSource, empties the selection and
 * refreshes.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DateUtil;
import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbumPhotoItem;

class AlbumDetailEditGridAdapter extends AlbumDetailAdapter {
    /**
     * Selected photos, matched by equals in contains and remove; they stay in mDataSource until
     * deleteChoiceDataList takes them out.
     */
    protected List<IAlbumPhotoItem> mChoiceData;

    public AlbumDetailEditGridAdapter(Context ctx) {
        super(0, ctx);
        mChoiceData = new ArrayList<>();
    }

    public AlbumDetailEditGridAdapter(List<IAlbumPhotoItem> newDatas, Context ctx) {
        super(0, newDatas, ctx);
        mChoiceData = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridEditVHolder vHolder;
        if (convertView == null) {
            vHolder = new GridEditVHolder(mContext);
            convertView = vHolder.mView;
        } else {
            vHolder = (GridEditVHolder) convertView.getTag();
        }
        // The holder's constructor set itself as the view's tag, so this cast holds for views this
        // adapter built; each row item is a list of photos, and the row position is kept for
        // mapping clicks back.
        vHolder.bindValue(position, (List<IAlbumPhotoItem>) getItem(position), isShowTimeMark(position));
        return convertView;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the selection
     * the cells are drawn from.
     */
    public List<IAlbumPhotoItem> getChoiceDataList() {
        return mChoiceData;
    }

    public void deleteChoiceDataList() {
        // removeAll has to run before clear, or nothing would be taken out of mDataSource; the
        // refresh afterwards redraws the grid without the removed photos.
        mDataSource.removeAll(mChoiceData);
        mChoiceData.clear();
        refreshAllData();
    }

    public boolean containsChoiceItem(IAlbumPhotoItem item) {
        return mChoiceData.contains(item);
    }

    /**
     * Adds without checking for the item, so calling it twice stores two entries and
     * removeChoiceItem then takes out only one of them.
     */
    public void addChoiceItem(IAlbumPhotoItem item) {
        mChoiceData.add(item);
    }

    public void removeChoiceItem(IAlbumPhotoItem item) {
        mChoiceData.remove(item);
    }

    /**
     * Toggles the photo at an index in mDataSource. List.remove returns false when the photo was
     * not selected, so it is then added and true is returned; a selected photo is removed and
     * false is returned. The result is the new selected state.
     */
    public boolean switchChoieItem(int position) {
        IAlbumPhotoItem item = mDataSource.get(position);
        boolean flag = false;
        if (!mChoiceData.remove(item)) {
            mChoiceData.add(item);
            flag = true;
        }
        return flag;
    }

    class GridEditVHolder implements View.OnClickListener {
        public View mView;
        public TextView tvDate;
        public FrameLayout grpCover1;
        public FrameLayout grpCover2;
        public FrameLayout grpCover3;
        public ImageView ivCover1;
        public ImageView ivCover2;
        public ImageView ivCover3;
        public View vOverlay1;
        public View vOverlay2;
        public View vOverlay3;
        public ImageView ivChoiceTag1;
        public ImageView ivChoiceTag2;
        public ImageView ivChoiceTag3;

        public int mapPosition;

        public GridEditVHolder(Context ctx) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            mView = inflater.inflate(R.layout.adapter_album_detail_griditem_edit, null);
            mView.setTag(this);
            initViews(ctx, mView);
        }

        protected void initViews(Context ctx, View rootView) {
            tvDate = (TextView) mView.findViewById(R.id.tv_date);
            grpCover1 = (FrameLayout) mView.findViewById(R.id.grp_cover1);
            grpCover2 = (FrameLayout) mView.findViewById(R.id.grp_cover2);
            grpCover3 = (FrameLayout) mView.findViewById(R.id.grp_cover3);
            ivCover1 = (ImageView) mView.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView) mView.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView) mView.findViewById(R.id.iv_cover3);
            vOverlay1 = mView.findViewById(R.id.v_overlay1);
            vOverlay2 = mView.findViewById(R.id.v_overlay2);
            vOverlay3 = mView.findViewById(R.id.v_overlay3);
            ivChoiceTag1 = (ImageView) mView.findViewById(R.id.iv_choice_tag1);
            ivChoiceTag2 = (ImageView) mView.findViewById(R.id.iv_choice_tag2);
            ivChoiceTag3 = (ImageView) mView.findViewById(R.id.iv_choice_tag3);

            // Four 4dp gaps come off the screen width and the rest is split into three square
            // cells; if 4dp is 12px on a 1080px screen, the gaps total 48 and each cell is (1080 -
            // 48) / 3 = 344px.
            int widthjg = 4 * ResourceUtil.dip2px(ctx, 4.0F);
            int width = (ctx.getResources().getDisplayMetrics().widthPixels - widthjg) / 3;
            int itemHeight = width;

            // One LayoutParams object is set on all three groups, so a later change to it reaches
            // every cell at once; the same holds for lp on the images below.
            ViewGroup.LayoutParams lpg = grpCover1.getLayoutParams();
            lpg.width = width;
            lpg.height = itemHeight;
            grpCover1.setLayoutParams(lpg);
            grpCover2.setLayoutParams(lpg);
            grpCover3.setLayoutParams(lpg);

            ViewGroup.LayoutParams lp = ivCover1.getLayoutParams();
            lp.height = itemHeight;
            lp.width = width;
            ivCover1.setLayoutParams(lp);
            ivCover2.setLayoutParams(lp);
            ivCover3.setLayoutParams(lp);

            grpCover1.setOnClickListener(this);
            grpCover2.setOnClickListener(this);
            grpCover3.setOnClickListener(this);
        }

        public void bindValue(int position, List<IAlbumPhotoItem> items, boolean isShowDate) {
            this.mapPosition = position;
            // Every cell is first cleared and hidden, so a recycled row shows none of its old
            // photos; a row with zero or more than three items stays fully hidden.
            setItemValue(null, grpCover1, ivCover1, false, false, vOverlay1, ivChoiceTag1);
            setItemValue(null, grpCover2, ivCover2, false, false, vOverlay2, ivChoiceTag2);
            setItemValue(null, grpCover3, ivCover3, false, false, vOverlay3, ivChoiceTag3);

            if (items.size() == 1) {
                IAlbumPhotoItem item = items.get(0);
                setItemValue(item, grpCover1, ivCover1, true, containsChoiceItem(item), vOverlay1, ivChoiceTag1);
            } else if (items.size() == 2) {
                IAlbumPhotoItem item1 = items.get(0);
                IAlbumPhotoItem item2 = items.get(1);
                setItemValue(item1, grpCover1, ivCover1, true, containsChoiceItem(item1), vOverlay1, ivChoiceTag1);
                setItemValue(item2, grpCover2, ivCover2, true, containsChoiceItem(item2), vOverlay2, ivChoiceTag2);
            } else if (items.size() == 3) {
                IAlbumPhotoItem item1 = items.get(0);
                IAlbumPhotoItem item2 = items.get(1);
                IAlbumPhotoItem item3 = items.get(2);
                setItemValue(item1, grpCover1, ivCover1, true, containsChoiceItem(item1), vOverlay1, ivChoiceTag1);
                setItemValue(item2, grpCover2, ivCover2, true, containsChoiceItem(item2), vOverlay2, ivChoiceTag2);
                setItemValue(item3, grpCover3, ivCover3, true, containsChoiceItem(item3), vOverlay3, ivChoiceTag3);
            }

            // The date comes from the first photo, so when isShowDate is true the list must not be
            // empty or get(0) throws.
            if (isShowDate) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(DateUtil.toString(items.get(0).getExifDate(), "yyyy-MM-dd"));
            } else {
                tvDate.setVisibility(View.GONE);
            }
        }

        /**
         * When isVisibility is false the item is never read, which is why bindValue can pass null
         * to hide a cell; when true, the overlay shows and the tag is enabled only for a selected
         * item.
         */
        private void setItemValue(IAlbumPhotoItem item,
                                  FrameLayout grp,
                                  ImageView iv,
                                  boolean isVisibility,
                                  boolean isChoice,
                                  View vOverlay,
                                  ImageView ivChoiceTag) {
            ImageLoader.cancel(iv);
            if (isVisibility) {
                grp.setVisibility(View.VISIBLE);
                ImageLoader.load(item.getThumbImageUrl(), iv, R.drawable.ph_img_loading);
                if (isChoice) {
                    vOverlay.setVisibility(View.VISIBLE);
                    ivChoiceTag.setEnabled(true);
                } else {
                    vOverlay.setVisibility(View.GONE);
                    ivChoiceTag.setEnabled(false);
                }
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the cells that remain keep
                // their column places.
                grp.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // A failure while toggling is printed and shown to the user instead of reaching the
            // click dispatcher; the group id decides the column, 0 to 2.
            try {
                if (v.getId() == R.id.grp_cover1) {
                    onImageCoverClick(0, vOverlay1, ivChoiceTag1);
                } else if (v.getId() == R.id.grp_cover2) {
                    onImageCoverClick(1, vOverlay2, ivChoiceTag2);
                } else if (v.getId() == R.id.grp_cover3) {
                    onImageCoverClick(2, vOverlay3, ivChoiceTag3);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }

        /**
         * Updates only the tapped cell's overlay and tag in place, using the same states
         * setItemValue draws, so the cell matches what the next bind would show.
         */
        private void onImageCoverClick(int itemPostion, View vOverlay, ImageView ivChoiceTag) {
            int position = getRealPositionByMapPosition(mapPosition, itemPostion);
            if (switchChoieItem(position)) {
                //add select
                vOverlay.setVisibility(View.VISIBLE);
                ivChoiceTag.setEnabled(true);
            } else {
                vOverlay.setVisibility(View.GONE);
                ivChoiceTag.setEnabled(false);
            }
        }
    }
}
