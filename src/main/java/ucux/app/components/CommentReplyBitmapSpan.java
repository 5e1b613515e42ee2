package ucux.app.components;

import android.graphics.drawable.BitmapDrawable;

import ucux.entity.session.Comment;

/**
 * A reply mark drawn as a picture of its text (CommentManager.createCommonReplySpan), so it is
 * deleted as one piece.
 */
public class CommentReplyBitmapSpan extends CommentReplySpan {
    /**
     * Adds nothing to CommentReplySpan. The type only marks spans whose picture was drawn from the
     * reply text.
     */
    public CommentReplyBitmapSpan(BitmapDrawable drawable, Comment comment) {
        super(drawable, comment);
    }
}
