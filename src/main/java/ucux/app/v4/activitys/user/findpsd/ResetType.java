package ucux.app.v4.activitys.user.findpsd;

import java.io.Serializable;

import rx.Observable;
import ucux.entity.relation.user.User;

/**
 * How a forgotten password is reset: the verified account (phone or e-mail) and its code.
 */
public abstract class ResetType implements Serializable {
    /**
     * The type travels in fragment arguments as Serializable, so every field of a subclass must
     * stay serializable.
     */
    protected final String account;
    protected final String verifyCode;

    protected ResetType(String account, String verifyCode) {
        this.account = account;
        this.verifyCode = verifyCode;
    }

    /**
     * The server call that sets the new (MD5) password.
     */
    public abstract Observable<User> getTask(String md5Psd);

    /**
     * The account to remember as the last login after the reset.
     */
    public abstract String getAccount(User user);
}
