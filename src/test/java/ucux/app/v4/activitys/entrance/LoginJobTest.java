package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.biz.SDBiz;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.entity.session.sd.AppSD;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/**
 * Sign in with user code + password on LoginActivity against the server stand-in (seed user
 * wanglaoshi / abc123456, UID 10001), the way the app is pointed at a custom server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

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
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        Intent next = JobTestSupport.signIn();
        // One successful sign-in issues exactly one token.
        assertEquals(1, server.issuedTokenCount());
        assertEquals(10001L, AppDataCache.instance().getUID());
        assertNotNull(AppDataCache.instance().getToken());
        assertTrue(AppDataCache.instance().getToken().length() > 0);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // the sessions the login stored come from the server's data: the class the user was related to
        // by phone number (and its school), the school's official account and the custom session
        List<String> titles = new ArrayList<>();
        for (AppSD sd : SDBiz.getUxAppSDs())
            titles.add(sd.getTitle());
        // containsAll lets the login store other sessions too. Only these four must be present.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("一年级(1)班", "示例小学", "示例小学公众号", "校园服务")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = JobTestSupport.submitLogin(JobTestSupport.USER_CODE, "wrong-password");

        // The dialog shows the server's own error text, not a local one.
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("账号或密码错误"));
        assertTrue(JobTestSupport.dialogText(), JobTestSupport.dialogText().contains("账号或密码错误"));
        // A rejected password issues no token.
        assertEquals(0, server.issuedTokenCount());
        // The app stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
