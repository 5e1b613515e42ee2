package ucux.live.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.live.R;
import ucux.live.bean.Lecturer;

/**
 * A row with an image and two lines of text (iv_icon, tv_title, tv_desc) inside the given view:
 * the lecturer's avatar, name and description.
 */
public class ImageLine2Holder extends BaseViewHolder {

    public ImageView ivIcon;
    public TextView tvLine1;
    public TextView tvLine2;

    /**
     * Does not set itself as rootView's tag, so the caller has to keep the reference.
     */
    public ImageLine2Holder(View rootView) {
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvLine1 = (TextView) rootView.findViewById(R.id.tv_title);
        tvLine2 = (TextView) rootView.findViewById(R.id.tv_desc);
    }

    public void bindValue(Lecturer lecturer) {
        ImageLoader.loadProfile(lecturer.Pic, ivIcon);
        tvLine1.setText(lecturer.Name);
        // A null or empty description falls back to fixed placeholder text, so the second line is
        // never blank.
        if (TextUtils.isEmpty(lecturer.Desc)) {
            tvLine2.setText("暂无任何相关描述");
        } else {
            tvLine2.setText(lecturer.Desc);
        }
    }
}
