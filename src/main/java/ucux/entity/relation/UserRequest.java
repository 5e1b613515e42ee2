/*
 * Serializable record of one incoming request, either a friend request or a group application as
 * its class comment says, with ids, display text, a numeric scene code, a timestamp and a numeric
 * status. The raw integers are stored unchanged and become enum values only when getRequestScene
 * or getRequestStatus is called. getDefaultResId reads the scene code directly to pick a
 * placeholder image.
 */
package ucux.entity.relation;

import UXBL.DROID.R;

import java.io.Serializable;
import java.util.Date;

import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;

/**
 * 好友请求实体类
 * <p>
 * 可能是群组申请，也可能是好友请求申请
 */
public class UserRequest implements Serializable{
    /**
     * Keep this value fixed as long as the field layout stays compatible, so that instances
     * serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 2744934052674114141L;
    private long SeqID;
    private long ReqID;
    private String Pic;
    private String Title;
    private String Msg;
    private String ReqDesc;
    private int ReqScene;
    private Date Date;
    private long BID;
    private int status;

    /**
     * Takes every field in declaration order; the ReqScene and status codes are stored as given
     * without validation.
     */
    public UserRequest(long SeqID, long ReqID, String Pic, String Title, String Msg,
                       String ReqDesc, int ReqScene, Date Date, long BID, int status) {
        this.SeqID = SeqID;
        this.ReqID = ReqID;
        this.Pic = Pic;
        this.Title = Title;
        this.Msg = Msg;
        this.ReqDesc = ReqDesc;
        this.ReqScene = ReqScene;
        this.Date = Date;
        this.BID = BID;
        this.status = status;
    }

    /**
     * Leaves every field at its default: zero ids, scene and status, and null strings and date, so
     * getDefaultResId returns the avatar placeholder.
     */
    public UserRequest() {
    }

    /***
     * 获取默认头像资源Id
     */
    public int getDefaultResId(){
        // The scene code is bucketed by hundreds: 100–199 gives the group placeholder, 200–299 the
        // group-chat image and 300–399 the room placeholder. For example, 250 passes 200 <= 250 <
        // 300 and gets the group-chat image, while 0 or 450 keeps the avatar.
        int returnValue = R.drawable.skin_ph_avatar;
        if (ReqScene >= 100 && ReqScene < 200) {
            returnValue = R.drawable.placeholder_group;
        }else if(ReqScene >= 200 && ReqScene < 300){
            returnValue = R.drawable.skin_contact_groupchat;
        }else if(ReqScene >= 300 && ReqScene < 400){
            returnValue = R.drawable.placeholder_room;
        }

        return returnValue;

    }

    /***
     * 获取状态,类型.
      */
    public UserRequestStatus getRequestStatus(){
        // The int is mapped by the enum's own valueOf(int), which decides what happens for an
        // unknown code.
        return UserRequestStatus.valueOf(this.status);
    }
    /***
     * 邀请场景类型.
     */
    public UserRequestScene getRequestScene(){
        return UserRequestScene.valueOf(this.ReqScene);
    }

    public long getSeqID() {
        return SeqID;
    }

    public void setSeqID(long seqID) {
        SeqID = seqID;
    }

    public long getReqID() {
        return ReqID;
    }

    public void setReqID(long reqID) {
        ReqID = reqID;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getReqDesc() {
        return ReqDesc;
    }

    public void setReqDesc(String reqDesc) {
        ReqDesc = reqDesc;
    }

    public int getReqScene() {
        return ReqScene;
    }

    public void setReqScene(int reqScene) {
        ReqScene = reqScene;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
