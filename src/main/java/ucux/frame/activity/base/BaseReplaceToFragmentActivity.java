package ucux.frame.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import ucux.frame.R;
import ucux.frame.util.AppUtil;

/**
 * An activity with a title bar (navBack, navTitle) that shows one fragment in its content area.
 * Subclasses may set layoutId before super.onCreate to use another layout with the same ids.
 */
public abstract class BaseReplaceToFragmentActivity extends BaseActivityWithSkin {
    protected int layoutId = R.layout.activity_replace_to_fragment;
    protected int contentId = R.id.grp_content;

    protected TextView navTitle;
    protected View navBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while building the screen, subclass code included, goes to
        // AppUtil.onActivityLoadError and is not rethrown.
        try {
            super.onCreate(savedInstanceState);
            // A restored activity takes the ids saved in onSaveInstanceState over the field
            // defaults. The two keys must match.
            if (savedInstanceState != null) {
                layoutId = savedInstanceState.getInt("extra_data1");
                contentId = savedInstanceState.getInt("extra_data2");
            }
            onCreateActivity(savedInstanceState, layoutId, contentId);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * Override to build another screen. The default needs navTitle, navBack and contentId in the
     * layout.
     */
    protected void onCreateActivity(Bundle savedInstanceState, int layoutId, int contentId) {
        setContentView(layoutId);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_data1", layoutId);
        outState.putInt("extra_data2", contentId);
    }

    protected void preInitViews() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        navBack = findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBackClick();
            }
        });
    }

    protected void initViews() {
        // Must run first, since navTitle and navBack stay null until it has.
        preInitViews();
        navTitle.setText(getNavigationTitle());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops whatever sits in contentId, even a fragment restored after recreation, and
        // shows the new one.
        ft.replace(contentId, getContentFragment());
        ft.commit();
    }

    protected void onNavBackClick() {
        finish();
    }

    protected abstract Fragment getContentFragment();

    protected abstract String getNavigationTitle();
}
