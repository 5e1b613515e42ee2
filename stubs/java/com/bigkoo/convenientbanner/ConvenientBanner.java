// Stand-in for the unserved ConvenientBanner library's ConvenientBanner: a ViewPager of pages built by holders, with page dots.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub never turns pages by itself, unlike the library's banner, which can auto-advance after
 * startTurning.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /** With looping on, the pager holds this many rounds of the pages and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager mPager;
    private final LinearLayout mPoints;
    private final List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> mCreator;
    private int[] mIndicatorIds;
    private boolean mCanLoop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mPoints, pointsParams);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    /** ids holds the drawables for an unselected and a selected page dot, in that order. */
    public void setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        buildPoints();
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        if (mCreator != null)
            showPages();
    }

    public void setPointViewVisible(boolean visible) {
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Here this returns nothing, unlike the library's setPages, which returns the banner for
     * chaining such as setPages(...).setPageIndicator(...).
     */
    public void setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        mCreator = creator;
        mDatas.clear();
        if (datas != null)
            mDatas.addAll(datas);
        showPages();
    }

    private boolean looping() {
        return mCanLoop && mDatas.size() > 1;
    }

    private void showPages() {
        mPager.setAdapter(new PagesAdapter());
        int middle = looping() ? mDatas.size() * (LOOP_ROUNDS / 2) : 0;
        mPager.setCurrentItem(middle, false);
        buildPoints();
    }

    private void buildPoints() {
        mPoints.removeAllViews();
        if (mIndicatorIds == null)
            return;
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mPoints.addView(point, params);
        }
        updatePoints();
    }

    private void updatePoints() {
        if (mIndicatorIds == null || mDatas.isEmpty())
            return;
        int selected = mPager.getCurrentItem() % mDatas.size();
        for (int i = 0; i < mPoints.getChildCount(); i++)
            ((ImageView) mPoints.getChildAt(i)).setImageResource(mIndicatorIds[i == selected ? 1 : 0]);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return looping() ? mDatas.size() * LOOP_ROUNDS : mDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % mDatas.size();
            Holder<T> holder = mCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), index, mDatas.get(index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
