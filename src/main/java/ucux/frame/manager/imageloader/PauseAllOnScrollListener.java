package ucux.frame.manager.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Like PauseOnScrollListener, but pauses and resumes the requests of the context's child fragments too.
 */
public class PauseAllOnScrollListener extends PauseOnScrollListener {

    /**
     * Both pause and resume are recursive, so child fragments resume along with the rest.
     */
    public PauseAllOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        super(context, pauseOnScroll, pauseOnFling);
    }

    @Override
    protected void pause() {
        Glide.with(context).pauseRequestsRecursive();
    }

    @Override
    protected void resume() {
        Glide.with(context).resumeRequestsRecursive();
    }
}
