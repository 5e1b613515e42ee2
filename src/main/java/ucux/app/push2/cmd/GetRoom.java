/*
 * Handles a room push by reading RoomID from the JSON payload and fetching that room synchronously
 * through FBlogBiz.getRoomSync, with its flag set to true.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.FBlogBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.RoomPushMsg;

public class GetRoom extends SingleCommand {

    public GetRoom(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        RoomPushMsg uMsg = JSON.parseObject(pushMsg.getMsg(), RoomPushMsg.class);
        FBlogBiz.getRoomSync(uMsg.RoomID, true);
    }

}
