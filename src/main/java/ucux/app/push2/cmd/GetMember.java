/*
 * Handles a single member push. It parses the payload, stamps it with the envelope's PID and UID,
 * and passes the whole object to the asynchronous member fetch.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MemberPushMsg;

public class GetMember extends SingleCommand {

    public GetMember(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MemberPushMsg memberPushMsg = JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
        // The envelope's PID and UID are copied onto the payload because pushGetMemberAsync
        // receives only the parsed object.
        memberPushMsg.setPID(pushMsg.getPID());
        memberPushMsg.setUID(pushMsg.getUID());

        PushBiz.pushGetMemberAsync(memberPushMsg);
    }
}
