package ucux.app.components;

import com.android.volley.Response;

import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.PBBiz;
import ucux.app.managers.PolicyManger;
import ucux.mgr.cache.AppDataCache;

/**
 * Uploads the changed phone-book entries for friend matching (ContactBookBiz.uploadUserBookAsync).
 */
public class UserBookUploader {
    private final PBBiz.OnBizSuccessNotify successNotify;
    private final Response.ErrorListener errorListener;

    public UserBookUploader(PBBiz.OnBizSuccessNotify successNotify, Response.ErrorListener errorListener) {
        this.successNotify = successNotify;
        this.errorListener = errorListener;
    }

    /**
     * @param checkPolicy upload only when the phone-book update policy says it is due
     */
    public void upload(boolean checkPolicy) {
        // When no upload is due under the policy, the caller still gets its success callback. A
        // chain waiting on it goes on as if the upload had finished.
        if (checkPolicy && !PolicyManger.isUpdateUserBook(AppDataCache.instance().getUID())) {
            if (successNotify != null) successNotify.OnSuccessNotify();
            return;
        }
        ContactBookBiz.uploadUserBookAsync(successNotify, errorListener);
    }
}
