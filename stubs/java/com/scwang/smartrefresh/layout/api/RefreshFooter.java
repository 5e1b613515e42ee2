// Stand-in for the unserved SmartRefreshLayout library's RefreshFooter: the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** Called while the user pulls; releaseToLoad is true once the pull is far enough. */
    void onPulling(boolean releaseToLoad);

    void onLoading();

    void onFinish();
}
