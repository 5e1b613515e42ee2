package ucux.app.hxchat;

import android.content.Context;
import android.text.Spannable;

import ucux.frame.emojiutil.EmojiUtil;

/**
 * Turns the emoji codes in a chat text into emoji images.
 */
public class SmileUtils {

    /**
     * All code lookup and image work is done by EmojiUtil.
     */
    public static Spannable getSmiledText(Context context, String text) {
        return EmojiUtil.instances().transferEmoji(context, text);
    }
}
