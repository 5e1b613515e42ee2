/*
 * Grid cell holder for an album: it looks up the cover, title and description views and fills them
 * from an IAlbum. initViews and initCoverParams override hooks of AlbumGridViewHolder, which also
 * supplies mView.
 */
package ucux.app.activitys.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IAlbum;

class MyVHolder extends AlbumGridViewHolder {

    public ImageView ivCover;
    public TextView tvTitle;
    public TextView tvDesc;

    public MyVHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(){
        ivCover = (ImageView) mView.findViewById(R.id.iv_cover);
        tvTitle = (TextView) mView.findViewById(R.id.tv_name);
        tvDesc = (TextView) mView.findViewById(R.id.tv_desc);
    }

    @Override
    protected void initCoverParams(int width, int height) {
        // The cover's parent must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp.width = width;
        lp.height = height;

        ivCover.setLayoutParams(lp);
    }

    public void bindValue(IAlbum data) {
        ImageLoader.load(data.getAlbumCoverUrl(), ivCover, R.drawable.ph_img_loading);

        tvTitle.setText(data.getAlbumTitle());
        // The count is followed by the unit character 张, so 12 shows as "12张".
        tvDesc.setText(data.getAlbumCount() + "张");
    }
}
