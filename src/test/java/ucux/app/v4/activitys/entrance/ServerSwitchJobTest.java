/*
 * Drives the login screen's hidden environment switch through dialogs. Five logo taps pick a
 * preset, and the button text shows which one is active. A long press takes a typed server
 * address. Signing in afterwards must reach only the typed server, which is checked by the token
 * counts of the two StubServers.
 */
package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.contact.BrowseContactBookJobTest;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.lib.config.DevConfig;
import ucux.lib.env.AppEnvDef;
import ucux.live.LiveLinks;
import ucux.server.StubServer;

/**
 * The sign-in screen's server switch: five taps on the logo offer 开发版 / 测试版 / 正式版 (the button says
 * which), a long press on it takes a typed address, and the sign-in goes to that server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchJobTest {

    /**
     * server is the default one every test starts; other is the typed-address server, created only
     * inside the test.
     */
    private StubServer server, other;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppEnvDef.APP_SECRET = DevConfig.APP_SECRET; // the switch keeps the secret in a static, past the test
        JobTestSupport.stopServer(server);
        // other is still null if the test failed before starting it.
        if (other != null)
            other.stop();
    }

    /**
     * The fifth tap opens the environment dialog; idling the looper makes it visible before
     * pressInDialog looks for a button.
     */
    private static void tapLogoFiveTimes(LoginActivity login) {
        for (int i = 0; i < 5; i++)
            login.findViewById(R.id.logoImgV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesEnvironmentAndSignsInOnATypedServer() throws Exception {
        // Built directly, without the launcher, so the login screen is tested on its own.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = login.findViewById(R.id.loginTxtV);
        tapLogoFiveTimes(login);
        LiveLinks.pressInDialog("测试版");
        assertEquals("登录(测试)", button.getText().toString());
        tapLogoFiveTimes(login);
        LiveLinks.pressInDialog("开发版");
        assertEquals("登录(开发)", button.getText().toString());

        // A second server with its own token count, so the sign-in can be traced to it.
        other = StubServer.start();
        login.findViewById(R.id.logoImgV).performLongClick();
        // Finds the first EditText inside the latest dialog's view tree.
        EditText address = (EditText) BrowseContactBookJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        address.setText(other.url());
        LiveLinks.pressInDialog("确定");
        assertEquals("登录(自定义)", button.getText().toString());
        ((EditText) login.findViewById(R.id.accETxt)).setText(JobTestSupport.USER_CODE);
        ((EditText) login.findViewById(R.id.psdETxt)).setText(JobTestSupport.PASSWORD);
        button.performClick();
        JobTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // One token from the typed server and none from the default proves the address took
        // effect.
        assertEquals(1, other.issuedTokenCount());
        assertEquals(0, server.issuedTokenCount());
    }
}
