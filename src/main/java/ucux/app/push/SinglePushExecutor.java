/*
 * Processes stored push rows one at a time, for commands outside the batch executor's list.
 * enqueueTask queries the table for Pending or Fail rows below the error limit, queues them and
 * calls startTask. The runnable polls each row, marks it Sending, then dispatches on its command:
 * local handlers for bind, comment-delete and friend results, a one-item info fetch for GetInfo,
 * and PushBiz for everything else.
 */
package ucux.app.push;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DeviceUtil;

import ucux.app.UXApp;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.biz.TableBiz;
import ucux.app.biz.UserBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.ComplexEntity;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.relation.group.Group;
import ucux.entity.relation.user.User;
import ucux.entity.session.sd.Info;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.api.InfoApi;
import ucux.frame.api.UserApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 单笔推送执行
 */
public class SinglePushExecutor extends PushExecutor<BasePushMsg> {

    private SinglePushExecutor() {
    }

    private static class SingleHolder {
        /**
         * Created on the first getInstance call; class initialization runs this field initializer
         * once.
         */
        private static PushExecutor<BasePushMsg> instance = new SinglePushExecutor();
    }

    /**
     * 获取线程安全的单实例对象
     *
     * @return
     */
    public static PushExecutor<BasePushMsg> getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 添加任务到执行队列里面
     *
     */
    public void enqueueTask() {
        // The query and the addAll run under lockObj, the same lock the runnable holds while
        // polling, so the queue is never read mid-addAll.
        synchronized (lockObj) {
            List<BasePushMsg> basePushMsgs = getExecuteBasePushMsgs();
            // startTask is called only when rows were found, so an empty selection schedules
            // nothing.
            if (basePushMsgs != null && basePushMsgs.size() > 0) {
                mRequestQueue.addAll(basePushMsgs);
                startTask();
            }
        }
    }

    @Override
    protected Runnable getTask() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    while (isDoTask) {
                        final BasePushMsg bsm;
                        synchronized (lockObj) {
                            // Emptiness is checked under the same lock as the poll, so the loop
                            // ends only when the queue is empty at that moment.
                            if (mRequestQueue.size() == 0) {
                                break;
                            }
                            bsm = mRequestQueue.poll();
                        }
                        // When logged out or offline the polled row is skipped with no write; it
                        // keeps its stored state, so the next enqueueTask query selects it again.
                        if (bsm == null || !AppDataCache.instance().isLogin() || !DeviceUtil.isOnLine(UXApp.instance())) {
                            continue;
                        }

                        bsm.setState(SendState.Sending.getValue());
                        bsm.setErrMsg("开始推送处理");
                        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
                        // Sending is persisted before dispatch, which takes the row out of
                        // getExecuteBasePushMsgs while it is being handled.
                        dao.update(bsm);

                        PushCmd cmd = PushCmd.fromInt(bsm.getCmd());
                        // None (as an unrecognised value) is handled as GetInfo; the other
                        // commands run through PushBiz.processPushMsg in the default branch.
                        if (cmd == PushCmd.None)
                            cmd = PushCmd.GetInfo;
                        switch (cmd) {
                            case UserBindSuccess:
                                doUserBindSuccess(bsm);
                                break;
                            case InfoCmmtDelete:
                                doInfoCmmtDeletePush(bsm);
                                break;
                            case MakeFriendsSuccess:
                                doMakeFriendsSuccess(bsm);
                                break;
                            case MakeFriendsFail:
                                doMakeFriendsFail(bsm);
                                break;
                            case GetInfo:
                                // 消息标记为5次之前的需要总重新进行消息执行，避免无效执行
                                if (bsm.getErrCount() < PushExecutor.MAX_ERROR_COUNT) {
                                    try {
                                        InfoPushMsg infoMsg = bsm.toInfoPushMsg();
                                        List<InfoPushMsg> lstInfoPushMsg = new ArrayList<>(1);
                                        lstInfoPushMsg.add(infoMsg);
                                        // Fetches only this one row's info synchronously; an empty
                                        // result still counts as success.
                                        List<Info> infos = InfoApi.getInfoListByPushMsg(lstInfoPushMsg).toBlocking().first();
                                        if (infos != null && infos.size() > 0) {
                                            SessionBiz.instance().updateSessionByInfoPush(infos);
                                        }
                                        bsm.setErrMsg("文本消息处理成功");
                                        bsm.setState(SendState.Success.getValue());
                                        // Clears greenDAO's identity scope so cached entity
                                        // instances are dropped and later loads read the rows
                                        // written by the session update.
                                        DBManager.instance().clearIdentityScope();
                                        dao.update(bsm);
                                    } catch (Exception ex) {
                                        bsm.setErrMsg("文本消息处理失败");
                                        // A failure raises ErrCount; after 5 failures the row
                                        // drops out of the selection query.
                                        bsm.setErrCount(bsm.getErrCount() + 1);
                                        bsm.setState(SendState.Fail.getValue());
                                        dao.update(bsm);
                                    }
                                }
                                break;
                            default:
                                try {
                                    // Other commands go to PushBiz.processPushMsg; success or
                                    // failure is then stored through saveBasePushMsgLocal.
                                    PushBiz.processPushMsg(bsm);
                                    PushBiz.saveBasePushMsgLocal(bsm, SendState.Success, 0);
                                } catch (Exception ex) {
                                    PushBiz.saveBasePushMsgLocal(bsm, SendState.Fail, 1);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    // An exception escaping a handler ends this runnable; rows still queued wait
                    // for the next runnable.
                    Log.d(TAG, "推送处理失败：" + e.getMessage() + "\r\n" + e.getStackTrace());
                } finally {
                    synchronized (lockRequestCount) {
                        // Runs on every exit and undoes startTask's increment.
                        requestCount--;
                    }
                }
            }
        };

        return runnable;
    }

    /**
     * 用户绑定成功
     *
     * @param basePushMsg
     */
    private void doUserBindSuccess(final BasePushMsg basePushMsg) {
        try {
            // The message body is compared with the current UID as text: a UID of 1024 matches
            // only a Msg of exactly "1024". A match posts the token-deny event with the given
            // message.
            if (basePushMsg.getMsg().equals(String.valueOf(AppDataCache.instance().getUID()))) {
                ucux.frame.manager.EventCenter.OtherEvent.postTokenDeny2("账户在其他设备绑定，当前设备退出。");
            }
        } catch (Exception ex) {
        } finally {
            // Runs in finally, so the row is marked Success even when getMsg is null or the event
            // post throws.
            TableBiz.updateBasePushMsgSuccess(basePushMsg, "用户绑定成功处理");
        }
    }

    /**
     * 信息评论删除处理
     *
     * @param basePushMsg
     */
    private void doInfoCmmtDeletePush(final BasePushMsg basePushMsg) {
        // Nothing is fetched; the row is only marked Success with a status text.
        TableBiz.updateBasePushMsgSuccess(basePushMsg, "随享删除处理更新信息状态");
    }

    /**
     * 加好友成功
     *
     * @param basePushMsg
     */
    private void doMakeFriendsSuccess(final BasePushMsg basePushMsg) {
        // Loads every row still waiting on a friend or group result; the triggering row is settled
        // only after all of them are handled.
        List<BasePushMsg> noSuccessFriendPushMsgs = BasePushMsgBiz.getWattingFriendSuccessBasePushMsg();

        // 保证相关数据更新完毕后再进行处理消息的状态更新
        // 重点关注群处理信息问题
        try {
            List<Group> excuteGroups = new ArrayList<>();
            for (BasePushMsg bpm : noSuccessFriendPushMsgs) {
                try {
                    User exFriend = null;
                    cn.renn.ms.Long lFID;
                    // The command decides how Msg is read: AddFriend holds an id wrapper whose LID
                    // names a locally stored user, AddGroup a Group, InviteAddGroup a
                    // ComplexEntity whose Obj2 holds the Group JSON, and any other command a bare
                    // user id fetched from UserApi.
                    if (bpm.getCmd() == PushCmd.AddFriend.getValue()) {
                        lFID = JSON.parseObject(bpm.getMsg(), cn.renn.ms.Long.class);
                        exFriend = UserBiz.getUserLocal(lFID.LID);
                    } else if (bpm.getCmd() == PushCmd.AddGroup.getValue()) {
                        Group group = JSON.parseObject(bpm.getMsg(), Group.class);
                        // Group rows update the session now and are collected, so all groups go to
                        // GroupExecutor in one enqueue after the loop.
                        SessionBiz.updateSessionByGroupAdd(group);
                        // 拉取群组为结束
                        excuteGroups.add(group);
                    } else if (bpm.getCmd() == PushCmd.InviteAddGroup.getValue()) {
                        ComplexEntity ceEntity = JSON.parseObject(bpm.getMsg(), ComplexEntity.class);
                        Group inviteGroup = JSON.parseObject(ceEntity.Obj2, Group.class);
                        SessionBiz.updateSessionByGroupAdd(inviteGroup);
                        excuteGroups.add(inviteGroup);
                    } else {
                        // 通过API获取好友数据
                        List<User> lstUser = java.util.Collections.singletonList(UserApi.getUserInfoAsync(JSON.parseObject(bpm.getMsg(), Long.class)).toBlocking().first());
                        if (lstUser != null && lstUser.size() > 0) {
                            exFriend = lstUser.get(0);
                        }
                    }
                    // Only user-bearing rows set exFriend; group rows leave it null and skip this
                    // block.
                    if (exFriend != null) {
                        UserBiz.saveUser(exFriend);
                        SessionBiz.updateSessionByMakeFriendsSuccess(exFriend.getUID());
                    }
                } catch (Exception singleFriendEx) {
                    // A failure in one row resets the whole waiting list to Pending, and the loop
                    // goes on with the next row.
                    PushExecutor.taskFailed(noSuccessFriendPushMsgs);
                }
            }
            if (excuteGroups.size() > 0) {
                // 放入拉取队列中
                GroupExecutor.getInstance().enqueueTask(excuteGroups);
            }

            // Reached even when single rows failed, since those failures are caught inside the
            // loop.
            TableBiz.updateBasePushMsgSuccess(basePushMsg, "加为好友成功");
        } catch (Exception ex) {
            // The list is queried again because the first one is out of scope in this catch; its
            // rows go back to Pending.
            List<BasePushMsg> noSuccessFriendPushMsgs2 = BasePushMsgBiz.getWattingFriendSuccessBasePushMsg();
            PushExecutor.taskFailed(noSuccessFriendPushMsgs2);
        }
    }

    /**
     * 添加好友失败
     *
     * @param basePushMsg
     */
    private void doMakeFriendsFail(final BasePushMsg basePushMsg) {
        // As with comment deletion, only the state is updated.
        TableBiz.updateBasePushMsgSuccess(basePushMsg, "加为好友失败状态更新");
    }

    @Override
    protected List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();

        // Commands in this list are excluded from the selection; GetInfo is among them, so GetInfo
        // rows come from BatchPushExecutor's query, not from here.
        List<Integer> filtCmds = new ArrayList<>();
        filtCmds.add(PushCmd.GetInfo.getValue());
        filtCmds.add(PushCmd.GetFBlogComment.getValue());
        filtCmds.add(PushCmd.GetRoomMainTopic.getValue());
        filtCmds.add(PushCmd.NewFriendNotify.getValue());
        filtCmds.add(PushCmd.FriendRejectNotify.getValue());
        filtCmds.add(PushCmd.FriendRequestNotify.getValue());
        filtCmds.add(PushCmd.NewMemberNotify.getValue());
        filtCmds.add(PushCmd.GetUserRequests.getValue());
        filtCmds.add(PushCmd.AddComm.getValue());
        filtCmds.add(PushCmd.GetMP.getValue());

        // Same state filter, error limit and PID ordering as the batch query, but the command test
        // is inverted: every Cmd outside filtCmds.
        return dao.queryBuilder()
                .where(
                        BasePushMsgDao.Properties.ErrCount.lt(PushExecutor.MAX_ERROR_COUNT),
                        BasePushMsgDao.Properties.Cmd.notIn(filtCmds)
                )
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue())
                )
                .orderAsc(BasePushMsgDao.Properties.PID).list();
    }
}
