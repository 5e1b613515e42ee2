package ucux.app.services.daily;

import rx.Observable;

/**
 * Runs an IntervalBasicTask as an IntervalTask: the due check and the work are the basic task's.
 */
public class IntervalTaskWrapper extends IntervalTask {

    private final IntervalBasicTask mTask;

    public IntervalTaskWrapper(IntervalBasicTask task) {
        // Not checked; a null task throws on the first isTimeToDoTask or createTask.
        mTask = task;
    }

    @Override
    public boolean isTimeToDoTask() {
        return mTask.isTimeToDoTask();
    }

    @Override
    public Observable createTask() {
        // Passed through unchanged, including null when there is no work.
        return mTask.createTask();
    }
}
