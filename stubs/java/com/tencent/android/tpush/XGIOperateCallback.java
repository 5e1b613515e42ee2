// Stand-in for the unserved Tencent XG push SDK's XGIOperateCallback: the answer to a push operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** data is the device token after a registration; flag 0 means success. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
