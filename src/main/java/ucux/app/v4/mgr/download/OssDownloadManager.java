/*
 * Supplies one shared manager that pairs database records with OSS range requests. The holder
 * class creates the instance lazily, on the first getInstance call.
 */
package ucux.app.v4.mgr.download;

/**
 * 阿里云下载图片、文件的时候使用
 */
public class OssDownloadManager extends AbsDownloadManager {

    private OssDownloadManager() {
    }

    public static OssDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public AbsLocalRecorder getLocalRecorder(String localUrl) {
        return new LocalDBRecorder(localUrl);
    }

    @Override
    public AbsRemoteRequester getRemoteRequester(String remoteUrl) {
        return new RemoteOssRequester(remoteUrl);
    }

    private static class SingletonHolder {
        private static OssDownloadManager instance = new OssDownloadManager();
    }
}
