/*
 * Handles a sub-app tip push by parsing the payload and passing its sub-app ID to
 * SubAppBiz.showSubAppNewTip, which shows the new tip for that sub-app.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.SubAppNewTipMsg;

public class ShowSubAppTipNew extends SingleCommand {

    public ShowSubAppTipNew(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        SubAppNewTipMsg newMsg = JSON.parseObject(pushMsg.getMsg(), SubAppNewTipMsg.class);
        SubAppBiz.showSubAppNewTip(newMsg.getSubAppID());
    }

}
