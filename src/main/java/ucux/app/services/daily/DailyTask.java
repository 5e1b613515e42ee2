package ucux.app.services.daily;

import rx.Observable;

import ucux.app.managers.PolicyManger;
import ucux.mgr.cache.AppDataCache;

/**
 * One policy refresh keyed by a prefix plus the user id at construction, run at most once per
 * interval.
 */
public class DailyTask extends IntervalTask {

    String mKeyPre;
    IntervalTaskCallBack mCallBack;
    long cacheUid;
    String cacheKey;

    public DailyTask(String keyPre, IntervalTaskCallBack callBack) {
        this.mKeyPre = keyPre;
        this.mCallBack = callBack;
        this.cacheUid = AppDataCache.instance().getUID();
        // For example, prefix "policy_group_type_" and uid 42 give the key "policy_group_type_42".
        this.cacheKey = this.mKeyPre + this.cacheUid;
    }

    private long getIntervalTime() {
        // 23 hours in ms, 82,800,000, which fits in int.
        return 23 * 3600 * 1000;
    }

    @Override
    public boolean isTimeToDoTask() {
        // The task never runs while logged out, and it does not record a time in that case.
        if (!AppDataCache.instance().isLogin())
            return false;
        return PolicyManger.checkTime(cacheUid, cacheKey, getIntervalTime());
    }

    @Override
    public Observable createTask() {
        return IntervalTaskCreator.createDailyTaskMethod(mKeyPre);
    }

    @Override
    public void onTaskFinishSuccess() {
        // The time is recorded only on success, so a failed task is retried on the next alarm.
        // A skipped run also reaches here; the time is recorded only if a run was actually due.
        if (isTimeToDoTask())
            PolicyManger.setTime(cacheUid, cacheKey);
        if (this.mCallBack != null)
            this.mCallBack.onTaskStateChanged();
    }

    @Override
    public void onTaskFinishError(Throwable e) {
        e.printStackTrace();
        if (this.mCallBack != null)
            this.mCallBack.onTaskStateChanged();
    }
}
