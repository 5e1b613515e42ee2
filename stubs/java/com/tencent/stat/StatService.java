// Stand-in for the unserved Tencent MTA analytics SDK's StatService: analytics calls, accepted and dropped (nothing is reported).
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackBeginPage(Context context, String pageName) {
    }

    public static void trackEndPage(Context context, String pageName) {
    }

    public static void reportException(Context context, Throwable error) {
    }

    public static void reportError(Context context, String error) {
    }
}
