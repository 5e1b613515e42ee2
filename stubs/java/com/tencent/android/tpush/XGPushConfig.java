// Stand-in for the unserved Tencent XG push SDK's XGPushConfig: push settings and the device token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    /**
     * Ignored here; the XG SDK keeps the id for registration.
     */
    public static void setAccessId(Context context, long accessId) {
    }

    public static void setAccessKey(Context context, String accessKey) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    /** Empty: this device is never registered with a push service, so it has no token. */
    public static String getToken(Context context) {
        return "";
    }
}
