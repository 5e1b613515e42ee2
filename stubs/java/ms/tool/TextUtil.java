// Stand-in for the unserved ms.tool library's TextUtil: styled text helpers.
package ms.tool;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

    /** The text with every occurrence of tag drawn in color. */
    public static CharSequence getColorSpan(String text, String tag, int color) {
        SpannableString span = new SpannableString(text);
        if (tag == null || tag.length() == 0)
            return span;
        for (int start = text.indexOf(tag); start >= 0; start = text.indexOf(tag, start + tag.length()))
            span.setSpan(new ForegroundColorSpan(color), start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
