package ucux.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.simple.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.managers.TheadPoolManager;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.mgr.db.DBManager;
import ucux.server.StubServer;

/** What the job tests share: the server stand-in, the app pointed at it, sign-in and waiting. */
public final class JobTestSupport {

    /**
     * The seed user the server knows; signIn types these into the sign-in screen.
     */
    public static final String USER_CODE = "wanglaoshi";
    public static final String PASSWORD = "abc123456";

    /** Starts the server stand-in and points the app's custom-server setting (DEF) at it. */
    public static StubServer startServer() throws Exception {
        // one Application a process, as on Android: Robolectric makes a new App for each test, while
        // UXApp keeps the first one it saw
        UXApp.mInstance = (UXApp) RuntimeEnvironment.getApplication();
        // Runs before the environment is set below, so nothing it clears can undo those settings.
        freshProcess();
        StubServer server = StubServer.start();
        AppEnvBase env = AppEnvBase.instance(AppEnvType.DEF);
        ((AppEnvDef) env).setWEB_SITE(server.url());
        AppDataCache.instance().setAppEnv(env);
        // Also stored as the last login environment, so code that reads it back gets DEF too.
        PBCache.setLastLoginAppEnv(AppEnvType.DEF);
        // as the login screen's environment switch does: the Api classes keep their Retrofit service
        // in static fields, which would still point at an earlier test's server
        DelegateManager.instance().clearApi();
        return server;
    }

    /**
     * Tests share one JVM, whose statics outlive each test: this puts the app's singletons back the way
     * a new process has them (nobody signed in, no database open, no pull made yet, only the App on the
     * event bus), so that no earlier test's user, token, database or screens leak into this one.
     */
    private static void freshProcess() throws Exception {
        set(AppDataCache.instance(), "appData", null);
        set(AppDataCache.instance(), "user", null);
        set(AppDataCache.instance(), "isInitFromLogin", false);
        DBManager db = DBManager.instance();
        // Close an open database first, so its file stays held by no earlier test.
        if (get(db, "daoMaster") != null)
            db.getDaoMaster().getDatabase().close();
        set(db, "daoMaster", null);
        set(db, "daoSession", null);
        set(db, "DBName", "");
        // PushBiz's constructor is private. A new instance replaces the holder's singleton, so no
        // earlier push state remains.
        Constructor<?> push = Class.forName("ucux.app.biz.PushBiz").getDeclaredConstructor();
        push.setAccessible(true);
        set(null, Class.forName("ucux.app.biz.PushBiz$Holder").getDeclaredField("instance"), push.newInstance());
        set(null, Class.forName("ucux.app.components.ReloadContactDataRunnalbe").getDeclaredField("instance"), null);
        // A static flag that an earlier test's sign-in screen could have left set.
        UXApp.isLoginActivity = false;
        // Reads the bus's private subscriptions map, so this depends on that field name.
        Map<?, ?> subscribers = (Map<?, ?>) get(EventBus.getDefault(), "subscriptions");
        // Locks the bus while pruning, against background threads that register or post meanwhile.
        synchronized (EventBus.getDefault()) {
            // Keeps only this test's App, which registered itself at start. Every other subscriber
            // is left over from earlier screens.
            subscribers.keySet().removeIf(s -> s != RuntimeEnvironment.getApplication());
        }
    }

    private static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        set(owner, owner.getClass().getDeclaredField(name), value);
    }

    private static void set(Object owner, Field f, Object value) throws Exception {
        f.setAccessible(true);
        f.set(owner, value);
    }

    /**
     * Lets the app's background work of this test (a logout's call, a reload) end before the server
     * stops, so that it does not run on into the next test, then stops the server and takes this test's
     * App off the event bus, which outlives the test.
     */
    public static void stopServer(StubServer server) {
        // Drain first; a task still running could otherwise reach the stopped server or the next
        // test's one.
        backgroundDone();
        // The bus outlives the test, so this App must leave before the next test's App registers.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Waits until the app's background threads (TheadPoolManager) have nothing left to do. */
    private static void backgroundDone() {
        try {
            // The pool field is private; it is read by reflection to see active and queued work.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) get(TheadPoolManager.getInstance(), "pool");
            // Both checks are needed, since a task can be queued with none active. After waitFor's
            // limit this returns without failing.
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (Exception e) {
            // Reflection failures become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Types the code and password on the sign-in screen and presses the button. */
    public static LoginActivity submitLogin(String code, String password) {
        // Returns right after the click; callers wait for the outcome themselves.
        return login(code, password).get();
    }

    private static ActivityController<LoginActivity> login(String code, String password) {
        // what was started before (the launcher's sign-in screen itself) is not what the sign-in opens
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Built after draining, so the next started activity read later comes only from this
        // screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.accETxt)).setText(code);
        ((EditText) activity.findViewById(R.id.psdETxt)).setText(password);
        // The click starts the sign-in; nothing here waits for it.
        activity.findViewById(R.id.loginTxtV).performClick();
        return controller;
    }

    /** Signs the seed user in through the sign-in screen and returns the screen it opens (home). */
    public static Intent signIn() throws InterruptedException {
        ActivityController<LoginActivity> controller = login(USER_CODE, PASSWORD);
        LoginActivity activity = controller.get();
        // Waits up to about 20 s. If nothing starts, the assert below reports the dialog text.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get, unlike peek, consumes the intent, so later checks start from an empty queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("sign-in opened nothing; dialog: " + dialogText(), next);
        // the contact book sync that the sign-in started in the background (it empties and refills the
        // members) is over before the test goes on
        backgroundDone();
        // the finished sign-in screen closes, as on Android
        if (activity.isFinishing())
            controller.pause().stop().destroy();
        return next;
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; an intent with only an action throws
        // NullPointerException here.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, as a real launch does.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the latest dialog, "" when it is not one of the app's dialogs. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog may return null, and instanceof is false for null, so that case also
        // gives "".
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getContenTextView().getText().toString() : "";
    }

    /**
     * Runs the main looper, moving its clock on with the wall clock so that delayed posts and
     * animations run too (the app's background threads run on their own), until done, at most ~20 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 100 ms give the ~20 s limit. On timeout it returns quietly, so callers
        // assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Moves the looper clock 100 ms, so delayed posts due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // A real sleep lets background threads progress, which looper time alone does not.
            Thread.sleep(100);
        }
        // A last idle runs anything posted by the final check or by a background thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone's content provider as a test stands it in: each answers its own queries; the rest does nothing. */
    public abstract static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * No instances; only static helpers.
     */
    private JobTestSupport() {
    }
}
