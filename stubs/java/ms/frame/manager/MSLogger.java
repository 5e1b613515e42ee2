// Stand-in for the unserved ms.frame library's MSLogger: logs through android.util.Log when enabled.
package ms.frame.manager;

import android.util.Log;

public class MSLogger {

    private static boolean enabled = false;
    private static String defaultTag = "MSLogger";

    public static void init(boolean enable, String tag) {
        enabled = enable;
        defaultTag = tag;
    }

    public static void i(String msg) {
        if (enabled)
            Log.i(defaultTag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (enabled)
            Log.d(defaultTag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled)
            Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
