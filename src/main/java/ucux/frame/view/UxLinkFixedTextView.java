/*
 * Makes every link in this text view route through the app: when a tapped span's URL passes
 * ValidUtil.isUrl it goes to the delegate manager, and otherwise the span handles its own click.
 * Each constructor registers this view as its own link listener and marks it as placed in an
 * adapter view.
 */
package ucux.frame.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import ms.tool.ValidUtil;
import ms.view.LinkFixedTextView;

import ucux.frame.delegate.DelegateManager;

public class UxLinkFixedTextView extends LinkFixedTextView implements LinkFixedTextView.OnLinkFixedTextViewListener {

    public UxLinkFixedTextView(Context context) {
        super(context);
        initUxPerform();
    }

    public UxLinkFixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUxPerform();
    }

    public UxLinkFixedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUxPerform();
    }


    private void initUxPerform() {
        setOnLinkFixedTextViewListener(this);
        setAttachToAdapterView();
    }

    @Override
    public void onLinkFixedURLSpanClick(LinkFixedTextView sender, URLSpan span) {
        if (ValidUtil.isUrl(span.getURL())) {
            DelegateManager.instance().onLinkTextUrlClick(sender.getContext(), span.getURL());
        } else {
            // Non-URL spans, such as other link schemes, keep their default URLSpan click
            // behavior.
            span.onClick(sender);
        }
    }
}
