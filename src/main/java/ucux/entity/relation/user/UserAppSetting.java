package ucux.entity.relation.user;

/**
 * The app settings of a user, kept as JSON (a UserMsgSetting) in Content; table
 * USER_APP_SETTING.
 */
public class UserAppSetting {
    /**
     * The user this settings blob belongs to.
     */
    private long UserID;
    /**
     * Holds a whole UserMsgSetting as JSON text, not single settings.
     */
    private String Content;

    public UserAppSetting() {
    }

    public UserAppSetting(long UserID, String Content) {
        this.UserID = UserID;
        this.Content = Content;
    }

    public long getUserID() {
        return this.UserID;
    }

    public void setUserID(long UserID) {
        this.UserID = UserID;
    }

    public String getContent() {
        return this.Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
