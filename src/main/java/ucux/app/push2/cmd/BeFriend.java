/*
 * Handles a single friend-request push. It parses the payload, stamps it with the envelope's PID
 * and UID, fetches the requesting user's friend data, and updates the friend-request session for
 * this push message.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;

public class BeFriend extends SingleCommand {

    public BeFriend(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserFriendPushMsg userFriendPushMsg = JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
        userFriendPushMsg.setPID(pushMsg.getPID());
        userFriendPushMsg.setUID(pushMsg.getUID());
        // FUID is the id of the user on the other side of the friend relation, taken from the
        // parsed payload.
        PushBiz.pushGetUserFriend(userFriendPushMsg.FUID);
        //处理ATM信息
        SessionBiz.instance().updateSessionByFriendRequest(pushMsg, 1);
    }
}
