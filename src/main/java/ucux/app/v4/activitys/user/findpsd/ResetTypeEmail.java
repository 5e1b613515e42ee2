package ucux.app.v4.activitys.user.findpsd;

import android.text.TextUtils;

import rx.Observable;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;

/**
 * Reset with an e-mail address and its code (ResetPassword with type 1).
 */
public class ResetTypeEmail extends ResetType {
    /**
     * The type 1 marks an e-mail reset for ResetPassword. The phone variant calls the overload
     * without a type.
     */
    private static final int TYPE_EMAIL = 1;

    public ResetTypeEmail(String email, String verifyCode) {
        super(email, verifyCode);
    }

    @Override
    public Observable<User> getTask(String md5Psd) {
        return UserApi.resetPasswordAsync(account, md5Psd, verifyCode, TYPE_EMAIL);
    }

    /**
     * The user code, since an e-mail address is not a login account.
     */
    @Override
    public String getAccount(User user) {
        // A null user, or one with an empty code, gives null, so no last-login account is
        // remembered.
        return user == null || TextUtils.isEmpty(user.getCode()) ? null : user.getCode();
    }
}
