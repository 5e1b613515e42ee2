package ucux.app.v4.mgr.download.expose;

/**
 * Posted under AbsDownloadManager.TAG_DOWN_PROGRESS_EVENT: progress from 0 to 1 of a remote URL.
 */
public class DownProgressEvent {
    public final String url;
    public final double progress;

    public DownProgressEvent(String url, double progress) {
        this.url = url;
        this.progress = progress;
    }
}
