package ucux.live;

import ucux.frame.delegate.IUxLiveDelegate;
import ucux.live.api.LiveApi;

/**
 * The live module's delegate for the framework.
 */
public class LiveDelegate implements IUxLiveDelegate {

    @Override
    public void clearApiService() {
        // This drops the shared service held in the static field.
        LiveApi.service = null;
    }
}
