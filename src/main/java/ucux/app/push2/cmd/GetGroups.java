package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

/**
 * Refreshes groups using the complete parsed message, asynchronously.
 */
public class GetGroups extends SingleCommand {

    public GetGroups(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        GroupPushMsg groupPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
        // The PID and UID copied onto the message are passed on to pushGetGroupsAsync.
        groupPushMsg.setPID(pushMsg.getPID());
        groupPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushGetGroupsAsync(groupPushMsg);
    }
}
