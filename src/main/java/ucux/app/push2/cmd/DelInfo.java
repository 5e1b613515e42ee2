/*
 * Deletes one info item named by a push message, using the group id and info id from the parsed
 * payload.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.InfoBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.InfoPushMsg;

public class DelInfo extends SingleCommand {

    public DelInfo(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        InfoPushMsg iMsg = JSON.parseObject(pushMsg.getMsg(), InfoPushMsg.class);
        // A null payload, or a message whose JSON does not parse, throws here and propagates out
        // of execute.
        InfoBiz.deleteInfo(iMsg.GID, iMsg.InfoID, true);
    }
}
