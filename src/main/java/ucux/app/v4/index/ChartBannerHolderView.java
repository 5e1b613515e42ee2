/*
 * Banner page holder that draws a SubAppDetail's chart content in a ChartContentView. createView
 * builds the view once per holder, and UpdateUI rebinds that same view for each position it shows.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

import ucux.app.views.widgets.ChartContentView;
import ucux.entity.common.SubAppDetail;

/**
 * One page of a sub-app's chart banner: the chart of a SubAppDetail.
 */
public class ChartBannerHolderView implements Holder<SubAppDetail> {
    private ChartContentView mChartView;

    @Override
    public View createView(Context context) {
        mChartView = new ChartContentView(context);
        return mChartView;
    }

    @Override
    public void UpdateUI(Context context, int position, SubAppDetail data) {
        // A page with no detail or no chart content is collapsed to GONE. A reused view is made
        // VISIBLE again before it is bound.
        if (data != null && data.getChartContent() != null) {
            mChartView.setVisibility(View.VISIBLE);
            mChartView.bindValue(data.getChartContent());
        } else {
            mChartView.setVisibility(View.GONE);
        }
    }
}
