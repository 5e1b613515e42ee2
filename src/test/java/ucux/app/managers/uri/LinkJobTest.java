package ucux.app.managers.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.circle.CircleListJobTest;
import ucux.app.activitys.QRResultHandlerActivity;
import ucux.server.StubServer;

/**
 * Following a link (a tapped link or a scanned code): a phone number opens the scan-result screen,
 * whose button dials it; a ucux:// action this version does not know asks the user to update.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobTest {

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
    public void phoneLinkOffersTheCallAndUnknownActionAsksToUpdate() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());

        // The phone link is not dialled directly; it is routed through the scan-result screen,
        // whose text and button are checked first.
        UriResolver.INSTANCE.resolver(home, "tel:13900000002");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);
        QRResultHandlerActivity result = JobTestSupport.open(next);
        assertEquals("电话号码:13900000002", ((TextView) result.findViewById(R.id.tv_main_text)).getText().toString());
        Button call = (Button) result.findViewById(R.id.btn_handle);
        assertEquals("拨打电话", call.getText().toString());
        // Only the button starts the dial intent, and that intent carries the same tel: URI the
        // link had.
        call.performClick();
        Intent dial = shadowOf(result).getNextStartedActivity();
        assertNotNull("the button dialled nothing", dial);
        assertEquals("tel:13900000002", String.valueOf(dial.getData()));

        // The version dialog can appear after resolver returns, so the test waits for any dialog
        // text before comparing it.
        UriResolver.INSTANCE.resolver(home, "ucux://newfeature/open?id=1");
        JobTestSupport.waitFor(() -> !JobTestSupport.dialogText().isEmpty());
        assertEquals("当前版本过低,请升级.", JobTestSupport.dialogText());
    }

    /** sendinfo (homework), a group's and the user's own vcard, and the update event. */
    @Test
    public void linksSendHomeworkShowCardsAndOfferTheUpdate() throws Exception {
        Activity home = JobTestSupport.open(JobTestSupport.signIn());
        // the home screen syncs the contacts and the sessions that decide where the user may send
        JobTestSupport.waitFor(() -> ucux.app.biz.SDBiz.getAppSdListCanSend(11).size() > 0);

        // Group 501 is refused with only a toast; the next call, for group 502, is the one that
        // starts the editor.
        UriResolver.INSTANCE.resolver(home, "ucux://sendinfo?infotype=11&gid=501");
        assertEquals("你没有发送作业的权限。", ShadowToast.getTextOfLatestToast()); // the school: homework goes to classes
        UriResolver.INSTANCE.resolver(home, "ucux://sendinfo?infotype=11&gid=502");
        // started() consumes the recorded intent, so each following link is checked against its
        // own start request.
        Intent send = started(home);
        assertEquals(ucux.app.info.send.InfoSendActivity.class.getName(), send.getComponent().getClassName());

        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=group&gid=502");
        Activity group = JobTestSupport.open(started(home));
        // The card's data arrives from the server, so the test waits for the "100502" text before
        // checking the group name.
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(group.getWindow().getDecorView()).contains("100502"));
        assertTrue(CircleListJobTest.texts(group.getWindow().getDecorView()), CircleListJobTest.texts(group.getWindow().getDecorView()).contains("一年级(1)班"));

        UriResolver.INSTANCE.resolver(home, "ucux://vcard?type=contact&uid=10001");
        Activity me = JobTestSupport.open(started(home));
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(me.getWindow().getDecorView()).contains("王老师"));
        assertTrue(CircleListJobTest.texts(me.getWindow().getDecorView()), CircleListJobTest.texts(me.getWindow().getDecorView()).contains("王老师"));

        UriResolver.INSTANCE.resolver(home, "ucux://event?action=gotoupdate");
        // The update screen may be started from either the application or the home activity, so
        // both queues are polled; peek leaves the intent in place for the next line.
        JobTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(home).peekNextStartedActivity() != null);
        // Home's queue is taken through started(), which also resolves an implicit intent;
        // otherwise the intent is taken from the application's queue as it is.
        Intent update = shadowOf(home).peekNextStartedActivity() != null ? started(home) : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity download = JobTestSupport.open(update);
        JobTestSupport.waitFor(() -> CircleListJobTest.texts(download.getWindow().getDecorView()).contains("最新版本号"));
        assertTrue(CircleListJobTest.texts(download.getWindow().getDecorView()), CircleListJobTest.texts(download.getWindow().getDecorView()).contains("最新版本号"));
    }

    /** The next screen the link opened, resolved as Android does for an implicit ucux:// intent. */
    private static Intent started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so two links in a row are read
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);
        if (next.getComponent() == null)
            next.setClassName(from, from.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return next;
    }
}
