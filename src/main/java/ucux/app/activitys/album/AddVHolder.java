package ucux.app.activitys.album;

import android.view.View;
import android.view.ViewGroup;

import ucux.app.R;

/**
 * The "add album" cell at the head of the album grid; sized like the album covers.
 */
class AddVHolder extends AlbumGridViewHolder {

    View vCover;

    public AddVHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        vCover = mView.findViewById(R.id.iv_cover);
    }

    @Override
    protected void initCoverParams(int coverWidth, int coverHeight) {
        // The cover view or its layout params may be missing; the cover then keeps its size from
        // the layout.
        if (vCover == null) return;
        ViewGroup.LayoutParams lp = vCover.getLayoutParams();
        if (lp == null) return;
        lp.width = coverWidth;
        lp.height = coverHeight;
        // Setting the params again makes the view lay out with the new size.
        vCover.setLayoutParams(lp);
    }
}
