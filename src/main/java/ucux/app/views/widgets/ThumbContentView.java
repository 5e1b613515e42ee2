package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ucux.app.info.InfoHolder;
import ucux.entity.content.BaseContent;

/**
 * A content (web page, card, ...) as a thumbnail row (InfoHolder.ThumbHolder: picture, title,
 * description; a tap opens it). With a delete listener set, a delete button shows at the top right.
 */
public class ThumbContentView extends FrameLayout {

    private InfoHolder.ThumbHolder mHolder;
    private ImageButton mBtnDelete;
    private BaseContent mContent;
    private OnThumbContentDeleteClickListener mDeleteListener;

    public ThumbContentView(Context context) {
        super(context);
        init(context);
    }

    public ThumbContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHolder = new InfoHolder.ThumbHolder(LayoutInflater.from(context));
        // The holder's view fills the width; the delete button added after it is drawn over its
        // top right.
        addView(mHolder.mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBtnDelete = new ImageButton(context);
        mBtnDelete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // A transparent background leaves just the icon over the thumbnail.
        mBtnDelete.setBackgroundColor(0);
        // Hidden until a delete listener is set.
        mBtnDelete.setVisibility(GONE);
        mBtnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    // Reports the content from the last bindValue, or null if none was bound.
                    mDeleteListener.onThumbContentDeleteClick(ThumbContentView.this, mContent);
                }
            }
        });
        addView(mBtnDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void bindValue(BaseContent content) {
        mContent = content;
        // Rebinding also changes which content the delete button reports.
        mHolder.bindValue(content);
    }

    public void setOnThumbContentDeleteClickListener(OnThumbContentDeleteClickListener listener) {
        mDeleteListener = listener;
        // The button is visible exactly while a listener is set; null hides it again.
        mBtnDelete.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public interface OnThumbContentDeleteClickListener {
        void onThumbContentDeleteClick(ThumbContentView target, BaseContent content);
    }
}
