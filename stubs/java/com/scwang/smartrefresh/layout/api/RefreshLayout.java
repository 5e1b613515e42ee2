// Stand-in for the unserved SmartRefreshLayout library's RefreshLayout: the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Turns pull-up load-more on or off; it is on by default. */
    void setEnableLoadmore(boolean enable);

    /** Shows the header in its refreshing state and calls the refresh listener. */
    void autoRefresh();

    void finishRefresh();

    void finishLoadmore();
}
