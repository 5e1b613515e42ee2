/*
 * Binds the shared OSS processor to file sharing. Its config is cached under its own preference
 * key and fetched from the file-share config endpoint, and object keys are requested under the
 * fileshare module path.
 */
package ucux.app.info.fileshare;

import rx.Observable;

import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public class AliOssFileShare  extends AliOssProcessor {
    private static final String PB_KEY_OSSCONFIG         = "oss_config";

    private static AliOssFileShare instance = new AliOssFileShare();

    public static AliOssFileShare getInstance() {
        return instance;
    }

    @Override
    protected String getSharedPreferenceKey() {
        return PB_KEY_OSSCONFIG;
    }

    @Override
    protected Observable<OSSConfig> getOSSConfig() {
        return BaseApi.getOSSFileConfig();
    }

    @Override
    protected String getModulePath() {
        return "fileshare";
    }
}
