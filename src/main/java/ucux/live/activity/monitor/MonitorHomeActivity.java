package ucux.live.activity.monitor;

import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * A group's cameras, opened by ucux://nvr/home?gid=… (UriConfig.PATH_NVR_HOME): hosts
 * MonitorDeviceFragment; a tapped camera opens nvr/detail (MonitorActivity).
 */
public class MonitorHomeActivity extends BaseReplaceToFragmentActivity {

    @Override
    protected Fragment getContentFragment() {
        // gid must be in the uri; a missing or non-numeric value throws NumberFormatException, a
        // missing uri NullPointerException.
        return MonitorDeviceFragment.newInstance(Long.parseLong(getIntent().getData().getQueryParameter("gid")));
    }

    @Override
    protected String getNavigationTitle() {
        return "班级监控";
    }
}
