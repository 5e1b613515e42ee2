/*
 * Handles a log-setting push by parsing the payload into an AppLogMsg and handing the whole object
 * to UXApp.setLogEnable.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.AppLogMsg;

public class SetAppLogStatus extends SingleCommand {

    public SetAppLogStatus(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        AppLogMsg logMsg = JSON.parseObject(pushMsg.getMsg(), AppLogMsg.class);
        UXApp.instance().setLogEnable(logMsg);
    }

}
