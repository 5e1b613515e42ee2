package ucux.app.services.daily;

/**
 * An interval task that can be run, with its finish callbacks.
 */
public interface IntervalModel extends IntervalBasicTask {

    /**
     * Runs the task; the outcome is meant for the two callbacks below.
     */
    void execute();

    void onTaskFinishSuccess();

    /**
     * e is the failure that ended the task's run.
     */
    void onTaskFinishError(Throwable e);
}
