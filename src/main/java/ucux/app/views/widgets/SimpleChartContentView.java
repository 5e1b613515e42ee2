/*
 * Shows a compact chart card with up to three clickable titles, a colored rate circle with its
 * text, and a row of rate items. initial inflates the layout once and keeps references to its
 * parts. bindValue hides the whole view for null content; otherwise it fills the titles first and
 * then the rate section. Colors arrive as strings and go through Color.parseColor, and any parse
 * failure is caught and logged so the earlier color stays. Click actions are strings handed to
 * UriResolver, and the item grid's adapter is created on the first non-empty bind and reused after
 * that.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import ms.tool.ListUtil;
import ms.view.CircleImageView;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.content.ChartContent;

public class SimpleChartContentView extends FrameLayout {

    private View mContentView;
    /**
     * The last bound content, which is null after binding null. The populate methods read it only
     * after bindValue has checked it.
     */
    private ChartContent mChartContent;
    private View mLayoutRate;
    private TextView mTvTitleLeft;
    private TextView mTvTitleRight;
    private TextView mTvTitleMiddle;
    private RecyclerView mLayoutItems;
    private CircleImageView mIvCircle;
    private TextView mTvRate;
    private TextView mTvRateDesc;
    private ItemAdapter mItemAdapter;

    public SimpleChartContentView(Context context) {
        super(context);
        initial();
    }

    public SimpleChartContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public SimpleChartContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial() {
        // Inflated with attachToRoot false so the layout's root comes back, and it is then added
        // below as this frame's single child.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_chart_content_simple, this, false);
        mLayoutRate = mContentView.findViewById(R.id.layout_rate);
        mTvTitleLeft = (TextView) mContentView.findViewById(R.id.tv_title_left);
        mTvTitleRight = (TextView) mContentView.findViewById(R.id.tv_title_right);
        mTvTitleMiddle = (TextView) mContentView.findViewById(R.id.tv_title_mid);
        mLayoutItems = (RecyclerView) mContentView.findViewById(R.id.layout_items);
        mIvCircle = (CircleImageView) mContentView.findViewById(R.id.iv_circle);
        mTvRate = (TextView) mContentView.findViewById(R.id.tv_rate);
        mTvRateDesc = (TextView) mContentView.findViewById(R.id.tv_rate_desc);
        addView(mContentView);
    }

    public void bindValue(ChartContent content) {
        mChartContent = content;
        if (mChartContent == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            populateChartContent();
        }
    }

    private void populateChartContent() {
        populateTitle();
        populateRate();
    }

    private void populateTitle() {
        List<ChartContent.ChartContentBase> titles = mChartContent.getTitles();
        // Titles fill slots by count: one uses left, two use left and right with the middle
        // hidden, and three use all slots. INVISIBLE rather than GONE keeps each slot's space in
        // the layout.
        if (ListUtil.isNullOrEmpty(titles)) {
            mTvTitleLeft.setVisibility(INVISIBLE);
            mTvTitleMiddle.setVisibility(INVISIBLE);
            mTvTitleRight.setVisibility(INVISIBLE);
        } else if (titles.size() == 1) {
            setTitleAction(mTvTitleLeft, titles.get(0));
            mTvTitleMiddle.setVisibility(INVISIBLE);
            mTvTitleRight.setVisibility(INVISIBLE);
        } else if (titles.size() == 2) {
            setTitleAction(mTvTitleLeft, titles.get(0));
            setTitleAction(mTvTitleRight, titles.get(1));
            mTvTitleMiddle.setVisibility(INVISIBLE);
        } else if (titles.size() == 3) {
            setTitleAction(mTvTitleLeft, titles.get(0));
            setTitleAction(mTvTitleMiddle, titles.get(1));
            setTitleAction(mTvTitleRight, titles.get(2));
        }
    }

    private void setTitleAction(TextView view, final ChartContent.ChartContentBase title) {
        // A null title or empty text hides the slot but keeps its space.
        if (title == null || TextUtils.isEmpty(title.getTitle())) {
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(title.getTitle());
            setTextColor(view,title.getTitleColor());
            // The listener is cleared when there is no action, so a view bound again does not keep
            // a previous title's action.
            if (!TextUtils.isEmpty(title.getAction())) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriResolver.INSTANCE.resolver(getContext(), title.getAction());
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        }
    }

    private void populateRate() {
        // Final because the click listener below reads it.
        final ChartContent.ChartContentRate rate = mChartContent.getRate();
        if (rate != null) {
            mLayoutRate.setVisibility(VISIBLE);
            mLayoutItems.setVisibility(VISIBLE);
            setCircleColor(rate);
            mTvRate.setText(rate.getRate());
            setTextColor(mTvRate,rate.getRateColor());
            mTvRateDesc.setText(rate.getDesc());
            setTextColor(mTvRateDesc,rate.getDescColor());
            // The action is checked at click time, not at bind time, and the listener is replaced
            // on every bind that has a rate.
            mIvCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(rate.getAction())) {
                        UriResolver.INSTANCE.resolver(getContext(), rate.getAction());
                    }
                }
            });

            List<ChartContent.ChartContentBase> items = rate.getItems();
            populateRateItems(items);
        } else {
            // Without a rate, both the circle section and the item row are hidden. The adapter
            // keeps its old list, but the row is not shown.
            mLayoutRate.setVisibility(GONE);
            mLayoutItems.setVisibility(GONE);
        }
    }

    private void setCircleColor(ChartContent.ChartContentRate rate) {
        // Both colors share one try block, so if the border color fails to parse, the back color
        // is not applied either. An empty string leaves that color unchanged.
        try {
            if (!TextUtils.isEmpty(rate.getBorderColor())) {
                mIvCircle.setBorderColor(Color.parseColor(rate.getBorderColor()));
            }
            if (!TextUtils.isEmpty(rate.getBackColor())) {
                // The back color is shown as the circle's image, a solid ColorDrawable.
                mIvCircle.setImageDrawable(new ColorDrawable(Color.parseColor(rate.getBackColor())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void populateRateItems(List<ChartContent.ChartContentBase> itemList) {
        if (itemList != null && !itemList.isEmpty()) {
            // One column per item puts all items in a single row; for example, three items give a
            // three-column grid with one row. The layout manager is replaced on every non-empty
            // bind so the column count follows the new size.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemList.size());
            mLayoutItems.setLayoutManager(layoutManager);
            // The adapter is created once and then only handed new lists. A null or empty list
            // clears the previous items.
            if (mItemAdapter == null) {
                mItemAdapter = new ItemAdapter(itemList);
                mLayoutItems.setAdapter(mItemAdapter);
            } else {
                mItemAdapter.setList(itemList);
                mItemAdapter.notifyDataSetChanged();
            }
        } else if (mItemAdapter != null) {
            mItemAdapter.setList(itemList);
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the list it is given without copying it. setList only swaps the reference, so the
     * caller must call notifyDataSetChanged, as populateRateItems does.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private List<ChartContent.ChartContentBase> mList;

        public ItemAdapter(List<ChartContent.ChartContentBase> list){
            mList = list;
        }

        public void setList(List<ChartContent.ChartContentBase> list){
            mList = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout_ attributes on the item layout's root are
            // ignored.
            View view = View.inflate(getContext(), R.layout.view_chart_content_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position is always below getItemCount, so mList is non-null whenever this runs.
            ChartContent.ChartContentBase chartContentBase = mList.get(position);
            holder.bindValue(chartContentBase);
        }

        @Override
        public int getItemCount() {
            // A null list, which populateRateItems can pass through setList, counts as zero items.
            return mList == null ? 0 : mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvItemTop;
            private final TextView mTvItemBottom;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvItemTop = (TextView) itemView.findViewById(R.id.tv_item_top);
                mTvItemBottom = (TextView) itemView.findViewById(R.id.tv_item_bottom);
            }

            public void bindValue(ChartContent.ChartContentBase item) {
                // Text is set before colors. A color string that is empty or fails to parse keeps
                // the text's current color.
                mTvItemTop.setText(item.getTitle());
                mTvItemBottom.setText(item.getDesc());
                setTextColor(mTvItemTop,item.getTitleColor());
                setTextColor(mTvItemBottom,item.getDescColor());
            }
        }
    }
    /**
     * Shared by the titles, the rate text and the items. Color.parseColor accepts forms such as
     * #RRGGBB and throws on anything it cannot parse. The throw is caught here, so one bad color
     * does not stop the rest of the bind.
     */
    private void setTextColor(TextView view, String colorStr){
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                view.setTextColor(Color.parseColor(colorStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
