package ucux.app.v4.mgr.download.expose;

/**
 * Posted under AbsDownloadManager.TAG_DOWN_ERROR_EVENT when the download of a remote URL fails.
 */
public class DownErrorEvent {
    public final String url;
    public final Throwable error;

    public DownErrorEvent(String url, Throwable error) {
        this.url = url;
        this.error = error;
    }
}
