package ucux.live;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;

/** What the live-course job tests share: opening the app's ucux:// links, texts, dialog buttons. */
public final class LiveLinks {

    /** Opens a link the app built the way Android does: resolved through the manifest's intent filters. */
    public static <T extends Activity> T open(Intent link) throws ClassNotFoundException {
        // resolveActivity returns null when no intent filter in the manifest matches the link, and
        // the assert fails the test.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity for " + link.getData(), info);
        // The copy keeps the caller's intent unchanged. The copy gets the matched activity as its
        // explicit component.
        Intent intent = new Intent(link);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return JobTestSupport.open(intent);
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        // Returns null when the id is not under root. A view with the id that is not a TextView
        // throws ClassCastException.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown view (not an input field) carrying exactly this text under root, or null. */
    public static View withText(View root, String text) {
        // EditText is excluded so typed input never matches. isShown() also requires every
        // ancestor to be visible.
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return root;
        // The search is depth-first, and the first match in child order wins.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Presses the button with this text in the latest dialog (confirm dialogs, action sheets). */
    public static void pressInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View button = withText(d.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", button);
        button.performClick();
    }

    /** Runs the main looper for a while, where nothing on screen tells that the work is done; time passes. */
    public static void idleFor(int millis) throws InterruptedException {
        // Runs in 100 ms steps, and the remainder is dropped: 250 gives two steps, and under 100
        // does nothing. The sleep lets real-time background work progress while the looper clock
        // advances.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * As JobTestSupport.waitFor, but the main looper's clock moves on as well (for screens that wait on a
     * timer or an animation, as the paged lists' first refresh does).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, about 20 s of both looper and real time. It returns without
        // failing if done never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs whatever became due at the moment the condition first held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LiveLinks() {
    }
}
