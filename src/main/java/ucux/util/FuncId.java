/*
 * Fixed integer function ids with values from 5 to 13, declared out of numeric order and with
 * gaps.
 */
package ucux.util;

public final class FuncId {
    public static final int ALBUM_CLASS = 5;
    public static final int FBLOG_SCHOOL = 9;
    public static final int GROUP_CHAT_CLASS = 10;
    public static final int FBLOG_CLASS = 7;  //点赞评论的是班级的围观
    public static final int FILE_SHARE = 6;  //文件分享
    public static final int NVR = 13;
}
