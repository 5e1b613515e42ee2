package ucux.app.v4.index;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ucux.app.JobTestSupport;
import ucux.app.info.content.InfoListJobTest;
import ucux.app.push.PushScheduleService;
import ucux.app.push.XGPushBindService;
import ucux.server.StubServer;

/**
 * Another member sends the class a notice; the server queues a push for the user. With no push channel
 * (the push registration fails three times) the app polls the queue (Common/GetPushConfirmList) on its alarm,
 * loads the notice (Info/LoadInfoListByPushMsg) and the class's row in the message list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeJobTest {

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
    public void noticePulledFromThePushQueueShowsInTheMessageList() throws Exception {
        Intent home = JobTestSupport.signIn();
        Activity index = JobTestSupport.open(home);
        // 李家长, on his own phone: his member record in the class is related to him, then he sends a notice
        String token = server.tokenFor("lijiazhang");
        // The member record is related to the sender before the notice is sent.
        post("sns/v3/Sns/RelateUserMembers", token, "");
        // Cont is itself a JSON string inside the JSON body, hence the doubled escapes.
        post("info/v3/Info/AddInfo", token, "{\"GID\":502,\"InfoTypeID\":1,\"InfoTypeName\":\"通知\",\"Desc\":\"一年级(1)班\","
                + "\"Cont\":\"{\\\"Desc\\\":\\\"周五的家长会改到下午三点。\\\"}\",\"AllowComm\":true}");

        // Sign-in starts several services; this skips started services until it reaches the push
        // bind service.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!bind.getComponent().getClassName().equals(XGPushBindService.class.getName()))
            bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(XGPushBindService.class, bind).create().startCommand(0, 1);
        // Advances the main looper by 200 s so all three registration attempts fail and the app
        // falls back to its polling alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200)); // three failed registrations
        // the polling alarm the app set goes off
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent poll = null;
        // Keeps the last scheduled alarm whose intent targets PushScheduleService.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PushScheduleService.class.getName()))
                poll = shadowOf(alarm.operation).getSavedIntent();
        assertNotNull("no polling alarm", poll);
        // The poll is run directly from the alarm's intent instead of waiting for the alarm time.
        Robolectric.buildService(PushScheduleService.class, poll).create().startCommand(0, 1);

        // The row shows the sender's name and the notice's description joined by a colon.
        JobTestSupport.waitFor(() -> InfoListJobTest.texts(index.getWindow().getDecorView()).contains("李家长:一年级(1)班"));
        assertTrue(InfoListJobTest.texts(index.getWindow().getDecorView()), InfoListJobTest.texts(index.getWindow().getDecorView()).contains("李家长:一年级(1)班"));
    }

    /**
     * Posts a UTF-8 JSON body as the token's user; an empty string sends an empty body.
     */
    private void post(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(path, c.getResponseCode() == 200);
        c.getInputStream().close();
    }
}
