/*
 * Shows that the course home follows a newly chosen server after logout. Signed in on the first
 * stub server, the test opens the course home and a class camera screen, watches it, then logs
 * out. The logout must close the camera, whose played minutes drain to zero in the user cache. A
 * second server is started before the first stops, its address is entered through the login logo's
 * long-press dialog, and the user signs in again. The course home must then load from the second
 * server, which must have issued exactly one token.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.monitor.MonitorActivity;
import ucux.mgr.cache.UserCache;
import ucux.server.StubServer;

/**
 * After a logout (a camera screen, closed by it, saves its minutes on the old server as it goes), signing in on
 * another server (the logo's custom address): the course home follows the new server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeNewServerJobTest {

    private StubServer server, other;

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
        if (other != null)
            other.stop();
    }

    /**
     * Opens the course home through its ucux link and waits until all three category tabs are
     * present.
     */
    private static Activity openCourseHome() throws Exception {
        Activity home = LiveLinks.open(UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString())));
        JobTestSupport.waitFor(() -> ((TabLayout) home.findViewById(R.id.tab_course)).getTabCount() == 3);
        return home;
    }

    /**
     * A depth-first search for the first EditText under v; it returns null when there is none, and
     * the matching child is searched a second time to return it.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (editText(((ViewGroup) v).getChildAt(i)) != null)
                return editText(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void courseHomeFollowsTheNewServer() throws Exception {
        server = JobTestSupport.startServer();
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        openCourseHome();
        // setup() drives the camera screen to resumed, so it asks about mobile data as soon as it
        // opens.
        ActivityController<MonitorActivity> camera = Robolectric.buildActivity(MonitorActivity.class, MonitorActivity.newIntent(901, 502)).setup();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi环境下"));
        LiveLinks.pressInDialog("继续");
        LiveLinks.idleFor(6500); // watched a camera for a while
        // Logout goes through the mine tab's exit row and its 确定 confirmation, as a user would.
        home.findViewById(ucux.app.R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.findViewById(ucux.app.R.id.exit_layout) != null);
        home.findViewById(ucux.app.R.id.exit_layout).performClick();
        LiveLinks.pressInDialog("确定");
        // After logout the app starts the next screen from the application, so the test waits on
        // the application's queue.
        JobTestSupport.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        assertTrue(camera.get().isFinishing()); // the logout closed the screens; the camera one saves its minutes as it goes
        // The finishing camera screen is moved through pause, stop and destroy by hand, since
        // Robolectric does not run those callbacks on its own.
        camera.pause().stop().destroy();
        // The minutes for user 10001 and group 502 must return to zero before the first server
        // goes away.
        JobTestSupport.waitFor(() -> UserCache.getLastPlayedMinutes(10001, 502) == 0);
        // The new server starts before the old one stops, so from here on the app can reach only
        // the new address.
        other = StubServer.start();
        server.stop();

        // The login screen is built from the intent that the logout started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home.getApplication()).getNextStartedActivity()).setup().get();
        // A long press on the logo opens a dialog with an address field, which is found by the
        // search helper and set to the new server's URL.
        login.findViewById(ucux.app.R.id.logoImgV).performLongClick();
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(other.url());
        LiveLinks.pressInDialog("确定");
        ((EditText) login.findViewById(ucux.app.R.id.accETxt)).setText(JobTestSupport.USER_CODE);
        ((EditText) login.findViewById(ucux.app.R.id.psdETxt)).setText(JobTestSupport.PASSWORD);
        login.findViewById(ucux.app.R.id.loginTxtV).performClick();
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Exactly one token from the new server proves that the sign-in went there.
        assertEquals(1, other.issuedTokenCount());

        // The same three tabs now come from the new server, since the old one is stopped.
        TabLayout tabs = openCourseHome().findViewById(R.id.tab_course);
        assertEquals(3, tabs.getTabCount());
        assertEquals("家庭教育", tabs.getTabAt(1).getText().toString());
    }
}
