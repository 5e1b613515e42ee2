package ucux.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.app.JobTestSupport;
import ucux.app.managers.uri.UriResolver;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StubServer;

/**
 * J19: a web link opens the in-app browser; {token} and {uid} in the address are filled in only for a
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
