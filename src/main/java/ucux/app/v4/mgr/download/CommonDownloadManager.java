/*
 * Singleton manager that pairs a new LocalDBRecorder and a new RemoteOkHttpRequester with each
 * download. The holder class creates the instance on the first getInstance call, and the JVM's
 * class initialization makes that happen once.
 */
package ucux.app.v4.mgr.download;

/**
 * 公共文件下载管理器，这里下载的文件是直接可用的，无需进行其他加密解密处理
 */
public class CommonDownloadManager extends AbsDownloadManager {

    private CommonDownloadManager() {}

    private static class SingletonHolder {
        private static CommonDownloadManager instance = new CommonDownloadManager();
    }

    public static CommonDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public AbsLocalRecorder getLocalRecorder(String localUrl) {
        return new LocalDBRecorder(localUrl);
    }

    @Override
    public AbsRemoteRequester getRemoteRequester(String remoteUrl) {
        return new RemoteOkHttpRequester(remoteUrl);
    }
}
