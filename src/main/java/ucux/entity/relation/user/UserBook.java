package ucux.entity.relation.user;

import java.io.Serializable;

/**
 * A phone-book contact, stored in table USER_BOOK with the phone number as id. ST is the upload
 * state: 0 uploaded, 1 new, 2 removed from the phone. UID, IsUserFriend and IsSelected are not
 * stored: the matched user, whether that user is a friend, and the pick state in lists.
 */
public class UserBook implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The phone number as a number; Tel keeps the text form.
     */
    private long id;
    private String Name;
    private String Tel;
    /**
     * 0 uploaded, 1 new, 2 removed from the phone.
     */
    private int ST;
    /**
     * UID, IsUserFriend and IsSelected are not stored, so after a load they hold 0 and false until
     * set.
     */
    private long UID;
    private boolean IsUserFriend;
    private boolean IsSelected;

    public UserBook() {
    }

    /**
     * Takes only the stored columns; the match and selection fields keep their defaults.
     */
    public UserBook(long id, String Name, String Tel, int ST) {
        this.id = id;
        this.Name = Name;
        this.Tel = Tel;
        this.ST = ST;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public int getST() {
        return this.ST;
    }

    public void setST(int ST) {
        this.ST = ST;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public boolean getIsUserFriend() {
        return this.IsUserFriend;
    }

    public void setIsUserFriend(boolean IsUserFriend) {
        this.IsUserFriend = IsUserFriend;
    }

    public boolean isIsSelected() {
        return this.IsSelected;
    }

    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }
}
