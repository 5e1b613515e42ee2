/*
 * Runs the first launch and taps the guide's start button, then signs in. A second launch of the
 * launcher must start the same activity that the sign-in led to.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.server.StubServer;

/** After a sign-in, launching the app again (the launcher, as StartApp starts it) opens home. */
@RunWith(RobolectricTestRunner.class)
public class RelaunchJobTest {

    /**
     * Started before and stopped after each test so that signIn has a server to reach.
     */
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
     * Idling the main looper lets GuideActivity's posted forwarding run before the caller reads
     * the started intent.
     */
    private Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void relaunchAfterSignIn_opensHome() throws Exception {
        // Tapping start records the first run, so the next launch doesn't stop at the guide.
        launch().findViewById(R.id.guide_start_btn).performClick();
        Intent home = JobTestSupport.signIn();

        // The relaunch is compared with the class the sign-in itself opened, rather than a fixed
        // class name.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(home.getComponent().getClassName(), next.getComponent().getClassName());
    }
}
