/*
 * Checks the lecturer's live list under Robolectric, with a StubServer started before each test
 * and stopped after it. The test signs in, opens the list and checks that only the user's own
 * courses are shown. It then presses 开播 and confirms with 继续. It expects the camera push screen to
 * start with a CourseSectionPublish for section 2041 and an RTMP publish URL. Reopening the list
 * afterwards must offer 继续.
 */
package ucux.live.activity.raise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.live.LiveLinks;
import ucux.live.R;
import ucux.live.activity.livepush.SWCodecCameraStreamingActivity;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.server.StubServer;

/** The lecturer's live list (ucux://course/raiselist); 开播 starts the section on the server and opens the camera push. */
@RunWith(RobolectricTestRunner.class)
public class OriginateLiveJobTest {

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
     * Opens a fresh list and returns only once the server's courses are on screen, so callers can
     * look up rows by text at once.
     */
    private static Activity openList() throws Exception {
        Activity list = LiveLinks.open(OriginateLiveActivity.newIntent());
        JobTestSupport.waitFor(() -> LiveLinks.withText(list.getWindow().getDecorView(), "第一课 天地人") != null);
        return list;
    }

    @Test
    public void startingALiveSectionOpensThePushScreen() throws Exception {
        JobTestSupport.signIn();
        Activity list = openList();
        View root = list.getWindow().getDecorView();
        assertEquals(OriginateLiveActivity.class, list.getClass());
        assertNotNull(LiveLinks.withText(root, "一年级识字直播课"));
        assertNull("only the user's own courses", LiveLinks.withText(root, "青春期亲子关系直播课"));

        // 开播 raises a dialog, and the section is started only after the test presses 继续 in it.
        LiveLinks.withText(root, "开播").performClick();
        LiveLinks.pressInDialog("继续");
        // The push screen starts after the server replies, so the test polls until Robolectric
        // records a started activity before taking it.
        JobTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent push = shadowOf(list).getNextStartedActivity();
        assertEquals(SWCodecCameraStreamingActivity.class.getName(), push.getComponent().getClassName());
        // The key of the extra isn't fixed by the test, so every extra is scanned; if several are
        // CourseSectionPublish, the last one seen wins.
        CourseSectionPublish publish = null;
        for (String key : push.getExtras().keySet())
            if (push.getExtras().get(key) instanceof CourseSectionPublish)
                publish = (CourseSectionPublish) push.getExtras().get(key);
        assertNotNull(publish);
        assertEquals(2041, publish.SectionID);
        assertEquals(true, publish.PublishUrl.startsWith("rtmp://publish.school.example/live/2041"));

        // the server keeps the section started: the list now offers to continue it
        assertNotNull(LiveLinks.withText(openList().getWindow().getDecorView(), "继续"));
    }
}
