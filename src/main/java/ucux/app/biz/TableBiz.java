package ucux.app.biz;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

/**
 * Table row state helpers.
 */
public class TableBiz {

    /**
     * Marks a push as handled, with a note of how.
     */
    public static void updateBasePushMsgSuccess(BasePushMsg pushMsg, String note) {
        // The push is stored with Success state even though a note is set. The whole row is
        // written, so pushMsg must not be null.
        pushMsg.setState(SendState.Success.getValue());
        pushMsg.setErrMsg(note);
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        dao.insertOrReplace(pushMsg);
    }
}
