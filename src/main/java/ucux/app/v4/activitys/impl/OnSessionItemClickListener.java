package ucux.app.v4.activitys.impl;

import ucux.entity.session.sd.AppSD;

/**
 * Implemented by a host activity that handles the session picked in a session list.
 */
public interface OnSessionItemClickListener {
    void onSessionItemClick(AppSD sd);
}
