/*
 * Status overlay that inflates the view_live_push_ph layout into itself and shows a message
 * together with a spinner, a retry icon, or nothing else. Each show method makes the overlay
 * visible and sets the text. hide only changes visibility, so the last text stays until the next
 * show or changeContent. The caller supplies the retry action through setRetryClickListener.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ucux.live.R;

public class LiveStateView extends FrameLayout {
    @BindView(R.id.v_ph_msg)
    TextView tvContent;
    @BindView(R.id.grp_ph_right)
    FrameLayout grpRight;
    @BindView(R.id.v_ph_retry)
    ImageView ivRetry;
    @BindView(R.id.v_ph_loading)
    ProgressBar pbLoading;
    View mContentView;

    public LiveStateView(Context context) {
        super(context);
        initital();
    }

    public LiveStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initital();
    }

    public LiveStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initital();
    }

    /**
     * The layout is inflated unattached, bound so the four fields are set, then added as the only
     * child. Every show method depends on those fields, so this runs in each constructor.
     */
    private void initital() {
        this.mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_live_push_ph, this, false);
        ButterKnife.bind(this, this.mContentView);
        this.addView(this.mContentView);
    }

    public void setRetryClickListener(OnClickListener listener) {
        this.ivRetry.setOnClickListener(listener);
    }

    public void showContentWithLoading(String content) {
        this.setVisibility(VISIBLE);
        this.tvContent.setText(content);
        this.grpRight.setVisibility(VISIBLE);
        this.ivRetry.setVisibility(GONE);
        this.pbLoading.setVisibility(VISIBLE);
    }

    public void showContentWithRetry(String content) {
        this.setVisibility(VISIBLE);
        this.tvContent.setText(content);
        this.grpRight.setVisibility(VISIBLE);
        this.ivRetry.setVisibility(VISIBLE);
        this.pbLoading.setVisibility(GONE);
    }

    /**
     * Hiding grpRight hides both the spinner and the retry icon and leaves their own visibility as
     * it was; each of the other show methods sets both again.
     */
    public void showOnlyContent(String content) {
        this.setVisibility(VISIBLE);
        this.tvContent.setText(content);
        this.grpRight.setVisibility(GONE);
    }

    /**
     * Changes only the text, so the overlay stays hidden or visible as it was.
     */
    public void changeContent(String content) {
        this.tvContent.setText(content);
    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
