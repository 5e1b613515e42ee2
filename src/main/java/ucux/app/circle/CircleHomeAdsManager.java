package ucux.app.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.app.info.InfoHomeAdsManager;
import ucux.entity.common.AD;

/**
 * The FBlogTop ad banner at the top of the circles tab: an auto-scrolling pager put into the
 * header container, hidden while there are no ads.
 */
public class CircleHomeAdsManager {
    private Context mContext;
    private InfoHomeAdsManager mAdsManager;

    public CircleHomeAdsManager(Context context) {
        mContext = context;
    }

    /**
     * Adds the banner pager as the first child of the given header view (a ViewGroup).
     */
    public void initAdsHeader(View container) {
        // The container must be a ViewGroup. Index 0 puts the pager before the header's other
        // children.
        AutoScrollViewPager viewPager = new AutoScrollViewPager(mContext);
        ((ViewGroup) container).addView(viewPager, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdsManager = new InfoHomeAdsManager(mContext, viewPager);
        // Hidden until ads arrive.
        mAdsManager.hideView();
    }

    public void setAds(List<AD> ads) {
        // Ads passed before initAdsHeader are dropped.
        if (mAdsManager == null) return;
        mAdsManager.setAds(ads);
        // Scrolling runs only while there are ads; null or an empty list stops it.
        if (ads != null && ads.size() > 0) {
            mAdsManager.startUpdate();
        } else {
            mAdsManager.stopUpdate();
        }
    }
}
