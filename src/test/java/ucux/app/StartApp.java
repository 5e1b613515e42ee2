/*
 * Launches the app the way Android does and saves what its first screen shows, without asserting
 * anything. The stub server is started first, and the finally block always stops it. The launcher
 * activity is found through the PackageManager and built with Robolectric. If that activity starts
 * another one, the test follows that single hop and builds the started screen. It then prints the
 * visible text of the final screen's view tree and draws the tree into
 * target/screenshots/start.png under the working directory.
 */
package ucux.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ucux.server.StubServer;

/**
 * The start: runs the server stand-in, points the app's custom-server setting at it and launches the
 * app the way Android does (the Application from the manifest, then the MAIN/LAUNCHER activity found
 * through the PackageManager). Prints the screen's text and writes target/screenshots/start.png.
 * Asserts nothing. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started outside the try, so the finally block only ever stops a server
        // that actually exists.
        StubServer server = JobTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + ", server: " + server.url());

            PackageManager pm = app.getPackageManager();
            // The launch intent is the package's MAIN/LAUNCHER intent. Resolving it gives the
            // activity's package and class name.
            Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
            ResolveInfo info = pm.resolveActivity(launch, 0);
            // Setting the component makes the intent explicit, so the built activity receives the
            // same intent it was resolved from.
            launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup() takes the activity through create, start and resume. Idling the main looper
            // then runs the tasks those callbacks posted, so the resulting state is visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // Only one forwarded activity is followed, for example a splash screen handing off to
            // the real screen. Intents without an explicit component are ignored, and the launcher
            // stays the captured screen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println(launcher.getSimpleName() + " opened " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }

            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("screen: " + activity.getClass().getName());
            printText(root, "  ");
            // Each size is clamped to at least 1 because Bitmap.createBitmap rejects a zero width
            // or height, which a view that was never laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill gives transparent areas of the view tree a visible background in the
            // PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File out = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("wrote " + out);
        } finally {
            JobTestSupport.stopServer(server);
        }
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE is skipped together with all of
     * its children. TextView subclasses such as buttons and edit fields also print their text. The
     * indent is passed down unchanged, so the output is a flat list rather than an outline.
     */
    private static void printText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printText(group.getChildAt(i), indent);
        }
    }
}
