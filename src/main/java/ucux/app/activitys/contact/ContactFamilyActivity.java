/*
 * Shows the family contact fragment inside the base fragment-host activity. It supplies a new
 * fragment instance and a fixed title, and tints the status bar with the theme color both on
 * creation and whenever the skin changes.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * "我的家属": hosts ContactFamilyFragment.
 */
public class ContactFamilyActivity extends BaseReplaceToFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return ContactFamilyFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的家属";
    }
}
