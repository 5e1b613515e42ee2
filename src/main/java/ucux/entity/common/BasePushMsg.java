/*
 * Push-message record holding routing and status values (ids, Cmd, State, Source, ErrCount,
 * ErrMsg) and a JSON string in Msg. The to* helpers parse Msg with fastjson into one of five
 * payload classes, freshly on every call and without caching. Nothing here checks Cmd, so the
 * caller must pick the method that matches the payload. Id is a boxed Long and may be null; the
 * other numbers are primitives that default to 0.
 */
package ucux.entity.common;

import com.alibaba.fastjson.JSON;

import ucux.entity.push.msg.GroupPushMsg;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;
import ucux.entity.push.msg.UserPushMsg;

public class BasePushMsg {
    /**
     * Boxed, so unlike the other numeric fields it can hold null.
     */
    private Long Id;
    private long PID;
    private long UID;
    private int Cmd;
    private String Msg;
    private String Title;
    private int State;
    private int Source;
    private int ErrCount;
    private String ErrMsg;

    /**
     * Assigns all ten fields, including a possibly null Id.
     */
    public BasePushMsg(Long id, long PID, long UID, int Cmd, String msg, String title, int state, int source, int errCount, String errMsg) {
        this.Id = id;
        this.PID = PID;
        this.UID = UID;
        this.Cmd = Cmd;
        this.Msg = msg;
        this.Title = title;
        this.State = state;
        this.Source = source;
        this.ErrCount = errCount;
        this.ErrMsg = errMsg;
    }

    public BasePushMsg() {
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        this.Source = source;
    }

    public int getErrCount() {
        return ErrCount;
    }

    public void setErrCount(int errCount) {
        this.ErrCount = errCount;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.ErrMsg = errMsg;
    }

    //region util method
    public UserFriendPushMsg toUserFriendPushMsg(){
        // Parses Msg on each call, so two calls give two separate objects. Malformed JSON makes
        // fastjson throw.
        return JSON.parseObject(this.Msg, UserFriendPushMsg.class);
    }

    /**
     * Same parse into GroupPushMsg; the later helpers differ only in the target class.
     */
    public GroupPushMsg toGroupPushMsg(){
        return JSON.parseObject(this.Msg, GroupPushMsg.class);
    }

    public InfoPushMsg toInfoPushMsg(){
        return JSON.parseObject(this.Msg, InfoPushMsg.class);
    }

    public MemberPushMsg toMemberPushMsg(){
        return JSON.parseObject(this.Msg, MemberPushMsg.class);
    }

    public UserPushMsg toUserPushMsg(){
        return JSON.parseObject(this.Msg, UserPushMsg.class);
    }

    //endregion
}
