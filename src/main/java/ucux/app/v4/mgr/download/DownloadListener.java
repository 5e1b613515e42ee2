package ucux.app.v4.mgr.download;

/**
 * Progress, error and completion of one download, keyed by its remote URL.
 */
public interface DownloadListener {
    void onProgress(String remoteUrl, double progress);

    void onError(String remoteUrl, Throwable tr);

    void onComplete(String remoteUrl);
}
