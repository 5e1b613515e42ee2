/*
 * Fetches one advertisement named by a push message, but only when the payload carries a positive
 * AD id.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.OtherBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ADPushMsg;

public class GetAD extends SingleCommand {

    public GetAD(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        ADPushMsg adMsg = JSON.parseObject(pushMsg.getMsg(), ADPushMsg.class);
        // An ADID of zero or below means no advertisement is referenced, so nothing is fetched.
        if (adMsg.ADID > 0) {
            OtherBiz.getADSync(adMsg.ADID, true);
        }
    }
}
