// Stand-in for the unserved ms.tool library's ExStorageUtil: asks the media scanner to index a saved file.
package ms.tool;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ExStorageUtil {

    public static void scan(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
