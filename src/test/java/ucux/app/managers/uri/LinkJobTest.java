package ucux.app.managers.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.QRResultHandlerActivity;
import ucux.server.StubServer;

/**
 * J21: following a link (a tapped link or a scanned code): a phone number opens the scan-result screen,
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

        UriResolver.INSTANCE.resolver(home, "tel:13900000002");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);
        QRResultHandlerActivity result = JobTestSupport.open(next);
        assertEquals("电话号码:13900000002", ((TextView) result.findViewById(R.id.tv_main_text)).getText().toString());
        Button call = (Button) result.findViewById(R.id.btn_handle);
        assertEquals("拨打电话", call.getText().toString());
        call.performClick();
        Intent dial = shadowOf(result).getNextStartedActivity();
        assertNotNull("the button dialled nothing", dial);
        assertEquals("tel:13900000002", String.valueOf(dial.getData()));

        UriResolver.INSTANCE.resolver(home, "ucux://newfeature/open?id=1");
        JobTestSupport.waitFor(() -> !JobTestSupport.dialogText().isEmpty());
        assertEquals("当前版本过低,请升级.", JobTestSupport.dialogText());
    }
}
