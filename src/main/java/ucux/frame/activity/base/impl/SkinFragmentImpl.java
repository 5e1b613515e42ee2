package ucux.frame.activity.base.impl;

import android.content.Context;
import android.view.View;

import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

/**
 * Hands the fragment's skinned views to its activity when that activity skins views (a
 * BaseSkinActivity), so they follow the activity's skin; otherwise the views are skinned on their own.
 */
public class SkinFragmentImpl implements ISkinFragment {

    private ISkinDelegate mHost;

    public static SkinFragmentImpl newInstance() {
        return new SkinFragmentImpl();
    }

    @Override
    public void onFragmentAttach(Context context) {
        // A context that doesn't skin views leaves mHost null, and views are then skinned on their
        // own.
        mHost = context instanceof ISkinDelegate ? (ISkinDelegate) context : null;
    }

    @Override
    public SkinView addSkinView(View view, List<SkinAttr> attrs) {
        if (mHost != null) {
            return mHost.addSkinView(view, attrs);
        }
        // Without a host the view is only wrapped here and is not registered anywhere.
        return new SkinView(view, attrs);
    }

    /** Drops the skin views registered (with the host) for the view and its children. */
    @Override
    public void removeAllSkinView(View view) {
        // Without a host nothing was registered, so there is nothing to drop.
        if (mHost != null) {
            mHost.removeAllSkinView(view);
        }
    }

    @Override
    public void onFragmentDestroyView(View view) {
        // The host activity keeps the views registered through it; the fragment's views go with them.
        if (view != null) {
            removeAllSkinView(view);
        }
    }

    @Override
    public void onFragmentDetach() {
        // Cleared so the detached fragment no longer holds its activity.
        mHost = null;
    }
}
