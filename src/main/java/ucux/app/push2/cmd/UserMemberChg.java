/*
 * Handles a member change push. Membership is first updated synchronously from the payload's GID.
 * The custom app list is then fetched asynchronously and saved.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ms.frame.network.MSApi;

import rx.functions.Actions;
import rx.functions.Func1;

import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.OtherApi;

public class UserMemberChg extends SingleCommand {

    public UserMemberChg(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MemberPushMsg mPushMsg = JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
        mPushMsg.setPID(pushMsg.getPID());
        mPushMsg.setUID(pushMsg.getUID());
        // The last flag is false here, while GrpRequestPass passes true.
        PushBiz.pushUserMemberChangeSync(mPushMsg.GID, true, pushMsg, false);
        // The list is saved inside map, on the schedulers that ApiSchedulers applies. Both the
        // result and any error go to empty actions, so execute returns before the list arrives.
        OtherApi.getCustomAppSdListAsync().map(new Func1<List<AppSD>, List<AppSD>>() {
            @Override
            public List<AppSD> call(List<AppSD> appSDs) {
                SessionBiz.saveCustomAppSdsByPush(appSDs, true);
                return null;
            }
        }).compose(new MSApi.ApiSchedulers<List<AppSD>>()).subscribe(Actions.empty(), Actions.empty());
    }

}
