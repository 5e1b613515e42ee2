/*
 * Full-screen player that hosts a MediaPlayFragment inside BaseReplaceToFragmentActivity. The
 * intent supplies the media URL, a title and a start position. The navigation bar is hidden except
 * while the fragment reports that its media controller is showing. On finish, the current playback
 * position is returned as a result so the caller can resume from it.
 */
package ucux.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.live.R;

public class MediaPlayActivity extends BaseReplaceToFragmentActivity implements MediaPlayFragment.IMediaPlayerListener {

    String playPath;
    String title;
    /**
     * Start position from the intent, defaulting to 0 when absent.
     */
    long position = 0;
    MediaPlayFragment fragment;

    @BindView(R.id.grp_navbar) RelativeLayout grpNavBar;


    public static Intent newIntent(Context context, String url, String title, long position){
        Intent it = new Intent(context, MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", url);
        it.putExtra("extra_data1", position);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the base class setup sees this layout.
        layoutId = R.layout.activity_media_player;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState, int layoutId, int contentId) {
        // setTheme has to precede content creation to take effect. The keep-screen-on flag stops
        // the display from sleeping during playback.
        setTheme(R.style.EasyTheme_NoActionBar_FullScreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateActivity(savedInstanceState, layoutId, contentId);
    }

    /**
     * The extras are read before super.initViews, so playPath, title and position are already set
     * by the time getContentFragment and getNavigationTitle can use them.
     */
    @Override protected void initViews() {
        ButterKnife.bind(this);
        playPath = getIntent().getStringExtra("extra_data");
        title = getIntent().getStringExtra("extra_title");
        position = getIntent().getLongExtra("extra_data1", 0);
        super.initViews();
        // Starts hidden. onMediaControllerShow reveals the bar.
        grpNavBar.setVisibility(View.GONE);
    }

    @Override protected Fragment getContentFragment() {
        // Created once and cached, so repeated calls return the same fragment that
        // getCurrentPosition later queries.
        if(fragment == null)
            fragment = MediaPlayFragment.newInstance(playPath, true, position);
        return fragment;
    }

    @Override protected String getNavigationTitle() {
        return title;
    }

    /**
     * The position is placed in the result before super.finish, so the caller's onActivityResult
     * reads it as a long under "extra_data".
     */
    @Override
    public void finish() {
        Intent it = new Intent();
        it.putExtra("extra_data", getCurrentPosition());
        setResult(RESULT_OK, it);
        super.finish();
    }

    private long getCurrentPosition(){
        // Negative positions are clamped, so a reported -1 becomes 0. With no fragment the result
        // is 0.
        return fragment != null?
                Math.max(0, fragment.getCurrentPlayPosition())
                : 0;
    }

    @Override public void onMediaControllerShow() {
        grpNavBar.setVisibility(View.VISIBLE);
    }

    @Override public void onMediaControllerHide() {
        grpNavBar.setVisibility(View.GONE);
    }
}
