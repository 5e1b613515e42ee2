/*
 * Fetches the MP account named in a single push payload, skipping the fetch when the payload
 * parses to null.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MPAccountMsg;

public class GetMPAccount extends SingleCommand {

    public GetMPAccount(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MPAccountMsg mpAccountMsg = JSON.parseObject(pushMsg.getMsg(), MPAccountMsg.class);
        // A missing or empty JSON body parses to null, and the check makes that a no-op instead of
        // a NullPointerException.
        if(mpAccountMsg != null) {
            ChatUtilBiz.GetMPAccountByPush(mpAccountMsg.MPActID);
        }
    }
}
