/*
 * Robolectric test that acts on two course pages and then checks the three personal lists built
 * from those actions. Course 1002 is made a favourite, and course 1001 is subscribed and played.
 * Each list must then hold exactly one course with the expected title. onlyTitle does the list
 * side for any IntentUtl starter: it starts the list from the home screen, opens the recorded
 * intent, waits for the grid's adapter to have rows and returns the single row's title.
 */
package ucux.live.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.bean.CourseDisplay;
import ucux.live.util.IntentUtl;
import ucux.server.StubServer;

/** My favourite, subscribed and watched courses (IntentUtl's starters) list what the user did on the course pages. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseListsJobTest {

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
     * The assert on the count fails when the list has more than one row, so an extra or repeated
     * course is caught here, not by the title check.
     */
    private static String onlyTitle(Activity from, Consumer<Activity> starter) throws Exception {
        starter.accept(from);
        Activity list = JobTestSupport.open(shadowOf(from).getNextStartedActivity());
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.grid_ct_list)).getRefreshableView();
        // The adapter can still be null right after opening, hence the null check before counting.
        LiveLinks.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        return ((CourseDisplay) grid.getAdapter().getItem(0)).Title;
    }

    @Test
    public void listsShowFavouredSubscribedAndWatchedCourses() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        Activity charged = LiveLinks.open(CourseDetailActivity.getNewIntent(1002, 2011));
        // Waits for the favour view to exist before clicking it.
        JobTestSupport.waitFor(() -> charged.findViewById(R.id.grp_favor_root) != null);
        charged.findViewById(R.id.grp_favor_root).performClick();
        // The favour state is read from the view's tag_data tag, which must become TRUE after the
        // click.
        JobTestSupport.waitFor(() -> Boolean.TRUE.equals(charged.findViewById(R.id.grp_favor_root).getTag(R.id.tag_data)));

        Activity free = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> free.findViewById(R.id.btn_buy_now) != null);
        free.findViewById(R.id.btn_buy_now).performClick();
        JobTestSupport.waitFor(() -> "已订阅".equals(LiveLinks.text(free, R.id.btn_buy_now)));
        // Playing the free course is the action behind the watched list; the test waits until the
        // player reports PLAYING before checking the lists.
        free.findViewById(R.id.btn_play_now).performClick();
        LiveLinks.pressInDialog("继续");
        PLVideoTextureView player = free.findViewById(R.id.play_video);
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);

        // The favourite list must hold only the favoured course 1002, and the subscribed and
        // watched lists only course 1001.
        assertEquals("小学数学思维训练", onlyTitle(home, IntentUtl::startMyFavorCourseListActivity));
        assertEquals("如何与孩子有效沟通", onlyTitle(home, IntentUtl::startMySubscribeCourseListActivity));
        assertEquals("如何与孩子有效沟通", onlyTitle(home, IntentUtl::startMyPlayedCourseListActivity));
    }
}
