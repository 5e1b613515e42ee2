/*
 * Each test here gets its own StubServer from setUp, and tearDown stops it. The test signs in,
 * hosts DownloadAppFragment for sub-app 301 and waits for the version the server returns. It then
 * accepts the mobile-data prompt and runs the recorded DownloadService by hand, because
 * Robolectric only queues started services. Last, it compares the saved file byte for byte with
 * what the server serves.
 */
package ucux.app.v4.activitys.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.v4.mgr.download.DownloadService;
import ucux.live.LiveLinks;
import ucux.server.StubServer;

/**
 * DownloadAppFragment, which nothing in the app hosts, as a caller would use it: hosted in a plain
 * activity for the sub-app 成长档案 (301), it shows the APK's version from the server (SubApp/GetApkVers)
 * and downloads the APK from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppJobTest {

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
    public void subAppApkDownloadsFromTheServer() throws Exception {
        JobTestSupport.signIn();
        // the user has allowed the app storage, as the system's permission dialog asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the bare activity through create, start and resume, so
        // android.R.id.content exists before the fragment is added to it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and builds its views synchronously, so the findViewById
        // calls just below already find them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DownloadAppFragment.newInstance(301)).commitNow();
        TextView version = (TextView) host.findViewById(R.id.tv_app_version);
        // The version arrives from the server asynchronously, so the assertion waits until the
        // text contains it.
        JobTestSupport.waitFor(() -> version.getText().toString().contains("1.0"));
        assertEquals("最新版本号：1.0", version.getText().toString());
        assertEquals("成长档案", ((TextView) host.findViewById(R.id.tv_function_des)).getText().toString());

        // on mobile data the fragment asks first
        JobTestSupport.waitFor(() -> JobTestSupport.dialogText().contains("非Wifi"));
        LiveLinks.pressInDialog("确定");
        // Robolectric records started services in a queue without running them, so this drains the
        // queue until it reaches the intent for DownloadService.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(DownloadService.class.getName()))
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built with the recorded intent and given one start command (flags 0,
        // startId 1), which is what actually performs the download.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TextView state = (TextView) host.findViewById(R.id.tv_download);
        // The button text changes only after the download has finished, so the test waits before
        // checking it.
        JobTestSupport.waitFor(() -> "立即安装".contentEquals(state.getText()));
        assertEquals("立即安装", state.getText().toString());

        // The expected bytes are fetched again straight from the server and read one byte at a
        // time into memory.
        java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
        try (InputStream in = new URL(server.url() + "/files/apk/growth.apk").openStream()) {
            for (int b; (b = in.read()) != -1; )
                served.write(b);
        }
        // The download must land at the path FileShareUtil gives for "growth.apk", or the byte
        // comparison reads the wrong file.
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(FileShareUtil.getDownloadFilePath(host, "growth.apk"))));
    }
}
