/*
 * Launches the app twice through its launcher intent. The first run must show the guide pager, and
 * its start button leads to sign-in and finishes the guide. The second launch must start sign-in
 * directly.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.App;
import ucux.app.R;

/** The launcher shows the first-run guide once, then goes to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    /**
     * Checks that the package's launch intent targets GuideActivity. It then builds the activity
     * and idles the main looper, so posted work such as a forwarding startActivity has run before
     * the test inspects it.
     */
    private Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRunShowsTheGuide_thenLaterRunsGoStraightToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        Activity first = launch();
        assertNotNull(first.findViewById(R.id.guide_pager));
        first.findViewById(R.id.guide_start_btn).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself once it hands over to sign-in.
        assertTrue(first.isFinishing());

        // The tap above recorded the first run, so this launch starts LoginActivity without the
        // user tapping anything.
        Activity second = launch();
        Intent again = shadowOf(second).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
    }
}
