/*
 * Drains queued Date ticks on a worker thread and, for each tick taken while logged in and online,
 * runs a fixed pass over stored push rows. The pass first runs seven helpers that settle comment,
 * room-topic, friend, group, info-comment and MP rows, then batch-fetches every pending or failed
 * GetInfo row. Rows move through SendState values in the BasePushMsg table: marked Sending before
 * work, then Success after it, or back to Pending through taskFailed when the fetch fails. The
 * tick value is only null-checked; each tick triggers one pass. The one shared instance comes from
 * a lazily loaded holder class.
 */
package ucux.app.push;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ms.tool.DeviceUtil;

import ucux.app.UXApp;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.MPBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.managers.TheadPoolManager;
import ucux.app.managers.UnreadHelper;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.push.msg.MPPushMsg;
import ucux.entity.push.msg.RoomNewTopicMsg;
import ucux.entity.session.blog.Room;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.api.InfoApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 批量推送执行类
 */
public class BatchPushExecutor extends PushExecutor<Date> {

    /**
     * Private so the holder below is the only creator; callers go through getInstance.
     */
    private BatchPushExecutor() {
    }

    private static class SingleHolder {
        /**
         * Initialized when SingleHolder is first touched, on the first getInstance call; class
         * initialization runs this field initializer once.
         */
        private static PushExecutor<Date> instance = new BatchPushExecutor();
    }

    /**
     * 获取线程安全的单实例对象
     *
     * @return
     */
    public static PushExecutor<Date> getInstance() {
        return SingleHolder.instance;
    }


    @Override
    protected Runnable getTask() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop keeps draining while ticks remain, so ticks enqueued while
                    // startTask's two-second throttle skips scheduling are consumed here;
                    // stopTasks clears isDoTask to end it between passes.
                    while (isDoTask && mRequestQueue.size() > 0) {
                        Date dt;
                        synchronized (lockObj) {
                            dt = mRequestQueue.poll();
                        }
                        // A tick taken while logged out or offline is discarded; no rows are
                        // touched, so they keep their Pending or Fail state and match the next
                        // pass's query.
                        if (dt == null || !AppDataCache.instance().isLogin() || !DeviceUtil.isOnLine(UXApp.instance())) {
                            continue;
                        }
                        // 处理关于单个的一些推送消息
                        excuteFBlogCommentPushMsgs();
                        // Each of these helpers catches its own exceptions, and the MP one also
                        // hands its fetch to another thread, so a failure in one does not stop the
                        // others or the batch fetch below.
                        excuteFBlogNewRoomTopicPushMsgs();
                        excuteFriendRequestNotifyPushMsgs();
                        excuteNewFriendNotifyPushMsgs();
                        excuteGroupRequestNotifyPushMsgs();
                        excuteInfoCommentPushMsgs();
                        excuteMPMsgPushMsgs();
                        // 获取消息内容推送
                        List<BasePushMsg> pushMsgs = getExecuteBasePushMsgs();
                        // No matching GetInfo rows means nothing to fetch; the loop moves on to
                        // the next tick.
                        if (pushMsgs == null || pushMsgs.size() == 0) {
                            continue;
                        }

                        // lstInfoPushMsg is built in the same order as pushMsgs; the Sending state
                        // set here takes the rows out of getExecuteBasePushMsgs once written,
                        // since that query matches only Fail or Pending.
                        List<InfoPushMsg> lstInfoPushMsg = new ArrayList<>(pushMsgs.size());
                        for (BasePushMsg basePushMsg : pushMsgs) {
                            lstInfoPushMsg.add(basePushMsg.toInfoPushMsg());
                            basePushMsg.setState(SendState.Sending.getValue());
                            basePushMsg.setErrMsg("\u5f00\u59cb\u6279\u91cf\u62c9\u53d6");
                        }
                        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
                        // One transaction writes every row's new state and status text.
                        dao.updateInTx(pushMsgs);

                        // 检查是否存在组
                        boolean hasGroupNotExists = false;
                        // Stops at the first push whose GID has no local group session; one miss
                        // is enough to reload the whole contact book before fetching. For GIDs 3,
                        // 8, 8 with only 3 known, the check ends at the first 8.
                        for (InfoPushMsg item : lstInfoPushMsg) {
                            AppSD sd = SessionBiz.getGroupAppSd(item.GID);
                            if (sd != null) {
                                continue;
                            }
                            hasGroupNotExists = true;
                            break;
                        }
                        // 存在与本地不对应的组信息，同步服务器数据
                        if (hasGroupNotExists) {
                            ReloadContactDataRunnalbe.reloadContactBookSync(null);
                        }
                        // 同步获取数据信息
                        try {
                            // Blocks this worker until the Observable emits its first item; an
                            // error or an empty completion throws, which lands in the catch below.
                            List<Info> infos = InfoApi.getInfoListByPushMsg(lstInfoPushMsg).toBlocking().first();
                            // 更新会话以及消息
                            SessionBiz.instance().updateSessionByInfoPush(infos);

                            // 处理拉取状态
                            for (BasePushMsg basePushMsg : pushMsgs) {
                                // Success is set only after updateSessionByInfoPush returns, so a
                                // failure there also sends the rows through taskFailed.
                                basePushMsg.setState(SendState.Success.getValue());
                                basePushMsg.setErrMsg("\u6279\u91cf\u62c9\u53d6");
                            }
                            dao.updateInTx(pushMsgs);
                        } catch (Exception ex) {
                            // taskFailed puts the rows back to Pending without raising ErrCount,
                            // so the next tick selects them again.
                            taskFailed(pushMsgs);
                        }
                    }
                } catch (Exception e) {
                    // Any exception outside the inner try, such as a failed DB write, ends this
                    // runnable; ticks still queued wait for the next runnable that startTask
                    // submits.
                    Log.d(TAG, "InfoPushExeutor\u6267\u884c\u63a8\u9001\u5931\u8d25\uff1a" + e.getMessage() + "\n" + e.getStackTrace());
                } finally {
                    synchronized (lockRequestCount) {
                        // Runs on every exit and undoes startTask's increment, so the throttle
                        // there sees this runner as finished.
                        requestCount--;
                    }
                }
            }
        };
        return runnable;
    }

    /**-----------------------------MP消息处理----------------------------------
     * 处理MP相关信息
     */
    private static void excuteMPMsgPushMsgs() {

        // Declared outside the try so the catch can reset whatever rows were already fetched.
        List<BasePushMsg> mpMsgPushMsg = null;
        try {
            mpMsgPushMsg = BasePushMsgBiz.getMPMsgPushMsg();
            if (mpMsgPushMsg == null || mpMsgPushMsg.size() == 0) {
                return;
            }

            for (BasePushMsg basePushMsg : mpMsgPushMsg) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            // The Sending state is written on this thread before the hand-off, so the batch loop
            // continues without waiting for the MP fetch.
            dao.updateInTx(mpMsgPushMsg);

            final List<BasePushMsg> excutePushMsg = mpMsgPushMsg;
            // 处理获取到推送相关数据的
            TheadPoolManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On a TheadPoolManager thread, each row's Msg JSON is parsed into an
                        // MPPushMsg and all of them are passed to one synchronous MPBiz call.
                        ArrayList<MPPushMsg> lstID = new ArrayList<MPPushMsg>(excutePushMsg.size());
                        for (BasePushMsg basePushMsg : excutePushMsg) {
                            MPPushMsg mpMsg = JSON.parseObject(basePushMsg.getMsg(), MPPushMsg.class);
                            lstID.add(mpMsg);
                        }
                        MPBiz.getAppSDListSync(lstID);
                    } catch (Exception e){
                        // A failure resets the rows to Pending, so a later run fetches them again.
                        taskFailed(excutePushMsg);
                    }
                }
            });
        } catch (Exception e1) {
            // Null when getMPMsgPushMsg itself threw; then there are no rows to reset.
            if (mpMsgPushMsg != null) {
                taskFailed(mpMsgPushMsg);
            }
        }
    }

    /**-----------------------------随享评论处理-----------------------------------
     * 处理随享评论相关
     */
    public static void excuteFBlogCommentPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogCmmtBasePushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            // Every fetched row is marked Sending and written in one transaction, then a single
            // unread notification is posted for the whole set.
            for (BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);
            // 通知处理
            UnreadHelper.instance().postFBlogCommentNotify();
        } catch (Exception e) {
            // Any failure, including the DB write, is only logged; the rows keep the state last
            // stored.
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }

    }

    /**------------------------随享最新主题推送处理----------------------------
     * 处理随享的最新主题推送消息,更新对应随享信息
     * 如果随享信息不存在或未关注，则直接处理消息
     */
    public static void excuteFBlogNewRoomTopicPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogMainTopicPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            for (BasePushMsg basePushMsg : basePushMsgs) {
                // Sending is set before the inner try, so a row whose JSON does not parse keeps
                // Sending and is still written below.
                basePushMsg.setState(SendState.Sending.getValue());
                // 更新随享的最新消息状态
                try {
                    RoomNewTopicMsg temPushMsg = JSON.parseObject(basePushMsg.getMsg(), RoomNewTopicMsg.class);
                    Room room = FBlogBiz.getRoom(temPushMsg.RoomID);
                    // Only a known, followed room gets the topic fields copied and saved, and its
                    // row stays Sending; an unknown or unfollowed room has nothing to update, so
                    // its row is marked Success at once.
                    if (room != null && room.getIsFollowed()) {
                        room.setNewTopicDesc(temPushMsg.NewTopicDesc);
                        room.setNewTopicDate(temPushMsg.NewTopicDate);
                        FBlogBiz.saveRoom(room);
                    } else {
                        basePushMsg.setState(SendState.Success.getValue());
                    }
                } catch (Exception serException) {
                    // 如果解析获取不到数据，直接更新状态
                }
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            // Written after the loop so every row's state, Sending or Success, goes in one
            // transaction.
            dao.updateInTx(basePushMsgs);

            // 统一进行消息通知
            UnreadHelper.instance().postFblogMainTopicNotify();
        } catch (Exception e) {
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }
    }

    /**------------------------好友请求通知处理------------------------------
     * 好友请求通知处理
     * 如果数量为多个的情况下，以第一条及总数更新会话
     */
    public static void excuteFriendRequestNotifyPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFriendRequestNotifyPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            // The session is updated once, from the first row plus the total: three pending
            // requests give one call with the first row and count 3.
            BasePushMsg bPushMsg = basePushMsgs.get(0);
            SessionBiz.instance().updateSessionByFriendRequest(bPushMsg, basePushMsgs.size());

            for (BasePushMsg basePushMsg : basePushMsgs) {
                // Success is set only after the session update; if that throws, the catch leaves
                // the rows as stored.
                basePushMsg.setState(SendState.Success.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);

        } catch (Exception e) {
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }
    }

    /**
     * --------------------新加入好友处理-----------------------------
     * 新加入好友相关处理，标记为处理中后发送通知
     */
    public static void excuteNewFriendNotifyPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getNewFriendNotifyPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            // 确定通知状态
            for (BasePushMsg basePushMsg : basePushMsgs) {
                // Rows are set to Sending and written before the notification is posted.
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);

            UnreadHelper.instance().postNewFriendNotify();
        } catch (Exception e) {
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }
    }

    /**-------------------组请求处理显示---------------------------------------
     * 组请求相关通知处理
     * 如果存在多个的情况下，以第一条及总数更新会话
     */
    public static void excuteGroupRequestNotifyPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getGroupRequestPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            BasePushMsg bPushMsg = basePushMsgs.get(0);
            // Same first-row-and-count update as for friend requests, but these rows are then
            // marked Sending rather than Success.
            SessionBiz.updateSessionByGroupRequest(bPushMsg, basePushMsgs.size());

            for (BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);
        } catch (Exception e) {
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }
    }

    /**------------------------------信息评论相关处理-----------------------------------
     * 信息评论相关处理
     * 会话里添加相关的评论消息
     */
    public static void excuteInfoCommentPushMsgs() {
        try {
            // 获取未更新的评论推送消息
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getInfoCmmtUnExcuteBasePushMsgs();

            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            // 按照组开始进行分类
            HashMap<Long, List<InfoCommPushMsg>> cMap = new HashMap<Long, List<InfoCommPushMsg>>();
            // Rows are grouped by GID: messages with GIDs 7, 7 and 9 yield {7: [a, b], 9: [c]}, so
            // the session update works per group.
            for (BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());

                // A row whose Msg does not parse throws out of the whole method, so no state for
                // this batch is written.
                InfoCommPushMsg cMsg = JSON.parseObject(basePushMsg.getMsg(), InfoCommPushMsg.class);
                // 放入分类列表中
                if (cMap.containsKey(cMsg.GID)) {
                    cMap.get(cMsg.GID).add(cMsg);
                } else {
                    List<InfoCommPushMsg> tempList = new ArrayList<>();
                    tempList.add(cMsg);

                    cMap.put(cMsg.GID, tempList);
                }
            }

            // 按评论推送更新会话
            SessionBiz.updateSessionByInfoCmmtPush(cMap);

            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            // The Sending state is persisted only after the session update succeeds; if it throws,
            // the rows stay as stored.
            dao.updateInTx(basePushMsgs);
        } catch (Exception e) {
            Log.e("\u63a8\u9001\u5904\u7406\u5f02\u5e38", e.getMessage());
        }
    }

    /**
     * 获取批量需要拉取的消息内容
     *
     * @return
     */
    @Override
    protected List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Selects rows with ErrCount below MAX_ERROR_COUNT and Cmd GetInfo whose state is Fail or
        // Pending, oldest PID first; greenDAO ANDs the where terms with the whereOr group. Rows in
        // Sending or Success are skipped, which the state writes in the loop rely on.
        return dao.queryBuilder()
                .where(
                        BasePushMsgDao.Properties.ErrCount.lt(PushExecutor.MAX_ERROR_COUNT),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetInfo.getValue())
                )
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue())
                )
                .orderAsc(BasePushMsgDao.Properties.PID).list();
    }
}
