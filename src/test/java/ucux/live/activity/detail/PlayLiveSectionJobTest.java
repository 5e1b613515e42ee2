/*
 * Checks that a live course on air plays only after it is subscribed. Opening the detail for 1003
 * and 2021 starts the stream by itself. The mobile-data prompt is confirmed, and the player then
 * shows the subscribe-first message. After the subscribe button flips to 已订阅, tapping the state
 * view inside the play container and confirming again must bring the player to PLAYING.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import ucux.server.StubServer;

/** A live course on air starts playing on its page; the stream is refused until the course is subscribed. */
@RunWith(RobolectricTestRunner.class)
public class PlayLiveSectionJobTest {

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
    public void liveSectionPlaysOnceSubscribed() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1003, 2021));
        View root = detail.getWindow().getDecorView();
        // on air: the page starts the stream at once (on mobile data after asking)
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi网络状态"));
        LiveLinks.pressInDialog("继续");
        // Before subscribing, the stream is refused and the notice is shown as on-screen text, not
        // as a dialog.
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "请先订阅该课程.") != null);
        assertNotNull(LiveLinks.withText(root, "请先订阅该课程."));

        detail.findViewById(R.id.btn_buy_now).performClick();
        JobTestSupport.waitFor(() -> "已订阅".equals(LiveLinks.text(detail, R.id.btn_buy_now)));
        // The retry goes through the state view inside grpPlayRoot; this again raises the
        // mobile-data prompt, which is answered on the next line.
        detail.findViewById(R.id.grpPlayRoot).findViewById(R.id.v_state).performClick();
        LiveLinks.pressInDialog("继续");
        PLVideoTextureView player = detail.findViewById(R.id.grpPlayRoot).findViewById(R.id.pl_video_view);
        // The live player is pl_video_view inside grpPlayRoot, and the test waits for its state
        // rather than for any view text.
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);
        assertEquals(PlayerState.PLAYING, player.getPlayerState());
    }
}
