/*
 * Maps default resources to Android resource ids so callers share one set of defaults: text
 * colors, the avatar, sub-app and image placeholders, the gray right arrow, and the image load
 * animation.
 */
package ucux.res;

public class ResConfig {

    //region Text
    public static final int DEF_TEXT_BLACK = R.color.black_text;
    public static final int DEF_TEXT_GRAY = R.color.gray_text;
    public static final int DEF_TEXT_ORANGE = R.color.orange;
    //endregion

    //region  Avatar
    public static final int DEF_AVATAR = R.drawable.skin_ph_avatar;
    public static final int DEF_SUB_APP = R.drawable.skin_ph_subapp;
    /**
     * An avatar that fails to load shows the same drawable as the default avatar, so the
     * placeholder does not change on failure.
     */
    public static final int DEF_AVATAR_ERROR = R.drawable.skin_ph_avatar;
    //endregion

    //region  Image
    public static final int DEF_IMAGE = R.drawable.ph_square_img;
    //endregion

    //region  Icon
    public static final int DEF_RIGHT_ARROW = R.drawable.right_arrow_gray;
    //endregion

    //region  Animation
    public static final int DEF_IMAGE_LOAD_ANIM = R.anim.fade_in;
    //endregion
}
