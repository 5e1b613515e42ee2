// Stand-in for the unserved Tencent MTA analytics SDK's StatConfig: analytics settings, accepted and ignored.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }
}
