/*
 * Turns SubApp and category entries into rows for SubAppAdapter. Each row carries a view type, a
 * span out of SPAN_COUNT columns and, for app rows, an aspect ratio. App rows get their type and
 * ratio from the app's element size at construction. Title and edit rows come from the factories
 * and carry no app.
 */
package ucux.app.v4.index;

import java.util.ArrayList;
import java.util.List;

import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;

public class SubAppWrapper {

  public static final int SPAN_COUNT = 4;
  public static final int VIEW_TYPE_COUNT = 7;
  public static final int VIEW_TYPE_LAYOUT_1X1 = 0;
  public static final int VIEW_TYPE_LAYOUT_1X2 = 1;
  public static final int VIEW_TYPE_LAYOUT_1X4 = 2;
  public static final int VIEW_TYPE_LAYOUT_2X4 = 4;
  public static final int VIEW_TYPE_LAYOUT_TITLE = 5;
  public static final int VIEW_TYPE_LAYOUT_EDIT = 6;

  private SubApp mSubApp;
  private int mItemViewType;
  /**
   * Width over height. It is 0 for title and edit rows, which never set it, and -1 for 2x4 rows.
   * The adapter applies only positive values.
   */
  private float mAspectRatio;
  private SubAppCategory mSubAppCategory;

  public SubApp getSubApp() {
    return mSubApp;
  }

  public boolean isCategoryTitle() {
    return mItemViewType == VIEW_TYPE_LAYOUT_TITLE;
  }

  public boolean isEditView() {
    return mItemViewType == VIEW_TYPE_LAYOUT_EDIT;
  }

  public SubAppCategory getSubAppCategory() {
    return mSubAppCategory;
  }

  /**
   * The app must be non-null, because its element size is read immediately.
   */
  public SubAppWrapper(SubApp subApp) {
    this.mSubApp = subApp;
    populateItemViewTypeAndAspectRatio();
  }

  private SubAppWrapper(int itemViewType) {
    this.mItemViewType = itemViewType;
  }

  private SubAppWrapper(SubAppCategory subAppCategory, int itemViewType) {
    this.mSubAppCategory = subAppCategory;
    this.mItemViewType = itemViewType;
  }

  public static SubAppWrapper newSubAppTitle(SubAppCategory subAppCategory) {
    return new SubAppWrapper(subAppCategory, VIEW_TYPE_LAYOUT_TITLE);
  }

  public static SubAppWrapper newSubAppEdit() {
    return new SubAppWrapper(VIEW_TYPE_LAYOUT_EDIT);
  }

  private void populateItemViewTypeAndAspectRatio() {
    SubApp subApp = mSubApp;
    // element size is encoded as rows * 10 + columns
    switch (subApp.getElemSize()) {
      case 11:
        this.mItemViewType = VIEW_TYPE_LAYOUT_1X1;
        this.mAspectRatio = 1f;
        break;
      case 12:
        this.mItemViewType = VIEW_TYPE_LAYOUT_1X2;
        this.mAspectRatio = 2f;
        break;
      case 14:
        this.mItemViewType = VIEW_TYPE_LAYOUT_1X4;
        this.mAspectRatio = 4f;
        break;
      case 24:
        this.mItemViewType = VIEW_TYPE_LAYOUT_2X4;
        // The -1 means no fixed ratio, so a 2x4 row's height follows its content.
        this.mAspectRatio = -1f;
        break;
      // Any other element size, such as 22, falls back to 1x1.
      default:
        this.mItemViewType = VIEW_TYPE_LAYOUT_1X1;
        this.mAspectRatio = 1f;
        break;
    }
  }

  public int getItemViewType() {
    return this.mItemViewType;
  }

  /**
   * For example, two 1x1 apps and one 1x2 app fill a row of four columns exactly. Any type not
   * listed keeps the default span of 1.
   */
  public int getSpanSize() {
    int spanSize = 1;
    switch (mItemViewType) {
      case VIEW_TYPE_LAYOUT_1X1:
        spanSize = 1;
        break;
      case VIEW_TYPE_LAYOUT_1X2:
        spanSize = 2;
        break;
      case VIEW_TYPE_LAYOUT_1X4:
      case VIEW_TYPE_LAYOUT_2X4:
      case VIEW_TYPE_LAYOUT_TITLE:
      case VIEW_TYPE_LAYOUT_EDIT:
        spanSize = 4;
    }
    return spanSize;
  }

  /**
   * A null list gives an empty result. Otherwise the app order is kept, one wrapper per app.
   */
  public static List<SubAppWrapper> covertToSubAppWrapperList(List<SubApp> subAppList) {
    List<SubAppWrapper> result = new ArrayList<>();
    if (subAppList != null) {
      for (int i = 0; i < subAppList.size(); i++) {
        result.add(new SubAppWrapper(subAppList.get(i)));
      }
    }
    return result;
  }

  public float getAspectRatio() {
    return mAspectRatio;
  }
}
