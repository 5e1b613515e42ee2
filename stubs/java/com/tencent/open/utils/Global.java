// Stand-in for the unserved Tencent QQ open SDK's Global: gives the application context.
package com.tencent.open.utils;

import android.content.Context;

public class Global {

    /** The running application, read from the framework's ActivityThread; null outside an app process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
