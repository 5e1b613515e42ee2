// Stand-in for the unserved ms.view library's LinkFixedTextView: a TextView whose URL spans are clickable without taking other touches from the row it sits in.
package ms.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkFixedTextView extends TextView {

    public interface OnLinkFixedTextViewListener {
        void onLinkFixedURLSpanClick(LinkFixedTextView sender, URLSpan span);
    }

    private OnLinkFixedTextViewListener mLinkListener;
    private boolean mAttachToAdapterView;

    public LinkFixedTextView(Context context) {
        super(context);
    }

    public LinkFixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkFixedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLinkFixedTextViewListener(OnLinkFixedTextViewListener listener) {
        mLinkListener = listener;
    }

    /** Touches outside links then fall through to the list row holding this view. */
    public void setAttachToAdapterView() {
        mAttachToAdapterView = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = spanAt(event);
        if (span != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (span instanceof URLSpan && mLinkListener != null)
                    mLinkListener.onLinkFixedURLSpanClick(this, (URLSpan) span);
                else
                    span.onClick(this);
            }
            return true;
        }
        return !mAttachToAdapterView && super.onTouchEvent(event);
    }

    private ClickableSpan spanAt(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned))
            return null;
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
            return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
