/*
 * Handles friend-blog comment pushes as one batch. It marks all of them as Sending in one
 * transaction, then posts an unread-count notification.
 */
package ucux.app.push2.cmd;

import android.util.Log;

import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.push2.BatchCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class GetFBlogComment extends BatchCommand {

    @Override
    public void execute() throws Exception {
        excuteFBlogCommentPushMsgs();
    }

    private void excuteFBlogCommentPushMsgs() {
        try {
            // An empty or null result ends the command, so no unread notification is posted when
            // there are no matching messages.
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogCmmtBasePushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0) {
                return;
            }

            for (BasePushMsg basePushMsg : basePushMsgs) {
                // The messages are not parsed; their arrival alone triggers the unread
                // notification.
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);

            // Runs only after the state update succeeds; an exception in updateInTx skips it and
            // is logged below.
            UnreadHelper.instance().postFBlogCommentNotify();

        } catch (Exception ex) {
            Log.e("推送处理异常", ex.getMessage());
        }
    }

}
