// Stand-in for the unserved easy.skin library's SkinUtil: resource name helpers for skin attributes.
package easy.skin.util;

import android.content.Context;

public class SkinUtil {

    public static String getResourceEntryName(Context context, int resId) {
        return context.getResources().getResourceEntryName(resId);
    }
}
