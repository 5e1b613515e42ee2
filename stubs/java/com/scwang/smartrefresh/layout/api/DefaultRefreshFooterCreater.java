// Stand-in for the unserved SmartRefreshLayout library's DefaultRefreshFooterCreater: builds the footer every layout gets.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
