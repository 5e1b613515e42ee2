/*
 * Feeds a flat list of SubAppWrapper rows to a vlayout DelegateAdapter, inflating one of six
 * layouts per row type and placing rows on a four-column RangeGridLayoutHelper whose span per row
 * comes from the wrapper. Binding depends on the row kind. Category title rows set or collapse
 * their height. The edit row opens the add-sub-app screen. App rows fill in the icon, name and
 * badge, plus a notify line for 1x2 rows or a chart banner for 2x4 rows. A click on an app row
 * goes through onSupAppClick, which checks the app's required version before resolving its action
 * and then tells the registered listener.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ManifestUtil;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.SubAppBiz;
import ucux.app.managers.MTAManager;
import ucux.app.managers.uri.UriHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.SubAppDetail;
import ucux.enums.ContentType;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.lib.util.VersionUtil;

public class SubAppAdapter extends DelegateAdapter.Adapter<SubAppAdapter.ViewHolder> {

  /**
   * One holder class serves every view type, so a field is null when the inflated layout lacks
   * that view. bindSubApp null-checks the title, icon and badge because the 1x1, 1x2 and 1x4 rows
   * all share it.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mIvIcon;
    private final TextView mTvTitle;
    private final TextView mTvSectionTitle;
    private final TextView mTvSubTitle;
    private final View mEditView;
    private final ConvenientBanner mBanner;
    private final ImageView mBadgeView;

    public ViewHolder(View itemView) {
      super(itemView);
      mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
      mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      mTvSectionTitle = (TextView) itemView.findViewById(R.id.tv_section_title);
      mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
      mEditView = itemView.findViewById(R.id.edit);
      mBanner = (ConvenientBanner) itemView.findViewById(R.id.banner);
      // The banner is set up only for layouts that contain one. Looping is off, so paging stops at
      // the last chart instead of wrapping back to the first.
      if (mBanner != null) {
        mBanner.setPageIndicator(new int[]{R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused});
        mBanner.setCanLoop(false);
      }
      mBadgeView = (ImageView) itemView.findViewById(R.id.badgePoint);
    }


    public void bindValue(SubAppWrapper subAppWrapper) {
      // Title and edit rows are recognised by their wrapper flags. Every other row is dispatched
      // on this type.
      int itemViewType = subAppWrapper.getItemViewType();
      if (subAppWrapper.isCategoryTitle()) {
        bindGroupTitle(subAppWrapper.getSubAppCategory());
      } else if (subAppWrapper.isEditView()) {
        bindEdit();
      } else {
        bindMultiTypeSubApp(itemViewType, subAppWrapper);
      }
    }

    /**
     * The listener always opens the add screen with the fixed arguments 1 and 0L, whatever the
     * row's position.
     */
    private void bindEdit() {
      mEditView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtil.runAddSubAppActy(mEditView.getContext(), 1, 0L);
        }
      });
    }

    /**
     * A named category shows its name at wrap-content height. An unnamed category at adapter
     * position 0 gets height 0, so the list starts straight with its apps. An unnamed category
     * further down keeps a wrap-content row with empty text, which leaves a blank gap between
     * groups.
     */
    private void bindGroupTitle(SubAppCategory subAppCategory) {
      int adapterPosition = getAdapterPosition();
      if (subAppCategory.getIsShowName()) {
        itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvSectionTitle.setText(subAppCategory.getName());
      } else if (adapterPosition == 0) {
        // an unnamed first title takes no space
        itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            subAppCategory.getIsShowName() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));
      } else {
        itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clearing the text matters because the holder may be recycled from a named title.
        mTvSectionTitle.setText("");
      }
    }

    /**
     * Collapses the row to zero height while keeping it in the adapter, so positions and spans
     * stay unchanged.
     */
    private void hideItemView() {
      itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Layout params are rebuilt on every bind, so a recycled holder that hideItemView collapsed
     * gets its height back. Only a positive ratio is applied. A 1x2 wrapper carries 2, making its
     * two-column cell half as tall as it is wide. A 2x4 wrapper carries -1, so its height follows
     * the content.
     */
    private void bindMultiTypeSubApp(int itemViewType, SubAppWrapper subAppWrapper) {
      VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (subAppWrapper.getAspectRatio() > 0) {
        layoutParams.mAspectRatio = subAppWrapper.getAspectRatio();
      }
      itemView.setLayoutParams(layoutParams);
      // A 2x4 slot shows a chart banner only when the app's content type is Chart. Any other
      // content in that slot is collapsed.
      if (itemViewType == SubAppWrapper.VIEW_TYPE_LAYOUT_2X4) {
        if (subAppWrapper.getSubApp().getContType() == ContentType.Chart.getValue()) {
          bindChartBanner(subAppWrapper.getSubApp());
        } else {
          hideItemView();
        }
      } else if (itemViewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X4) {
        bindSubApp1x4(subAppWrapper.getSubApp());
      } else if (itemViewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X2) {
        bindSubApp1x2(subAppWrapper.getSubApp());
      } else {
        bindSubApp(subAppWrapper.getSubApp());
      }
    }

    private void bindSubApp1x4(SubApp subApp) {
      bindSubApp(subApp);
    }

    /**
     * Only the first detail's notify message is consulted. This returns true when the app is
     * non-null, has at least one detail and that message is non-empty.
     */
    private boolean isNotifyMsgExist(SubApp subApp) {
      return subApp != null
          && !ListUtil.isNullOrEmpty(subApp.getSubAppDetails())
          && !TextUtils.isEmpty(subApp.getSubAppDetails().get(0).getNotifyMsg());
    }

    private void bindSubApp1x2(final SubApp subApp) {
      if (isNotifyMsgExist(subApp)) {
        mTvSubTitle.setVisibility(View.VISIBLE);
        mTvSubTitle.setText(subApp.getSubAppDetails().get(0).getNotifyMsg());
      } else {
        // Hiding the line keeps a recycled holder from showing a previous app's message.
        mTvSubTitle.setVisibility(View.GONE);
      }
      bindSubApp(subApp);
    }

    private void bindSubApp(final SubApp subApp) {
      if (mTvTitle != null) {
        mTvTitle.setText(subApp.getName());
      }
      if (mIvIcon != null) {
        ImageLoader.cancel(mIvIcon);
        SubAppBiz.loadAppIcon(subApp, mIvIcon);
      }
      if (mBadgeView != null) {
        // The badge follows isNew. The fragment's click listener clears that flag and redraws, so
        // the badge goes away after the first click.
        mBadgeView.setVisibility(subApp.getIsNew() ? View.VISIBLE : View.GONE);
      }
      // A new listener is set on each bind and captures the app bound now, so a recycled row opens
      // the app it currently shows.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSupAppClick(v.getContext(), subApp);
        }
      });
    }

    /**
     * Builds one banner page per SubAppDetail, each drawn by a ChartBannerHolderView. Indicator
     * dots are hidden when there is a single page. A null or empty detail list collapses the row.
     */
    private void bindChartBanner(final SubApp subApp) {
      List<SubAppDetail> subAppDetails = subApp.getSubAppDetails();
      if (!ListUtil.isNullOrEmpty(subAppDetails)) {
        mBanner.setPages(new CBViewHolderCreator<ChartBannerHolderView>() {
          @Override
          public ChartBannerHolderView createHolder() {
            return new ChartBannerHolderView();
          }
        }, subAppDetails);
        mBanner.setPointViewVisible(subAppDetails.size() == 1 ? false : true);
      } else {
        hideItemView();
      }
    }
  }

  /**
   * Never null, because the constructor substitutes an empty list. replace copies into this list
   * rather than keeping the caller's list.
   */
  private List<SubAppWrapper> subApps;
  private Context mContext;
  /**
   * Optional. When it is null, clicks still resolve the action but nobody is told.
   */
  private OnSubAppClickListener mOnSubAppClickListener;

  public SubAppAdapter(Context context) {
    this(context, null);
  }

  private SubAppAdapter(Context context, List<SubAppWrapper> subApps) {
    mContext = context;
    this.subApps = subApps != null ? subApps : new ArrayList<SubAppWrapper>();
  }

  @Override
  public int getItemViewType(int position) {
    // The type comes from the wrapper, and onCreateViewHolder maps it to a layout.
    return subApps.get(position).getItemViewType();
  }


  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewHolder vh;
    // Type 0 (1x1) and any unrecognised type fall through to the 1x1 layout.
    if (viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X2) {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.
          adapter_sub_app_1x2, parent, false));
    } else if (viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_1X4) {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sub_app_1x4, parent, false));
    } else if (viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_2X4) {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sub_app_2x4, parent, false));
    } else if (viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_TITLE) {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sub_app_title, parent, false));
    } else if (viewType == SubAppWrapper.VIEW_TYPE_LAYOUT_EDIT) {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sub_app_edit, parent, false));
    } else {
      vh = new SubAppAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sub_app_1x1, parent, false));
    }
    return vh;

  }

  @Override
  public void onBindViewHolder(SubAppAdapter.ViewHolder holder, int position) {
    // Exceptions while binding are printed and swallowed. A faulty row is left partly bound
    // instead of taking down the list.
    try {
      holder.bindValue(subApps.get(position));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they do not follow an item across replace.
    return position;
  }

  @Override
  public int getItemCount() {
    return subApps.size();
  }


  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // Four columns, and auto-expand is off, so an unfilled row is not stretched. For example,
    // three 1x1 apps followed by a title: the title's span of 4 does not fit the one free column,
    // so it starts a new row and the three apps keep their width.
    final RangeGridLayoutHelper layoutHelper = new RangeGridLayoutHelper(SubAppWrapper.SPAN_COUNT);
    layoutHelper.setAutoExpand(false);
    layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Returns 1 when the list is empty. Otherwise each position's span comes from its wrapper.
        return subApps == null || subApps.isEmpty() ? 1 : subApps.get(position).getSpanSize();
      }
    });
    return layoutHelper;
  }

  public void setSubAppClickListener(OnSubAppClickListener onSubAppClickListener) {
    mOnSubAppClickListener = onSubAppClickListener;
  }

  /**
   * Version strings are compared part by part, numerically where both parts are digits, so a
   * current "10.0" counts as newer than a required "9.0". When the
   * current version sorts lower, an update prompt is shown instead of the action. The listener is
   * notified either way.
   */
  private void onSupAppClick(Context context, SubApp subApp) {
    try {
      String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
      // A null or empty appVer means no minimum version. For example, a current "2.3" against a
      // required "2.10" compares 3 with 10, gives a negative result and shows the update prompt.
      if (!TextUtils.isEmpty(subApp.getAppVer()) && VersionUtil.compare(curVersionName, subApp.getAppVer()) < 0) {
        UriHelper.alertToUpdateApp(context);
      } else {
        UriResolver.INSTANCE.resolver(context, subApp.getAction());
        // The statistics event is posted only when the action was resolved, not when the update
        // prompt was shown.
        MTAManager.postSubAppEvent(context, subApp);
      }
      if (mOnSubAppClickListener != null) {
        mOnSubAppClickListener.onSubAppClick(subApp);
      }
    } catch (Exception ex) {
      // Failures in resolving, posting or the listener are shown to the user rather than thrown.
      AppUtil.showExceptionMsg(context, ex);
    }
  }

  public interface OnSubAppClickListener {

    void onSubAppClick(SubApp subApp);
  }

  /**
   * Clears the owned list, copies the new rows into it, then redraws the whole list.
   */
  public void replace(List<SubAppWrapper> subApps) {
    this.subApps.clear();
    this.subApps.addAll(subApps);
    notifyDataSetChanged();
  }
}
