package ucux.app.services.daily;

import rx.Observable;

/**
 * The two parts of an interval task: whether it is due, and the work to run (null for none).
 */
public interface IntervalBasicTask {

    boolean isTimeToDoTask();

    /**
     * The Observable is raw, so the type of its items is not fixed here.
     */
    Observable createTask();
}
