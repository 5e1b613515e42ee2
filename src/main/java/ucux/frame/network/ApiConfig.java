/*
 * Holds the shared default handler for ret codes 3 and 6, forwarding to DelegateManager with a
 * separate time guard per event kind.
 */
package ucux.frame.network;

import ucux.frame.delegate.DelegateManager;

public class ApiConfig {
    public static final IApiTokenInvalidateListener RET_DEF_HANDLER = new IApiTokenInvalidateListener() {
        // Both timestamps start at 0, so the first call always passes; e.g. token calls at 0 ms,
        // 50 ms and 120 ms after it run, skip, run.
        long lastExecuteTime = 0;
        long lastApiMaintainTime = 0;
        // Ignores repeated token-invalid callbacks arriving within 100 ms
        @Override
        public void onApiTokenInvalidate(ApiResult result) {
            if(System.currentTimeMillis() - lastExecuteTime >= 100)
            {
                DelegateManager.instance().onTokenInvalidate(result);
                lastExecuteTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onServerMaintain(ApiResult result) {
            // Repeats within a second of the last handled notice are dropped.
            if(System.currentTimeMillis() - lastApiMaintainTime >= 1000)
            {
                DelegateManager.instance().onServerMaintain(result);
                lastApiMaintainTime = System.currentTimeMillis();
            }
        }
    };

}
