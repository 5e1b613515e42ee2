/*
 * Drives a full-width, auto-scrolling banner of ads. The constructor sizes the pager to the screen
 * width at a 2.5:1 ratio and sets its scroll interval. setAds shows or hides the pager depending
 * on whether the list has items, then hands the list to an adapter it creates once. The nested
 * adapter builds one ImageView per ad and loads its thumbnail. On tap it resolves the ad's URL
 * through UriResolver and posts an ad event through MTAManager. startUpdate and stopUpdate only
 * start and stop the pager's auto-scroll, so the caller pairs them with its own lifecycle.
 */
package ucux.app.info;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.app.R;
import ucux.app.managers.MTAManager;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.entity.common.AD;
import ucux.frame.manager.imageloader.ImageLoader;

public class InfoHomeAdsManager {

    Context context;
    AutoScrollViewPager adsViewPager;
    InfoHomeAdsViewPagerAdapter adapter;
    /**
     * The 5000 ms default is applied in the constructor; setIntervalTime overwrites both this
     * field and the pager's interval.
     */
    private int autoIntervalMilSec = 5000;

    public InfoHomeAdsManager(Context context, AutoScrollViewPager viewPager) {
        this.context = context;
        adsViewPager = viewPager;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height is width divided by 2.5, so a 1080-pixel-wide screen gives a 432-pixel-high
        // banner; the cast drops any fraction.
        int height = (int) (width / 2.5f); // 2.5:1
        // The pager's existing layout params are changed in place, so the pager must already have
        // params when this constructor runs.
        ViewGroup.LayoutParams lParams = adsViewPager.getLayoutParams();
        lParams.width = width;
        lParams.height = height;
        adsViewPager.setLayoutParams(lParams);
        adsViewPager.setInterval(autoIntervalMilSec);
    }

    public void setIntervalTime(int milSec) {
        autoIntervalMilSec = milSec;
        adsViewPager.setInterval(autoIntervalMilSec);
    }

    public void startUpdate() {
        adsViewPager.startAutoScroll();
    }

    public void stopUpdate() {
        adsViewPager.stopAutoScroll();
    }

    /**
     * A null or empty list hides the pager but is still passed on, so the adapter's count drops to
     * zero as well.
     */
    public void setAds(List<AD> datas) {
        if (datas != null && datas.size() > 0) {
            showView();
        } else {
            hideView();
        }
        setViewPagerView(datas);
    }

    public void hideView() {
        adsViewPager.setVisibility(View.GONE);
    }

    public void showView() {
        adsViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter and attaches it; later calls only swap its data, so one
     * adapter instance stays on the pager.
     */
    private void setViewPagerView(List<AD> datas) {
        if (adapter == null) {
            adapter = new InfoHomeAdsViewPagerAdapter(context, datas);
            adsViewPager.setAdapter(adapter);
        } else {
            adapter.changeDatas(datas);
        }
    }

    private static class InfoHomeAdsViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

        private Context context;
        private List<AD> adsDatas;

        private int itemWidth;
        private int itemHeight;

        /**
         * Returned from getItemPosition: POSITION_UNCHANGED keeps existing pages, while
         * POSITION_NONE makes the pager drop every page and rebuild it after a data change.
         */
        private int dataChangeFlag = POSITION_UNCHANGED; // 数据不改变
        private float scale = 2.5f;

        public InfoHomeAdsViewPagerAdapter(Context context, List<AD> datas) {
            this.context = context;
            // Null becomes an empty list, so getCount and instantiateItem never dereference null.
            adsDatas = datas == null ? new ArrayList<AD>() : datas;
            itemWidth = context.getResources().getDisplayMetrics().widthPixels;
            itemHeight = (int)(itemWidth / scale); // 2.5:1
        }

        /**
         * Setting POSITION_NONE before notifyDataSetChanged forces all current pages to be rebuilt
         * from the new list; instantiateItem sets the flag back when it builds the last position.
         */
        public void changeDatas(List<AD> list) {
            adsDatas = list == null ? new ArrayList<AD>() : list;
            dataChangeFlag = POSITION_NONE;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adsDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            imageView.setLayoutParams(lp);
            ImageLoader.load(adsDatas.get(position).getThumb(), imageView, R.drawable.ph_img_loading);
            // The ad is stored on the view so onClick can read it back without tracking positions.
            imageView.setTag(R.id.tag_data, adsDatas.get(position));
            imageView.setOnClickListener(this);
            // Once the last page is built, the flag returns to POSITION_UNCHANGED, so later
            // notifications keep existing pages instead of rebuilding them.
            if (position == getCount() - 1) {
                dataChangeFlag = POSITION_UNCHANGED;
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself, so each page is its own key object.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return dataChangeFlag;
        }

        @Override
        public void onClick(View v) {
            try {
                AD ad = (AD) v.getTag(R.id.tag_data);
                String url = ad.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    UriResolver.INSTANCE.resolver(v.getContext(), url);
                    MTAManager.postADEvent(context, ad);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    }
}
