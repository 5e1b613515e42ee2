package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GrpSubAppMsg;

/**
 * Syncs the saved sub-apps for the group named by the push.
 */
public class GetGrpSubAppsByGID extends SingleCommand {

    public GetGrpSubAppsByGID(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        GrpSubAppMsg grpAppMsg = JSON.parseObject(pushMsg.getMsg(), GrpSubAppMsg.class);
        // A null parse result throws here, and the exception goes to the caller.
        SubAppBiz.syncGrpSavedSubApps(grpAppMsg.GID, true);
    }
}
