// Stand-in for the unserved ms.tool library's ManifestUtil: reads the app's own package information.
package ms.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtil {

    /** The versionName from the manifest, or "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
