// Stand-in for the unserved easy.app library's Downloader: starts a DownloadTask and tells whether its file is already downloaded.
package easy.app.download;

import android.content.Context;

import java.io.File;

public class Downloader {

    /** A file at the target path is complete: downloads are written aside and moved there at the end. */
    public static boolean isDownTaskSuccess(Context context, DownloadTask.DownloadRequestParams params) {
        File file = new File(params.getFilePath());
        return file.isFile() && file.length() > 0;
    }

    public static DownloadTask startRequest(Context context, DownloadTask.DownloadRequestParams params,
                                            DownloadTask.OnDownloadListener listener) {
        DownloadTask task = new DownloadTask(context, params, listener);
        task.start();
        return task;
    }
}
