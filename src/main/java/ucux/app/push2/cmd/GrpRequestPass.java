/*
 * Handles an approved group request. The BID read from the JSON payload is passed with the
 * original push to PushBiz.pushUserMemberChangeSync, whose last flag is true here, unlike in
 * UserMemberChg.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;

public class GrpRequestPass extends SingleCommand {

    public GrpRequestPass(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg grpPushMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
        PushBiz.pushUserMemberChangeSync(grpPushMsg.BID, true, pushMsg, true);
    }

}
