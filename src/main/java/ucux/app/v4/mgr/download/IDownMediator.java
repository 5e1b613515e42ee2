/*
 * Defines how a running download is seen from outside: its two URLs, a byte counter and a stop
 * flag.
 */
package ucux.app.v4.mgr.download;

public interface IDownMediator {
    String getRemoteUrl();

    String getLocalUrl();

    void increaseBytesWritten(long bytesWritten);

    boolean isStop();
}
