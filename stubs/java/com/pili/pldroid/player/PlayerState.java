// Stand-in for the unserved PLDroid player's PlayerState: the states of the stand-in video view.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    COMPLETED
}
