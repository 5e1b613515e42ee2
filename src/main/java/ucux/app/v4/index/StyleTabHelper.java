/*
 * Applies the tab style taken from the skin's integer resource to a StyleTabLayout, then refills
 * its first two tabs with skinned icons and titles.
 */
package ucux.app.v4.index;

import me.tablayout.SlidingTabStyle;
import me.tablayout.StyleTabLayout;

import ucux.app.R;
import ucux.lib.util.SkinUtil;

public class StyleTabHelper {

    private StyleTabLayout mTabLayout;

    public StyleTabHelper(StyleTabLayout tabLayout){
        mTabLayout = tabLayout;
    }

    /**
     * Does nothing if built with a null layout. The style is set and updated before the tabs are
     * repopulated. The layout must already hold at least two tabs.
     */
    public void updateView() {
        if (mTabLayout != null) {
            SlidingTabStyle style = SlidingTabStyle.createTabStyle(
                    mTabLayout, getTabStyle());
            mTabLayout.setSlidingTabStyle(style);
            style.updateView();
            StyleTabLayout.Tab schoolTab = mTabLayout.getTabAt(0);
            populateTab(schoolTab, 0);
            StyleTabLayout.Tab msgTab = mTabLayout.getTabAt(1);
            populateTab(msgTab, 1);
        }
    }

    private void populateTab(StyleTabLayout.Tab tab, int index) {

        // Index 0 gets the school icon and title; any other index gets the message icon and title.
        if (index == 0) {
            // 校园
            tab.setIcon(SkinUtil.getDrawable(mTabLayout.getContext(), R.drawable.skin_index_tab_school));
            tab.setText(R.string.index_tab_school_title);
        } else {
            // 消息
            tab.setIcon(SkinUtil.getDrawable(
                    mTabLayout.getContext(),R.drawable.skin_index_tab_msg));
            tab.setText(R.string.index_tab_msg_title);
        }
    }

    private int getTabStyle() {
        return SkinUtil.getInteger(mTabLayout.getContext(), R.integer.skin_index_tab_style);
    }
}
