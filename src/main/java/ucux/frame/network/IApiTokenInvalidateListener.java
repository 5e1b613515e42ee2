package ucux.frame.network;

/**
 * Told by ApiCheckResultFunc about a result with ret 3 (token denied) or ret 6 (server maintenance).
 */
public interface IApiTokenInvalidateListener {

    /**
     * Called for ret 3, with the whole result so its msg can be shown.
     */
    void onApiTokenInvalidate(ApiResult result);

    void onServerMaintain(ApiResult result);
}
