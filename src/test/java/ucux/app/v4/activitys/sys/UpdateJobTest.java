/*
 * Both tests sign in, open the Me tab's check-version row and read the DownloadUXActivity it
 * starts. The server's version is set with UserEndpoints.releaseAppVersion before the row is
 * clicked. The download test then plays the part of the system DownloadManager. It copies the
 * requested URL into the request's destination, marks the request successful and broadcasts
 * completion. It then checks the install intent the screen starts.
 */
package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.v4.activitys.user.mine.AddressJobTest;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** Me tab -> 检查新版本: up to date, then a newer version on the server shows and its APK downloads from the stand-in and installs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = JobTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JobTestSupport.stopServer(server);
    }

    /**
     * Reads a TextView's text by id from the update screen, so assertions can compare plain
     * strings.
     */
    private static String text(DownloadUXActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** a version 10.0 on the server is newer than the app's 4.0.709201, though it sorts lower as text */
    @Test
    public void aTwoDigitVersionCountsAsNewer() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        UserEndpoints.releaseAppVersion(server, "10.0", "新增作业提醒");
        home.findViewById(R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_4") != null);
        // The Me tab fragment is found by its tag "home_tab_4" only after the wait above, because
        // the tab is added asynchronously.
        DownloadUXActivity update = AddressJobTest.next(home, home.getSupportFragmentManager().findFragmentByTag("home_tab_4").getView().findViewById(R.id.check_version_layout));
        JobTestSupport.waitFor(() -> text(update, R.id.version_text).contains("10.0"));
        // The label "立即更新" and an enabled download row show that the screen ranked 10.0 above the
        // app's own version.
        assertEquals("立即更新", text(update, R.id.tip_text));
        assertTrue(update.findViewById(R.id.download_layout).isEnabled());
    }

    @Test
    public void checkForAnUpdateAndDownloadTheApk() throws Exception {
        FragmentActivity home = JobTestSupport.open(JobTestSupport.signIn());
        home.findViewById(R.id.home_tab_mine).performClick();
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_4") != null);
        android.view.View checkVersion = home.getSupportFragmentManager().findFragmentByTag("home_tab_4").getView().findViewById(R.id.check_version_layout);
        DownloadUXActivity current = AddressJobTest.next(home, checkVersion);
        // With no release posted, the server's version is not newer, and the screen settles on
        // "当前已是最新版本".
        JobTestSupport.waitFor(() -> text(current, R.id.tip_text).equals("当前已是最新版本"));
        assertEquals("当前已是最新版本", text(current, R.id.tip_text));
        // The first screen is finished so that the next click on the same row opens a fresh
        // instance, which loads the newly released version.
        current.finish();

        // 4.1.0 beats 4.0.709201 on the second component (1 > 0).
        UserEndpoints.releaseAppVersion(server, "4.1.0", "新增作业提醒");
        DownloadUXActivity update = AddressJobTest.next(home, checkVersion);
        JobTestSupport.waitFor(() -> text(update, R.id.version_text).contains("4.1.0"));
        assertEquals("最新版本号：4.1.0", text(update, R.id.version_text));
        assertEquals("新增作业提醒", text(update, R.id.tv_function_des));

        update.findViewById(R.id.download_layout).performClick();
        // The mobile-data prompt appears only when the connection is not Wifi, so it is answered
        // only if it shows.
        if (JobTestSupport.dialogText().contains("非Wifi"))
            AddressJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();

        // the system's DownloadManager: fetch the request's URL into its destination, then report it done
        DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Exactly one request must have been queued. A second click or a retry would make this
        // count 2.
        assertEquals(1, shadowDm.getRequestCount());
        // The screen stores the id of its download in PBCache, and that id is used both to look up
        // the request and in the completion broadcast.
        long id = ucux.mgr.cache.PBCache.getDownloadApkId(); // the download the screen keeps
        DownloadManager.Request request = shadowDm.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals(server.url() + "/files/apk/ucux.apk", shadowRequest.getUri().toString());
        File apk = new File(shadowRequest.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            // Files.copy throws FileAlreadyExistsException if the destination already exists, so
            // the destination must be empty when the test starts.
            Files.copy(in, apk.toPath());
        }
        // The status is set before the broadcast, so the screen's receiver sees a successful
        // download when it queries the id.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The install activity starts asynchronously after the broadcast, so the test waits until
        // the application records a started activity.
        JobTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is derived from the released version, so "4.1.0" yields "/4.1.0.apk".
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/4.1.0.apk"));
        assertEquals(4096, new File(install.getData().getPath()).length());
    }
}
