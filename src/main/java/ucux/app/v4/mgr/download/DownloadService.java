/*
 * Runs file downloads as a started Android service and mirrors their progress in system
 * notifications. startDownload and stopDownload send intents that onStartCommand turns into start
 * or stop calls on one of two download managers, chosen by the task type. Each task's parameters
 * are kept by remote URL in mTaskParamsMap until the task completes, fails or is stopped.
 * Progress, completion and error events come in over the event bus on the main thread and look up
 * that map to update a notification, or to open the finished file.
 */
package ucux.app.v4.mgr.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;
import ucux.app.v4.mgr.download.expose.TaskParams;

public class DownloadService extends Service {
    //region Action 和 Extra
    private static final String ACTION_START = "UCUX.APP.ACTION_START";
    private static final String ACTION_STOP = "UCUX.APP.ACTION_STOP";
    private static final String EXTRA_TASK = "extra_task";
    private static final String EXTRA_REMOTE_URL = "extra_remote_url";
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private Map<String, Integer> mNotifyIdMap = new HashMap<>();
    /**
     * Holds tasks keyed by remote URL, so a second start for the same URL replaces the earlier
     * parameters; the event handlers ignore any URL not present here.
     */
    private Map<String, TaskParams> mTaskParamsMap = new HashMap<>();
    //endregion

    //region Service 生命周期
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be driven through startService intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come before any download starts, or early progress events would be
        // missed; it is undone in onDestroy.
        AppUtil.registEventBus(this);
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action){
                case ACTION_START:
                    TaskParams taskParams = (TaskParams) intent.getSerializableExtra(EXTRA_TASK);
                    // The task is stored before the manager starts, so events fired right away can
                    // already find its parameters.
                    mTaskParamsMap.put(taskParams.remoteUrl, taskParams);
                    // Type 1 goes to the OSS manager and any other value to the common manager;
                    // stop repeats this choice from the stored parameters.
                    if (taskParams.type == 1) {
                        OssDownloadManager.getInstance().start(taskParams.remoteUrl, taskParams.localUrl);
                    } else {
                        CommonDownloadManager.getInstance().start(taskParams.remoteUrl, taskParams.localUrl);
                    }
                    break;
                case ACTION_STOP:
                    String remoteUrl = intent.getStringExtra(EXTRA_REMOTE_URL);
                    // A URL that was never started, or has already finished, has no entry, and the
                    // stop request is silently ignored.
                    TaskParams params = mTaskParamsMap.get(remoteUrl);
                    if (params != null) {
                        if (params.type == 1)
                            OssDownloadManager.getInstance().stop(params.remoteUrl);
                        else
                            CommonDownloadManager.getInstance().stop(params.remoteUrl);
                        if (params.isShowNotify) cancelNotify(params.remoteUrl);
                        mTaskParamsMap.remove(remoteUrl);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * One builder is shared by every download; each handler resets title, text and progress before
     * building, so the order of updates decides what is shown.
     */
    private void init() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("文件下载")
                .setContentText("正在下载中...")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_logo);
    }

    public static void startDownload(Context context, TaskParams params) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_TASK, params);
        context.startService(intent);
    }

    public static void stopDownload(Context context, String remoteUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP);
        intent.putExtra(EXTRA_REMOTE_URL, remoteUrl);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    //endregion

    //region 私有方法

    /**
     * 获取通知 Id
     * 每一个下载文件对应一个 URL，为每个 URL 生成一个唯一的 notifyId
     */
    private int getNotifyId(String url) {
        // Example: if url.hashCode() is 500 and another URL already holds 500, the loop tries 501
        // and so on until it finds a free id. The id stays reserved until cancelNotify removes it,
        // so repeated calls for one URL update the same notification.
        int id;
        if (!mNotifyIdMap.containsKey(url)) {
            id = url.hashCode();
            while (mNotifyIdMap.containsValue(id)) {
                ++id;
            }
            mNotifyIdMap.put(url, id);
        } else {
            id = mNotifyIdMap.get(url);
        }
        return id;
    }

    /**
     * 获取文件名称
     */
    private String getFileNameFromUrl(String url) {
        TaskParams params = mTaskParamsMap.get(url);
        String name = params != null ? params.fileDisplayName : null;
        // Falls back to the generic title when the task is unknown or has no display name.
        return TextUtils.isEmpty(name) ? "文件下载" : name;
    }

    /**
     * 取消通知
     */
    private void cancelNotify(final String url) {
        // The three-second delay leaves the final "done" or "failed" text visible before it
        // disappears. The Handler binds to the calling thread's looper, which is the main thread
        // for every caller here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNotifyManager.cancel(getNotifyId(url));
                mNotifyIdMap.remove(url);
            }
        }, 3 * 1000);
    }

    //endregion

    //region 下载事件 handler

    /**
     * 处理下载进度
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_progress_event")
    public void handleProgress(DownProgressEvent event) {
        // Progress is a fraction; values of 1 or more are skipped because completion is reported
        // by handleComplete instead.
        if (TextUtils.isEmpty(event.url) || event.progress >= 1) return;
        TaskParams params = mTaskParamsMap.get(event.url);
        if (params != null && params.isShowNotify) {
            mBuilder.setContentTitle(getFileNameFromUrl(event.url))
                    .setContentText("正在下载中...")
                    .setProgress(100, (int) (event.progress * 100), false);
            mNotifyManager.notify(getNotifyId(event.url), mBuilder.build());
        }
    }

    /**
     * 处理下载完成后的逻辑
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_complete_event")
    public void handleComplete(String url) {
        if (TextUtils.isEmpty(url)) return;
        TaskParams params = mTaskParamsMap.get(url);
        if (params != null) {
            if (params.isShowNotify) {
                mBuilder.setContentTitle(getFileNameFromUrl(url))
                        .setContentText("下载完成")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(getNotifyId(url), mBuilder.build());
                cancelNotify(url);
            }
            if (params.isAutoOpen) {
                // Only the file name's ending is checked: a path ending in "apk" goes to the
                // installer, anything else to a generic file opener.
                if (params.localUrl.endsWith("apk")) {
                    PBIntentUtl.installApk(this, params.localUrl);
                } else {
                    FileShareUtil.openFile(this, params.localUrl);
                }
            }
            // Removing the entry ends tracking, so any later progress or stop request for this URL
            // is ignored.
            mTaskParamsMap.remove(url);
        }
    }

    /**
     * 处理下载错误的逻辑
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_error_event")
    public void handleError(DownErrorEvent event) {
        if (TextUtils.isEmpty(event.url)) return;
        TaskParams params = mTaskParamsMap.get(event.url);
        if (params != null) {
            if (params.isShowNotify) {
                mBuilder.setContentTitle(getFileNameFromUrl(event.url))
                        .setContentText("下载失败")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(getNotifyId(event.url), mBuilder.build());
                cancelNotify(event.url);
            }
            // Unlike completion, a failure never opens the file; the task is only dropped and its
            // notification cleared.
            mTaskParamsMap.remove(event.url);
        }
    }

    //endregion
}
