// Stand-in for the unserved Easemob SDK's TextFormater: human-readable byte sizes.
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

    /** A byte count as "512B", "1.50KB", "2.25MB" or "1.00GB". */
    public static String getDataSize(long size) {
        if (size < 1024)
            return size + "B";
        if (size < 1024L * 1024)
            return String.format(Locale.US, "%.2fKB", size / 1024d);
        if (size < 1024L * 1024 * 1024)
            return String.format(Locale.US, "%.2fMB", size / (1024d * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024d * 1024 * 1024));
    }
}
