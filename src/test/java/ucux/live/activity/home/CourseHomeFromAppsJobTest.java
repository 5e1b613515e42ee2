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
import ucux.server.StubServer;

/** J1 from the home screen: the apps tab lists the course sub-apps (course home, raise list, class camera); 微课堂 opens the course home. */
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
        home.findViewById(ucux.app.R.id.home_tab_app).performClick();
        View root = home.getWindow().getDecorView();
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "微课堂") != null);
        assertNotNull(LiveLinks.withText(root, "我要直播"));
        assertNotNull(LiveLinks.withText(root, "班级监控"));

        View app = LiveLinks.withText(root, "微课堂");
        while (!app.hasOnClickListeners())
            app = (View) app.getParent();
        app.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        if (link == null)
            link = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("ucux://course/home", link.getData().toString());
        Activity courses = LiveLinks.open(link);
        assertEquals(CourseHomePageActivity.class, courses.getClass());
        JobTestSupport.waitFor(() -> ((TabLayout) courses.findViewById(R.id.tab_course)).getTabCount() == 3);
        assertEquals("家庭教育", ((TabLayout) courses.findViewById(R.id.tab_course)).getTabAt(1).getText().toString());
    }
}
