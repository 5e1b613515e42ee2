package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

/**
 * Refreshes one group named by a push, asynchronously.
 */
public class GetGroup extends SingleCommand {

    public GetGroup(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        GroupPushMsg groupPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
        // PID and UID are copied from the envelope onto the parsed message.
        groupPushMsg.setPID(pushMsg.getPID());
        groupPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushGetGroupAsync(groupPushMsg.getGID(), false);
    }
}
