/*
 * Runs the ad banner at the top of the course home page. It sizes an auto-scrolling ViewPager to
 * the full screen width, fills one image page per ad, and keeps a row of dot indicators and a
 * title line in step with the selected page. Clicking an ad opens its URL. The caller must
 * construct it, call setup(parent) to bind the views, and then call setDatas; startUpdate and
 * stopUpdate follow the host's resume and pause. An empty or null ad list hides the whole parent
 * view.
 */
package ucux.live.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.frame.delegate.DelegateManager;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.impl.ICourseHomeAd;
import ucux.live.R;

class CourseHomeAdManager implements ViewPager.OnPageChangeListener {
    /**
     * oldPosition is the indicator index enabled last; currentPosition is the selected page
     * reduced modulo the page count.
     */
    private int oldPosition = 0;
    private int currentPosition = 0;
    /**
     * The auto-scroll interval, in milliseconds.
     */
    private int autoIntervalMilSec = 5000;
    /**
     * Width-to-height ratio of the banner; the height is the width divided by this value.
     */
    private float scale = 1.8f;

    @BindView(R.id.ad_view_pager)
    AutoScrollViewPager mAdViewPager;
    @BindView(R.id.grp_indicator)
    LinearLayout mGrpIndicator;
    @BindView(R.id.td_title)
    TextView mTvTitle;

    Context mContext;
    ViewGroup parentView;
    AdViewPagerAdapter mAdPagerAdapter;
    List<ImageView> indicators;
    LinearLayout.LayoutParams indiLp;
    /**
     * True while the banner parent is visible; startUpdate and stopUpdate do nothing while it is
     * false.
     */
    boolean isShowAd;
    private int itemWidth;
    private int itemHeight;

    public CourseHomeAdManager(Context context) {
        mContext = context;
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 1080 px wide gives 1080 / 1.8 = 600 px; the int cast truncates any
        // fraction.
        itemHeight = (int) (itemWidth / scale);
    }

    /**
     * Must run before setDatas, because it binds mAdViewPager, mGrpIndicator and mTvTitle. It also
     * registers this object as the pager's page-change listener.
     */
    public void setup(ViewGroup parent) {
        parentView = parent;
        ButterKnife.bind(this, parent);

        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        mAdViewPager.setLayoutParams(adLp);
        mAdViewPager.setOnPageChangeListener(this);
        mAdViewPager.setInterval(autoIntervalMilSec);
    }

    public void setDatas(List<ICourseHomeAd> datas) {
        // The order matters: onPageSelected(0) reads the adapter's count and the indicator
        // children, so both are built first.
        setViewPagerView(datas);
        setIndicatorViews(datas);
        if (datas != null && datas.size() > 0) {
            onPageSelected(0);
        } else {
            currentPosition = 0;
            oldPosition = 0;
            mTvTitle.setText("");
        }
    }

    /**
     * The adapter is created on the first non-empty list and reused afterwards through
     * changeDatas. clear() empties the list object the adapter holds, which is the list passed in
     * earlier.
     */
    public void setViewPagerView(List<ICourseHomeAd> ads) {
        if (ads == null || ads.size() == 0) {
            hideHeader();
            if (mAdPagerAdapter != null && mAdPagerAdapter.getCount() > 0) {
                mAdPagerAdapter.clear();
            }
        } else {
            showHeader();
            if (mAdPagerAdapter == null) {
                mAdPagerAdapter = new AdViewPagerAdapter(mContext, ads, itemWidth, itemHeight);
                mAdViewPager.setAdapter(mAdPagerAdapter);
            } else {
                mAdPagerAdapter.changeDatas(ads);
            }
        }
    }

    /**
     * Indicator ImageViews are pooled across calls and the pool only grows. All of them share one
     * LayoutParams object with a 5 px right margin.
     */
    private void setIndicatorViews(List<ICourseHomeAd> datas) {
        if (indicators == null) {
            indicators = new ArrayList<>();
            indiLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            indiLp.rightMargin = 5;
        }
        mGrpIndicator.removeAllViews();
        if (datas == null || datas.size() == 0) {
            mGrpIndicator.setVisibility(View.GONE);
            return;
        }
        mGrpIndicator.setVisibility(View.VISIBLE);
        // For example, a pool of 2 and 5 ads creates 3 more views, giving 5.
        if (datas.size() > indicators.size()) {
            int count = datas.size() - indicators.size();
            for (int i = 0; i < count; i++) {
                final ImageView symbolIv = new ImageView(mContext);
                symbolIv.setBackgroundResource
                        (R.drawable.slt_point_indicator_enable);
                symbolIv.setEnabled(false);
                symbolIv.setLayoutParams(indiLp);
                indicators.add(symbolIv);
            }
        } else {
            for (int i = indicators.size() - datas.size(); i < indicators.size(); i++) {
                indicators.get(i).setVisibility(View.GONE);
            }
        }

        // The group is rebuilt from the first datas.size() pooled views, all starting disabled.
        for (int j = 0; j < datas.size(); j++) {
            ImageView indicator = indicators.get(j);
            indicator.setVisibility(View.VISIBLE);
            indicator.setEnabled(false);
            mGrpIndicator.addView(indicator);
        }
        // With two or more ads, the first dot is lit and auto-scroll starts; with a single ad, the
        // dots are hidden and scrolling stops.
        if (datas.size() > 1) {
            indicators.get(0).setEnabled(true);
            currentPosition = 0;
            oldPosition = 0;
            mGrpIndicator.setVisibility(View.VISIBLE);
            mAdViewPager.startAutoScroll();
        } else {
            mGrpIndicator.setVisibility(View.GONE);
            mAdViewPager.stopAutoScroll();
        }
    }

    private void showHeader() {
        parentView.setVisibility(View.VISIBLE);
        isShowAd = true;
    }

    private void hideHeader() {
        parentView.setVisibility(View.GONE);
        isShowAd = false;
    }

    public void startUpdate() {
        if (isShowAd) {
            mAdViewPager.startAutoScroll();
        }
    }

    public void stopUpdate() {
        if (isShowAd) {
            mAdViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // The modulo keeps currentPosition within 0 to count - 1 whatever position the pager
            // reports.
            currentPosition = position % mAdPagerAdapter.getCount();
            View oldView = mGrpIndicator.getChildAt(oldPosition);
            if (oldView != null) {
                oldView.setEnabled(false);
            }
            mGrpIndicator.getChildAt(position).setEnabled(true);
            oldPosition = position;
            // The title is taken from the adapter at the raw position reported by the pager. Any
            // exception in this method is only printed, so a bad index leaves the dots and title
            // unchanged.
            mTvTitle.setText(mAdPagerAdapter.getPageTitle(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates one ImageView per ad at the banner size, with FIT_XY stretching the picture to fill
     * it. The ad object is stored as the view's tag so onClick can find it.
     */
    class AdViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private List<ICourseHomeAd> adsDatas;
        /**
         * -1 is PagerAdapter.POSITION_UNCHANGED, so existing pages are kept while the data has not
         * changed.
         */
        private int dataChangeFlag = -1;
        int itemWidth, itemHeight;

        public AdViewPagerAdapter(Context context, List<ICourseHomeAd> datas, int itemWidth, int itemHeight) {
            this.context = context;
            this.adsDatas = datas;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        public void changeDatas(List<ICourseHomeAd> list) {
            // A null list becomes an empty one, so getCount never dereferences null.
            adsDatas = list == null ? new ArrayList<ICourseHomeAd>() : list;
            dataChangeFlag = -2;
            notifyDataSetChanged();
        }

        public void clear() {
            // Notifies the pager only when there was something to remove.
            if (adsDatas != null && adsDatas.size() > 0) {
                adsDatas.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return adsDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // The placeholder image shows until the cover has loaded.
            ImageLoader.load(adsDatas.get(position).getConverUrl(), imageView, R.drawable.ph_img_loading);
            imageView.setTag(R.id.tag_data, adsDatas.get(position));
            imageView.setOnClickListener(this);
            if (position == getCount() - 1) {
                // all pages rebuilt after a data change, back to the default position handling
                dataChangeFlag = -1;
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adsDatas.get(position).getTitle();
        }

        /**
         * Returns POSITION_NONE (-2) after a data change so that the pager recreates its pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return dataChangeFlag;
        }

        /**
         * Reads the ad from the view's tag and passes a non-empty URL to DelegateManager's
         * handleQRResult. Any exception, such as a missing tag, is shown to the user instead of
         * crashing.
         */
        @Override
        public void onClick(View v) {
            try {
                ICourseHomeAd ad = (ICourseHomeAd) v.getTag(R.id.tag_data);
                String url = ad.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    DelegateManager.instance().handleQRResult(v.getContext(), url);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    }
}
