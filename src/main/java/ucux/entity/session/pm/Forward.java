package ucux.entity.session.pm;

/**
 * The app payload of a chat message, sent as JSON in the Easemob "ucux" attribute: the content (Cont,
 * BaseContent JSON), the session (PMSID or ChatRoomID) and the sender (UID, Name, Head picture).
 */
public class Forward {

    /**
     * Holds nested JSON as a string, so it needs its own parse after this object is read.
     */
    public String Cont;
    /**
     * PMSID, ChatRoomID and UID are primitives, so a key absent from the JSON reads as 0, never
     * null.
     */
    public long PMSID;
    public long ChatRoomID;
    public long UID;
    public String Name;
    public String Head;

    public Forward() {
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String cont) {
        Cont = cont;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long value) {
        PMSID = value;
    }

    public long getChatRoomID() {
        return ChatRoomID;
    }

    public void setChatRoomID(long chatRoomID) {
        ChatRoomID = chatRoomID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long value) {
        UID = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

}
