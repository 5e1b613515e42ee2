/*
 * Shows an album as a read-only grid: each row item is a list of up to three photos drawn as
 * square thumbnails under an optional date. Tapping a thumbnail turns the row and column into a
 * data position through getRealPositionByMapPosition and hands it to runAlbumPhotoScan. Each row
 * view keeps its GridVHolder as its tag, so recycled views are only rebound.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ms.tool.DateUtil;
import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IAlbumPhotoItem;

class AlbumDetailGridAdapter extends AlbumDetailAdapter {

    public AlbumDetailGridAdapter(Context ctx) {
        super(0, ctx);
    }

    public AlbumDetailGridAdapter(List<IAlbumPhotoItem> newDatas, Context ctx) {
        super(0, newDatas, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridVHolder vHolder;
        if (convertView == null) {
            vHolder = new GridVHolder(mContext);
            convertView = vHolder.mView;
        } else {
            vHolder = (GridVHolder) convertView.getTag();
        }
        // Row items are lists of photos; the row position is passed on so clicks can be mapped
        // back to a data position later.
        vHolder.bindValue(position, (List<IAlbumPhotoItem>) getItem(position),isShowTimeMark(position));
        return convertView;
    }

    class GridVHolder implements View.OnClickListener {

        public View mView;
        public TextView tvDate;
        public ImageView ivCover1;
        public ImageView ivCover2;
        public ImageView ivCover3;

        public int mapPosition;

        public GridVHolder(Context ctx) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            mView = inflater.inflate(R.layout.adapter_album_detail_griditem, null);
            mView.setTag(this);
            initViews(ctx, mView);
        }

        protected void initViews(Context ctx, View rootView) {
            tvDate = (TextView) mView.findViewById(R.id.tv_date);
            ivCover1 = (ImageView)mView.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView)mView.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView)mView.findViewById(R.id.iv_cover3);

            // Cells are square: four 4dp gaps come off the screen width and the rest is split
            // three ways, so a 12px gap on a 1080px screen gives (1080 - 48) / 3 = 344px. One
            // LayoutParams object is shared by all three images.
            int widthjg = 4 * ResourceUtil.dip2px(ctx,4.0F);
            ViewGroup.LayoutParams lp = ivCover1.getLayoutParams();
            int width = (ctx.getResources().getDisplayMetrics().widthPixels - widthjg) / 3;
            int itemHeight = width;

            lp.height = itemHeight;
            lp.width = width;
            ivCover1.setLayoutParams(lp);
            ivCover2.setLayoutParams(lp);
            ivCover3.setLayoutParams(lp);

            ivCover1.setOnClickListener(this);
            ivCover2.setOnClickListener(this);
            ivCover3.setOnClickListener(this);
        }

        public void bindValue(int position, List<IAlbumPhotoItem> items, boolean isShowDate) {
            this.mapPosition = position;
            // All three cells are reset before loading, so a recycled row keeps none of the
            // previous row's photos; INVISIBLE holds each cell's space, and a list of zero or more
            // than three items leaves the row empty.
            ImageLoader.cancel(ivCover1);
            ImageLoader.cancel(ivCover2);
            ImageLoader.cancel(ivCover3);

            ivCover1.setVisibility(View.INVISIBLE);
            ivCover2.setVisibility(View.INVISIBLE);
            ivCover3.setVisibility(View.INVISIBLE);

            if (items.size() == 1) {
                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
            } else if (items.size() == 2) {

                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(items.get(1).getThumbImageUrl(), ivCover2, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);

            } else if (items.size() == 3) {

                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(items.get(1).getThumbImageUrl(), ivCover2, R.drawable.ph_img_loading);
                ImageLoader.load(items.get(2).getThumbImageUrl(), ivCover3, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);
                ivCover3.setVisibility(View.VISIBLE);

            }

            // The date is taken from the first photo, so a row shown with its date must hold at
            // least one item.
            if (isShowDate) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(DateUtil.toString(items.get(0).getExifDate(), "yyyy-MM-dd"));
            } else {
                tvDate.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

            try {
                // Starts at 0, so a click from any other view id is treated as the first column.
                int position = 0;
                if (v.getId() == R.id.iv_cover1) {
                    position = 0;
                } else if (v.getId() == R.id.iv_cover2) {
                    position = 1;
                } else if (v.getId() == R.id.iv_cover3) {
                    position = 2;
                }
                onImageCoverClick(position);
            } catch (Exception ex) {
                // Failures are only printed here; nothing is shown to the user.
                ex.printStackTrace();
            }

        }

        private void onImageCoverClick(int itemPostion) {
            // The row position saved at bind time plus the column 0 to 2 gives the position handed
            // to the scan.
            int position = getRealPositionByMapPosition(mapPosition, itemPostion);
            runAlbumPhotoScan(position);
        }
    }
}
