/*
 * Holds the SharedPreferences file name, keys and key prefixes used by the cache classes. Keys in
 * the first group live in the single PB_FILE_NAME file handled by PBCache; prefixes in the second
 * get a uid appended, e.g. USER_CACHE_FILE_NAME_PRE and uid 42 give user_cache_42, as
 * AppDataCache.getFileName builds it.
 */
package ucux.mgr.cache;

public class CacheConfig {

    //region PB数据保存键值
    public static final String PB_FILE_NAME = "pb_xml";
    /**
     * Holds the last logged-in uid as a long; PBCache.logout writes -1 here.
     */
    public static final String PB_KEY_LAST_LOGIN_UUID = "last_login_uuid";
    public static final String PB_KEY_LAST_USER_CODE = "last_login_usercode";
    public static final String PB_KEY_LAST_USER_PSD = "last_login_psd";
    /**
     * Holds the environment as the int from AppEnvType.getValue, and PBCache reads PRD's value
     * when it is missing.
     */
    public static final String PB_KEY_LAST_APP_ENV = "last_login_env";
    public static final String PB_KEY_PUSH_TOKEN = "device_push_token";
    /**
     * Holds a download id as a long, read as -1 when none is stored.
     */
    public static final String PB_DOWNLOAD_ID = "down_load_apk_id";
    /**
     * Holds the app version name last recorded by PBCache.isNewVersion; an empty value means none
     * was recorded, which counts as a fresh install.
     */
    public static final String PB_KEY_APP_VERSION = "app_version";
    /**
     * Boolean that reads as true until setFirstAppValue writes a value.
     */
    public static final String PB_KEY_FIRST_RUN_APP = "first_run_app";
    /**
     * Epoch milliseconds of the last check, read as 0 before the first one.
     */
    public static final String PB_KEY_LAST_CHECK_WHITE_LIST_TIME = "last_check_white_list";
    //endregion

    //region 用户数据保存键值

    /**
     * 最近的文件搜索关键字
     */
    public static final String USER_FILE_SEARCH_KEYWORD_LATEST = "user_file_search_keyword_latest";

    /**
     * 带用户ID标志的用户缓存文件
     */
    public static final String USER_CACHE_FILE_NAME_PRE = "user_cache_";

    /**
     * 带用户ID标志的应用缓存数据文件
     */
    public static final String APP_CACHE_FILE_NAME_PRE = "app_data_";

    /**
     * 带用户ID标志的用户策略缓存文件
     */
    public static final String POLICY_FILENAME_PRE = "user_policy_";

    /**
     * 带用户ID标志的推荐房间缓存文件
     */
    public static final String USER_RECOMMAND_ROOM_PRE = "user_recommand_room_data_";

    /**
     * 带用户ID标志的首次请求数据领标志缓存文件
     */
    public static final String USER_KEY_FIRST_LOAD_DATA_PRE = "user_first_load_data_";

    /**
     * 所有用户策略合计数据键值名
     */
    public static final String POLICY_KEY_VALUE_LIST_PRE = "policy_value_list_";

    /**
     * 用户通讯录合并推荐房间信息
     */
    public static final String POLICY_KEY_USER_BOOK_PRE = "policy_user_book_";

    public static final String POLICY_KEY_USER_SETTING_PRE = "policy_user_setting_";

    /**
     * 用户添加地址策略信息
     */
    public static final String POLICY_KEY_USER_ADDRESS_PRE = "policy_user_address_";

    /**
     * 群信息权限策略值
     */
    public static final String POLICY_KEY_GROUP_PERMISSION_PRE = "policy_group_permission_";

    /**
     * 群信息类型（直接、分组）
     */
    public static final String POLICY_KEY_GROUP_TYPE_PRE = "policy_group_type_";

    /**
     * 群组成员类型（身份）
     */
    public static final String POLICY_KEY_MEMEBER_TYPE_PRE = "policy_memeber_type_";

    /**
     * 推荐房间信息
     */
    public static final String POLICY_KEY_RECOMMAND_ROOM_PRE = "policy_recommand_room_";

    /**
     * 功能设置策略数据
     */
    public static final String POLICY_KEY_FUNC_CONTROL_PRE = "policy_func_control_";

    /**
     * 用户设置信息文件名
     */
    public static final String USER_MSG_SETTING_PRE = "user_msg_setting_data_";

    /**
     * 用户通讯录更新首次标识
     */
    public static final String USER_BOOK_FIRST_UPLOAD_FLAG = "user_book_first_upload_flag_";


    /**
     * 用户最后一次登陆的时间键值
     */
    public static final String USER_KEY_LAST_LOGIN_DATE_PRE = "user_last_login_date_";

    /**
     * 保存应用middle日志启动开关的键值
     */
    public static final String USER_LOG_ENABLED_KEY = "log_enable";

    /**
     * 保存应用middle日志开关自动关闭时间键值
     */
    public static final String USER_LOG_DATE_KEY = "log_auto_close_date";

    /**
     * 通讯录扩展联系人信息键值
     */
    public static final String USER_KEY_ADDRBOOK_EXT_INFO = "addrbook_ext_info";
    public static final String USER_KEY_ALBUM_SCAN_MODE = "album_scan_mode";
    public static final String USER_KEY_LAST_PLAYED_MINUTES = "last_played_minutes";
    public static final String USER_KEY_LAST_UPLOAD_LOG_TIME = "last_upload_log_time";
    //endregion
}
