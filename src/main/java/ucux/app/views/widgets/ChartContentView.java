/*
 * Card widget that renders a ChartContent: up to three titles, a description line, a rate area
 * drawn either as a pie chart or as a coloured circle with rate text, a grid of rate items, a list
 * of links and a row of buttons. bindValue hides the whole view for null content and otherwise
 * refills each section from mChartContent, which every populate method reads. Titles, description,
 * rate, links and buttons hold action strings that are passed to UriResolver on click. Colours
 * arrive as strings and go through Color.parseColor. Adapters are created on the first binding and
 * given new data on later ones.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ListUtil;
import ms.tool.ResourceUtil;
import ms.view.CircleImageView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.content.ChartContent;

public class ChartContentView extends FrameLayout {
  private View mContentView;
  private TextView mTvTitleLeft;
  private TextView mTvTitleRight;
  private TextView mTvTitleMiddle;
  private PieChart mChartPie;
  private RecyclerView mLayoutItems;
  private LinearLayout mLayoutButtons;
  private ListView mLvLinks;
  private View mChartCircle;
  public ChartContentView(Context context) {
    super(context);
    initial();
  }

  public ChartContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initial();
  }

  public ChartContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initial();
  }

  private void initial() {
    // Inflated with attachToRoot false so the layout gets FrameLayout params, then added
    // explicitly once every child view is looked up.
    mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_chart_content, this,
        false);
    mLayoutRate = mContentView.findViewById(R.id.layout_rate);
    mChartCircle = mContentView.findViewById(R.id.chart_circle);
    mChartPie = (PieChart) mContentView.findViewById(R.id.chart_pie);
    mTvTitleLeft = (TextView) mContentView.findViewById(R.id.tv_title_left);
    mTvTitleRight = (TextView) mContentView.findViewById(R.id.tv_title_right);
    mTvTitleMiddle = (TextView) mContentView.findViewById(R.id.tv_title_mid);
    mLayoutItems = (RecyclerView) mContentView.findViewById(R.id.layout_items);
    mLayoutButtons = (LinearLayout) mContentView.findViewById(R.id.layout_buttons);
    mLvLinks = (ListView) mContentView.findViewById(R.id.lv_links);
    mIvCircle = (CircleImageView) mContentView.findViewById(R.id.iv_circle);
    mTvRate = (TextView) mContentView.findViewById(R.id.tv_rate);
    mTvRateDesc = (TextView) mContentView.findViewById(R.id.tv_rate_desc);
    mTvChartDesc = (TextView) mContentView.findViewById(R.id.tv_chart_desc);
    addView(mContentView);
  }

  public void bindValue(ChartContent content) {
    mChartContent = content;
    if (mChartContent == null) {
      // Hides this whole view, not just the inflated content.
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      populateChartContent();
    }
  }

  /**
   * Each step reads mChartContent, so bindValue must store the content before this runs.
   */
  private void populateChartContent() {
    populateTitle();
    populateChartDesc();
    populateRate();
    populateLinks();
    populateBottomButtons();
  }

  private ItemAdapter mItemAdapter;
  private LinkAdapter mLinkAdapter;
  private TextView mTvChartDesc;
  private View mLayoutRate;
  private TextView mTvRate;
  private TextView mTvRateDesc;
  private CircleImageView mIvCircle;

  private void populateLinks() {
    final List<ChartContent.ChartContentBase> links = mChartContent.getLinks();
    // The first binding creates the adapter with this list; later bindings clear it or swap in the
    // new list.
    if (mLinkAdapter == null) {
      mLinkAdapter = new LinkAdapter(getContext(), links);
      mLvLinks.setAdapter(mLinkAdapter);
    } else {
      if(ListUtil.isNullOrEmpty(links)){
        mLinkAdapter.clear();
      } else {
        mLinkAdapter.replaceAll(links);
      }
    }

    // The listener reads mLinkAdapter when clicked, so it always resolves against the latest
    // binding; entries without an action ignore the click.
    mLvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChartContent.ChartContentBase content = mLinkAdapter.getItem
            (position);
        if(!TextUtils.isEmpty(content.getAction())){
          UriResolver.INSTANCE.resolver(getContext(), content.getAction());
        }
      }
    });
  }

  private ChartContent mChartContent;

  private void populateTitle() {
    List<ChartContent.ChartContentBase> titles = mChartContent.getTitles();
    // INVISIBLE keeps the empty slots' space, so one title sits left, two sit left and right with
    // the middle blank, and three fill every slot.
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

  private void setTitleAction(TextView view, ChartContent.ChartContentBase chartContentBase) {
    // A null entry or a blank title hides the slot but keeps its space.
    if(chartContentBase == null || TextUtils.isEmpty(chartContentBase.getTitle())){
      view.setVisibility(INVISIBLE);
    } else {
      view.setVisibility(VISIBLE);
      final ChartContent.ChartContentBase title = chartContentBase;
      view.setText(title.getTitle());
      setTextColor(view, title.getTitleColor());

      // A title with no action has the click handler from an earlier binding removed.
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

  private void populateChartDesc() {
    final ChartContent.ChartContentBase chartDesc = mChartContent.getChartDesc();
    // Unlike the title slots, GONE here lets the description line collapse entirely.
    if (chartDesc == null || TextUtils.isEmpty(chartDesc.getTitle())) {
      mTvChartDesc.setVisibility(GONE);
    } else {
      mTvChartDesc.setVisibility(VISIBLE);

      mTvChartDesc.setText(chartDesc.getTitle());
      setTextColor(mTvChartDesc, chartDesc.getTitleColor());

      // With no action, any handler left from an earlier binding is removed.
      if (!TextUtils.isEmpty(chartDesc.getAction())) {
        mTvChartDesc.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            UriResolver.INSTANCE.resolver(getContext(), chartDesc.getAction());
          }
        });
      } else {
        mTvChartDesc.setOnClickListener(null);
      }
    }
  }

  /**
   * Each entry's title is read as the slice value and its title colour as the slice colour; for
   * example a title of 30 with colour #FF0000 gives a red slice of 30, while an unparseable title
   * gives 0 and a bad colour falls back to colorPrimary.
   */
  private List<PieData> createPieData(List<ChartContent.ChartContentBase> circle) {
    List<PieData> result = new ArrayList<>();
    for (int i = 0; i < circle.size(); i++) {
      result.add(new PieData(parseValue(circle.get(i).getTitle()), parseColor(circle.get(i)
          .getTitleColor())));
    }
    return result;
  }
  private void populateRate() {
    final ChartContent.ChartContentRate rate = mChartContent.getRate();
    //图表及维度
    if (rate != null) {
      mLayoutRate.setVisibility(VISIBLE);
      mLayoutItems.setVisibility(VISIBLE);

      // A non-empty circel list selects the pie chart; otherwise the plain circle shows the rate
      // text. Both handlers check the action only when clicked.
      if (!ListUtil.isNullOrEmpty(rate.getCircel())) {
        mChartPie.setVisibility(VISIBLE);
        mChartCircle.setVisibility(GONE);
        mChartPie.setData(createPieData(rate.getCircel()));
        mChartPie.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if(!TextUtils.isEmpty(rate.getAction())){
              UriResolver.INSTANCE.resolver(getContext(), rate.getAction());
            }
          }
        });
      }else{
        mChartPie.setVisibility(GONE);
        mChartCircle.setVisibility(VISIBLE);
        setCircleColor(rate);
        mTvRate.setText(rate.getRate());
        setTextColor(mTvRate, rate.getRateColor());
        mTvRateDesc.setText(rate.getDesc());
        setTextColor(mTvRateDesc, rate.getDescColor());
        mIvCircle.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if(!TextUtils.isEmpty(rate.getAction())){
              UriResolver.INSTANCE.resolver(getContext(), rate.getAction());
            }
          }
        });
      }

      // Rate items are filled in both display modes.
      List<ChartContent.ChartContentBase> items = rate.getItems();
      populateRateItems(items);
    } else {
      mLayoutRate.setVisibility(GONE);
      mLayoutItems.setVisibility(GONE);
    }
  }

  private void setCircleColor(ChartContent.ChartContentRate rate) {
    try {
      // Each colour is optional; a bad border colour throws before the background is applied, so
      // both are then skipped and only logged.
      if (!TextUtils.isEmpty(rate.getBorderColor())) {
        mIvCircle.setBorderColor(Color.parseColor(rate.getBorderColor()));
      }
      if (!TextUtils.isEmpty(rate.getBackColor())) {
        // The circle is filled by giving it a solid ColorDrawable as its image.
        mIvCircle.setImageDrawable(new ColorDrawable(Color.parseColor(rate.getBackColor())));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void populateBottomButtons() {
    // Buttons are rebuilt on every binding, so old ones are removed first rather than piling up.
    mLayoutButtons.removeAllViews();
    List<ChartContent.ChartContentBase> btnInfoList = mChartContent.getButtons();
    if (btnInfoList == null || btnInfoList.isEmpty()) return;
    for (ChartContent.ChartContentBase btnInfo : btnInfoList) {
      mLayoutButtons.addView(createBottomButton(btnInfo));
    }
  }

  private View createBottomButton(final ChartContent.ChartContentBase btnInfo) {
    Button button = new Button(getContext());
    // Width 0 with weight 1 gives each button an equal share of the row; for example three buttons
    // each take a third.
    button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    button.setMinHeight(ResourceUtil.dip2px(getContext(), 40));
    button.setText(btnInfo.getTitle());
    button.getPaint().setFakeBoldText(true);
    // The resource colour is the default; the data's title colour below overrides it only when it
    // parses.
    button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chart_content_button, null));
    button.setBackgroundResource(R.drawable.selector_border_top_white_gray);
    setTextColor(button, btnInfo.getTitleColor());
    // Buttons without an action get no click listener.
    if (!TextUtils.isEmpty(btnInfo.getAction())) {
      button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          UriResolver.INSTANCE.resolver(getContext(), btnInfo.getAction());
        }
      });
    }
    return button;
  }

  private void populateRateItems(List<ChartContent.ChartContentBase> itemList) {
    // An empty or null list clears the items from the previous binding and returns early.
    if(itemList == null || itemList.isEmpty()){
      if (mItemAdapter != null) {
        // Passing the null or empty list makes getItemCount return 0, which empties the grid.
        mItemAdapter.setList(itemList);
        mItemAdapter.notifyDataSetChanged();
      }
      return;
    }

    // The span count equals the item count, so all items share one row; for example four items
    // give four equal columns.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemList.size());
    mLayoutItems.setLayoutManager(layoutManager);
    if (mItemAdapter == null) {
      mItemAdapter = new ItemAdapter(itemList);
      mLayoutItems.setAdapter(mItemAdapter);
    } else {
      mItemAdapter.setList(itemList);
      mItemAdapter.notifyDataSetChanged();
    }
  }

  private void setTextColor(TextView view, String colorStr) {
    try{
      // An empty or unparseable colour string leaves the view's current text colour unchanged.
      if(!TextUtils.isEmpty(colorStr)){
        view.setTextColor(Color.parseColor(colorStr));
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Any parse failure, including a null string, falls back to the app's colorPrimary.
   */
  private int parseColor(String colorStr){
    int color;
    try{
      color = Color.parseColor(colorStr);
    }catch (Exception e){
      e.printStackTrace();
      color = getContext().getResources().getColor(R.color.colorPrimary);
    }
    return color;
  }

  /**
   * Whole-number strings parse directly, for example 12 gives 12; anything else, such as 12.5 or
   * null, gives 0.
   */
  private int parseValue(String value){
    int result = 0;
    try{
      result = Integer.parseInt(value);
    }catch (Exception e){
      e.printStackTrace();
    }
    return result;
  }

  private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private List<ChartContent.ChartContentBase> mList;

    public ItemAdapter(List<ChartContent.ChartContentBase> list) {
      mList = list;
    }

    public void setList(List<ChartContent.ChartContentBase> list) {
      mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getContext(), R.layout.view_chart_content_item, null);
      ViewHolder holder = new ViewHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      ChartContent.ChartContentBase chartContentBase = mList.get(position);
      holder.bindValue(chartContentBase);

    }

    @Override
    public int getItemCount() {
      // A null list counts as empty, which the empty-items path in populateRateItems relies on.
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
        mTvItemTop.setText(item.getTitle());
        mTvItemBottom.setText(item.getDesc());

        setTextColor(mTvItemTop, item.getTitleColor());
        setTextColor(mTvItemBottom, item.getDescColor());
      }
    }
  }

  private class LinkAdapter extends QuickAdapter<ChartContent.ChartContentBase,
      LinkAdapter.ViewHolder> {
    public LinkAdapter(Context context, List<ChartContent.ChartContentBase> datas) {
      super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
      return new ViewHolder(View.inflate(mContext, R.layout.view_chart_content_link, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      holder.bindValue(position, getItem(position));
    }

    class ViewHolder extends QuickAdapter.ViewHolder {
      public final TextView tvLinkTitle;
      public final TextView tvLinkDesc;
      public final View divider;

      public ViewHolder(View itemView) {
        super(itemView);
        tvLinkTitle = (TextView) itemView.findViewById(R.id.tv_link_title);
        tvLinkDesc = (TextView) itemView.findViewById(R.id.tv_link_desc);
        divider = itemView.findViewById(R.id.divider);
      }

      public void bindValue(int position, ChartContent.ChartContentBase item) {
        // Only the first row shows the divider.
        divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tvLinkTitle.setText(item.getTitle());
        ChartContentView.this.setTextColor(tvLinkTitle, item.getTitleColor());
        tvLinkDesc.setText(item.getDesc());
        ChartContentView.this.setTextColor(tvLinkDesc, item.getDescColor());
      }

    }

  }

}
