/*
 * Handles the removal of members from a private-message session by passing the payload's PMSID and
 * MembUIDs to PMBiz.deleteGroupNum; a null parse result does nothing.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class RemovePMSMembers extends SingleCommand {

    public RemovePMSMembers(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
        if (memberListPushMsg != null) {
            PMBiz.deleteGroupNum(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
        }
    }

}
