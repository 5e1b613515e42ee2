/*
 * Starts from the home screen's apps tab, which lists the course sub-apps. The helper tapApp finds
 * an app by its label, clicks the nearest clickable ancestor and returns the intent that was
 * started. One test follows 微课堂 to the course home and checks its category tabs. The other follows
 * 班级监控 to the class camera and checks the cid query parameter.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.monitor.MonitorActivity;
import ucux.server.StubServer;

/** From the home screen: the apps tab lists the course sub-apps (course home, raise list, class camera); 微课堂 opens the course home. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeFromAppsJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    @Test
    public void appsTabOpensTheCourseHome() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        // The apps tab belongs to the host app, so its id comes from ucux.app.R rather than the
        // live module's R.
        home.findViewById(ucux.app.R.id.home_tab_app).performClick();
        View root = home.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "微课堂") != null);
        assertNotNull(LiveLinks.withText(root, "我要直播"));
        assertNotNull(LiveLinks.withText(root, "班级监控"));

        // The app tile starts a ucux link instead of a class, and LiveLinks.open resolves that
        // link to the course home screen.
        Intent link = tapApp(home, "微课堂");
        assertEquals("ucux://course/home", link.getData().toString());
        Activity courses = LiveLinks.open(link);
        assertEquals(CourseHomePageActivity.class, courses.getClass());
        // The tabs are filled after loading, so the test waits for all three before reading the
        // second one.
        JobTestSupport.waitFor(() -> ((TabLayout) courses.findViewById(R.id.tab_course)).getTabCount() == 3);
        assertEquals("家庭教育", ((TabLayout) courses.findViewById(R.id.tab_course)).getTabAt(1).getText().toString());
    }

    /** the apps tab's 班级监控: the class camera 901 of group 502 */
    @Test
    public void appsTabOpensTheClassCamera() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(ucux.app.R.id.home_tab_app).performClick();
        View root = home.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "班级监控") != null);
        Intent link = tapApp(home, "班级监控");
        // If nothing started, the failure message carries any dialog text shown instead, to
        // explain why no screen opened.
        assertNotNull("no screen opened (" + JobTestSupport.dialogText() + ")", link);
        // The camera link carries its camera id 901 as the cid query parameter.
        assertEquals("901", link.getData().getQueryParameter("cid"));
        assertEquals(MonitorActivity.class, LiveLinks.open(link).getClass());
    }

    /** taps the app named so in the apps tab: the screen it started */
    private static Intent tapApp(FragmentActivity home, String name) {
        // The label is found by its visible text; the loop below needs a clickable ancestor to
        // exist.
        View app = LiveLinks.withText(home.getWindow().getDecorView(), name);
        // Walks up to the nearest ancestor that has a click listener, since the label itself takes
        // no clicks.
        while (!app.hasOnClickListeners())
            app = (View) app.getParent();
        app.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // Some tiles start their screen from the application instead of the activity, so the
        // application's queue is checked second; null means neither one started anything.
        return link != null ? link : shadowOf(home.getApplication()).getNextStartedActivity();
    }
}
