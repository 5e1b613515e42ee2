/*
 * Checks the server for a newer app version and tells the UI. A blocking Volley request fetches
 * the version record, which is then cached. The installed version name is compared with the
 * current and minimum versions, and either a forced or a suggested update event is posted.
 */
package ucux.app.push2.cmd;

import com.android.volley.toolbox.RequestFuture;

import ms.tool.ManifestUtil;

import ucux.app.UXApp;
import ucux.app.biz.PBBiz;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.push2.SingleCommand;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import ucux.lib.util.VersionUtil;

public class GetUpdateVers extends SingleCommand {

    public GetUpdateVers(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {

        String url = PBBiz.getBaseCompleteUrl("/Auth/GetUpdateVers?devType=3", true);
        RequestFuture<UpdateVer> future = RequestFuture.newFuture();
        APITRequest<UpdateVer> request = new APITRequest<>(url, null, UpdateVer.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        // Blocks this thread until Volley delivers a response or an error; an error is thrown out
        // of execute by future.get.
        UpdateVer ver = future.get();
        AppDataCache.instance().setUpdateVer(ver, true);
        String newVerStr = ver.getCurAppVer();
        String minVerStr = ver.getMinAppVer();

        String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
        // Versions are compared number by number, each part as a number where it is one, else as
        // text ignoring case. So "1.10" sorts after "1.9".
        int compareValue = VersionUtil.compare(curVersionName, newVerStr);
        // Nothing is posted when the installed version is equal or newer. For example, installed
        // 1.9 with current 1.10 and minimum 1.8 gives a suggested update; with minimum 2.0 it
        // gives a forced one.
        if (compareValue < 0) {
            int compareMinValue = VersionUtil.compare(curVersionName, minVerStr);
            if(compareMinValue<0) {
                EventCenter.OtherEvent.postForceVersion(ver);
            }else {
                EventCenter.OtherEvent.postSuggestVersion(ver);
            }
        }
    }
}
