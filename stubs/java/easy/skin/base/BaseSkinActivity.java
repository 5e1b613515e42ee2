// Stand-in for the unserved easy.skin library's BaseSkinActivity: an activity that skins the views registered with it.
package easy.skin.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

/**
 * Only the default skin (the app's own resources) exists here and it never changes, so a
 * registered view is skinned when the caller applies the returned SkinView.
 */
public class BaseSkinActivity extends FragmentActivity implements ISkinDelegate {

    @Override
    public SkinView addSkinView(View view, List<SkinAttr> attrs) {
        return new SkinView(view, attrs);
    }

    /** Called after the skin has changed; subclasses re-apply what is not a skin attribute. */
    public void onSkinChanged() {
    }
}
