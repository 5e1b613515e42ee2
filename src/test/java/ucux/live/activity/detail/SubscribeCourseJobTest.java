/*
 * Subscribes to a free course, marks it as a favourite and then unsubscribes, checking each step
 * against a newly opened page. The helper openDetail opens a new detail activity each time and
 * waits for its subscribe button. Each check after a reopen therefore reflects what the stub
 * server stored, not leftover view state. Unsubscribing goes through a confirmation dialog;
 * subscribing does not.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static ucux.live.LiveLinks.text;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.server.StubServer;

/** Subscribe to a free course, favourite it, unsubscribe after confirming; the server keeps each. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCourseJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /**
     * Opens a new detail page for the same ids and waits for btn_buy_now, so callers may read it
     * at once.
     */
    private static Activity openDetail() throws Exception {
        Activity activity = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> activity.findViewById(R.id.btn_buy_now) != null);
        return activity;
    }

    @Test
    public void subscribeFavouriteAndUnsubscribeAreKeptByTheServer() throws Exception {
        JobTestSupport.signIn();
        Activity activity = openDetail();
        assertEquals("立即订阅", text(activity, R.id.btn_buy_now));

        activity.findViewById(R.id.btn_buy_now).performClick();
        JobTestSupport.waitFor(() -> "已订阅".equals(text(activity, R.id.btn_buy_now)));
        assertEquals("已订阅", text(activity, R.id.btn_buy_now));

        activity.findViewById(R.id.grp_favor_root).performClick();
        // The favourite state is kept as a Boolean in the view tag under tag_data, so the test
        // polls that tag instead of the icon.
        JobTestSupport.waitFor(() -> Boolean.TRUE.equals(activity.findViewById(R.id.grp_favor_root).getTag(R.id.tag_data)));

        // opened again, the page shows what the server stored
        Activity again = openDetail();
        assertEquals("已订阅", text(again, R.id.btn_buy_now));
        assertEquals(Boolean.TRUE, again.findViewById(R.id.grp_favor_root).getTag(R.id.tag_data));
        // The icon on the reopened page must be ic_collection_focus, which shows that the stored
        // favourite also drives the drawable.
        assertEquals(R.drawable.ic_collection_focus,
                shadowOf(((ImageView) again.findViewById(R.id.iv_favor)).getDrawable()).getCreatedFromResId());

        // Tapping the button while subscribed asks for confirmation first; the dialog text is
        // compared exactly before 确定 is pressed.
        again.findViewById(R.id.btn_buy_now).performClick();
        assertEquals("确定取消订阅该课程？", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("确定");
        JobTestSupport.waitFor(() -> "立即订阅".equals(text(again, R.id.btn_buy_now)));
        // A third, newly opened page must read 立即订阅, so the unsubscribe reached the server.
        assertEquals("立即订阅", text(openDetail(), R.id.btn_buy_now));
    }
}
