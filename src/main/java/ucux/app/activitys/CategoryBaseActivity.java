/*
 * Base for screens that pair a column of category buttons with a content area showing the chosen
 * category's fragment. onCreate wires the title bar, search bar and menu group, then calls the
 * subclass's initViews, which is expected to call initMenuGroup with its categories. Checking a
 * button looks up, or creates once through getFragment, the fragment for that category and swaps
 * it into contentLayoutId. Clicks on back, the right title action and the search button are routed
 * to the matching abstract hooks.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.ICategoryMenuView;

/**
 * Base of the category screens (circles by tag, official accounts by tag): title bar with a right
 * action, a search bar, a column of category buttons and the chosen category's fragment
 * (getFragment) in contentLayoutId.
 */
public abstract class CategoryBaseActivity extends BaseActivityWithSkin
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected TextView titleText;
    protected TextView headRightText;
    protected SearchView mSearchView;
    protected RadioGroup menuGroup;
    /**
     * Container the category fragments replace into. A subclass may point it at another view
     * before the first button is checked.
     */
    protected int contentLayoutId = R.id.category_content;

    /**
     * Caches one fragment per category object, so switching back to a category reuses its earlier
     * fragment instead of calling getFragment again. The cache is keyed by the category objects'
     * own equals and hashCode.
     */
    private final Map<ICategoryMenuView, Fragment> mFragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_base);
        applyThemeColorStatusBar();

        findViewById(R.id.navBack).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);
        headRightText = (TextView) findViewById(R.id.navMore);
        headRightText.setOnClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setOnSearchClickListener(this);
        menuGroup = (RadioGroup) findViewById(R.id.menu_group);

        // Runs last, so subclasses can rely on every view field above being set.
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected abstract void initViews();

    protected abstract void onBackClick();

    protected abstract void onRightClick();

    protected abstract void onSearchClick();

    /** The fragment shown for a category button. */
    protected abstract Fragment getFragment(ICategoryMenuView menu);

    /**
     * One button per category; the first is checked, which shows its fragment.
     */
    protected void initMenuGroup(List<? extends ICategoryMenuView> menus) {
        // Clears the buttons and the fragment cache before rebuilding, so calling this again with
        // a new list drops fragments from the old one. A null list leaves the group visible but
        // empty.
        menuGroup.setVisibility(View.VISIBLE);
        menuGroup.removeAllViews();
        mFragments.clear();
        if (menus == null) return;
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < menus.size(); i++) {
            ICategoryMenuView menu = menus.get(i);
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_category_menu, menuGroup, false);
            rb.setLayoutParams(lp);
            // Ids start at 1 rather than 0, and each button carries its category in the tag, which
            // onCheckedChanged reads back.
            rb.setId(i + 1);
            rb.setText(menu.getMenuName());
            rb.setTag(menu);
            rb.setOnCheckedChangeListener(this);
            menuGroup.addView(rb);
            // The listener is attached before setChecked, so checking the first button immediately
            // shows its fragment. With three categories, button 1 is checked and its fragment
            // appears.
            if (i == 0) rb.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The group fires for both the button being unchecked and the one being checked; only the
        // checked one acts.
        if (!isChecked) return;
        try {
            ICategoryMenuView menu = (ICategoryMenuView) buttonView.getTag();
            Fragment fragment = mFragments.get(menu);
            if (fragment == null) {
                fragment = getFragment(menu);
                // A null fragment from getFragment is not cached and leaves the current content as
                // it is.
                if (fragment == null) return;
                mFragments.put(menu, fragment);
            }
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(contentLayoutId, fragment);
            // Committing with state loss allowed keeps a switch from throwing if it happens after
            // the activity's state has been saved.
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                onBackClick();
            } else if (vid == R.id.navMore) {
                onRightClick();
            } else if (vid == mSearchView.getSearchBtnId()) {
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
