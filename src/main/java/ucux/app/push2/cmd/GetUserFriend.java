/*
 * Handles a friend push. The payload is parsed, the push's PID and UID are copied onto it, and its
 * FUID is passed to PushBiz.pushGetUserFriend.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;

public class GetUserFriend extends SingleCommand {

    public GetUserFriend(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserFriendPushMsg userFriendPushMsg = JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
        userFriendPushMsg.setPID(pushMsg.getPID());
        userFriendPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushGetUserFriend(userFriendPushMsg.FUID);
    }
}
