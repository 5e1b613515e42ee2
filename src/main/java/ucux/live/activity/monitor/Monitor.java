package ucux.live.activity.monitor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ucux.frame.util.AppUtil;
import ucux.lib.UxException;
import ucux.live.R;

/**
 * The camera viewer's parts (MonitorActivity): the header bar, the action bar and the listener
 * the activity gives them and the controllers.
 */
public class Monitor {

    /**
     * What the viewer's controls ask of MonitorActivity.
     */
    public interface Listener {
        /** The media controller was shown. */
        void onShown();

        /** The media controller was hidden. */
        void onHidden();

        /**
         * The user started dragging the timer bar.
         */
        void onTimerBarTouchDown();

        /**
         * The drag ended; playback from the chosen minute follows right after.
         */
        void onTimerBarTouchUp();

        /** Plays tokenUrl from startTimeInMs; isLivePlay false for recorded video. */
        void onVoidStartPlay(String tokenUrl, long startTimeInMs, boolean isLivePlay);

        /** The recorded video can't be played any more: back to live. */
        void onVoidPlayInvalidate();

        void switchToLivePlay(boolean flage);

        /**
         * The header's close button was tapped.
         */
        void onCloseClick();

        /** Mutes or unmutes the sound; returns whether it was done. */
        boolean setPlayVoice(boolean isMute);

        /** The current picture, or null when there is none yet. */
        Bitmap getCaptureScreenBitmap() throws UxException;
    }

    /**
     * The header over the video: close button with the camera's position, live/playback label and
     * a clock that runs between start and stop.
     */
    public static class HeaderManager {
        View mView;
        TextView tvClose;
        TextView tvPlayType;
        TextView tvTime;
        Handler mHandler = new Handler();
        /**
         * Fixed-width pattern, always 19 characters; Locale.CHINA keeps the digits the same on
         * every device.
         */
        SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        /**
         * decorView must contain R.id.grp_root; the header is added last, so it draws over the
         * children added before it.
         */
        public HeaderManager(View decorView, final Listener listener) {
            ViewGroup root = (ViewGroup) decorView.findViewById(R.id.grp_root);
            mView = LayoutInflater.from(decorView.getContext()).inflate(R.layout.layout_monitor_header, root, false);
            root.addView(mView);
            tvClose = (TextView) mView.findViewById(R.id.tv_monitor_close);
            tvPlayType = (TextView) mView.findViewById(R.id.tv_monitor_play_type);
            tvTime = (TextView) mView.findViewById(R.id.tv_monitor_time);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCloseClick();
                }
            });
        }

        public void setCloseText(String text) {
            tvClose.setText(text);
        }

        public void setPlayType(boolean isLive) {
            tvPlayType.setText(isLive ? "直播" : "回放");
        }

        /**
         * Removing first keeps a second start() from running two clocks; run() shows the time at
         * once, then ticks every second.
         */
        public void start() {
            mHandler.removeCallbacks(mClockRunnable);
            mClockRunnable.run();
        }

        public void stop() {
            mHandler.removeCallbacks(mClockRunnable);
        }

        /**
         * Drops every pending tick; without it the clock keeps reposting itself after the screen
         * is gone.
         */
        public void onDestroy() {
            mHandler.removeCallbacksAndMessages(null);
        }

        private Runnable mClockRunnable = new Runnable() {
            @Override
            public void run() {
                tvTime.setText(mTimeFormat.format(new Date()));
                // Reposts itself every second until stop() or onDestroy() removes it.
                mHandler.postDelayed(this, 1000);
            }
        };
    }

    /**
     * The action bar under the video: back to live, sound on/off and screenshot (saved to the
     * gallery).
     */
    public static class ActionManager {
        ImageButton btnSwitch;
        ImageButton btnVoice;
        /**
         * Starts unmuted and changes only when setPlayVoice reports success, so it can't drift
         * from the player.
         */
        boolean isMute = false;

        public ActionManager(final View decorView, final Listener listener) {
            ViewGroup root = (ViewGroup) decorView.findViewById(R.id.grp_root);
            View view = LayoutInflater.from(decorView.getContext()).inflate(R.layout.layout_monitor_action, root, false);
            root.addView(view);
            btnSwitch = (ImageButton) view.findViewById(R.id.btn_monitor_switch);
            btnVoice = (ImageButton) view.findViewById(R.id.btn_monitor_voice);
            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.switchToLivePlay(true);
                }
            });
            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the opposite state; flag and icon change only if the listener says
                    // it was done.
                    if (listener.setPlayVoice(!isMute)) {
                        isMute = !isMute;
                        btnVoice.setImageResource(isMute ? android.R.drawable.ic_lock_silent_mode
                                : android.R.drawable.ic_lock_silent_mode_off);
                    }
                }
            });
            view.findViewById(R.id.btn_monitor_capture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Null means no picture yet; a UxException thrown here is shown by the
                        // catch below.
                        Bitmap bitmap = listener.getCaptureScreenBitmap();
                        if (bitmap == null) {
                            AppUtil.showToast(v.getContext(), "暂无画面.");
                            return;
                        }
                        // The current milliseconds in the title keep repeated screenshots from
                        // sharing a name.
                        MediaStore.Images.Media.insertImage(v.getContext().getContentResolver(), bitmap,
                                "monitor_" + System.currentTimeMillis(), null);
                        AppUtil.showToast(v.getContext(), "截图已保存到相册.");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showExceptionMsg(v.getContext(), e);
                    }
                }
            });
        }

        /**
         * The switch button is only usable while playing recorded video.
         */
        public void setSwitchButtonBg(boolean isLive) {
            btnSwitch.setEnabled(!isLive);
            // Alpha 0.4 only dims; the enabled flag above is what blocks clicks.
            btnSwitch.setAlpha(isLive ? 0.4f : 1f);
        }
    }
}
