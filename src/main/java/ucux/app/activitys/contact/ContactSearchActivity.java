/*
 * Contact search screen: it hosts a ContactSearchFragment in the base class's content area and,
 * when the search button is tapped, passes the typed keyword to it.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import ms.tool.DeviceUtil;

import ucux.frame.util.AppUtil;
import ucux.live.activity.base.BaseSearchActivity;

public class ContactSearchActivity
        extends BaseSearchActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    private void initViews() {
        mFragment = new ContactSearchFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // contentId and navInput come from BaseSearchActivity; the fragment replaces whatever is
        // in that container.
        ft.replace(contentId, mFragment);
        ft.commit();
        navInput.setHint("请输入名称或电话号码");
        navSearch.setOnClickListener(this);
    }

    /**
     * The last keyword sent; empty input or a repeat of it is ignored, so the same search is not
     * run twice in a row.
     */
    String lastKeyword = null;

    @Override
    public void onClick(View v) {
        String keyword = navInput.getText().toString();
        if (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword))
            return;
        lastKeyword = keyword;
        DeviceUtil.hideSoftInput(this);
        mFragment.doSearch(keyword);
    }

    ContactSearchFragment mFragment;
}
