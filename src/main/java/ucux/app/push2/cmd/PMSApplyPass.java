/*
 * Handles an approved request to join a private-message session. If the session is known locally,
 * its attribute data is refreshed synchronously. A non-empty push title is then used to update the
 * request session entry.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.enums.PushCmd;

public class PMSApplyPass extends SingleCommand {

    public PMSApplyPass(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
        if (memberListPushMsg != null
                && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.BID) != null) {
            PMBiz.notifyChatAttributeDataSync(memberListPushMsg.BID);
        }

        String title = pushMsg.getTitle();

        // An empty or null title skips the session update; the attribute refresh above has already
        // run either way.
        if (!TextUtils.isEmpty(title)) {
            //需要构造一个新的对象来提供给接口使用
            BasePushMsg temPushMsg = new BasePushMsg();
            temPushMsg.setTitle(title);
            temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
            // The new push carries only the title and the GetUserRequests command, not this push's
            // own command, and the count passed is 1.
            SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
        }
    }

}
