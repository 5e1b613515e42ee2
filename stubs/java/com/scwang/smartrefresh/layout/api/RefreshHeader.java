// Stand-in for the unserved SmartRefreshLayout library's RefreshHeader: the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** Called while the user pulls; releaseToRefresh is true once the pull is far enough. */
    void onPulling(boolean releaseToRefresh);

    void onRefreshing();

    void onFinish();
}
