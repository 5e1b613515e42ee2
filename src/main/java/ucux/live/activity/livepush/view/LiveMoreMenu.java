package ucux.live.activity.livepush.view;

/**
 * One row of LiveMoreMenuPopwin: icon and text.
 */
public class LiveMoreMenu {
    /**
     * Drawable resource id for the row's icon, not a bitmap.
     */
    public int drawableId;
    public String text;
}
