package ucux.entity.base;

import java.util.Date;

/**
 * Access token returned by Auth/GetAppToken (and GetFirstDevAppToken), with the version info
 * checked at login. IsFirstDev marks a first login on this device, which needs a verification
 * code (VerifyMsg is the tip shown then, Token the temporary token for that step).
 */
public class AccessToken {
    public String Token;
    public long UID;
    public UpdateVer Ver;
    public String LastDevSN;
    public Date LastLoginDate;
    /**
     * IsFirstDev and VerifyMsg have no accessors and are read as fields. A missing IsFirstDev
     * stays false.
     */
    public boolean IsFirstDev;
    public String VerifyMsg;

    /**
     * The no-argument constructor lets the object be built from the response before its fields are
     * set.
     */
    public AccessToken() {
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public UpdateVer getVer() {
        return Ver;
    }

    public void setVer(UpdateVer ver) {
        Ver = ver;
    }

    public String getLastDevSN() {
        return LastDevSN;
    }

    public void setLastDevSN(String lastDevSN) {
        LastDevSN = lastDevSN;
    }

    public Date getLastLoginDate() {
        return LastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }
}
