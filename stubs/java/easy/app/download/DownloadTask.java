// Stand-in for the unserved easy.app library's DownloadTask: downloads one file over HTTP (OkHttp) on a background thread and reports progress and completion on the main thread.
package easy.app.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    public static final int STATUS_RUNNING = 2;
    /** Stopped because only Wi-Fi was allowed and the device is on another network. */
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FAILED = 16;

    @IntDef({STATUS_RUNNING, STATUS_PAUSED, STATUS_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskStatus {
    }

    public interface OnDownloadListener {
        void onDownloadChanged(@TaskStatus int status, int total, int downloaded);

        void onDownloadSuccess(String filePath);
    }

    public static class DownloadRequestParams {
        public String mUrl;
        public String mFileName;
        /** Folder under the external storage root. */
        public String mDir;
        public String mTipTitle;
        public String mDesc;
        public boolean mOnlyWifi;

        public String getFilePath() {
            return new File(new File(Environment.getExternalStorageDirectory(), mDir), mFileName).getAbsolutePath();
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final DownloadRequestParams params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDownloadListener listener;
    private volatile Call call;
    private volatile boolean cancelled;

    // Latest state, written on the main thread; replayed when the screen comes back.
    private int status = STATUS_RUNNING;
    private int total;
    private int downloaded;
    private boolean success;
    private boolean progressRegistered;
    private boolean completeRegistered;
    private boolean paused;

    DownloadTask(Context context, DownloadRequestParams params, OnDownloadListener listener) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.listener = listener;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    /** Progress and failure reports reach the listener from now on. */
    public void registerContentResolver(Context context) {
        progressRegistered = true;
        deliver();
    }

    /** The success report reaches the listener from now on. */
    public void registerCompleteReceiver(Context context) {
        completeRegistered = true;
        deliver();
    }

    /** Reports are held back until onResume, which replays the latest state. */
    public void onPause(Context context) {
        paused = true;
    }

    public void onResume(Context context) {
        paused = false;
        deliver();
    }

    /** Stops the download and drops the listener. */
    public void onDestroy(Context context) {
        cancelled = true;
        listener = null;
        Call c = call;
        if (c != null)
            c.cancel();
    }

    private void download() {
        File target = new File(params.getFilePath());
        File part = new File(target.getPath() + ".part");
        Response response = null;
        int length = 0;
        int done = 0;
        try {
            if (params.mOnlyWifi && !onWifi()) {
                post(STATUS_PAUSED, 0, 0, false);
                return;
            }
            target.getParentFile().mkdirs();
            call = CLIENT.newCall(new Request.Builder().url(params.mUrl).build());
            response = call.execute();
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code());
            length = Math.max(0, (int) response.body().contentLength());
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long lastPost = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled)
                        return;
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 300) {
                        lastPost = now;
                        if (params.mOnlyWifi && !onWifi()) {
                            post(STATUS_PAUSED, length, done, false);
                            return;
                        }
                        post(STATUS_RUNNING, length, done, false);
                    }
                }
                if (length == 0)
                    length = done;
            } finally {
                out.close();
            }
            if (target.exists())
                target.delete();
            if (!part.renameTo(target))
                throw new IOException("Cannot write " + target);
            post(STATUS_RUNNING, length, done, true);
        } catch (Exception e) {
            if (!cancelled)
                post(STATUS_FAILED, length, done, false);
        } finally {
            if (response != null)
                response.close();
            if (part.exists() && !target.exists())
                part.delete();
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void post(final int status, final int total, final int downloaded, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask.this.status = status;
                DownloadTask.this.total = total;
                DownloadTask.this.downloaded = downloaded;
                DownloadTask.this.success = success;
                deliver();
            }
        });
    }

    private void deliver() {
        if (listener == null || paused || cancelled)
            return;
        if (success) {
            if (completeRegistered)
                listener.onDownloadSuccess(params.getFilePath());
        } else if (progressRegistered) {
            listener.onDownloadChanged(status, total, downloaded);
        }
    }

    /** Opens the package installer for the apk (through this app's FileProvider, authority "<package>.fileprovider", from Android 7). */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Bytes as B, KB or MB with up to two decimals, e.g. "1.25MB". */
    public static String getFormatSize(int bytes) {
        if (bytes < 1024)
            return bytes + "B";
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }

    /** Whole percent, e.g. "45%"; "0%" while the total is unknown. */
    public static String getFormatPercent(int downloaded, int total) {
        if (total <= 0)
            return "0%";
        return (int) (downloaded * 100L / total) + "%";
    }
}
