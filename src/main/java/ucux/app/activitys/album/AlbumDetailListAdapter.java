/*
 * Shows one photo per row as a full-width cover with an optional date line; tapping the cover
 * passes that row's position to runAlbumPhotoScan, and each row view keeps its ListVHolder as its
 * tag for reuse.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ms.tool.DateUtil;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IAlbumPhotoItem;

class AlbumDetailListAdapter extends AlbumDetailAdapter {

    public AlbumDetailListAdapter(Context ctx) {
        super(1, ctx);
    }

    public AlbumDetailListAdapter(List<IAlbumPhotoItem> newDatas, Context ctx) {
        super(0, newDatas, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListVHolder vHolder;
        if (convertView == null) {
            vHolder = new ListVHolder(mContext);
            convertView = vHolder.mView;
        } else {
            vHolder = (ListVHolder) convertView.getTag();
        }
        // Here each row item is a single photo, not a list as in the grid adapters.
        vHolder.bindValue(position, (IAlbumPhotoItem) getItem(position),isShowTimeMark(position));
        return convertView;
    }

    private class ListVHolder implements View.OnClickListener {
        public View mView;
        public TextView tvDate;
        public ImageView ivCover;
        /**
         * Row position from the last bind, read by onClick.
         */
        public int position;

        public ListVHolder(Context ctx) {
            LayoutInflater inflate = LayoutInflater.from(ctx);
            mView = inflate.inflate(R.layout.adapter_album_detail_listitem, null);
            mView.setTag(this);
            tvDate = (TextView) mView.findViewById(R.id.tv_date);
            ivCover = (ImageView) mView.findViewById(R.id.iv_cover);

            // The cast assumes ivCover sits in a RelativeLayout in the inflated layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            int width = ctx.getResources().getDisplayMetrics().widthPixels;
            // Height is three fifths of the width, divided first in integer math: 1080px gives
            // 1080 / 5 * 3 = 648, and 1084px also gives 648, since 1084 / 5 truncates to 216.
            int height = width / 5 * 3;
            lp.height = height;
            lp.width = width;
            ivCover.setLayoutParams(lp);

            ivCover.setOnClickListener(this);
        }

        public void bindValue(int position, IAlbumPhotoItem item, boolean isShowDate) {
            this.position = position;
            ImageLoader.load(item.getThumbImageUrl(), ivCover, R.drawable.ph_img_loading);

            if(isShowDate){
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(DateUtil.toString(item.getExifDate(),"yyyy-MM-dd"));
            }else{
                tvDate.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            runAlbumPhotoScan(position);
        }
    }

}
