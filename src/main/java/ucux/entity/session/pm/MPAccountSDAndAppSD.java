/*
 * Pairs an official account with its session-list row so both arrive in one object. The
 * constructor sets neither field, so both stay null until assigned.
 */
package ucux.entity.session.pm;

import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.sd.AppSD;

/**
 * An official account together with its session row.
 */
public class MPAccountSDAndAppSD {

    public MPAccount MPAccount;
    public AppSD SD;

    public MPAccountSDAndAppSD() {
    }

    public MPAccount getMPAccount() {
        return MPAccount;
    }

    public void setMPAccount(MPAccount value) {
        MPAccount = value;
    }

    public AppSD getSD() {
        return SD;
    }

    public void setSD(AppSD value) {
        SD = value;
    }

}
