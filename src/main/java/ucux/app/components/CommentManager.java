/*
 * Builds a reply mark in a comment input. It removes any earlier reply span together with its
 * text, draws the new label into a bitmap, inserts the label text, and covers that text with an
 * image span carrying the comment.
 */
package ucux.app.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import ucux.entity.session.Comment;

/**
 * Comment input helpers.
 */
public class CommentManager {

    /**
     * Puts a "回复 name:" mark for the comment at the start of the input (replacing an earlier
     * one) and moves the cursor to the end.
     */
    public static void createCommonReplySpan(EditText editText, Comment comment) {
        Editable editable = editText.getEditableText();
        // Every CommentReplySpan is removed with the text it covers, so repeated replies leave a
        // single label. The range check skips a span that is detached (start -1) or covers
        // nothing.
        CommentReplySpan[] olds = editable.getSpans(0, editable.length(), CommentReplySpan.class);
        for (CommentReplySpan old : olds) {
            int start = editable.getSpanStart(old);
            int end = editable.getSpanEnd(old);
            editable.removeSpan(old);
            if (start >= 0 && end > start) editable.delete(start, end);
        }
        String text = "回复" + comment.getUName() + ":";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(editText.getTextSize());
        paint.setColor(Color.GRAY);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Width and height are kept at least 1 because createBitmap rejects zero sizes, for
        // example when the text size is 0.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, fm.descent - fm.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing at y = -ascent puts the tops of the glyphs at the bitmap's top edge. Example:
        // ascent -30 and descent 8 give a 38-pixel-high bitmap with the baseline at 30.
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        BitmapDrawable drawable = new BitmapDrawable(editText.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);

        // The label text is inserted as well, so the span has characters to cover.
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        editable.insert(0, text);
        editable.setSpan(new CommentReplyBitmapSpan(drawable, comment), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(editable.length());
    }
}
