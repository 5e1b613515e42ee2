/*
 * Carries a phone number and its code into the reset call, which passes no type argument.
 */
package ucux.app.v4.activitys.user.findpsd;

import rx.Observable;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;

/**
 * Reset with a phone number and its SMS code.
 */
public class ResetTypePhone extends ResetType {

    public ResetTypePhone(String phone, String verifyCode) {
        super(phone, verifyCode);
    }

    @Override
    public Observable<User> getTask(String md5Psd) {
        return UserApi.resetPasswordAsync(account, md5Psd, verifyCode);
    }

    /**
     * Returns the phone number given to the constructor and ignores the user, so a null user is
     * fine.
     */
    @Override
    public String getAccount(User user) {
        return account;
    }
}
