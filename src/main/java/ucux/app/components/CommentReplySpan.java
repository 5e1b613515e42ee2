package ucux.app.components;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import ucux.entity.session.Comment;

/**
 * The "回复 name:" mark at the start of a comment input: while it stays in the text, the input
 * is a reply to its comment.
 */
public class CommentReplySpan extends ImageSpan {
    private final Comment comment;

    public CommentReplySpan(Drawable drawable, Comment comment) {
        // Baseline alignment puts the picture on the text line like the letters around it.
        super(drawable, ImageSpan.ALIGN_BASELINE);
        this.comment = comment;
    }

    /**
     * The comment replied to while this span stays in the text.
     */
    public Comment getComment() {
        return comment;
    }
}
