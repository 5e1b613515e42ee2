// Stand-in for the unserved easy.skin library's BaseSkinActivity: an activity that skins the views registered with it.
package easy.skin.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

/**
 * Only the default skin (the app's own resources) exists here and it never changes, so a
 * registered view is skinned when the caller applies the returned SkinView (or calls
 * tryApplySkinView). The activity keeps the registered views until they are removed.
 */
public class BaseSkinActivity extends FragmentActivity implements ISkinDelegate {

    private final List<SkinView> mSkinViews = new ArrayList<>();

    @Override
    public SkinView addSkinView(View view, List<SkinAttr> attrs) {
        SkinView skinView = new SkinView(view, attrs);
        mSkinViews.add(skinView);
        return skinView;
    }

    @Override
    public void removeAllSkinView(View view) {
        Iterator<SkinView> it = mSkinViews.iterator();
        while (it.hasNext()) {
            if (isSelfOrChild(view, it.next().view))
                it.remove();
        }
    }

    /** Applies the current skin to the view if it was registered; otherwise does nothing. */
    public void tryApplySkinView(View view) {
        for (SkinView skinView : mSkinViews) {
            if (skinView.view == view)
                skinView.apply();
        }
    }

    private static boolean isSelfOrChild(View parent, View view) {
        if (view == parent)
            return true;
        ViewParent p = view.getParent();
        while (p != null) {
            if (p == parent)
                return true;
            p = p.getParent();
        }
        return false;
    }

    /** Called after the skin has changed; subclasses re-apply what is not a skin attribute. */
    public void onSkinChanged() {
    }
}
