// Stand-in for the unserved easy.skin library's ISkinDelegate: something that keeps skinned views for a screen.
package easy.skin.impl;

import android.view.View;

import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;

public interface ISkinDelegate {

    /** Registers the view with its skin attributes; call apply() on the result to skin it now. */
    SkinView addSkinView(View view, List<SkinAttr> attrs);

    /** Drops the skin views registered for the view and for every view inside it. */
    void removeAllSkinView(View view);
}
