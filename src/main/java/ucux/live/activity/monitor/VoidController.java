package ucux.live.activity.monitor;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Calendar;

import ucux.live.bean.CameraDetail;
import ucux.live.R;

/**
 * Recorded-video (playback) control of the camera viewer: a timer bar over today's 24 hours. It
 * is shown with the media controller while recorded video plays; dropping the bar on a time plays
 * from there, a time still to come goes back to live.
 */
public class VoidController {

    private static final int MINUTES_OF_DAY = 24 * 60;

    View mView;
    SeekBar mTimerBar;
    PLVideoTextureView mPlayView;
    CameraDetail mCameraDetail;
    Monitor.Listener mPlayerListener;
    Monitor.Listener mTimerBarListener;
    long mPlayStartTime;
    boolean isVoidPlaying = false;
    Handler mHandler = new Handler();

    public VoidController(View decorView, PLVideoTextureView playView) {
        mPlayView = playView;
        ViewGroup root = (ViewGroup) decorView.findViewById(R.id.grp_root);
        mView = LayoutInflater.from(decorView.getContext()).inflate(R.layout.layout_monitor_void, root, false);
        root.addView(mView);
        // Hidden until setMonitorControllerShowFlag shows it along with the media controller.
        mView.setVisibility(View.GONE);
        mTimerBar = (SeekBar) mView.findViewById(R.id.sb_monitor_timer);
        // Range 0..1439, one step per minute, so progress is the minute since midnight.
        mTimerBar.setMax(MINUTES_OF_DAY - 1);
        mTimerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mTimerBarListener != null)
                    mTimerBarListener.onTimerBarTouchDown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTimerBarListener != null)
                    mTimerBarListener.onTimerBarTouchUp();
                // Plays from where the drag ended; onProgressChanged ignores the moves in between.
                startVoidPlay(seekBar.getProgress());
            }
        });
    }

    public void setOnVoidMediaPlayerListener(Monitor.Listener listener) {
        mPlayerListener = listener;
    }

    public void setOnTimerBarToucheListener(Monitor.Listener listener) {
        mTimerBarListener = listener;
    }

    public void setData(CameraDetail cameraDetail) {
        mCameraDetail = cameraDetail;
    }

    /**
     * The bar shows with the media controller (only called while recorded video plays).
     */
    public void setMonitorControllerShowFlag(boolean show) {
        mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateForSwitchToLive() {
        isVoidPlaying = false;
        mHandler.removeCallbacks(mProgressRunnable);
        mView.setVisibility(View.GONE);
    }

    /**
     * Stops the progress loop; call when the screen goes away.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The camera detail gives one url; the recorded video is asked from it with the start time.
     */
    private void startVoidPlay(int minuteOfDay) {
        // Without a listener or camera detail a drag does nothing.
        if (mPlayerListener == null || mCameraDetail == null)
            return;
        // Today's midnight in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // E.g. progress 90 is 01:30, midnight plus 5,400,000 ms.
        long startTime = calendar.getTimeInMillis() + minuteOfDay * 60 * 1000L;
        // A minute not reached yet has no recording, so it goes back to live instead.
        if (startTime >= System.currentTimeMillis()) {
            updateForSwitchToLive();
            mPlayerListener.onVoidPlayInvalidate();
            return;
        }
        mPlayStartTime = startTime;
        isVoidPlaying = true;
        // The live url again; isLivePlay false and startTime select the recording.
        mPlayerListener.onVoidStartPlay(mCameraDetail.LiveUrl, startTime, false);
        // Removed before posting so a second drag doesn't run two progress loops.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, 1000);
    }

    /**
     * Moves the bar with the recorded video while it plays.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once updateForSwitchToLive clears the flag.
            if (!isVoidPlaying)
                return;
            Calendar calendar = Calendar.getInstance();
            // Start plus the player's position, e.g. start 01:30 with 90,000 ms played gives
            // minute 91 (01:31).
            calendar.setTimeInMillis(mPlayStartTime + mPlayView.getCurrentPosition());
            mTimerBar.setProgress(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
            mHandler.postDelayed(this, 1000);
        }
    };
}
