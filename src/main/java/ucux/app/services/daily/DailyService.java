/*
 * Runs a fixed set of periodic background tasks in an Android service that a repeating
 * AlarmManager alarm restarts. startDailyServiceTask schedules the alarm, and each delivery
 * reaches onStartCommand, which builds the task list once per service instance and calls execute
 * on every task. Tasks report back through onTaskStateChanged, and the service stops itself once
 * none of them is still running.
 */
package ucux.app.services.daily;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import easy.utils.ListUtil;

import java.util.List;

public class DailyService extends android.app.Service implements IntervalTaskCallBack {

    List<IntervalTask> mTaskList;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doTask();
        return super.onStartCommand(intent, flags, startId);
    }

    private void doTask() {
        // The list is built lazily, so a service instance that survives between alarms reuses the
        // same task objects and their running flags.
        if (ListUtil.isNullOrEmpty(mTaskList)) {
            mTaskList = IntervalTaskCreator.createDailyTaskList(this);
        }
        if (mTaskList != null)
            for (IntervalTask task : mTaskList) {
                task.execute();
            }
    }

    @Override
    public void onTaskStateChanged() {
        boolean isExit = true;
        if (!ListUtil.isNullOrEmpty(mTaskList)) {
            for (IntervalTask task : mTaskList) {
                if (task.isTaskRunning()) {
                    isExit = false;
                    break;
                }
            }
        }
        // Stops only when no task reports itself running; an absent or empty list also ends the
        // service.
        if (isExit) this.stopSelf();
    }

    public static void startDailyServiceTask(Context context) {
        Intent i = new Intent(context, DailyService.class);
        i.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        // The first run comes about one second from now, then every 23 * 3600 * 1000 = 82,800,000
        // ms, which is 23 hours; RTC_WAKEUP wakes the device for it.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 23 * 3600 * 1000l, sender);
    }

    /**
     * The intent carries the same action as the one used when scheduling, so that cancel matches it.
     */
    public static void stopDailyServiceTask(Context context) {
        Intent i = new Intent(context, DailyService.class);
        i.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }
}
