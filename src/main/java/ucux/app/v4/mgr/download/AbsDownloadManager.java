/*
 * Keeps at most one download per remote URL and reports its progress, failure and completion as
 * EventBus posts under the three tags. start builds a recorder and a requester through the two
 * abstract factory methods and joins them in a DownloadMediator. It runs the mediator on a shared
 * pool, which is also handed to the mediator for its block downloads. mTasks is the shared state:
 * an entry lives from start until the task's error or completion callback, or until stop removes
 * it, and isRunning reads only that map.
 */
package ucux.app.v4.mgr.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;

public abstract class AbsDownloadManager {

    public final static String TAG_DOWN_ERROR_EVENT = "tag_down_error_event";
    public final static String TAG_DOWN_PROGRESS_EVENT = "tag_down_progress_event";
    public final static String TAG_DOWN_COMPLETE_EVENT = "tag_down_complete_event";

    /**
     * Keyed by remote URL. It is a concurrent map because listener callbacks remove entries from
     * pool threads while callers may be calling start, stop or isRunning.
     */
    private Map<String, DownloadMediator> mTasks = new ConcurrentHashMap<>();//正在下载的任务
    private ThreadPoolExecutor mExecutor;
    private static final int INITIAL_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_TIME = 60;//空闲线程60ms后将被回收

    protected AbsDownloadManager() {
        // Because the LinkedBlockingQueue is unbounded, extra work waits in the queue rather than
        // creating threads beyond the core size of three.
        mExecutor = new ThreadPoolExecutor(INITIAL_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also expire after the keep-alive, so an idle manager holds no threads.
        mExecutor.allowCoreThreadTimeOut(true); //空闲线程允许被回收
    }


    /**
     * 开始下载，如果任务正在进行，则忽略
     *
     * @param remoteUrl 远程文件路径
     * @param localUrl  本地保存文件路径
     */
    public void start(final String remoteUrl, String localUrl) {
        // A second start for the same URL while its entry exists does nothing, even if localUrl
        // differs.
        if (!mTasks.containsKey(remoteUrl)) {
            AbsLocalRecorder localRecorder = getLocalRecorder(localUrl);
            AbsRemoteRequester remoteRequester = getRemoteRequester(remoteUrl);
            final DownloadMediator task = new DownloadMediator(mExecutor, remoteRequester, localRecorder);
            // The entry is registered before execution, so isRunning reports true immediately.
            mTasks.put(remoteUrl, task);
            task.setDownloadListener(new DownloadListener() {
                @Override
                public void onProgress(String remoteUrl, double progress) {
                    EventBus.getDefault().post(new DownProgressEvent(remoteUrl, progress), TAG_DOWN_PROGRESS_EVENT);
                }

                @Override
                public void onError(String remoteUrl, Throwable tr) {
                    // The entry is removed before posting, so the URL already counts as not
                    // running when subscribers get the event.
                    mTasks.remove(remoteUrl);
                    EventBus.getDefault().post(new DownErrorEvent(remoteUrl, tr), TAG_DOWN_ERROR_EVENT);
                }

                @Override
                public void onComplete(String remoteUrl) {
                    mTasks.remove(remoteUrl);
                    // The completion event carries only the remote URL string as its payload.
                    EventBus.getDefault().post(remoteUrl, TAG_DOWN_COMPLETE_EVENT);
                }
            });
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The mediator starts on a pool thread, and the block downloads it schedules
                    // go to the same pool.
                    task.start();
                }
            });
        }
    }


    /**
     * 判断给定远程url是否正在下载
     *
     * @param remoteUrl 远程url
     */
    public boolean isRunning(String remoteUrl) {
        return mTasks.containsKey(remoteUrl);
    }

    /**
     * 将结束指定远程url地址的下载任务
     *
     * @param remoteUrl 远程url
     */
    public void stop(String remoteUrl) {
        if (mTasks.containsKey(remoteUrl)) {
            // This only sets the mediator's stop flag. Running blocks exit after their current
            // chunk, and the mediator then saves the record so the download can resume.
            mTasks.get(remoteUrl).stop();
            mTasks.remove(remoteUrl);
        }
    }

    /**
     * 返回指定本地url地址的本地文件记录器
     */
    public abstract AbsLocalRecorder getLocalRecorder(String localUrl);

    /**
     * 返回指定远程url地址的请求器
     */
    public abstract AbsRemoteRequester getRemoteRequester(String remoteUrl);

}
