/*
 * Fetches session data for one MP account named by a push by passing its id to MPBiz as a
 * one-element JSON array string.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.UXApp;
import ucux.app.biz.MPBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MPAccountMsg;

public class GetMPAccountSD extends SingleCommand {

    public GetMPAccountSD(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MPAccountMsg mpAccountMsg = JSON.parseObject(pushMsg.getMsg(), MPAccountMsg.class);
        if(mpAccountMsg != null) {
            // The id is wrapped in brackets to form a JSON array, so an MPActID of 42 is sent as
            // "[42]".
            MPBiz.getAppSDList("["+mpAccountMsg.MPActID+"]", UXApp.mInstance);
        }
    }

}
