/*
 * Names used by the web page script bridge: the interface name, method and host names, their
 * parameters, and a page path. It extends UriConfig, so the scheme, host and parameter constants
 * are reachable through it too.
 */
package ucux.lib.config;

public class JsConfig extends UriConfig {

    //JS interface
    public static final String INTERFACE_NAME = "insight";
    public static final String METHOD_GET_GPS = "GETGPS";
    public static final String METHOD_BROWSE_PHOTO = "BROWSEPHOTO";
    //回调
    public static final String PARAM_CALL_BACK = "callback";

    //方法
    public static final String HOST_GET_CONTENT = "getcontent";
    /**
     * Host names here carry no slashes, while PATH_CHECK_APP below starts with one.
     */
    public static final String HOST_WEB_VIEW = "webview";
    public static final String HOST_GET_APPINFO = "getappinfo";
    public static final String HOST_FOLLOW_MP = "followmp";
    public static final String HOST_GET_PHOTO = "getphoto";
    public static final String HOST_FORWORD = "forward";
    public static final String HOST_GET_PUSH = "getpush";

    //GET_PHOTO 参数
    public static final String PARAM_GET_PHOTO_CAMERA = "camera";
    public static final String PARAM_GET_PHOTO_PHOTO = "photo";
    /**
     * The same key appears as a query parameter in QUESTIONNAIRE_URL in PrdConfig and TestConfig.
     */
    public static final String PARAMS_CONTENT_JS_CALL = "contentjscall";

    public static final String PATH_CHECK_APP = "/checkapp";

    public static final String PARAM_DELAY = "delay";
    public static final String PARAMS_PAY_ID = "uxpayid";

    public static final String TEST_URL = "http://ftpapp.dev.school.example/test.html";
}
