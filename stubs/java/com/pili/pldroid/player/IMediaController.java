// Stand-in for the unserved PLDroid player's IMediaController: the playback controls a video view shows and hides.
package com.pili.pldroid.player;

public interface IMediaController {

    void show();

    void hide();

    boolean isShowing();
}
