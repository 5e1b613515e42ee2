/*
 * Connects a CourseDetailTopLivePlayFragment to its layout. The constructor looks up the cover,
 * play, loading, video and state views by id and stores them in the fragment's fields. It also
 * attaches debounced click listeners that forward to the fragment's retry, full-screen and back
 * handlers. The three clicked views are kept here so unbind can later detach their listeners.
 * unbind clears every field it set and then the target, and may run only once.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;
import ucux.live.activity.livepush.view.LiveStateView;

public class CourseDetailTopLivePlayFragment_ViewBinding<T extends CourseDetailTopLivePlayFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value marks the bindings as cleared.
     */
    protected T target;

    /**
     * Held only so unbind can remove its listener; the state view is both a bound field and a
     * click target.
     */
    private View retryStateView;
    private View fullScreenButton;
    private View navBackButton;

    public CourseDetailTopLivePlayFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
        target.grpPlay = finder.findRequiredViewAsType(source, R.id.grp_play_root, "field 'grpPlay'", FrameLayout.class);
        target.grpLoading = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'grpLoading'", LinearLayout.class);
        target.mPlayView = finder.findRequiredViewAsType(source, R.id.pl_video_view, "field 'mPlayView'", PLVideoTextureView.class);
        target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCover'", ImageView.class);

        // One lookup serves both the retryView field and the click listener, and the description
        // names both uses so a missing view reports each of them.
        View view = finder.findRequiredView(source, R.id.v_state, "field 'retryView' and method 'onRetryClick'");
        target.retryView = finder.castView(view, R.id.v_state, "field 'retryView'", LiveStateView.class);
        retryStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });

        // The full-screen and back buttons are only click targets, so they are found as plain
        // Views and never cast.
        view = finder.findRequiredView(source, R.id.btn_full_screen, "method 'onFullScreenClick'");
        fullScreenButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFullScreenClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
        navBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here instead of reaching the already-nulled views further
        // down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.grpCover = null;
        target.grpPlay = null;
        target.grpLoading = null;
        target.mPlayView = null;
        target.ivCover = null;
        target.retryView = null;

        // Removing the listeners drops the anonymous classes' reference to the target, so these
        // views no longer point back at the released fragment.
        retryStateView.setOnClickListener(null);
        retryStateView = null;
        fullScreenButton.setOnClickListener(null);
        fullScreenButton = null;
        navBackButton.setOnClickListener(null);
        navBackButton = null;

        this.target = null;
    }
}
