/*
 * Holds shared numeric codes: page sizes for value-list, member and group requests; gender, region
 * and verification-code types; app types, entry types and statuses; contact-book change statuses;
 * tip styles; push timing, sources and limits; sub-app action types; and image source kinds.
 */
package ucux.util;

public class BLConst {
    public static final int PAGE_SIZE_VALUE_LIST = 200;

    public static final int PAGE_SIZE_MEMBER = 500;

    public static final int PAGE_SIZE_GROUP = 100;

    /**
     * Gender is stored as a byte, and -1 marks unknown, leaving 0 for female and 1 for male.
     */
    public static final byte GENDER_UNKNOWN = -1;

    public static final byte GENDER_FEMALE = 0;
    public static final byte GENDER_MALE = 1;

    public static final byte REGION_TYPE_PROVENCE = 1;
    public static final byte REGION_TYPE_CITY = 2;
    public static final byte REGION_TYPE_AREA = 3;

    public static final byte VERIFY_CODE_TYPE_PUBLIC = 1;
    public static final byte VERIFY_CODE_TYPE_EXTERNAL = 2;
    public static final byte VERIFY_CODE_TYPE_INNER = 3;

    /**
     * App types are shorts, unlike the byte and int codes around them.
     */
    public static final short APP_TYPE_FIX = 1;
    public static final short APP_TYPE_EXT = 2;
    public static final short APP_TYPE_PLUGIN = 3;

    public static final int APP_ENTRY_TYPE_HOME = 1;
    public static final int APP_ENTRY_TYPE_GROUP = 2;

    public static final int USER_BOOK_STATUS_ADD = 1;
    public static final int USER_BOOK_STATUS_DELETE = 2;

    public static final int APP_STATUS_APP = 1;
    public static final int APP_STATUS_SMS = 2;
    public static final int APP_STATUS_NONE = 3;

    /**
     * -1 means no tip, so the visible tip styles start at 0.
     */
    public static final int TIP_NONE = -1;
    public static final int TIP_POINT = 0;
    public static final int TIP_TEXT = 1;

    /**
     * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    public static final int PUSH_INTERVAL = 15 * 60 * 1000;

    public static final int PUSH_SOURCE_PUSH = 0;
    public static final int PUSH_SOURCE_GET = 1;

    //每页取获取的最大值
    public static final int PUSH_GET_PAGE_SIZE = 200;
    //存储推送的最大值
    public static final int PUSH_DB_SAVE_COUNT = 500;

    public static final int SUB_APP_ACTION_TYPE_COMMAND = 1;
    public static final int SUB_APP_ACTION_TYPE_URL = 2;

    //图片类型 0:url 1:path
    public static final int IMAGE_TYPE_URL = 0;
    public static final int IMAGE_TYPE_PATH = 1;
}
