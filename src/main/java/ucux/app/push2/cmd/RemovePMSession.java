/*
 * Handles a dissolved private-message session. The local session and the app item keyed by its ID
 * and type 2 are deleted, and unread counts are refreshed. Open chat screens are then sent the
 * dissolved-chat message.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PMBiz;
import ucux.app.biz.SDBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;
import ucux.frame.manager.EventCenter;

public class RemovePMSession extends SingleCommand {

    public RemovePMSession(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
        if (memberListPushMsg != null) {
            PMBiz.deletePMSession(memberListPushMsg.PMSID);
            SDBiz.deleteAPPSDbyUID(memberListPushMsg.PMSID, 2L);
            // Posted after both deletes, so the counts are recomputed without the removed session.
            UnreadHelper.instance().postUpdateAllAppSD();
            EventCenter.MPorPM.deleteMPChat("当前群聊已解散");
        }
    }

}
