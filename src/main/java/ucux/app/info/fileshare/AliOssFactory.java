/*
 * Picks the singleton upload processor for a module: the video processor only for
 * MODULE_VIDEO_SHARE, and the file-share processor for any other value.
 */
package ucux.app.info.fileshare;

public class AliOssFactory {
    public static final int MODULE_FILE_SHARE		     = 0;
    public static final int MODULE_VIDEO_SHARE		     = 1;

    public static AliOssProcessor getAliOssProcessor() {
        return getAliOssProcessor(MODULE_FILE_SHARE);
    }

    public static AliOssProcessor getAliOssProcessor(int module) {
        return module == MODULE_VIDEO_SHARE ? AliOssVideoShare.getInstance() : AliOssFileShare.getInstance();
    }
}
