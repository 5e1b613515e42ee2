/*
 * Opens the course home through the ucux link built by UriBiz, as the app itself does. It checks
 * three category tabs and the two hot and two recommended course grids. Tapping the second hot
 * course must open the detail page for that course. The stub server supplies every title, so each
 * check depends on its seeded order.
 */
package ucux.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.bean.CourseDisplay;
import ucux.server.StubServer;

/** The course home (ucux://course/home): a tab per top category, hot and recommended courses; a tap opens the course. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeJobTest {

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
    public void homeShowsCategoriesAndCoursesAndOpensATappedCourse() throws Exception {
        JobTestSupport.signIn();
        // genUxIntent turns the course-home link into an intent, and LiveLinks.open starts it, so
        // this also checks that the link resolves to CourseHomePageActivity.
        Activity home = LiveLinks.open(UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString())));
        assertEquals(CourseHomePageActivity.class, home.getClass());

        // The grid can exist before its data arrives, so the test waits for both the view and its
        // adapter.
        JobTestSupport.waitFor(() -> home.findViewById(R.id.gv_hot_course) != null
                && ((GridView) home.findViewById(R.id.gv_hot_course)).getAdapter() != null);
        TabLayout tabs = home.findViewById(R.id.tab_course);
        assertEquals(3, tabs.getTabCount());
        // Tab 0 is the fixed 首页 tab; the two server categories follow it in order.
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("家庭教育", tabs.getTabAt(1).getText().toString());
        assertEquals("学科辅导", tabs.getTabAt(2).getText().toString());

        GridView hotGrid = home.findViewById(R.id.gv_hot_course);
        GridView rcmdGrid = home.findViewById(R.id.gv_rcmd_course);
        assertEquals(2, hotGrid.getAdapter().getCount());
        assertEquals("如何与孩子有效沟通", ((CourseDisplay) hotGrid.getAdapter().getItem(0)).Title);
        assertEquals(2, rcmdGrid.getAdapter().getCount());
        assertEquals("青春期亲子关系直播课", ((CourseDisplay) rcmdGrid.getAdapter().getItem(1)).Title);

        // Clicking position 1 means the second hot course, 小学数学思维训练, whose detail is checked
        // below; the first hot course is a different one.
        hotGrid.performItemClick(hotGrid.getChildAt(1), 1, hotGrid.getAdapter().getItemId(1));
        // The click only records the detail intent, which LiveLinks.open then starts.
        Intent link = shadowOf(home).getNextStartedActivity();
        Activity detail = LiveLinks.open(link);
        assertEquals(CourseDetailActivity.class, detail.getClass());
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.tv_course_title) != null);
        assertEquals("小学数学思维训练", LiveLinks.text(detail, R.id.tv_course_title));
    }
}
