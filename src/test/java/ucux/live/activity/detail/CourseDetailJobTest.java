/*
 * Drives the course detail screen against a stub server. A signed-in user opens the intent built
 * by CourseDetailActivity.getNewIntent for 1001 and 2001. The test then reads the rendered title,
 * description, lecturer, price, subscribe button, score, tab strip and related-course grid. A
 * fresh server is started before each test and stopped after it, so every value comes from that
 * server's seeded data.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.design.widget.TabLayout;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import static ucux.live.LiveLinks.text;
import ucux.live.R;
import ucux.live.bean.CourseDisplay;
import ucux.server.StubServer;

/** A course's detail page, opened by the ucux://course/detail link the app builds. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobTest {

    /**
     * Holds the server setUp started, so that tearDown stops that same instance.
     */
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
    public void detailShowsTheCourseItsLecturerQAndRelatedCourses() throws Exception {
        JobTestSupport.signIn();
        Activity activity = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        // The page fills its views after opening, so the test waits for the title view before
        // asserting; reading earlier could see an incomplete layout.
        JobTestSupport.waitFor(() -> activity.findViewById(R.id.tv_course_title) != null);

        assertEquals(CourseDetailActivity.class, activity.getClass());
        assertEquals("如何与孩子有效沟通", text(activity, R.id.tv_course_title));
        assertEquals("五节课学会倾听与表达", text(activity, R.id.tv_course_desc));
        // The lecturer's name is read from tv_title inside the lecture block, because tv_title
        // alone is not specific enough on this page.
        assertEquals("陈教授", text(activity.findViewById(R.id.grp_lecture_desc), R.id.tv_title));
        // The price has no container id of its own; it is found through the parent of the currency
        // tag icon, so moving that icon would break this lookup.
        assertEquals("免费", text((android.view.View) activity.findViewById(R.id.iv_cny_tag).getParent(), R.id.tv_price));
        assertEquals("立即订阅", text(activity, R.id.btn_buy_now));
        assertEquals("8.6", text(activity, R.id.tv_score_value));

        TabLayout tabs = activity.findViewById(R.id.tabMenu);
        assertEquals(3, tabs.getTabCount());
        // The third tab carries the Q&A count in parentheses; here the seeded course has one
        // question.
        assertEquals("答疑(1)", tabs.getTabAt(2).getText().toString());

        GridView related = activity.findViewById(R.id.gv_relate_course);
        // Exactly one related course is expected, and its adapter item is a CourseDisplay whose
        // Title is compared.
        assertEquals(1, related.getAdapter().getCount());
        assertEquals("青春期亲子关系直播课", ((CourseDisplay) related.getAdapter().getItem(0)).Title);
    }
}
