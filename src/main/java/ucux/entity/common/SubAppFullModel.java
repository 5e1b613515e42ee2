/*
 * Groups three SubApp lists in one response object, one per source, with accessors that read and
 * write each list directly.
 */
package ucux.entity.common;

import java.util.List;

/**
 * All apps of the user from SubApp/GetAllSubAppAndExtPlugin: the user's, the groups' and the found ones.
 */
public class SubAppFullModel {

    /**
     * The no-argument constructor leaves all three lists null, and each setter keeps the caller's
     * list itself, not a copy.
     */
    public List<SubApp> UserSubApps;
    public List<SubApp> GrpSubApps;
    public List<SubApp> FoundSubApps;

    public SubAppFullModel() {
    }

    public List<SubApp> getUserSubApps() {
        return UserSubApps;
    }

    public void setUserSubApps(List<SubApp> userSubApps) {
        UserSubApps = userSubApps;
    }

    public List<SubApp> getGrpSubApps() {
        return GrpSubApps;
    }

    public void setGrpSubApps(List<SubApp> grpSubApps) {
        GrpSubApps = grpSubApps;
    }

    public List<SubApp> getFoundSubApps() {
        return FoundSubApps;
    }

    public void setFoundSubApps(List<SubApp> foundSubApps) {
        FoundSubApps = foundSubApps;
    }

}
