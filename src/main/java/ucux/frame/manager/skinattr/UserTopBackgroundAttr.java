package ucux.frame.manager.skinattr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import easy.skin.attr.SkinAttr;

import ucux.frame.manager.SkinRes;

/**
 * Skins the user's top background (mine page, lecturer page) with the skin's gradient or image:
 * the image of an ImageView, the background of any other view.
 */
public class UserTopBackgroundAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        Drawable drawable = SkinRes.buildMineBgDrawable(view.getContext());
        // An ImageView's background is left as it is; only its image changes.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            // setBackgroundDrawable works on every API level, while setBackground needs API 16.
            view.setBackgroundDrawable(drawable);
        }
    }
}
