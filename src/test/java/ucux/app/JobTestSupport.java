package ucux.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.server.StubServer;

/** What the job tests share: the server stand-in, the app pointed at it, sign-in and waiting. */
public final class JobTestSupport {

    public static final String USER_CODE = "wanglaoshi";
    public static final String PASSWORD = "abc123456";

    /** Starts the server stand-in and points the app's custom-server setting (DEF) at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        AppEnvBase env = AppEnvBase.instance(AppEnvType.DEF);
        ((AppEnvDef) env).setWEB_SITE(server.url());
        AppDataCache.instance().setAppEnv(env);
        PBCache.setLastLoginAppEnv(AppEnvType.DEF);
        // as the login screen's environment switch does: the Api classes keep their Retrofit service
        // in static fields, which would still point at an earlier test's server
        DelegateManager.instance().clearApi();
        return server;
    }

    /** Types the code and password on the sign-in screen and presses the button. */
    public static LoginActivity submitLogin(String code, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.accETxt)).setText(code);
        ((EditText) activity.findViewById(R.id.psdETxt)).setText(password);
        activity.findViewById(R.id.loginTxtV).performClick();
        return activity;
    }

    /** Signs the seed user in through the sign-in screen and returns the screen it opens (home). */
    public static Intent signIn() throws InterruptedException {
        LoginActivity activity = submitLogin(USER_CODE, PASSWORD);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("sign-in opened nothing; dialog: " + dialogText(), next);
        return next;
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the latest dialog, "" when it is not one of the app's dialogs. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getContenTextView().getText().toString() : "";
    }

    /** Runs the main looper (the app's background threads run on their own) until done, at most ~20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JobTestSupport() {
    }
}
