// Stand-in for the unserved ms.tool library's ResourceUtil: converts dimension units to pixels.
package ms.tool;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Pixels for value in the given TypedValue.COMPLEX_UNIT_* unit. */
    public static float getUnitValue(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
