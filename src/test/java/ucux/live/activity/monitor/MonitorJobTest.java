/*
 * Robolectric test that opens camera 901 of group 502 and expects it to play once the non-Wifi
 * warning is accepted. It then opens camera 902 of the same group and, after the same warning,
 * expects a refusal dialog whose 退出 button finishes that screen. Both cameras are opened one after
 * the other in a single test against one server.
 */
package ucux.live.activity.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

/** A class camera (ucux://nvr/detail) plays after the mobile-data warning; a camera closed now is refused. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {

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
    public void openCameraPlaysAndClosedCameraIsRefused() throws Exception {
        JobTestSupport.signIn();
        Activity camera = LiveLinks.open(MonitorActivity.newIntent(901, 502));
        assertEquals(MonitorActivity.class, camera.getClass());
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi环境下"));
        LiveLinks.pressInDialog("继续");
        PLVideoTextureView player = camera.findViewById(R.id.pl_video_view);
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);
        assertEquals(PlayerState.PLAYING, player.getPlayerState());

        // The second camera passes the same warning first; the test waits for the refusal only
        // after 继续 is pressed.
        Activity closed = LiveLinks.open(MonitorActivity.newIntent(902, 502));
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi环境下"));
        LiveLinks.pressInDialog("继续");
        JobTestSupport.waitFor(() -> "当前时间未开放监控查看".equals(JobTestSupport.dialogText()));
        assertEquals("当前时间未开放监控查看", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("退出");
        // Pressing 退出 must finish the refused screen; the check runs straight after, with no wait.
        assertEquals(true, closed.isFinishing());
    }
}
