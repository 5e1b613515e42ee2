/*
 * Base activity for search screens: it sets a layout with a back button, a text input in the title
 * bar, a search action and a content frame. It colors the status bar from the theme, repeats this
 * whenever the skin changes, and closes on back.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.live.R;

public class BaseSearchActivity extends BaseActivityWithSkin {

    @BindView(R.id.nav_back)
    protected View navBack;
    @BindView(R.id.nav_title)
    protected EditText navInput;
    @BindView(R.id.nav_ext)
    protected TextView navSearch;
    @BindView(R.id.grp_content)
    FrameLayout grpContent;

    /**
     * Id of the content frame in this layout.
     */
    protected int contentId = R.id.grp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        applyThemeColorStatusBar();

        ButterKnife.bind(this);
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @OnClick(R.id.nav_back)
    protected void onBackClick(View v){
        finish();
    }
}
