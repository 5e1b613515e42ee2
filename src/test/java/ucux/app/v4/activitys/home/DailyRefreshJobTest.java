/*
 * Signs in and opens home, then finds the AlarmManager entry whose intent targets DailyService.
 * The test starts that service by hand with the alarm's intent and waits until the value lists
 * land in the database. Logging out from the Me tab must then remove the alarm.
 */
package ucux.app.v4.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ucux.app.JobTestSupport;
import ucux.app.R;
import ucux.app.services.daily.DailyService;
import ucux.app.v4.activitys.user.mine.AddressJobTest;
import ucux.entity.common.ValueListApiModel;
import ucux.mgr.db.DBManager;
import ucux.server.StubServer;

/** Home schedules the daily refresh, whose run stores the server's value lists (GetValueList); logging out cancels it. */
@RunWith(RobolectricTestRunner.class)
public class DailyRefreshJobTest {

    /**
     * Serves GetValueList, whose five entries the service stores.
     */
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
     * Scans every scheduled alarm and reads the intent saved in its PendingIntent. It returns the
     * first intent aimed at DailyService, or null when none is scheduled, which is how
     * cancellation is detected.
     */
    private static Intent dailyAlarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (DailyService.class.getName().equals(intent.getComponent().getClassName()))
                return intent;
        }
        return null;
    }

    @Test
    public void homeSchedulesTheDailyRefreshAndLogoutStopsIt() throws Exception {
        // Home is opened from the intent that signIn returns; opening it is what schedules the
        // alarm.
        HomeActivity home = JobTestSupport.open(JobTestSupport.signIn());
        Intent alarm = dailyAlarm();
        assertNotNull(alarm);

        // Runs the service the way the alarm would, with the alarm's own intent (flags 0, start id
        // 1).
        Robolectric.buildService(DailyService.class, alarm).create().startCommand(0, 1);
        // The service stores the rows asynchronously, so the test polls the DAO count until it
        // reaches 5.
        JobTestSupport.waitFor(() -> DBManager.instance().getDaoSession().getValueListApiModelDao().count() == 5);
        List<String> names = new ArrayList<>();
        for (ValueListApiModel v : DBManager.instance().getDaoSession().getValueListApiModelDao().loadAll())
            names.add(v.TypeID + ":" + v.Name);
        // Each row reads as TypeID:Name in load order; type 1 holds three school stages and type 2
        // two subjects.
        assertEquals("[1:小学, 1:初中, 1:高中, 2:语文, 2:数学]", names.toString());

        home.findViewById(R.id.home_tab_mine).performClick();
        // The Me tab's fragment is added under the tag home_tab_4 only after the tab click is
        // processed, so the test waits for it before reaching its exit row.
        JobTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_4") != null);
        home.getSupportFragmentManager().findFragmentByTag("home_tab_4").getView().findViewById(R.id.exit_layout).performClick();
        AddressJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        // Logout cancels the alarm asynchronously; the test polls until no DailyService alarm is
        // left.
        JobTestSupport.waitFor(() -> dailyAlarm() == null);
        assertNull(dailyAlarm());
    }
}
