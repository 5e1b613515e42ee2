// Stand-in for the unserved ms.frame library's MSCountDownTimer: a countdown (android.os.CountDownTimer) that reports to several listeners.
package ms.frame.countdown;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class MSCountDownTimer {

    final List<MSCountDownTimerListener> listeners = new ArrayList<>();
    private final CountDownTimer timer;

    /** Create on a thread with a Looper (the main thread); callbacks arrive there. */
    MSCountDownTimer(final long total, final long interval, final Runnable onFinished) {
        timer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (MSCountDownTimerListener l : new ArrayList<>(listeners))
                    l.onMSCDTimerTick(millisUntilFinished, total, interval);
            }

            @Override
            public void onFinish() {
                onFinished.run();
                for (MSCountDownTimerListener l : new ArrayList<>(listeners))
                    l.onMSCDTimerFinish();
                listeners.clear();
            }
        };
    }

    void start() {
        timer.start();
    }

    void cancel() {
        timer.cancel();
        listeners.clear();
    }
}
