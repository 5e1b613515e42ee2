package ucux.frame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.frame.network.MSApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Retrofit;
import ucux.app.App;
import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.browser.InnerBrowser;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.entity.base.AccessToken;
import ucux.entity.relation.user.User;
import ucux.frame.api.BaseApi;
import ucux.frame.api.UserApi;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.manager.EventCenter;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.server.MaintenanceEndpoints;
import ucux.server.StubServer;

/**
 * The rules of the API layer the jobs rest on, through the app's own Api classes, ApiClient,
 * AuthTokenInterceptor, ApiCheckResultFunc and ApiConfig.RET_DEF_HANDLER (DelegateManager → UxDelegate →
 * EventCenter → the App's reaction) against the server stand-in and its front door (maintenance).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

    private static final String USER_INFO = "base/v3/user/getcuruserinfo";
    private static final String APP_TOKEN = "base/v3/auth/getapptoken";

    private StubServer server;
    private MaintenanceEndpoints front;
    /**
     * Synchronized, since denials can also come from the app's background loaders on other
     * threads.
     */
    private final List<String> tokenDenials = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
        front = MaintenanceEndpoints.install(server);
        // Registered so onTokenDeny receives EVENT_TOKEN_DENY; tearDown unregisters it before the
        // servers stop.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        front.stop();
        JobTestSupport.stopServer(server);
    }

    @Subscriber(tag = EventCenter.OtherEvent.EVENT_TOKEN_DENY)
    private void onTokenDeny(String message) {
        tokenDenials.add(message);
    }

    @Test
    public void callsCarryTheCachedTokenAndCloudAndADeniedTokenSignsOut() throws Exception {
        signIn();
        // Sign-in goes straight to the stub server; only the calls after this pass the front door,
        // which records their headers.
        pointAppAt(front.url());
        String firstToken = AppDataCache.instance().getToken();

        // a signed-in call carries the session's token and the app's cloud id
        User user = UserApi.getCurrentUserInfo().toBlocking().single();
        assertEquals(10001L, user.getUID());
        assertEquals(firstToken, front.lastHeader(USER_INFO, "token"));
        assertEquals(App.instance().getAreaConfig().getAppCloudId(), front.lastHeader(USER_INFO, "cloud"));

        // a new sign-in's token is sent from the next call on
        AccessToken again = BaseApi.getAccessToken(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD).toBlocking().single();
        assertNotEquals(firstToken, again.getToken());
        AppDataCache.instance().setAccessToken(again);
        assertEquals(10001L, UserApi.getCurrentUserInfo().toBlocking().single().getUID());
        assertEquals(again.getToken(), front.lastHeader(USER_INFO, "token"));

        // a token the server does not know: ret 3 ends the call without data or error, goes to the
        // token-deny listener (EVENT_TOKEN_DENY with the server's message) and the app signs out to
        // the sign-in screen, which shows the message
        AccessToken stale = new AccessToken();
        stale.setToken("stale-token");
        stale.setUID(10001L);
        AppDataCache.instance().setAccessToken(stale);
        // toList is used because the call completes with no item, and single() on the bare call
        // would throw.
        assertTrue(UserApi.getCurrentUserInfo().toList().toBlocking().single().isEmpty());
        assertEquals("stale-token", front.lastHeader(USER_INFO, "token"));
        Application app = RuntimeEnvironment.getApplication();
        // Signing out runs asynchronously; the test waits for the sign-in screen to be started.
        JobTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the app's own background loaders may be denied too: every denial carries the server's message
        assertFalse(tokenDenials.isEmpty());
        // Every denial, however many loaders were refused, carries the same server message.
        assertEquals(Collections.nCopies(tokenDenials.size(), "凭证失效，请重新登录"), tokenDenials);
        assertNull(AppDataCache.instance().getToken());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // TYPE_TOKEN_DENY makes the sign-in screen show the server's message as a dialog.
        assertEquals(LoginActivity.TYPE_TOKEN_DENY, login.getIntExtra("extra_type", 0));
        JobTestSupport.open(login);
        assertEquals("凭证失效，请重新登录", JobTestSupport.dialogText());
    }

    @Test
    public void maintenanceGoesToTheAppsNoticeNotToTheCaller() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        pointAppAt(front.url());
        Application app = RuntimeEnvironment.getApplication();

        // ret 6 with a message: the call ends without data or error, the top screen shows the message
        front.startMaintenance("系统维护中，预计一小时后恢复", null);
        assertTrue(BaseApi.getAccessToken(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD).toList().toBlocking().single().isEmpty());
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("系统维护"));
        assertEquals("系统维护中，预计一小时后恢复", JobTestSupport.dialogText());
        assertTrue(tokenDenials.isEmpty());
        // No token was issued, so the maintenance answer stopped the call before the server.
        assertEquals(0, server.issuedTokenCount());

        // ret 6 with a page (infoMsg http...): the app opens the page in its browser
        Thread.sleep(1100); // the default handler passes on one maintenance notice a second
        front.startMaintenance("系统维护中", "http://h5.school.example/maintain");
        assertTrue(UserApi.getCurrentUserInfo().toList().toBlocking().single().isEmpty());
        JobTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.school.example/maintain",
                ((InnerBrowserEntity) page.getParcelableExtra("extra_data")).getHomeUrl());

        // over: calls reach the server again
        front.endMaintenance();
        assertEquals(10001L, BaseApi.getAccessToken(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD).toBlocking().single().getUID());
        screen.pause().stop().destroy();
    }

    @Test
    public void otherRetsFailWithTheServersMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A wrong password gives ret 1, which fails the call with an ApiException holding the
            // server's message.
            BaseApi.getAccessToken(JobTestSupport.USER_CODE, "wrong-password").toBlocking().single();
            fail("a ret 1 answer gave data");
        } catch (MSApi.ApiException e) {
            assertEquals("账号或密码错误", e.getMessage());
            // the text the app's screens show for the error
            assertEquals("账号或密码错误", DelegateManager.instance().getExceptionMessage(e));
        }
        // Runs any queued main-thread work so a wrongly routed reaction would show before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tokenDenials.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, server.issuedTokenCount());
    }

    @Test
    public void retrofitIsRebuiltWhenTheBaseUrlChanges() throws Exception {
        Retrofit first = ApiClient.getInstance().getRetrofit();
        assertEquals(server.url() + "/", first.baseUrl().toString());
        // The Retrofit instance is reused while the base URL stays the same.
        assertSame(first, ApiClient.getInstance().getRetrofit());

        // the custom-server setting changed (the login screen's switch clears the Api services)
        pointAppAt(front.url());
        Retrofit moved = ApiClient.getInstance().getRetrofit();
        assertNotSame(first, moved);
        assertEquals(front.url() + "/", moved.baseUrl().toString());
        assertSame(moved, ApiClient.getInstance().getRetrofit());
        assertEquals(10001L, BaseApi.getAccessToken(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD).toBlocking().single().getUID());
        // Only the token call passed through the front door since the move.
        assertEquals(Collections.singletonList(APP_TOKEN), front.passedPaths());

        pointAppAt(server.url());
        assertEquals(server.url() + "/", ApiClient.getInstance().getRetrofit().baseUrl().toString());
        BaseApi.getAccessToken(JobTestSupport.USER_CODE, JobTestSupport.PASSWORD).toBlocking().single();
        // Back on the stub server, the front door sees nothing more; two tokens were issued, one
        // through it and one direct.
        assertEquals(1, front.passedPaths().size());
        assertEquals(2, server.issuedTokenCount());
    }

    /** Signs in on the sign-in screen; the screen is closed once it has opened home, as Android does. */
    private static void signIn() throws InterruptedException {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.accETxt)).setText(JobTestSupport.USER_CODE);
        ((EditText) login.get().findViewById(R.id.psdETxt)).setText(JobTestSupport.PASSWORD);
        login.get().findViewById(R.id.loginTxtV).performClick();
        JobTestSupport.waitFor(() -> login.get().isFinishing());
        assertTrue("sign-in did not finish; dialog: " + JobTestSupport.dialogText(), login.get().isFinishing());
        // Takes the started home intent so later checks see only activities started after sign-in.
        shadowOf(login.get()).getNextStartedActivity();
        login.pause().stop().destroy();
    }

    /** Points the app's custom-server setting at the address, as the login screen's switch does. */
    private static void pointAppAt(String url) {
        AppEnvBase env = AppEnvBase.instance(AppEnvType.DEF);
        ((AppEnvDef) env).setWEB_SITE(url);
        AppDataCache.instance().setAppEnv(env);
        // Clears the cached Api services so they are rebuilt against the new base URL.
        DelegateManager.instance().clearApi();
    }
}
