/*
 * Handles an approved room join request. The room named by the payload's BID is fetched
 * synchronously so the local copy is current. Then, if the push has a title, the request session
 * entry is updated from it.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.FBlogBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.enums.PushCmd;

public class RoomApplyPass extends SingleCommand {

    public RoomApplyPass(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg uMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
        FBlogBiz.getRoomSync(uMsg.BID, true);

        String title = pushMsg.getTitle();
        // An empty or null title leaves the session entry unchanged.
        if (!TextUtils.isEmpty(title)) {
            //需要构造一个新的对象来提供给接口使用
            BasePushMsg temPushMsg = new BasePushMsg();
            temPushMsg.setTitle(title);
            temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
            // This builds the same title-only push as PMSApplyPass, with GetUserRequests and a
            // count of 1.
            SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
        }
    }

}
