package ucux.app.services.daily;

/**
 * Told each time a task of the daily run finishes (or is skipped).
 */
public interface IntervalTaskCallBack {

    /**
     * Takes no arguments; the listener reads any new state itself.
     */
    void onTaskStateChanged();
}
