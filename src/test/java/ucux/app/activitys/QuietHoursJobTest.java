/*
 * Sets the push time window from the message settings screen. The all-day switch is turned off,
 * start and end times are chosen in TimePickerDialogs through pickTime, and the window is saved.
 * Saving must update the settings row's text, store IsAllDay, RvMsgTimeFrom and RvMsgTimeTo for
 * user 10001 in the stub server's userSettings table, and show the same window on a freshly built
 * settings screen.
 */
package ucux.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.activitys.user.MsgSettingActivity;
import ucux.server.StubServer;
import ucux.server.UserEndpoints;

/** Me tab -> 新消息通知 -> 推送时间段: switch off 全天, pick the hours, save; kept on the server and after reopening. */
@RunWith(RobolectricTestRunner.class)
public class QuietHoursJobTest {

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
     * Works on whichever dialog was shown last, so it must be called right after clicking the row
     * that opens the picker. The positive button confirms the time.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void setThePushHours() throws Exception {
        MsgSettingActivity settings = ucux.app.v4.activitys.user.mine.AddressJobTest.openFromMe(R.id.msgRLot);
        TextView pushTime = (TextView) settings.findViewById(R.id.tv_push_time);
        // Before any change, the row reads 全天.
        assertEquals("全天", pushTime.getText().toString());

        settings.findViewById(R.id.rl_push_time).performClick();
        MsgSettingPushiTimeActivity hours = JobTestSupport.open(shadowOf(settings).getNextStartedActivity());
        hours.findViewById(R.id.allDayCheck).performClick();
        hours.findViewById(R.id.startRlot).performClick();
        pickTime(7, 30);
        hours.findViewById(R.id.endRlot).performClick();
        pickTime(21, 0);
        hours.findViewById(R.id.navMore).performClick(); // 保存
        // The row shows both times zero-padded to two digits: 7 and 30 become 07:30, and 21 and 0
        // become 21:00.
        JobTestSupport.waitFor(() -> "07:30-21:00".contentEquals(pushTime.getText()));
        assertEquals("07:30-21:00", pushTime.getText().toString());

        Map<String, String> saved = new HashMap<>();
        // Keyed by Key for user 10001. If a key appears twice, the later row's Val wins.
        for (Object o : UserEndpoints.table(server, "userSettings"))
            if (((JSONObject) o).getLongValue("UID") == 10001)
                saved.put(((JSONObject) o).getString("Key"), ((JSONObject) o).getString("Val"));
        assertEquals("false", saved.get("IsAllDay"));
        assertEquals("07:30", saved.get("RvMsgTimeFrom"));
        assertEquals("21:00", saved.get("RvMsgTimeTo"));

        // A new activity built from scratch must show the same window as the first screen.
        MsgSettingActivity reopened = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        assertEquals("07:30-21:00", ((TextView) reopened.findViewById(R.id.tv_push_time)).getText().toString());
    }
}
