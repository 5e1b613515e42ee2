package ucux.app.v4.activitys.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.R;
import ucux.app.biz.SDBiz;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.entity.session.sd.AppSD;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.server.StubServer;

/**
 * J2: sign in with user code + password on LoginActivity against the server stand-in (seed user
 * wanglaoshi / abc123456, UID 10001), the way the app is pointed at a custom server (J4).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppEnvBase env = AppEnvBase.instance(AppEnvType.DEF);
        ((AppEnvDef) env).setWEB_SITE(server.url());
        AppDataCache.instance().setAppEnv(env);
        PBCache.setLastLoginAppEnv(AppEnvType.DEF);
        // as LoginActivity's environment switch does: the Api classes keep their Retrofit service in
        // static fields, which would still point at the previous test's server
        DelegateManager.instance().clearApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity activity = login("wanglaoshi", "abc123456");

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, server.issuedTokenCount());
        assertEquals(10001L, AppDataCache.instance().getUID());
        assertNotNull(AppDataCache.instance().getToken());
        assertTrue(AppDataCache.instance().getToken().length() > 0);
        assertNotNull("HomeActivity not started; latest dialog: " + dialogText(), next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // the sessions the login stored come from the server's data: the class the user was related to
        // by phone number (and its school), the school's official account and the custom session
        List<String> titles = new ArrayList<>();
        for (AppSD sd : SDBiz.getUxAppSDs())
            titles.add(sd.getTitle());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("一年级(1)班", "示例小学", "示例小学公众号", "校园服务")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = login("wanglaoshi", "wrong-password");

        waitFor(() -> dialogText().contains("账号或密码错误"));
        assertTrue(dialogText(), dialogText().contains("账号或密码错误"));
        assertEquals(0, server.issuedTokenCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private LoginActivity login(String code, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.accETxt)).setText(code);
        ((EditText) activity.findViewById(R.id.psdETxt)).setText(password);
        activity.findViewById(R.id.loginTxtV).performClick();
        return activity;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getContenTextView().getText().toString() : "";
    }

    /** Runs the main looper (the app's background threads run on their own) until done, at most ~20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
