/*
 * Forwards the member list for one PMS from a push payload to PMBiz, using the PMS id and member
 * UIDs it carries.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class GetPMSMembers extends SingleCommand {

    public GetPMSMembers(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
        // A payload that parses to null is skipped, so an empty message does nothing instead of
        // throwing.
        if (memberListPushMsg != null) {
            PMBiz.NumListJsonNumListJson(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
        }
    }
}
