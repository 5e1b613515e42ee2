package ucux.entity.session.mp;

/**
 * A chat message of an official account (MP) session: PMSID is the session, ChatType the Easemob chat
 * type (0 chat, 1 group chat, 2 chat room), Content the BaseContent as JSON.
 */
public class MP {

    /**
     * A boxed Long, so Id can be null, unlike PMSID, which reads as 0 when unset.
     */
    public Long Id;
    public long PMSID;
    public int ChatType;
    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    public String Content;

    public MP() {
    }

    public MP(Long id, long PMSID, int chatType, String content) {
        Id = id;
        this.PMSID = PMSID;
        ChatType = chatType;
        Content = content;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long value) {
        PMSID = value;
    }

    public int getChatType() {
        return ChatType;
    }

    public void setChatType(int chatType) {
        ChatType = chatType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

}
