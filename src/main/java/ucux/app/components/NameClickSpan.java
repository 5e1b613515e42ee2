/*
 * Holds a text range, a user id and a colour. changeData updates the range and user so one span
 * object can be reused, while the colour stays fixed. The stored indices are only read back by
 * callers; where the span actually sits is decided by the setSpan call that places it.
 */
package ucux.app.components;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.contact.detail.DetailType;

/**
 * A user's name inside a text (circle praises and comments): drawn in the theme colour, a tap
 * opens the user's card. Reused through changeData.
 */
public class NameClickSpan extends ClickableSpan {
    private int startIndex;
    private int endIndex;
    private long uid;
    private final int color;

    public NameClickSpan(int startIndex, int endIndex, long uid, int color) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.uid = uid;
        this.color = color;
    }

    public void changeData(int startIndex, int endIndex, long uid) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.uid = uid;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public void onClick(View widget) {
        // A uid of 0 or below does nothing on tap. The leading 0 is passed to ContactDetailMgr as
        // it stands.
        if (uid > 0) ContactDetailMgr.runContactDetailActivity(widget.getContext(), 0, uid, DetailType.FBlog);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link look: the given colour instead of the link colour,
        // and no underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
