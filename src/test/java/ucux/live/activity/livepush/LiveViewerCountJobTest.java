/*
 * Robolectric test of the viewer count on the full-screen live screen, plus the openFullScreenLive
 * helper that LiveChatJobTest also uses. The helper follows the user's path in order: sign in,
 * open course 1003's page at section 2021, accept the non-Wifi warning, subscribe, start the
 * player and wait for PLAYING. It then presses full screen and opens the recorded
 * LivePushPlayActivity intent. Each step waits on the previous step's visible result because the
 * screens load and update asynchronously.
 */
package ucux.live.activity.livepush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.server.StubServer;

/** A live section in full screen shows how many watch it (GetSectionPlayCnt): the user and one other viewer. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerCountJobTest {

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
    public void fullScreenLiveShowsTheViewerCount() throws Exception {
        Activity full = openFullScreenLive();
        // tv_play_cnt fills in only after the count is fetched, so the test waits for the text
        // before asserting it.
        LiveLinks.waitFor(() -> "观看人数2".equals(LiveLinks.text(full, R.id.tv_play_cnt)));
        assertEquals("观看人数2", LiveLinks.text(full, R.id.tv_play_cnt));
    }

    /** Signs in, subscribes the live course 1003 on its page, plays its section 2021 and turns to full screen. */
    static Activity openFullScreenLive() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1003, 2021));
        // The course page first shows a mobile-data warning, which is dismissed with 继续 before
        // going on.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi网络状态"));
        LiveLinks.pressInDialog("继续");
        JobTestSupport.waitFor(() -> "立即订阅".equals(LiveLinks.text(detail, R.id.btn_buy_now)));
        detail.findViewById(R.id.btn_buy_now).performClick();
        // The subscription must be confirmed by the button turning to 已订阅 before playback is
        // started below.
        JobTestSupport.waitFor(() -> "已订阅".equals(LiveLinks.text(detail, R.id.btn_buy_now)));
        View top = detail.findViewById(R.id.grpPlayRoot);
        top.findViewById(R.id.v_state).performClick();
        // Starting playback asks for 继续 once more.
        LiveLinks.pressInDialog("继续");
        PLVideoTextureView player = top.findViewById(R.id.pl_video_view);
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);

        top.findViewById(R.id.btn_full_screen).performClick();
        // The full-screen intent is polled for, not read straight after the click.
        JobTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity full = JobTestSupport.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(LivePushPlayActivity.class, full.getClass());
        return full;
    }
}
