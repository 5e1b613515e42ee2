/*
 * Hosts two child fragments in R.id.index_content and switches between them by showing one and
 * hiding the other, not by replacing them, so each keeps its state. Each tab view's index is
 * stored as its tag and serves as both the tab constant and the key for tagOf. mCurrentTab records
 * the last selection so that a double tap can be forwarded to the visible child, if that child
 * implements OnTabDoubleClickListener.
 */
package ucux.app.v4.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.tablayout.StyleTabLayout;

import ucux.app.R;
import ucux.app.v4.activitys.home.OnTabDoubleClickListener;

/**
 * The home screen's first tab, the index page: its two tabs (StyleTabHelper: 校园 and 消息) switch
 * between the school apps (SubAppFragment) and the message sessions (MessageFragment), which it
 * opens on. A double tap on the home tab goes to the shown page.
 */
public class IndexFragment extends Fragment implements View.OnClickListener, OnTabDoubleClickListener {
    public static final int TAB_SCHOOL = 0;
    public static final int TAB_MSG = 1;

    private StyleTabLayout mTabLayout;
    /**
     * -1 until the first selectTab, which onCreateView calls before it returns.
     */
    private int mCurrentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        mTabLayout = (StyleTabLayout) view.findViewById(R.id.index_tab_layout);
        new StyleTabHelper(mTabLayout).updateView();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // onClick reads this index back as the tab to select. Index 0 matches TAB_SCHOOL and
            // index 1 matches TAB_MSG.
            mTabLayout.getChildAt(i).setTag(i);
            mTabLayout.getChildAt(i).setOnClickListener(this);
        }
        selectTab(TAB_MSG);
        return view;
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int tab) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Children are looked up by tag, so fragments the child manager already holds are
            // reused instead of added a second time.
            Fragment fragment = fm.findFragmentByTag(tagOf(i));
            if (i == tab) {
                // A tab's fragment is created on its first selection. Any index other than
                // TAB_SCHOOL gets a MessageFragment.
                if (fragment == null)
                    ft.add(R.id.index_content, i == TAB_SCHOOL ? SubAppFragment.newInstance() : MessageFragment.newInstance(), tagOf(i));
                else
                    ft.show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            mTabLayout.getChildAt(i).setSelected(i == tab);
        }
        // commitAllowingStateLoss does not throw after the state has been saved, but the change
        // can then be lost on restore.
        ft.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    public static String tagOf(int tab) {
        return "index_tab_" + tab;
    }

    @Override
    public void onTabDoubleClick() {
        // If no fragment has tagOf(mCurrentTab), or it does not implement the listener, the double
        // tap does nothing.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tagOf(mCurrentTab));
        if (fragment instanceof OnTabDoubleClickListener)
            ((OnTabDoubleClickListener) fragment).onTabDoubleClick();
    }
}
