package ucux.frame.activity.base.impl;

import android.content.Context;
import android.view.View;

import easy.skin.impl.ISkinDelegate;

/**
 * Skins a fragment's views; follows the fragment from attach to detach.
 */
public interface ISkinFragment extends ISkinDelegate {
    void onFragmentAttach(Context context);

    /**
     * The view may be null. The implementation shown then does nothing.
     */
    void onFragmentDestroyView(View view);

    void onFragmentDetach();
}
