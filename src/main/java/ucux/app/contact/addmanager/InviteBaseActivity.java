/*
 * Base screen for inviting members. It inflates the shared invite layout, colors the status bar
 * from the theme, and connects the back, search and three contact-source buttons to one click
 * handler. That handler routes each click to a hook the subclass implements. Subclasses fill their
 * own content in initViews and handle extra views in onOtherViewClick.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.res.StringProvider;

public abstract class InviteBaseActivity extends BaseActivityWithSkin implements View.OnClickListener {

    protected TextView titleText;
    protected ListView mListView;
    protected LinearLayout mSearchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout must be set before findViews, and findViews must run before initViews, so
            // subclasses see the fields already assigned. Any failure shows a screen load error.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_invite);
            applyThemeColorStatusBar();

            findViews();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        // The status bar is re-colored when the skin changes, because onCreate applies it only
        // once.
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);

        mSearchLayout = (LinearLayout) findViewById(R.id.lot_search);
        mSearchLayout.setOnClickListener(this);

        TextView tvUxCom = (TextView) findViewById(R.id.btn_uc_com);
        tvUxCom.setOnClickListener(this);
        // The label comes from StringProvider and is not fixed in the layout.
        tvUxCom.setText(StringProvider.getUxContackBookMenuString());

        findViewById(R.id.btn_tel_com).setOnClickListener(this);

        findViewById(R.id.btn_self_com).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listView);
    }

    protected abstract void initViews();

    @Override
    public void onClick(View v) {
        // Routes clicks by view id, and any id not listed goes to onOtherViewClick. Exceptions
        // from the hooks are shown as messages instead of escaping the click.
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                onBackClick();
            } else if (vid == R.id.btn_uc_com) {
                onUxContactClick();
            } else if (vid == R.id.btn_tel_com) {
                onTelContactClick();
            } else if (vid == R.id.btn_self_com) {
                onSelfClick();
            } else if (vid == R.id.lot_search) {
                onSearchClick();
            } else {
                onOtherViewClick(v);
            }

        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * Empty by default; subclasses override it to handle clicks on views they register themselves.
     */
    protected void onOtherViewClick(View v) {
    }

    protected abstract void onTelContactClick();

    protected abstract void onUxContactClick();

    protected abstract void onSelfClick();

    protected abstract void onSearchClick();

    protected void onBackClick() {
        // Closing the screen is the default; subclasses may override it.
        finish();
    }
}
