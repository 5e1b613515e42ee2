/*
 * Checks that a recorded section of the free course plays only after subscribing. The helper
 * pressPlay taps the play button and confirms the mobile-data prompt. It runs once before
 * subscribing, which yields the subscribe-first notice, and once after. The second attempt must
 * bring the recorded player to PLAYING, show the media controls and title the section in the play
 * container.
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

/** A recorded section plays once the free course is subscribed (on mobile data after confirming). */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordedSectionJobTest {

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
     * The prompt is read right after the click with no wait, so it must appear synchronously; its
     * full text is compared, not just a prefix.
     */
    private static void pressPlay(Activity detail) {
        detail.findViewById(R.id.btn_play_now).performClick();
        assertEquals("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?", JobTestSupport.dialogText());
        LiveLinks.pressInDialog("继续");
    }

    @Test
    public void sectionPlaysOnlyAfterSubscribing() throws Exception {
        JobTestSupport.signIn();
        Activity detail = LiveLinks.open(CourseDetailActivity.getNewIntent(1001, 2001));
        JobTestSupport.waitFor(() -> detail.findViewById(R.id.btn_buy_now) != null);
        View root = detail.getWindow().getDecorView();

        // This first attempt happens before subscribing, so the page answers with the
        // subscribe-first notice instead of playing.
        pressPlay(detail);
        JobTestSupport.waitFor(() -> LiveLinks.withText(root, "请先订阅该课程.") != null);
        assertNotNull(LiveLinks.withText(root, "请先订阅该课程."));

        detail.findViewById(R.id.btn_buy_now).performClick();
        // The subscribe request completes asynchronously, so the test polls until the button label
        // changes.
        JobTestSupport.waitFor(() -> "已订阅".equals(LiveLinks.text(detail, R.id.btn_buy_now)));
        pressPlay(detail);
        // Recorded sections use the play_video view, unlike the live test's pl_video_view inside
        // grpPlayRoot.
        PLVideoTextureView player = detail.findViewById(R.id.play_video);
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);
        assertEquals(PlayerState.PLAYING, player.getPlayerState());
        // Once playback runs, the media-control group is visible and the play container's navTitle
        // names the section being played.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mc_play_grp).getVisibility());
        assertEquals("第一节 学会倾听", LiveLinks.text(detail.findViewById(R.id.grpPlayRoot), R.id.navTitle));
    }
}
