/*
 * Handles MP message pushes as one batch. It loads the pending messages, saves them as Sending,
 * and then parses them and fetches the related session data on a pool thread. Any failure, on the
 * calling thread or the worker, sends the batch to PushExecutor2.taskFailed. execute returns
 * before the background fetch is done.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.MPBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.push2.BatchCommand;
import ucux.app.push2.excutor.PushExecutor2;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.MPPushMsg;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class GetMP extends BatchCommand {

    @Override
    public void execute() throws Exception {
        excuteMPMsgPushMsgs();
    }

    private void excuteMPMsgPushMsgs() {
        // Declared outside the try block, so the outer catch can tell whether any messages were
        // loaded before the failure.
        List<BasePushMsg> mpMsgPushMsgs = null;
        try {
            mpMsgPushMsgs = BasePushMsgBiz.getMPMsgPushMsg();
            if (mpMsgPushMsgs == null || mpMsgPushMsgs.size() == 0) {
                return;
            }
            for (BasePushMsg basePushMsg : mpMsgPushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            // The Sending state is saved before the background work starts. It is not set to
            // Success anywhere in this class.
            dao.updateInTx(mpMsgPushMsgs);
            // The lambda-style Runnable needs a final reference, so the list is copied to this
            // variable.
            final List<BasePushMsg> excutePushMsg = mpMsgPushMsgs;
            TheadPoolManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every payload is parsed before the fetch starts, so one malformed
                        // payload fails the whole batch.
                        ArrayList<MPPushMsg> lstID = new ArrayList<>(excutePushMsg.size());
                        for (BasePushMsg basePushMsg : excutePushMsg) {
                            MPPushMsg mpMsg = JSON.parseObject(basePushMsg.getMsg(), MPPushMsg.class);
                            lstID.add(mpMsg);
                        }
                        // Runs synchronously on the pool thread, so its exceptions reach the catch
                        // below.
                        MPBiz.getAppSDListSync(lstID);
                    } catch (Exception e) {
                        PushExecutor2.taskFailed(excutePushMsg);
                    }
                }
            });
        } catch (Exception ex) {
            // The null check covers failures inside getMPMsgPushMsg, where no messages were
            // loaded.
            if (mpMsgPushMsgs != null) {
                PushExecutor2.taskFailed(mpMsgPushMsgs);
            }
        }
    }


}
