/*
 * Refreshes the custom app session list after a push by requesting it from the server and saving
 * the result through SessionBiz. The request is asynchronous, so execute returns before any data
 * arrives.
 */
package ucux.app.push2.cmd;

import java.util.List;

import ms.frame.network.MSApi;

import rx.functions.Actions;
import rx.functions.Func1;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.OtherApi;

public class GetCustomSD extends SingleCommand {

    public GetCustomSD(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // The map step does the saving as a side effect. Its return value is discarded, which is
        // why it returns null.
        OtherApi.getCustomAppSdListAsync().map(new Func1<List<AppSD>, List<AppSD>>() {
            @Override
            public List<AppSD> call(List<AppSD> appSDs) {
                SessionBiz.saveCustomAppSdsByPush(appSDs, true);
                return null;
            }
        }).compose(new MSApi.ApiSchedulers<List<AppSD>>())
                .subscribe(Actions.empty(), Actions.empty());
    }
}
