/*
 * Plays recorded audio files through one shared MediaPlayer and animates a play icon on the tapped
 * ImageView while a file plays. Callers first call instance() to register the view and its
 * animation and stop drawables, then call playRecFile. A tap on the same view while playing stops
 * playback, a tap on another view restarts playback with the new file, and the end of the file or
 * a stop resets the icons. The player is created lazily, released and set to null after each stop,
 * and rebuilt on the next play. Icon updates run through the view's Activity on the UI thread.
 */
package ucux.app.managers;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * Creates the player lazily; after a stop or completion the field is null again, so this
     * yields a fresh instance.
     */
    public  MediaPlayer getPlayer(){
            if(mPlayer == null){
                 mPlayer = new MediaPlayer();
            }
            return mPlayer;
    }
    private MediaPlayer mPlayer;
    private ImageView nowPlayImageView;
    private  ImageView lastPlayImageView;



    /**
     * Drawable resource ids; 0 means none is set, and the UI code skips any id that is not
     * positive.
     */
    private int animDrawable = 0;
    private int stopDrawable = 0;
    private int lastStopDrawable = 0;

    /**
     * Starts empty, so no real file name matches it before the first playback.
     */
    private  String nowPlayFileName = "";
    private boolean checkPlay = false;


    /**
     * volatile makes the double-checked creation in instance() publish a fully built object to
     * other threads.
     */
    private static volatile AudioPlayer _defaultInstance= null;
    private static Object lockObject = new Object();
    public static AudioPlayer instance(ImageView playImageView,int animDrawable,int stopDrawable,boolean checkPlay,String fileName){
        if (_defaultInstance == null) {
            synchronized (lockObject) {
                if (_defaultInstance == null) {
                    _defaultInstance = new AudioPlayer();
                }
            }
        }
        // With checkPlay off, the view and drawables are always replaced. With it on, they are
        // replaced only if that same file is playing right now, so a list cell redrawn for a
        // playing file takes over its animation. && binds tighter than ||.
        if (!checkPlay || checkPlay && _defaultInstance.mPlayer  != null && _defaultInstance.mPlayer.isPlaying() && _defaultInstance.nowPlayFileName.equals(fileName)){
            if (playImageView != null) _defaultInstance.nowPlayImageView = playImageView;
            if (animDrawable > 0) _defaultInstance.animDrawable = animDrawable;
            if (stopDrawable > 0) _defaultInstance.stopDrawable = stopDrawable;

        }
        _defaultInstance.checkPlay = checkPlay;
        return _defaultInstance;
    }


    // 播放录音
    public void  playRecFile(final String filename) throws IllegalArgumentException,
            IllegalStateException, IOException {

        if (!TextUtils.isEmpty(filename)) {
            // 判断播放，如果已播放则停止

            if(checkPlay){
                // In check mode nothing is started or stopped; if the file is still playing, only
                // the icon and the last-view fields are refreshed.
                if(mPlayer != null && mPlayer.isPlaying() && nowPlayFileName.equals(filename)){
                        startUIValue();
                        lastPlayImageView =  nowPlayImageView;
                        lastStopDrawable = stopDrawable;
                        nowPlayFileName = filename;
                }

            } else{
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }

                if (mPlayer.isPlaying()) {
                    // lastPlayImageView is the view that started the current playback, and
                    // nowPlayImageView is the one just registered; the same view means a second
                    // tap, which stops playback.
                    if (lastPlayImageView != null && nowPlayImageView != null && lastPlayImageView == nowPlayImageView) {
                        stopPlayRecFile();
                    } else if (lastPlayImageView != null && nowPlayImageView != null && lastPlayImageView != nowPlayImageView) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        // A released MediaPlayer cannot be reused, so a new one is created before
                        // the other file starts.
                        mPlayer = new MediaPlayer();
                        mplayerStart(filename);
                    } else {
                        // Reached when either view is null; the tap then just stops playback.
                        stopPlayRecFile();
                    }

                } else {
                    // 校验文件是否存在
                    mplayerStart(filename);
                }
            }

        }
    }
    /**
     * Acts on the shared instance, whichever object it is called on.
     */
    public  void stopPlay(){
        if (_defaultInstance != null){
              _defaultInstance.stopPlayRecFile();
        }
    }
    /**
     * Does nothing, with no error and no icon change, when the file does not exist; setDataSource,
     * prepare and start must run in this order for MediaPlayer. prepare is synchronous, and its
     * IOException reaches the caller.
     */
    private void mplayerStart(String filename) throws IllegalArgumentException, IllegalStateException, IOException {
        File file = new File(filename);
        if (file.exists()) {
            // The listener installed here passes end of playback to onCompletion below, which
            // releases the player and resets the icon.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioPlayer.this.onCompletion(mp);
                }
            });
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            mPlayer.start();
            // Runs before lastPlayImageView is updated; when called on the UI thread,
            // runOnUiThread runs the block at once, so it still sees the previous view and
            // restores that view's stop icon.
            startUIValue();
            nowPlayFileName = filename;
            lastPlayImageView =  nowPlayImageView;
            lastStopDrawable = stopDrawable;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        try {
            if (mPlayer != null)  {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                resetUIValue();
            }
        } catch (Exception e) {
        }

    }
    /**
     * Exceptions from stop or release are swallowed, so a player in a bad state does not crash the
     * caller.
     */
    private void stopPlayRecFile() {
        try {
            if (mPlayer != null)  {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                resetUIValue();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Only views whose context is an Activity are updated. The animation drawable must be an
     * animation list, or the cast throws and the block silently stops.
     */
    private void startUIValue() {
        if (nowPlayImageView != null  && nowPlayImageView.getContext() instanceof Activity) {
            (( Activity) nowPlayImageView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (animDrawable > 0) {
                            nowPlayImageView.setImageResource(animDrawable);
                            AnimationDrawable animBackDrawable = (AnimationDrawable) nowPlayImageView.getDrawable();
                            animBackDrawable.start();
                        }
                        if (lastPlayImageView != null && lastPlayImageView != nowPlayImageView  &&  lastStopDrawable  >  0) {
                            lastPlayImageView.setImageResource(lastStopDrawable);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
    /**
     * Clearing both view fields at the end means the next playback needs a view registered again
     * through instance().
     */
    private void resetUIValue() {

        if (nowPlayImageView != null && nowPlayImageView.getContext() instanceof Activity) {
            ((Activity) nowPlayImageView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (stopDrawable > 0) {
                            nowPlayImageView.setImageResource(stopDrawable);
                            AnimationDrawable animBackDrawable = (AnimationDrawable) nowPlayImageView.getDrawable();
                            animBackDrawable.stop();
                        }
                        if (lastPlayImageView != null && lastPlayImageView != nowPlayImageView  &&  lastStopDrawable  >  0) {
                            lastPlayImageView.setImageResource(lastStopDrawable);
                        }
                        nowPlayImageView = null;
                        lastPlayImageView = null;
                    } catch (Exception e) {
                    }
                }
            });
        }
    }




}
