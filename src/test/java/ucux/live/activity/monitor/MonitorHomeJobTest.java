package ucux.live.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ucux.app.JobTestSupport;
import ucux.frame.manager.uri.UriBiz;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.server.StubServer;

/** A group's cameras (ucux://nvr/home?gid=): a tapped camera plays; leaving saves the minutes watched (SavePlayedMinutes). */
@RunWith(RobolectricTestRunner.class)
public class MonitorHomeJobTest {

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
    public void cameraFromTheListPlaysAndItsMinutesAreSaved() throws Exception {
        JobTestSupport.signIn();
        Activity cameras = LiveLinks.open(UriBiz.genUxIntent(Uri.parse("ucux://nvr/home?gid=502")));
        assertEquals(MonitorHomeActivity.class, cameras.getClass());
        // Waits for a camera name, so the adapter is filled before its count is checked.
        LiveLinks.waitFor(() -> LiveLinks.withText(cameras.getWindow().getDecorView(), "操场") != null);
        ListView list = cameras.findViewById(R.id.lv_lists);
        assertEquals(2, list.getAdapter().getCount());
        // Taps the first laid-out row; getChildAt(0) needs the list to have created its child
        // views.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent link = shadowOf(cameras).getNextStartedActivity();
        assertEquals("ucux://nvr/detail?gid=502&cid=901", link.getData().toString());
        // setup() runs the activity through create, start and resume; the controller is kept so
        // the test can end the lifecycle itself below.
        ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class, link).setup();
        MonitorActivity camera = controller.get();
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().startsWith("当前处于非Wifi环境下"));
        LiveLinks.pressInDialog("继续");
        PLVideoTextureView player = camera.findViewById(R.id.pl_video_view);
        JobTestSupport.waitFor(() -> player.getPlayerState() == PlayerState.PLAYING);
        assertNotNull(player);

        LiveLinks.idleFor(6500); // watched a few seconds: counted as a minute
        // Leaving the camera screen in the order pause, stop, destroy is what the minute saving is
        // tested against.
        controller.pause().stop().destroy();
        long uid = AppDataCache.instance().getUID();
        // Waits until UserCache reports no unsaved minutes for this user and group 502 before
        // reading the server.
        JobTestSupport.waitFor(() -> UserCache.getLastPlayedMinutes(uid, 502) == 0);
        // toBlocking().first() turns the asynchronous detail call into a direct read for the
        // assert.
        assertEquals("the server took the minute", 29, LiveApi.getCameraDetailAsync(901, 502).toBlocking().first().RemainMinutes);
    }
}
