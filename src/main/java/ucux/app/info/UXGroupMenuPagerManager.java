/*
 * Turns a list of menu entries into ViewPager pages of up to eight icons, in rows of four, and
 * keeps a row of dots in step with the current page. The constructor makes the manager the pager's
 * adapter owner and page listener and builds the first menu. refreshDatas can be called again to
 * rebuild the menu: it recomputes mPages, makes the pager recreate every page and redraws the
 * dots. mPages is the state that both the adapter and the indicator read.
 */
package ucux.app.info;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.entity.common.SubApp;

/**
 * Builds the group header menu of the notice list: built-in entries (-301 notice and -302
 * homework for managers, -304 all apps, -305 add app for managers) plus the group's saved
 * sub-apps, in pages of eight with a dot indicator. A tap on an icon goes to the activity's
 * OnClickListener with the app id as the icon's Long tag.
 */
public class UXGroupMenuPagerManager implements ViewPager.OnPageChangeListener {
    /**
     * Eight entries per page with four columns gives at most two rows per page.
     */
    private static final int PAGE_SIZE = 8;
    private static final int COLUMN_CNT = 4;

    private Activity mActivity;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    private long mGid;
    private boolean isManager;
    private List<List<SubApp>> mPages = new ArrayList<>();
    private MenuPagerAdapter mAdapter;

    public UXGroupMenuPagerManager(Activity activity, ViewPager viewPager, LinearLayout indicatorContainer, long gid, boolean isManager) {
        mActivity = activity;
        mViewPager = viewPager;
        mIndicatorContainer = indicatorContainer;
        mGid = gid;
        this.isManager = isManager;
        // The adapter must exist before refreshDatas runs, because refreshDatas calls
        // notifyDataSetChanged on it.
        mAdapter = new MenuPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        refreshDatas();
    }

    /**
     * Rebuilds the menu from the local group sub-app table.
     */
    public void refreshDatas() {
        // A new list is made each time, so the subList pages of an earlier refresh, which are
        // views on the older list, are not touched by this one.
        List<SubApp> apps = new ArrayList<>();
        if (isManager) {
            apps.add(new UXMenuPagerManager.LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_INFO, mGid, "发通知", R.drawable.info_sendnotice));
            apps.add(new UXMenuPagerManager.LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_HOMEWORK, mGid, "发作业", R.drawable.info_sendhomework));
        }
        // A null result is treated like a group with no apps, leaving only the built-in entries.
        List<SubApp> grpApps = SubAppBiz.getGroupSubApps(mGid);
        if (grpApps != null) {
            apps.addAll(grpApps);
        }
        apps.add(new UXMenuPagerManager.LocalSubApp(SubAppBiz.TEMP_APP_ID_APPSLIST, mGid, "全部应用", R.drawable.ic_more));
        if (isManager) {
            apps.add(new UXMenuPagerManager.LocalSubApp(SubAppBiz.TEMP_APP_ID_ADD_APP, mGid, "添加应用", android.R.drawable.ic_input_add));
        }

        // For example, a manager with seven group apps gets 2 + 7 + 2 = 11 entries. The loop runs
        // with i = 0 and i = 8, and the pages are subList(0, 8) and subList(8, 11), holding eight
        // and three entries.
        mPages.clear();
        for (int i = 0; i < apps.size(); i += PAGE_SIZE) {
            mPages.add(apps.subList(i, Math.min(i + PAGE_SIZE, apps.size())));
        }
        mAdapter.notifyDataSetChanged();
        initIndicators();
    }

    private void initIndicators() {
        mIndicatorContainer.removeAllViews();
        // With one page or none there is nothing to switch between, so the container is hidden and
        // no dot views are made.
        if (mPages.size() <= 1) {
            mIndicatorContainer.setVisibility(View.GONE);
            return;
        }
        mIndicatorContainer.setVisibility(View.VISIBLE);
        // Each dot is 6 dp, converted to pixels with the screen density, with half that size as
        // margin on each side. At density 2, for example, a dot is 12 px with 6 px on each side.
        int size = (int) (6 * mActivity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            dot.setLayoutParams(lp);
            mIndicatorContainer.addView(dot);
        }
        // The pager may still be on a page that the refresh removed, so the index is clamped to
        // the last page before the dots are coloured. For example, current item 2 with only two
        // pages colours dot 1.
        onPageSelected(Math.min(mViewPager.getCurrentItem(), mPages.size() - 1));
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot gets a fresh oval drawable, grey for the selected page and light grey for the
        // others. The dot count is read from the container, so when no dots were made nothing
        // happens.
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.GRAY : Color.LTGRAY);
            mIndicatorContainer.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private View createPage(ViewGroup container, List<SubApp> apps) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // A new row starts at indices 0, 4, and so on. Index 0 always starts one, so row is never
        // null when an item is added.
        for (int i = 0; i < apps.size(); i++) {
            if (i % COLUMN_CNT == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMN_CNT);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            SubApp app = apps.get(i);
            View item = inflater.inflate(R.layout.item_ux_group_menu, row, false);
            ImageView menuImg = (ImageView) item.findViewById(R.id.menu_img);
            TextView menuName = (TextView) item.findViewById(R.id.menu_name);
            menuName.setText(app.getName());
            SubAppBiz.loadAppIcon2(app, menuImg);
            menuImg.setTag(app.getAppID());
            // When the activity is not an OnClickListener, the icons get no click handler.
            if (mActivity instanceof View.OnClickListener) {
                menuImg.setOnClickListener((View.OnClickListener) mActivity);
            }
            // Each item has weight 1 out of a weight sum of four, so it takes a quarter of the row
            // even in a short last row; a row of three entries leaves the fourth quarter empty.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return page;
    }

    private class MenuPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(container, mPages.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after every refresh
            return POSITION_NONE;
        }
    }
}
