package ucux.lib.config;

import ucux.lib.LibApp;

/**
 * 定义 Url Schema host
 */
public class UriConfig {

    /**
     * Read from LibApp's area config when this class or its subclass JsConfig is first
     * initialized.
     */
    public static final String SCHEMA = LibApp.Companion.instance().getAreaConfig().getAppUriSchema();
    public static final String SCHEMA_URL_PRE = LibApp.Companion.instance().getAreaConfig().getAppUriSchemaUrlPre();
    /**
     * A custom intent action string, not one of the platform's own actions.
     */
    public static final String ACTION_VIEW = "ucux.intent.action.VIEW";

    //定义 host
    //聊天 最上层
    public static final String HOST_SEND_PM = "sendpm";
    //生信最上层
    public static final String HOST_SEND_INFO = "sendinfo";
    //查看生信
    public static final String HOST_VIEWING_INFO = "info";
    //发送课堂
    public static final String HOST_SEND_FBLOG = "sendfblog";
    //添加好友名片
    public static final String HOST_ADD_FRIEND = "addfriend";
    //查看课堂
    public static final String HOST_VIEWING_FBLOG = "viewfblog";
    //图片相册
    public static final String HOST_ALBUM = "album";
    //视频 发布微课
    public static final String HOST_VIDEO = "video";
    //第三方应用调用 默认一个参数url
    public static final String HOST_WEB_URL = "weburl";
    //播放
    public static final String HOST_PLAYER = "player";
    //系统消息
    public static final String HOST_SYSTEM = "system";
    //事件
    public static final String HOST_EVENT = "event";
    //扫描二维码
    public static final String HOST_SCAN_QRCODE = "getqrcode";
    //群聊
    public static final String HOST_SEND_GROUP_CHAT = "groupchat";
    //群文件
    public static final String HOST_GROUP_FILE = "gfile";
    //支付
    public static final String HOST_PAY = "pay";
    public static final String HOST_COURSE = "course";
    public static final String HOST_NVR = "nvr";
    public static final String HOST_DRAFT_BOX = "draftbox";
    public static final String HOST_VCARD = "vcard";

    /**
     * Path forms differ: some start with a slash and some do not, so each must be compared in its
     * own form.
     */
    public static final String PATH_MONITOR = "monitor";
    public static final String PATH_VIDEO_RECORD = "/record";
    public static final String PATH_VIDEO_ALL = "/all";
    public static final String PATH_VIDEO_PICKER = "/picker";

    //app open function
    public static final String PATH_OPEN_APP = "/openapp";
    /**
     * No leading slash, unlike PATH_OPEN_APP just above.
     */
    public static final String PATH_SYNC_FUNC = "syncfunc";

    public static final String PATH_NVR_HOME = "/home";
    public static final String PATH_NVR_DETAIL = "/detail";
    public static final String PATH_HOME = "home";
    /**
     * Same value as PATH_NVR_DETAIL.
     */
    public static final String PATH_DETAIL = "/detail";
    //微课相关
    public static final String PATH_COURSE_HOME = "home";
    public static final String PATH_COURSE_DETAIL = "detail";
    public static final String PATH_COURSE_RAISE_LIST = "raiselist";
    public static final String PATH_FEEDBACK = "feedback";
    public static final String PATH_LECTURE_DETAIL = "lecture";
    public static final String PATH_CMD = "/cmd";

    //参数
    public static final String PARAM_PKG = "pkg";
    public static final String PARAM_SCHEME = "scheme";
    public static final String PARAM_APKID = "apkid";

    //通用
    public static final String EVENT_GOTO_UPDATE = "gotoupdate";
    public static final String PARAM_URL = "url";
    public static final String PARAM_MODUAL = "modual";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_DESC = "desc";
    //通用群id
    public static final String PARAM_GID = "gid";
    //相册 cid = groupId
    public static final String PARAM_CID = "cid";

    public static final String PARAM_ROOMID = "roomid";
    public static final String PARAM_PMSID = "pmsid";
    //课程参数
    public static final String PARAM_COURSE_ID = "cid";
    public static final String PARAM_SECTION_ID = "sid";
    public static final String PARAM_LECTURE_ID = "lid";
    public static final String PARAM_NVR_CID = "cid";
    /**
     * Same key as PARAM_MAX_DURATION at the end of the class.
     */
    public static final String PARAM_VIDEO_MAX_DURATION = "maxduration";

    //占位符
    public static final String PLACE_HOLDER_UID = "{uid}";
    public static final String PLACE_HOLDER_TOKEN = "{token}";

    public static final String PLAYER_PATH_MEDIA = "/videoplay";
    public static final String METHOD_ADD_MP_ACCOUNT = "addmpaccount";
    public static final String PARAM_MP_ID = "mpid";
    public static final String PARAM_TITLE = "title";

    /**
     * Protected, so visible to subclasses such as JsConfig and to this package.
     */
    protected static final int VCARD_DESC_MAX_LENGTH = 60;
    /**
     * Built from AppConfig.APP_NAME_LITE, so initializing UriConfig also initializes AppConfig and
     * its LibApp lookups.
     */
    protected static final String VCARD_TITLE = AppConfig.APP_NAME_LITE + "名片";
    //最长录制时间
    public static final String PARAM_MAX_DURATION = "maxduration";
}
