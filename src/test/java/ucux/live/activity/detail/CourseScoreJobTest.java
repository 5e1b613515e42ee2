/*
 * Rates a course and checks that the average changes. The test opens the course detail and taps
 * the score summary, which starts CourseDetailScoreActivity. It waits for an existing review, then
 * submits a rating with a comment. Finally it opens a new detail page to confirm that the server
 * counted the new rating. All state lives in the per-test stub server, so the final counts hold
 * only if the submission reached it.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** The score summary opens the course's scores; the user rates the course and the average changes. */
@RunWith(RobolectricTestRunner.class)
public class CourseScoreJobTest {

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
    public void rateTheCourse() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.grp_score_content) != null);
        // The seeded course starts with one rating, and the count must become two after the
        // submission below.
        assertEquals("(1人评价)", LiveLinks.text(detail, R.id.tv_score_desc));
        detail.findViewById(R.id.grp_score_content).performClick();

        // Under Robolectric the click only records the started intent; JobTestSupport.open is what
        // creates the score screen from it.
        Activity scores = JobTestSupport.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(CourseDetailScoreActivity.class, scores.getClass());
        View root = scores.getWindow().getDecorView();
        LiveLinks.waitFor(() -> LiveLinks.withText(root, "学员反馈很好") != null);
        assertNotNull(LiveLinks.withText(root, "陈教授"));

        ((RatingBar) scores.findViewById(R.id.rb_score)).setRating(3f);
        ((EditText) scores.findViewById(R.id.et_content)).setText("讲得很实用");
        // With 3 stars the screen then shows 6.0分, so each star counts as two points on the
        // displayed scale.
        scores.findViewById(R.id.btn_submit).performClick();
        LiveLinks.waitFor(() -> LiveLinks.withText(root, "讲得很实用") != null);
        assertNotNull(LiveLinks.withText(root, "6.0分"));

        // A new detail activity reloads from the server, so the counts show stored data rather
        // than the old page's view state.
        Activity again = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> again.findViewById(R.id.tv_score_desc) != null);
        assertEquals("(2人评价)", LiveLinks.text(again, R.id.tv_score_desc));
        // The new average follows from the two ratings: (8.6 + 6.0) / 2 = 7.3.
        assertEquals("7.3", LiveLinks.text(again, R.id.tv_score_value));
    }
}
