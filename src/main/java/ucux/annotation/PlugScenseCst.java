/*
 * String keys for plugin scenes such as official accounts, single and group chat, blogs and
 * notices; as annotation members they are implicitly public static final.
 */
package ucux.annotation;

public @interface PlugScenseCst {
    String MP             = "MP";                        // 公众号
    String PM             = "PM";                        // 单聊
    String PM_GROUP       = "PM_Group";                  // 群聊
    String FBLOG          = "FBlog";                     // 博客
    String INFO_NOTIFY    = "Info_Notify";               // 通知
    String INFO_HW        = "Info_Hw";                   // 作业通知
}
