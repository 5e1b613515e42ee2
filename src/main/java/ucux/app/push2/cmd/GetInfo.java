/*
 * Handles GetInfo pushes as one batch. It selects retryable messages, marks them Sending, and
 * fetches all referenced info items in one blocking API call. It then updates sessions and marks
 * every message Success. If the fetch or the session update fails, the whole batch goes to
 * PushExecutor2.taskFailed.
 */
package ucux.app.push2.cmd;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.BatchCommand;
import ucux.app.push2.excutor.PushExecutor2;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.session.sd.Info;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.api.InfoApi;
import ucux.mgr.db.DBManager;

public class GetInfo extends BatchCommand {
    @Override
    public void execute() {
        List<BasePushMsg> pushMsgs = getExecuteBasePushMsgs();
        if (pushMsgs == null || pushMsgs.size() == 0) {
            return;
        }
        // Sized to the batch, since every message yields exactly one InfoPushMsg.
        List<InfoPushMsg> lstInfoPushMsg = new ArrayList<>(pushMsgs.size());
        for (BasePushMsg basePushMsg : pushMsgs) {
            lstInfoPushMsg.add(basePushMsg.toInfoPushMsg());
            basePushMsg.setState(SendState.Sending.getValue());
            basePushMsg.setErrMsg("开始批量拉取");
        }
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // The Sending state is saved before the network call. Because the selection query picks
        // only Fail or Pending rows, these messages drop out of the next selection while the fetch
        // is running.
        dao.updateInTx(pushMsgs);

        try {
            // Blocks until the API emits its first list; an empty observable or an error throws
            // and is caught below.
            List<Info> infos = InfoApi.getInfoListByPushMsg(lstInfoPushMsg).toBlocking().first();
            SessionBiz.instance().updateSessionByInfoPush(infos);
            // The batch succeeds or fails as a whole; every message is marked Success even if the
            // returned list holds fewer infos than were requested.
            for (BasePushMsg basePushMsg : pushMsgs) {
                basePushMsg.setState(SendState.Success.getValue());
                basePushMsg.setErrMsg("批量拉取");
            }
            dao.updateInTx(pushMsgs);
        } catch (Exception e) {
            // Failures are handled for the whole batch, and this catch stops them from leaving
            // execute.
            PushExecutor2.taskFailed(pushMsgs);
        }
    }

    private List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // The query keeps GetInfo messages that have ErrCount below 5 and a state of Fail or
        // Pending, ordered by PID ascending. A Fail message with ErrCount 4 is retried, while one
        // with ErrCount 5 is never picked again.
        return dao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetInfo.getValue())).whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue())).orderAsc(BasePushMsgDao.Properties.PID).list();
    }

}
