/*
 * Binds the shared OSS processor to video uploads. Its config is cached under a separate key and
 * fetched from the video access-token endpoint, and keys are requested under the video module
 * path.
 */
package ucux.app.info.fileshare;

import rx.Observable;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public class AliOssVideoShare extends AliOssProcessor {
    private static final String PB_KEY_OSSCONFIG         = "oss_config_video";
    private static AliOssVideoShare instance = new AliOssVideoShare();

    public static AliOssVideoShare getInstance() {
        return instance;
    }

    @Override
    protected String getSharedPreferenceKey() {
        return PB_KEY_OSSCONFIG;
    }

    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return BaseApi.getOSSVideoAccessToken();
    }

    /**
     * Reports no size limit and never reads the config, so this getter never triggers initSync.
     */
    @Override
    public long getUploadMaxSize() {
        return Long.MAX_VALUE;
    }

    @Override
    protected String getModulePath() {
        return "video";
    }
}
