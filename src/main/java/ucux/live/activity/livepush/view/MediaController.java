/*
 * A plain frame layout acting as the player's controller, whose shown state is just its
 * visibility: show makes it VISIBLE, hide makes it GONE and isShowing reads it back, with no
 * timer.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * Controller placed in a layout for live playback: showing and hiding toggle its visibility.
 */
public class MediaController extends FrameLayout implements IMediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
