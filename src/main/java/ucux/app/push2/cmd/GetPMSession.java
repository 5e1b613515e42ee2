/*
 * Handles a push that names a private-message session. The JSON payload is parsed and, when that
 * session is already known locally, PMBiz refreshes its chat attribute data.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class GetPMSession extends SingleCommand {

    public GetPMSession(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
        // A null parse result or an unknown session skips the refresh, so the push then does
        // nothing.
        if (memberListPushMsg != null
                && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.PMSID) != null) {
            PMBiz.notifyChatAttributeData(memberListPushMsg.PMSID);
        }
    }

}
