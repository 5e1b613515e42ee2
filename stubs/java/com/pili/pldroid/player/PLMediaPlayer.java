// Stand-in for the unserved PLDroid player's PLMediaPlayer: the player handed to listeners, and the listener interfaces.
package com.pili.pldroid.player;

public class PLMediaPlayer {

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    /** Returns true when the error was handled. */
    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    /** what 3 means the video started rendering; 10001 reports a rotation in extra. */
    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }
}
