// Stand-in for the unserved SmartRefreshLayout library's DefaultRefreshHeaderCreater: builds the header every layout gets.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
