// Stand-in for the unserved ConvenientBanner library's Holder: builds and fills the view of one banner page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    /** Shows data, the item at this position of the banner's list, in the view from createView. */
    void UpdateUI(Context context, int position, T data);
}
