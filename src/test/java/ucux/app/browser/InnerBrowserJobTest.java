package ucux.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.JobTestSupport;
import ucux.app.managers.uri.UriResolver;
import ucux.frame.manager.LogManager;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/**
 * A web link opens the in-app browser; {token} and {uid} in the address are filled in only for a
 * host the server trusts (SubApp/IsTrustHost), other hosts get the placeholders' names.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerBrowserJobTest {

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
    public void trustedHostGetsTheUsersTokenOthersDoNot() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());

        InnerBrowser trusted = browse(home, "http://h5.school.example/service?token={token}&uid={uid}");
        assertEquals("http://h5.school.example/service?token=" + AppDataCache.instance().getToken() + "&uid=10001",
                shadowOf(trusted.mWebView).getLastLoadedUrl());

        InnerBrowser other = browse(home, "http://ads.other.example/page?token={token}&uid={uid}");
        assertEquals("http://ads.other.example/page?token=token&uid=uid", shadowOf(other.mWebView).getLastLoadedUrl());
    }

    /** The page asks for a photo (getphoto): the picked photo is uploaded and the page's callback gets its URL. */
    @Test
    public void pagePhotoIsUploadedAndItsUrlGoesBackToThePage() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        InnerBrowser page = browse(home, "http://h5.school.example/service");
        android.webkit.WebView web = page.mWebView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ucux://getphoto?action=photo&callback=onPhoto");
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        java.io.File picture = new java.io.File(page.getCacheDir(), "page.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        JobTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onPhoto("));
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onPhoto(") && call.contains(server.url() + "/files/"));
    }

    /**
     * The browser is closed while the trust check of its {token} link is still out: when the answer comes
     * back afterwards nothing breaks (a crash on the main thread goes to the app's crash handler, which
     * writes a crash log), and the loading dialog has gone with the screen.
     */
    @Test
    public void closingTheBrowserWhileTheTrustCheckIsPending() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        int crashLogs = LogManager.getCrashFilesToUpload().size();
        UriResolver.INSTANCE.resolver(home, "http://h5.closing.example/page?token={token}");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);

        // the main looper is not run between opening and closing, so the check's answer cannot be handled
        // in between, however fast the server is
        ActivityController<InnerBrowser> controller = Robolectric.buildActivity(InnerBrowser.class, next).create().start().resume();
        assertEquals("正在准备加载...", JobTestSupport.dialogText());
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();

        // the answer comes back (the host is then known), and the main looper runs whatever it was given
        int[] rounds = {0};
        JobTestSupport.waitFor(() -> BsHostCacheMgr.instance().isUnTrustHost("h5.closing.example") && rounds[0]++ > 0);
        assertEquals("the app crashed (crash log written)", crashLogs, LogManager.getCrashFilesToUpload().size());
        assertFalse("the loading dialog outlived the browser", loading.isShowing());
    }

    /** Follows the link as a tapped link or scanned code does (UriResolver) and waits for the page to load. */
    private static InnerBrowser browse(Activity from, String url) throws Exception {
        UriResolver.INSTANCE.resolver(from, url);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);
        InnerBrowser browser = JobTestSupport.open(next);
        JobTestSupport.waitFor(() -> String.valueOf(shadowOf(browser.mWebView).getLastLoadedUrl()).startsWith("http"));
        return browser;
    }
}
