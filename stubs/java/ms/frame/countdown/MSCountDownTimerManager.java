// Stand-in for the unserved ms.frame library's MSCountDownTimerManager: keeps countdown timers by key so a screen can reattach to a running one.
package ms.frame.countdown;

import java.util.HashMap;
import java.util.Map;

public class MSCountDownTimerManager {

    private static final MSCountDownTimerManager INSTANCE = new MSCountDownTimerManager();

    private final Map<String, MSCountDownTimer> timers = new HashMap<>();

    public static MSCountDownTimerManager getInstance() {
        return INSTANCE;
    }

    /** True while a timer under the key is counting down. */
    public boolean isContains(String key) {
        return timers.containsKey(key);
    }

    /**
     * With isRestart the listener is attached to the timer already running under key (resuming
     * it); without it a running timer is cancelled, as a new code was just sent. When none runs, a
     * new one of total ms ticking every interval ms starts. With singleListener the timer's other
     * listeners are dropped (e.g. those of a closed screen). Returns the timer, or null when total
     * is not positive.
     */
    public MSCountDownTimer start(long total, long interval, final String key, MSCountDownTimerListener listener,
                                  boolean isRestart, boolean singleListener) {
        MSCountDownTimer timer = timers.get(key);
        if (timer != null && !isRestart) {
            timer.cancel();
            timers.remove(key);
            timer = null;
        }
        if (timer == null) {
            if (total <= 0)
                return null;
            // A cancelled timer never finishes, so the one finishing is the one under key.
            timer = new MSCountDownTimer(total, interval, new Runnable() {
                @Override
                public void run() {
                    timers.remove(key);
                }
            });
            timers.put(key, timer);
            timer.start();
        }
        if (singleListener)
            timer.listeners.clear();
        if (listener != null) {
            if (!timer.listeners.contains(listener))
                timer.listeners.add(listener);
            listener.onMSCDTimerCreate();
        }
        return timer;
    }

    public void removeListener(String key, MSCountDownTimerListener listener) {
        MSCountDownTimer timer = timers.get(key);
        if (timer != null)
            timer.listeners.remove(listener);
    }
}
