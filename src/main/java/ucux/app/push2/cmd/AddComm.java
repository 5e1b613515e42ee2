/*
 * Handles pending info-comment push messages as one batch. It loads them, marks each as Sending,
 * and parses each payload as an InfoCommPushMsg. It then groups the parsed messages by GID and
 * passes the groups to SessionBiz to update sessions. Finally it writes the new states back in one
 * transaction.
 */
package ucux.app.push2.cmd;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.BatchCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class AddComm extends BatchCommand {

    @Override
    public void execute() throws Exception {
        excuteInfoCommentPushMsgs();
    }

    private void excuteInfoCommentPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getInfoCmmtUnExcuteBasePushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0) {
                return;
            }

            // Groups comments by group id, so three messages with GIDs 7, 7 and 9 become {7: [a,
            // b], 9: [c]}. This gives one session update per group.
            HashMap<Long, List<InfoCommPushMsg>> cMap = new HashMap<>();
            for (BasePushMsg basePushMsg : basePushMsgs) {
                // The state change is only in memory until updateInTx below. If parsing or the
                // session update throws, the stored rows keep their earlier state.
                basePushMsg.setState(SendState.Sending.getValue());
                InfoCommPushMsg cMsg = JSON.parseObject(basePushMsg.getMsg(), InfoCommPushMsg.class);
                if (cMap.containsKey(cMsg.GID)) {
                    cMap.get(cMsg.GID).add(cMsg);
                }
                else {
                    List<InfoCommPushMsg> tempList = new ArrayList<>();
                    tempList.add(cMsg);
                    cMap.put(cMsg.GID, tempList);
                }
            }
            // The session update runs before the states are saved, so a failure here leaves the
            // messages unsaved as Sending.
            SessionBiz.updateSessionByInfoCmmtPush(cMap);
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);
        } catch (Exception ex) {
            // Any failure in the batch is logged and swallowed, so execute itself never throws for
            // this command.
            Log.e("推送处理异常", ex.getMessage());
        }
    }
}
