/*
 * Refreshes the member list of the group named by a single push, using the GID from a payload
 * parsed as GroupPushMsg.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

public class GetMembers extends SingleCommand {

    public GetMembers(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // The payload is parsed as GroupPushMsg because only its GID is used; the PID and UID
        // copied onto it are not read afterwards.
        GroupPushMsg groupAndMembersPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
        groupAndMembersPushMsg.setPID(pushMsg.getPID());
        groupAndMembersPushMsg.setUID(pushMsg.getUID());

        // Passes false for the second argument, the same value GetGroup passes to its group fetch.
        PushBiz.pushGetMembersAsync(groupAndMembersPushMsg.getGID(), false);
    }
}
