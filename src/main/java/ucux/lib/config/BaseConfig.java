/*
 * Network, SMS and file-system settings shared by every environment. Only DIR_ROOT is looked up,
 * from LibApp's area config at class initialization; the rest are literals.
 */
package ucux.lib.config;

import java.util.concurrent.TimeUnit;

import ucux.lib.LibApp;

public class BaseConfig {

    //API 网络请求超时时间MS
    public static final int API_TIME_MS = 30 * 1000;
    // API 网络请求超时时间S
    public static final int API_TIME_OUT = 30;
    public static final TimeUnit API_TIME_OUT_UNIT = TimeUnit.SECONDS;
    // API 传输 utf-8
    public static final String API_CHARSET = "utf-8";

    //短信验证码长度
    public static final int SMS_VERIFY_CODE_LENGTH = 4;

    public static final String API_HEADER_KEY_CLOUD = "cloud";
    public static final String API_HEADER_KEY_TOKEN = "token";
    public static final String GUIDE_JOIN_WHITELIST_URL = "www.school.example/whitelist/index.html";

    public static final byte DEVICE_TYPE_ANDROID = 3;

    //网络断开连接的提示
    public static final String NO_NETWORK_CONNECTION = "当前无网络连接，请检查您的网络设置。";

    // 文件目录
    public static final String DIR_ROOT = LibApp.Companion.instance().getAreaConfig().getDirRoot();
    /**
     * Folder names with no separators, unlike DIR_ROOT, which comes from config.
     */
    public static final String DIR_CACHE = "Cache";
    public static final String DIR_LOG = "Log";
    public static final String DIR_IMAGE = "Image";
    public static final String DIR_AUDIO = "Audio";
    public static final String DIR_Video = "Video";
    public static final String DIR_SKIN = "Skin";

}
