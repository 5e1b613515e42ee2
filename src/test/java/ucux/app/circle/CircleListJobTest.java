package ucux.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;

/**
 * The home screen's circles tab lists the followed rooms; tapping one opens CircleListActivity,
 * which shows the room's pinned and main topics from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleListJobTest {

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
    public void circlesTabListsMyRoomAndOpensItsTopics() throws Exception {
        Activity circle = openClassCircle();
        // the pinned strip comes only with the server's page (the list may first show cached topics)
        waitFor(() -> texts(circle.getWindow().getDecorView()).contains("本周五下午举行亲子运动会，欢迎家长参加。"));
        String shown = texts(circle.getWindow().getDecorView());
        assertTrue(shown, shown.contains("本周五下午举行亲子运动会，欢迎家长参加。")); // pinned
        assertTrue(shown, shown.contains("请大家分享孩子的暑假读书心得。"));
        assertTrue(shown, !shown.contains("推荐《小王子》。")); // another room's topic
    }

    @Test
    public void activityCentreOpensTheSitesTokenPageOverHttps() throws Exception {
        Activity circle = openClassCircle();
        circle.findViewById(R.id.ll_hdzx).performClick();
        Intent browser = shadowOf(circle).getNextStartedActivity();
        String url = ((ucux.app.entity.InnerBrowserEntity) browser.getParcelableExtra("extra_data")).getHomeUrl();
        assertTrue(url, url.startsWith("https://") && url.contains("AccessToken={token}"));
    }

    /** Signs in, opens the circles tab of the home screen and taps the class's room there. */
    public static Activity openClassCircle() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_circle).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("一年级(1)班家长圈"));
        assertTrue(texts(home.getWindow().getDecorView()), texts(home.getWindow().getDecorView()).contains("一年级(1)班家长圈"));

        ListView rooms = ((StickyListHeadersListView) home.findViewById(R.id.mListV)).getWrappedList();
        int row = rowWithText(rooms, "一年级(1)班家长圈");
        rooms.performItemClick(rooms.getChildAt(row - rooms.getFirstVisiblePosition()), row, rooms.getItemIdAtPosition(row));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleListActivity.class.getName(), next.getComponent().getClassName());
        return JobTestSupport.open(next);
    }

    /**
     * JobTestSupport.waitFor, but the main looper's clock moves on with the waiting, so that the
     * screens' delayed posts (the list's pull-to-refresh starts 300 ms after opening) run.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getFirstVisiblePosition() + i;
        throw new AssertionError("no row " + text);
    }

    /** All texts on screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown())
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
