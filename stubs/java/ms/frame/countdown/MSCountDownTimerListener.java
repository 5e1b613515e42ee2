// Stand-in for the unserved ms.frame library's MSCountDownTimerListener: callbacks of a keyed countdown timer.
package ms.frame.countdown;

public interface MSCountDownTimerListener {

    /** The listener was attached to a running timer (new or existing). */
    void onMSCDTimerCreate();

    void onMSCDTimerTick(long millisUntilFinished, long total, long interval);

    void onMSCDTimerFinish();
}
