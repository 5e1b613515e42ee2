/*
 * Robolectric test that signs in against a stub server, opens the home screen and asks IntentUtl
 * to start the history screen from it. It then opens the recorded intent and checks the activity's
 * type and the course rows it loads. The rows arrive asynchronously, so the test waits for one
 * title before checking the subscriber count, the price text and that another course's title is
 * absent.
 */
package ucux.live.activity.livepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.util.IntentUtl;
import ucux.server.StubServer;

/** The lecturer's history (IntentUtl.startHistoryLiveCourseActivity) lists the courses he lectures (GetUserCoursesAsLecturer). */
@RunWith(RobolectricTestRunner.class)
public class HistoryLiveCourseJobTest {

    /**
     * Stub backend answering the app's calls; created in setUp and stopped in tearDown, so each
     * test method gets its own.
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
    public void historyListsTheLecturersCourses() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        IntentUtl.startHistoryLiveCourseActivity(home);
        // Robolectric only records the started intent on the home shadow; the history activity
        // exists once that intent is opened here.
        Activity history = JobTestSupport.open(shadowOf(home).getNextStartedActivity());
        assertEquals(HistoryLiveCourseActivity.class, history.getClass());
        View root = history.getWindow().getDecorView();
        // Waiting for the first title keeps the later checks from running against a list that has
        // not loaded yet.
        LiveLinks.waitFor(() -> LiveLinks.withText(root, "一年级识字直播课") != null);
        assertNotNull(LiveLinks.withText(root, "订阅人数6"));
        assertNotNull(LiveLinks.withText(root, "免费"));
        assertNull("only his own courses", LiveLinks.withText(root, "如何与孩子有效沟通"));
    }
}
