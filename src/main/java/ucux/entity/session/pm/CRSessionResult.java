/*
 * Adapts a chat room, known only by ID and name, to the ISessionAdapter interface so it can be
 * handled like other sessions. Only getKey and getName carry data; every other adapter method
 * returns 0 or null.
 */
package ucux.entity.session.pm;

import java.util.Date;

import ucux.enums.SDType;
import ucux.impl.ISessionAdapter;

public class CRSessionResult implements ISessionAdapter {

    /**
     * Public and also exposed through getChatRoomID and setChatRoomID, so either path changes the
     * value used by getKey.
     */
    public long ChatRoomID;

    private String Name;

    public CRSessionResult(long chatRoomID, String name) {
        ChatRoomID = chatRoomID;
        Name = name;
    }

    public long getChatRoomID() {
        return ChatRoomID;
    }

    public void setChatRoomID(long chatRoomID) {
        ChatRoomID = chatRoomID;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Builds the key from the room ID as a decimal string, so room 1024 gives "1024".
     */
    @Override
    public String getKey() {
        return String.valueOf(ChatRoomID);
    }

    @Override
    public int getMarkType() {
        return 0;
    }

    @Override
    public int getUnreadCnt() {
        return 0;
    }

    @Override
    public int getDefaultHead() {
        return 0;
    }

    @Override
    public String getHeadUrl() {
        return null;
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public String getSessionDesc() {
        return null;
    }

    @Override
    public String getDateString() {
        return null;
    }

    @Override
    public Date getDate() {
        return null;
    }

    @Override
    public String getTips() {
        return null;
    }

    @Override
    public String getTipsColor() {
        return null;
    }

    @Override
    public String getSessionTitleColor() {
        return null;
    }

    @Override
    public int getSessionBgColor() {
        return 0;
    }

    /**
     * Returns null rather than an SDType, so callers that switch on the type must handle null.
     */
    @Override
    public SDType getSdType() {
        return null;
    }

    @Override
    public int getSessionSNO() {
        return 0;
    }

    @Override
    public int getSNO() {
        return 0;
    }

    @Override
    public int getCmdType() {
        return 0;
    }

    @Override
    public String getCmd() {
        return null;
    }
}
