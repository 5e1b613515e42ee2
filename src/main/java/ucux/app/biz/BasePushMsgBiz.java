package ucux.app.biz;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.push.msg.RoomPushMsg;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.lib.util.JsonUtil;
import ucux.mgr.db.DBManager;

/**
 * 指令业务
 */

public class BasePushMsgBiz {

    /**
     * Private so that the only object is the one Holder creates.
     */
    private BasePushMsgBiz() {
    }

    /**
     * The JVM initializes Holder on the first call, so the object is created lazily and only once,
     * without explicit locking.
     */
    public static BasePushMsgBiz instance() {
        return Holder.instance;
    }

    /**
     * Fixed PID given to the local log-off command record, so that it can be found and replaced by
     * key.
     */
    static final long ID_LOG_OUT = 4001;

    /**
     * Despite returning nothing, this replaces the stored log-off record: it deletes whatever has
     * PID 4001, builds a new LogOff record with that PID and hands it to PushBiz with 0 as the
     * second argument.
     */
    public static void getLogOutPushMsg() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Deleting first leaves at most one record with this PID before the new one is handed on;
        // the delete runs in SQL and does not detach cached entities from the DAO session.
        dao.queryBuilder()
                .where(BasePushMsgDao.Properties.PID
                        .eq(ID_LOG_OUT))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        BasePushMsg lBasePush = new BasePushMsg();
        lBasePush.setCmd(PushCmd.LogOff.getValue());
        lBasePush.setPID(ID_LOG_OUT);
        PushBiz.instance().processPushConfirmList(lBasePush, 0);
    }

    /**
     * Finds GetMP records that are still to be processed, newest PID first.
     */
    public static List<BasePushMsg> getMPMsgPushMsg() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // In greenDAO each where and whereOr call adds one condition and all of them are ANDed, so
        // this reads ErrCount < 5 AND Cmd = GetMP AND (State = Fail OR State = Pending); a record
        // with ErrCount 4 qualifies, one with ErrCount 5 is left out however it was stored.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetMP
                                .getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /**
     * 获得（新动态）评论消息（未执行）
     */
    public static List<BasePushMsg> getFBlogCmmtBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Same retry filter as the GetMP query, applied to GetFBlogComment records.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.GetFBlogComment.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /**
     * 获取评论的PushMsgs
     */
    public static List<BasePushMsg> getFblogSendingCmmtPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // No ErrCount limit here: every GetFBlogComment record in Sending state is returned,
        // newest first.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetFBlogComment
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /**
     * 获取（新动态）主楼消息（未执行）
     */
    public static List<BasePushMsg> getFBlogMainTopicPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Unlike the other retry queries this orders by ascending PID, so the oldest main-topic
        // record comes first.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.GetRoomMainTopic.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }


    /**
     * 获得未处理的新的主楼集合
     */
    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // All GetRoomMainTopic records in Sending state; the room overload below filters this
        // list.
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                        .eq(PushCmd.GetRoomMainTopic.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
    }

    /**
     * 获得指定房间未处理的新的主楼集合
     */
    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs(long roomID) {
        // The room ID is only inside each record's JSON payload, so the filtering happens in
        // memory after the query.
        List<BasePushMsg> lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        // Returns null when nothing is in Sending state at all, but an empty list when records
        // exist and none match the room; callers must handle both.
        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0) return null;
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()){
            BasePushMsg item = iterator.next();
            // Each payload is parsed as a RoomPushMsg; a record whose RoomID differs is removed
            // from the returned list through the iterator, which leaves the database untouched.
            RoomPushMsg r = JSON.parseObject(item.getMsg(), RoomPushMsg.class);
            if(r.RoomID != roomID){
                iterator.remove();
            }
        }
        return lstBasePushMsgs;
    }

    /**
     * 是否含有新的的主楼
     */
    public static boolean hasNewMainTopic(long roomID) {
        List<BasePushMsg> basePushMsgs = getFblogSendingMainTopicPushMsgs(roomID);
        // Treats null and empty alike; for example, two Sending records for rooms 3 and 8 give
        // true for room 8 and false for room 5.
        return basePushMsgs != null && basePushMsgs.size() > 0;
    }

    /** 修改FBlogMainTopic状态为已处理 **/
    public static void changeFblogSendingMainTopicPushMsgsState(long roomID) {
        // Repeats the room filtering of getFblogSendingMainTopicPushMsgs(long) inline, then marks
        // what is left.
        List<BasePushMsg> lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0) return;
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()) {
            BasePushMsg item = iterator.next();
            RoomPushMsg r = JSON.parseObject(item.getMsg(), RoomPushMsg.class);
            if (r.RoomID != roomID) {
                iterator.remove();
            }
        }
        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0) return;
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // State is changed on the loaded entities first and then saved together; records of other
        // rooms were removed from the list and keep their Sending state.
        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    /** 修改FBlogCommentPush状态为已处理 **/
    public static void changeFBlogCmmtBasePushMsgState() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Every GetFBlogComment record in Sending state, with no ordering and no ErrCount limit.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.GetFBlogComment.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        // Nothing to write when no record matches.
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        // updateInTx writes all changed entities in one transaction.
        dao.updateInTx(pushMsgs);
    }

    /**
     * 获得最新的好友申请消息
     *
     * @return BasePushMsg
     */
    public static BasePushMsg getLatestFriendRequest() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // The first two conditions are the same. limit(1) with unique() yields the newest record
        // or null.
        return dao.queryBuilder()
                .whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.BeFriend.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).limit(1).unique();
    }

    /** 获取好友请求 及 拒绝PushMsg **/
    public static List<BasePushMsg> getFriendRequestNotifyPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Three ANDed groups: ErrCount < 5, Cmd is FriendRequestNotify or FriendRejectNotify, and
        // State is Fail or Pending.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                        .lt(5))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify
                                .getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify
                                .getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /** 修改好友请求 及 好友拒绝PushMsg为已处理 **/
    public void changeFriendRequestPushMsgsState() {
        // Instance method, so it is called through instance().
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // whereOr coming before where does not change the result, since both conditions are ANDed.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .whereOr(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.FriendRequestNotify.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify
                                .getValue()))
                .where(BasePushMsgDao.Properties.State
                        .eq(SendState.Sending.getValue())).list();
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(pushMsgs);
    }

    /** 修改指定指令的发送中PushMsg为已处理 **/
    public static void setSendingBasePushMessageStateToSuccess(PushCmd cmd) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // General form of the change* methods below: any command's Sending records become Success,
        // with no ErrCount limit.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(cmd.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(pushMsgs);
    }

    /** 获取等待加好友成功处理的PushMsg（加好友、加群、邀请入群及加好友成功），未成功的 **/
    public static List<BasePushMsg> getWattingFriendSuccessBasePushMsg() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // notEq Success means Pending, Fail and Sending records all qualify here, as long as
        // ErrCount is below 5 and Cmd is one of the four listed; oldest PID first.
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.State
                                .notEq(SendState.Success.getValue()),
                        BasePushMsgDao.Properties.Cmd
                                .in(PushCmd.AddFriend.getValue(),
                                        PushCmd.AddGroup.getValue(),
                                        PushCmd.InviteAddGroup.getValue(),
                                        PushCmd.MakeFriendsSuccess.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID).list();
    }


    /** 获取新好友提醒PushMsg **/
    public static List<BasePushMsg> getNewFriendNotifyPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Retry filter as above, for NewFriendNotify records.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.NewFriendNotify.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /** 是否包含新好友提醒PushMsg **/
    public static boolean hasNewFriendNotifyMsg() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // count() asks only for the number of matching rows instead of loading the entities; note
        // that it looks for Sending, not Pending or Fail.
        return dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.NewFriendNotify.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).count() > 0;
    }

    /** 修改新好友提醒PushMsg为已处理 **/
    public static void changeNewFriendNotifyMsgState() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Pairs with hasNewFriendNotifyMsg, but without the ErrCount limit, so records with
        // ErrCount 5 or more in Sending state are marked as well.
        List<BasePushMsg> msgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.NewFriendNotify.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        if (msgs == null || msgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : msgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(msgs);
    }

    /**
     * 获得未处理的群组申请
     */
    public static List<BasePushMsg> getGroupRequestPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Covers two commands at once: GetUserRequests and NewMemberNotify, still to be processed,
        // newest first.
        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                        .lt(5))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests
                                .getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify
                                .getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /** 修改群组申请PushMsg为已处理 **/
    public void changeGroupRequestPushMsgsState() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Only GetUserRequests records are marked here; NewMemberNotify records are handled by
        // changeNewMemberPushMsgState.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.GetUserRequests.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(pushMsgs);
    }

    /** 修改新成员入组PushMsg为已处理 **/
    public void changeNewMemberPushMsgState() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Counterpart for NewMemberNotify records in Sending state.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.NewMemberNotify.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(pushMsgs);
    }

    /**
     * 是否包含群组审核types消息
     */
    public boolean hasUnExcuteGroupRequestPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // True when any GetUserRequests or NewMemberNotify record with ErrCount below 5 is in
        // Sending state; the full list is loaded only to test whether it is empty.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests
                                .getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs != null && pushMsgs.size() > 0;
    }

    /**
     * 是否包含新成员types消息
     */
    public boolean hasUnExcuteNewMemberPushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // No ErrCount limit here, unlike the combined check above.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.NewMemberNotify.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs != null && pushMsgs.size() > 0;
    }

    /**
     * Retry filter as above, for AddComm records.
     */
    public static List<BasePushMsg> getInfoCmmtUnExcuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.AddComm.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail
                                .getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending
                                .getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return pushMsgs;
    }

    /**
     * 获取未处理的组A评论信息
     *
     * @param gid 群组ID
     */
    public static List<InfoCommPushMsg> getGroupInfoCmmtBasePushMsg(long gid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Only Sending AddComm records with ErrCount below 5 are considered.
        List<BasePushMsg> basePushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.AddComm.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        // Null means no such record at all; a non-null result may still be empty when none belongs
        // to gid.
        if (basePushMsgs == null || basePushMsgs.size() == 0)
            return null;
        // The result holds parsed payloads rather than the stored records, so callers get the
        // InfoCommPushMsg fields directly.
        List<InfoCommPushMsg> cMsgs = new ArrayList<InfoCommPushMsg>();
        for (BasePushMsg bMsg : basePushMsgs) {
            InfoCommPushMsg cMsg = JSON.parseObject(bMsg.getMsg(),InfoCommPushMsg.class);
            // Example: payloads with GID 10, 12 and 10 and gid 10 give a list of two messages, in
            // descending PID order.
            if (cMsg.GID == gid) {
                cMsgs.add(cMsg);
            }
        }
        return cMsgs;
    }

    /**
     * 获取未处理的组A最新相册信息
     *
     * @param gid 群组ID
     */
    public static BasePushMsg getGroupNewAlbumBasePushMsg(long gid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Sending album records are checked newest first; the first one belonging to gid is
        // returned, or null if none does.
        List<BasePushMsg> basePushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.UploadAlbumPhotos.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        if (basePushMsgs == null || basePushMsgs.size() == 0)
            return null;
        // Stays null when no record belongs to gid.
        BasePushMsg msg = null;
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                // Parse failures are caught per record, so one bad payload does not stop the scan.
                AlbumMsg alMsg = JsonUtil.parseObject(json, AlbumMsg.class);
                if (alMsg.GID == gid) {
                    msg = item;
                    break;
                }
            }
            catch (Exception e)
            {
                // An unparseable record gets Success set on the loaded entity and the loop moves
                // on; nothing in this method writes it to the database.
                item.setState(SendState.Success.getValue());
                // no need log
            }
        }
        return msg;
    }

    /**
     * Marks the album records of one group as Success, then updates the session for that group
     * through SessionBiz.
     */
    public static void setGroupNewAlbumBasePushMsgSuccess(long gid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // No State or ErrCount filter: every UploadAlbumPhotos record is loaded, whatever its
        // state.
        List<BasePushMsg> basePushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                        .eq(PushCmd.UploadAlbumPhotos.getValue())).list();
        if (basePushMsgs == null || basePushMsgs.size() == 0)
            return;
        // A record becomes Success when its payload GID equals gid or when its payload cannot be
        // parsed; the others keep their current state.
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                AlbumMsg alMsg = JsonUtil.parseObject(json, AlbumMsg.class);
                if (alMsg.GID == gid) {
                    item.setState(SendState.Success.getValue());
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
                // no need log
            }
        }
        // insertOrReplaceInTx writes every loaded record back in one transaction, including those
        // left unchanged.
        dao.insertOrReplaceInTx(basePushMsgs);
        // Called after the records are saved, and also when no record matched gid.
        SessionBiz.updateSessionByAlbumPushSuccess(gid);
    }


    /**
     * 获取未处理的组A最新文件信息
     *
     * @param gid 群组ID
     */
    public static BasePushMsg getGroupNewFileBasePushMsg(long gid) {
        // Same lookup as for albums, over UploadGroupFiles records parsed as GroupFileMsg.
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // As with albums, Sending file records are checked newest first against gid.
        List<BasePushMsg> basePushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount
                                .lt(5),
                        BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.UploadGroupFiles.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        if (basePushMsgs == null || basePushMsgs.size() == 0)
            return null;
        BasePushMsg msg = null;
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                GroupFileMsg alMsg = JsonUtil.parseObject(json, GroupFileMsg.class);
                if (alMsg.GID == gid) {
                    msg = item;
                    break;
                }
            }
            catch (Exception e)
            {
                // As with albums, a record whose payload cannot be parsed gets Success set on the
                // loaded entity only.
                item.setState(SendState.Success.getValue());
                // no need log
            }
        }
        return msg;
    }

    /**
     * File counterpart of setGroupNewAlbumBasePushMsgSuccess, over all UploadGroupFiles records
     * regardless of state.
     */
    public static void setGroupNewFileBasePushMsgSuccess(long gid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        List<BasePushMsg> basePushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                        .eq(PushCmd.UploadGroupFiles.getValue())).list();
        if (basePushMsgs == null || basePushMsgs.size() == 0)
            return;
        // Matching gid or an unparseable payload both lead to Success.
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                GroupFileMsg alMsg = JsonUtil.parseObject(json, GroupFileMsg.class);
                if (alMsg.GID == gid) {
                    item.setState(SendState.Success.getValue());
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
                // no need log
            }
        }
        // All loaded file records are written back in one transaction.
        dao.insertOrReplaceInTx(basePushMsgs);

        // Runs after the save, whether or not any record matched gid.
        SessionBiz.updateSessionByFilePushSuccess(gid);
    }

    public static void changeInfoCmmtPushMsgsState() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession()
                .getBasePushMsgDao();
        // Every AddComm record in Sending state, with no ErrCount limit and not filtered by group.
        List<BasePushMsg> pushMsgs = dao
                .queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd
                                .eq(PushCmd.AddComm.getValue()),
                        BasePushMsgDao.Properties.State
                                .eq(SendState.Sending.getValue())).list();
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : pushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(pushMsgs);
    }

    /**
     * Holds the single instance; being a nested class, it is initialized only when instance()
     * first reads its field.
     */
    private static class Holder {
        private static BasePushMsgBiz instance = new BasePushMsgBiz();
    }

}
