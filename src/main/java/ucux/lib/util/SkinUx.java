package ucux.lib.util;

import android.view.View;

import easy.skin.attr.SkinAttr;

/**
 * Lets a screen hear about skin changes through a skin attribute registered for one of its views.
 */
public class SkinUx {

    public interface OnSkinChangedListener {
        /** Called when the skin is applied; returns true when the change was handled. */
        boolean onSkinChanged();
    }

    /** A skin attribute that, when applied, tells its listener instead of changing the view. */
    public static class SkinObservable extends SkinAttr {
        private final OnSkinChangedListener mListener;

        public SkinObservable(OnSkinChangedListener listener) {
            mListener = listener;
        }

        @Override
        public void apply(View view) {
            // The listener's result is ignored here, and the view is never changed. A null
            // listener fails here when the skin is applied, not when the attribute is built.
            mListener.onSkinChanged();
        }
    }
}
