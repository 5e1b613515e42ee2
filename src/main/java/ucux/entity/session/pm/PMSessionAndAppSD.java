/*
 * Pairs a group chat session result with its session-list row in one bean. The no-argument
 * constructor leaves both null until the setters or a JSON reader fill them.
 */
package ucux.entity.session.pm;

import ucux.entity.session.sd.AppSD;

/**
 * A group chat session together with its session row.
 */
public class PMSessionAndAppSD {

    public PMSessionResult PMSession;
    public AppSD AppSD;

    public PMSessionAndAppSD() {
    }

    public PMSessionResult getPMSession() {
        return PMSession;
    }

    public void setPMSession(PMSessionResult value) {
        PMSession = value;
    }

    public AppSD getAppSD() {
        return AppSD;
    }

    public void setAppSD(AppSD appSD) {
        AppSD = appSD;
    }

}
