/*
 * Each test starts from a completed first run and a real sign-in. It then relaunches through
 * GuideActivity with the package's launch intent and reads which screen the launcher starts. The
 * launcher's choice is steered through shared preferences: a backdated last-login time leads to
 * the sign-in screen, and an older stored app version leads to an automatic sign-in again.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.server.StubServer;

/**
 * After a sign-in the launcher opens home on the same day, asks to sign in again after 11 days,
 * and on a new app version signs in again by itself with the saved (MD5) password.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    /**
     * The server issues tokens; its count shows how many sign-ins happened.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        // The first launch shows the guide; tapping start must lead to LoginActivity before signIn
        // runs, so later launches skip the guide.
        Activity guide = launch();
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(guide));
        JobTestSupport.signIn();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /**
     * Builds GuideActivity through setup() with the same intent the launcher would send.
     */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /**
     * Consumes the next started intent and returns its class name. It fails with a
     * NullPointerException if nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void relaunchOpensHomeUntilTenDaysHavePassed() {
        assertEquals(HomeActivity.class.getName(), next(launch()));

        // Moves the stored last-login time back by 11 × 24 × 3600 × 1000 = 950,400,000 ms. The
        // product is computed in long.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache_10001", Context.MODE_PRIVATE).edit()
                .putLong("user_last_login_date_10001", System.currentTimeMillis() - 11L * 24 * 3600 * 1000).commit();
        assertEquals(LoginActivity.class.getName(), next(launch()));
        assertEquals("由于您长时间未使用程序，请重新登陆。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVersionSignsInAgainWithTheSavedPassword() throws Exception {
        // the version that ran before this one
        RuntimeEnvironment.getApplication().getSharedPreferences("pb_xml", Context.MODE_PRIVATE).edit()
                .putString("app_version", "4.0.600000").commit();
        // An older stored app_version makes the launcher start LoginActivity with extra_type set
        // to TYPE_RELOGIN.
        Intent relogin = shadowOf(launch()).getNextStartedActivity();
        assertEquals(LoginActivity.TYPE_RELOGIN, relogin.getIntExtra("extra_type", 0));

        LoginActivity login = JobTestSupport.open(relogin);
        // The password field is prefilled with 32 characters, the length of an MD5 hex digest, not
        // the plain password.
        assertEquals(32, ((EditText) login.findViewById(R.id.psdETxt)).getText().length());
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("dialog: " + JobTestSupport.dialogText(), HomeActivity.class.getName(), next(login));
        // Two tokens were issued: one by the setUp sign-in and one by this automatic sign-in.
        assertEquals(2, server.issuedTokenCount());
    }
}
