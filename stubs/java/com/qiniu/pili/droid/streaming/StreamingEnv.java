// Stand-in for the unserved Qiniu Pili streaming SDK's StreamingEnv: one-time SDK setup, which has nothing to set up here.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {

    /**
     * Empty here, unlike the SDK's setup call.
     */
    public static void init(Context context) {
    }
}
