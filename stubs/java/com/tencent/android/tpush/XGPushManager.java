// Stand-in for the unserved Tencent XG push SDK's XGPushManager: registers the device for push.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    /** Registration always fails: there is no push service here, and the app falls back to polling. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        // Answers at once on the caller's thread, whereas the XG SDK answers later.
        callback.onFail(null, -1, "push service not available");
    }
}
