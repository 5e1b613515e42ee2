/*
 * onScrollStateChanged maps the list's scroll states to pause() and resume(), which act on the
 * Glide requests of the context. Both are protected, so a subclass can change what gets paused.
 */
package ucux.frame.manager.imageloader;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * Pauses the Glide requests of the list's context while the list scrolls (pauseOnScroll) or flings
 * (pauseOnFling) and resumes them when it stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Protected so that subclasses can pass it to Glide.with.
     */
    protected final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always resumes. A touch scroll or a fling pauses only when its flag is set and
        // otherwise resumes, so requests load during any phase that is turned off.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll)
                    pause();
                else
                    resume();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling)
                    pause();
                else
                    resume();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected void pause() {
        Glide.with(context).pauseRequests();
    }

    protected void resume() {
        Glide.with(context).resumeRequests();
    }
}
