/*
 * Base holder for album grid cells. After subclasses find their views in initViews, it sizes a
 * square cover whose side is half of the screen width minus 48 dip, converted to pixels.
 */
package ucux.app.activitys.album;

import android.view.View;

import ms.tool.ResourceUtil;
import ms.widget.QuickAdapter;

abstract class AlbumGridViewHolder extends QuickAdapter.ViewHolder {

    public AlbumGridViewHolder(View itemView) {
        super(itemView);
        initViews();
        int width = ResourceUtil.dip2px(itemView.getContext(), 48f);
        width = (itemView.getResources().getDisplayMetrics().widthPixels - width) / 2;
        initCoverParams(width, width);
    }

    protected abstract void initViews();

    protected abstract void initCoverParams(int coverWidth, int coverHeight);
}
