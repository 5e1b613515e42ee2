/*
 * Syncs all scenes and plugins in response to a single push and waits for the sync to finish.
 */
package ucux.app.push2.cmd;

import ms.frame.network.MSApi;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.frame.biz.PluginBiz;

public class GetExtPlugins extends SingleCommand {

    public GetExtPlugins(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // toBlocking makes execute wait for the first emission, or for completion with no items.
        // When nothing is emitted the default null is returned and ignored.
        PluginBiz.syncAllSceneAndPlugins().compose(new MSApi.ApiSchedulers<>())
                .toBlocking().firstOrDefault(null);
    }
}
