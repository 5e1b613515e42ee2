/*
 * Fixed business values: token lifetime, virtual session IDs with their titles, group and member
 * type codes, topic types, and room privacy and admin levels.
 */
package ucux.lib.config;

public class BLConfig {
    /**
     * 864000000 ms is 10 days.
     */
    public static final long TOKEN_VALID_TIME_MIS = 864000000;

    //虚拟会话 系统通知 99
    public static final int SESSION_ID_SYS_MSG = 99;
    /**
     * Each virtual session title pairs with the ID just above it.
     */
    public static final String SESSION_TITLE_SYS_MSG = "系统通知";
    //虚拟会话 friend request 100
    public static final int SESSION_ID_FRIEND_REQUEST = 100;
    public static final String SESSION_TITLE_FRIEND_REQUEST = "好友通知";
    //虚拟会话 grp request notification 200
    public static final int SESSION_ID_GROUP_REQUEST_SESSION = 200;
    public static final String SESSION_TITLE_GROUP_REQUEST = "群组通知";
    //白名单提醒时间 7天
    public static final long WHITE_LIST_ALERT_TIME_MIS = 7 * 24 * 60 * 60 * 1000;

    //班级类型
    public static final short GROUP_TYPE_CLASS = 112;

    //教师
    public static final short MEMBER_TYPE_TEACHER = 11;
    //家长
    public static final short MEMBER_TYPE_PARENT = 12;
    //学生
    public static final short MEMBER_TYPE_STUDENT = 13;

    //话题类型
    public static final int TOPIC_NORMAL_TYPE = 0;
    public static final int TOPIC_HOT_TYPE = 1;

    public static final int ROOM_PRIVACY_PRIVATE = 1;
    public static final int ROOM_PRIVACY_PUBLIC = 2;

    public static final int ROOM_ADMIN_LEVEL_MANAGER = 1;
    public static final int ROOM_ADMIN_LEVEL_MASTER = 2;
}
