/*
 * Manages temporary OSS credentials and one OSS client for each subclass instance. initSync loads
 * a config from shared preferences and fetches a fresh one over the network when it is missing or
 * expired. It then saves the config and either creates the client or swaps the client's
 * credentials. The bucket, root URL and size getters read the config held in mConfig, and they
 * re-run initSync off the main thread once that config has expired. Subclasses supply the cache
 * key, the config request and the module path.
 */
package ucux.app.info.fileshare;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import easy.utils.ListUtil;

import java.util.Date;
import java.util.List;

import ms.tool.SharedPreferenceHelper;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.info.fileshare.upload.ResuambleUpload;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;
import ucux.lib.util.JsonUtil;

public abstract class AliOssProcessor {
    /**
     * Fallback limit of 10 MiB (10485760 bytes), returned when the size is asked for on the main
     * thread with no usable config.
     */
    private static final int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;

    private volatile OSSConfig mConfig;
    private volatile OSS oss;

    /**
     * Blocks the calling thread until the subclass request emits its first config. Any error,
     * including an empty stream, is swallowed and reported as null.
     */
    private OSSConfig refreshOSSConfig() {
        OSSConfig config = null;
        try {
            config = getOSSConfig().toBlocking().first();
        } catch (Exception e) {

        }
        return config;
    }

    private void saveOSSConfigCache(OSSConfig config) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(UXApp.instance(), "pb_xml");
        helper.setString(getSharedPreferenceKey(), JsonUtil.toJson(config));
    }

    /**
     * Returns null when nothing is stored under the subclass key, so initSync treats the config as
     * expired and refreshes it.
     */
    private OSSConfig getOSSConfigCache() {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(UXApp.instance(), "pb_xml");
        String string = helper.getString(getSharedPreferenceKey(), null);
        return !TextUtils.isEmpty(string) ? JsonUtil.parseObject(string, OSSConfig.class) : null;
    }


    public synchronized OSS getOssClient() {
        if (oss == null) {
            throw new RuntimeException("please call initOSSClientSync first");
        }
        return oss;
    }

    /**
     * True when there is no config or its expiration is now or already past. An expiration equal
     * to the current millisecond already counts as expired.
     */
    private boolean isConfigInvalidate() {
        long currentTime = new Date().getTime();
        return mConfig == null || mConfig.getExpiration().getTime() <= currentTime;
    }

    /**
     * The cached config replaces mConfig on every call. A failed network refresh throws rather
     * than leaving mConfig null.
     */
    public synchronized void
    initSync() {
        mConfig = getOSSConfigCache();

        if (isConfigInvalidate()) {
            //刷新
            mConfig = refreshOSSConfig();
            if (mConfig == null) {
                throw new RuntimeException("请检查网络状态");
            }

            saveOSSConfigCache(mConfig);
        }

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mConfig.getAccessKeyId(), mConfig.getAccessKeySecret(), mConfig.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();

        // The first call creates the client from the config's endpoint. Later calls keep that
        // client and its endpoint and only install the new STS credentials.
        if (oss == null)
            oss = new OSSClient(UXApp.instance(), mConfig.getEndPoint(), credentialProvider, conf);
        else
            oss.updateCredentialProvider(credentialProvider);
    }

    /**
     * Requires a prior initSync. Progress records for resuming the upload are kept in the
     * file-share record directory.
     */
    public OSSAsyncTask createResumableUploadTask(String bucket, String object, String uploadFilePath) {
        String uploadRecordDirectory =  FileShareUtil.getOssRecordDirPath(UXApp.instance());

        if (oss == null) {
            throw new RuntimeException("please call initOSSClientSync first");
        }

        OSSAsyncTask task = new ResuambleUpload(oss, bucket,object, uploadFilePath, uploadRecordDirectory)
                .resumableUploadWithRecordPathSetting();

        return task;
    }

    /**
     * Off the main thread, an expired config is refreshed first. On the main thread that case
     * throws rather than block on the network.
     */
    public String getBucketName() {
        if(isConfigInvalidate()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("do not call it in the main thread when oss hasn't initialized");
            }
            initSync();
        }

        return mConfig.getBucketName();
    }

    public String getRootUrl() {
        if(isConfigInvalidate()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("do not call it in the main thread when oss hasn't initialized");
            }
            initSync();
        }

        return mConfig.getRootUrl();
    }

    /**
     * maxLenth is in kilobytes, so 10240 becomes 10240 * 1024 = 10485760 bytes. Unlike the other
     * getters, an expired config on the main thread yields DEFAULT_MAX_SIZE instead of throwing.
     */
    public long getUploadMaxSize() {
        if(isConfigInvalidate()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return DEFAULT_MAX_SIZE;
            }
            initSync();
        }

        return mConfig.getMaxLenth() * 1024L;
    }

    /**
     * Asks the server for one object key under the module path and emits the first. An empty or
     * null list completes without emitting anything.
     */
    public Observable<String> getObjectKey() {
        return BaseApi.getOSSObjectKey(getModulePath(), "", 1)
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> list) {
                        return ListUtil.isNullOrEmpty(list) ? Observable.empty() : Observable.just( list.get(0) );
                    }
                });
    }

    protected abstract String getSharedPreferenceKey();

    protected abstract Observable<OSSConfig> getOSSConfig();

    protected abstract String getModulePath();
}
