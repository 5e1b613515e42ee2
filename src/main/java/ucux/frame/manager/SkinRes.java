/*
 * Static helpers that build colors, state lists, gradients and skin attributes from skin resources
 * through SkinUtil, so the values follow the active skin. Selection and press state lists are
 * built from a default and an active resource. The user-info header background is either a
 * two-color gradient or a skin drawable, chosen by a skin integer, and it can be registered with a
 * skin delegate so it is reapplied on skin changes.
 */
package ucux.frame.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.attr.TabLayoutSelectedTextColorAttr;
import easy.skin.impl.ISkinDelegate;

import java.util.Collections;
import java.util.List;

import ucux.frame.FrameApp;
import ucux.frame.R;
import ucux.frame.manager.skinattr.UserTopBackgroundAttr;
import ucux.lib.util.SkinUtil;

public class SkinRes {

  public static int getThemeTextColor() {
    // Uses the application instance as the context.
    return getThemeTextColor(FrameApp.Companion.instance());
  }
  /**
   * 获取皮肤的文字默认颜色
   * */
  @Deprecated
  public static int getThemeTextColor(Context context) {
    return SkinUtil.getColor(context, R.color.skin_color_primary_text);
  }

  /**
   * 按照selected 构建状态
   */
  public static ColorStateList buildSelectColorStateList(Context context, @ColorRes int def,
                                                         @ColorRes int select) {
    // Both hold resolved color values from the active skin, not resource ids.
    int defColorId = SkinUtil.getColor(context, def);
    int focusColorId = SkinUtil.getColor(context, select);
    int[] res = {defColorId, focusColorId, defColorId};
    // The first matching state wins: not selected, then selected, then the empty set as a
    // catch-all that falls back to the default color.
    int[][] state = {{-android.R.attr.state_selected}, {android.R.attr.state_selected}, {}};
    return new ColorStateList(state, res);
  }

  public static StateListDrawable buildSelectStateListDrawable(Context context, @DrawableRes int defRes,
                                                               @DrawableRes int focusRes) {
    int[][] state = {{-android.R.attr.state_selected}, {android.R.attr.state_selected}, {}};
    StateListDrawable drawable = new StateListDrawable();
    Drawable defDrawabe = SkinUtil.getDrawable(context, defRes);
    Drawable focusDrawable = SkinUtil.getDrawable(context, focusRes);
    // Same order as the color list, so the default drawable covers both the not-selected state and
    // the fallback.
    drawable.addState(state[0], defDrawabe);
    drawable.addState(state[1], focusDrawable);
    drawable.addState(state[2], defDrawabe);
    return drawable;
  }

  public static ColorStateList buildMainTabSelectColorState(Context context) {
    return buildSelectColorStateList(context, R.color.skin_home_tab_tint, R.color.skin_home_tab_tint_focus);
  }

  public static StateListDrawable buildMainTabSelectDrawableState(Context context, @DrawableRes int defRes,
                                                                  @DrawableRes int focusRes) {
    return buildSelectStateListDrawable(context, defRes, focusRes);
  }

  public static ColorStateList buildGrayToThemeForSelect(Context context) {
    // Same colors as the main tabs.
    return buildMainTabSelectColorState(context);
  }

  public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
    return SkinUtil.getDrawable(context, drawableRes);
  }


  public static Drawable buildMineBgDrawable(Context context) {
    Drawable drawable;
    // Style 0 gives a gradient from the start color at bottom-left to the end color at top-right;
    // any other value uses the skin drawable.
    int type = SkinUtil.getInteger(context, R.integer.skin_config_uinfo_top_bg_style);
    if (type == 0) {
      int startColor = SkinUtil.getColor(context, R.color.skin_uinfo_top_bg_start_color);
      int endColor = SkinUtil.getColor(context, R.color.skin_uinfo_top_bg_end_color);
      int[] colors = new int[]{startColor, endColor};
      drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
    } else {
      drawable = SkinUtil.getDrawable(context, R.drawable.skin_uinfo_top_bg);
    }
    return drawable;
  }

  /**
   * Registering the view with the delegate under UserTopBackgroundAttr lets later skin changes
   * reapply it; immediately also applies it now, which is skipped if the delegate returns null.
   */
  public static void applyUserTopBgSkinAttr(ISkinDelegate delegate, View view, boolean immediately) {
    SkinAttr skinAttr = new UserTopBackgroundAttr();
    List<SkinAttr> skinAttrs = Collections.singletonList(skinAttr);
    SkinView skinView = delegate.addSkinView(view, skinAttrs);
    if (immediately && skinView != null) {
      skinView.apply();
    }
  }

  // 按屏宽设置 2:1 的宽高
  private static void setUserTopBgRadio(View view) {
    // Example: a 1080-pixel-wide screen gives a height of 540.
    int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
    int height = (int) (width / 2f);
    // The view must already have layout params, since they are modified in place and set back.
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.width = width;
    lp.height = height;
    view.setLayoutParams(lp);
  }

  public static Drawable buildChatBgDrawable(Context context) {
    int startColor = SkinUtil.getColor(context, R.color.skin_chat_msg_bg_start_color);
    int endColor = SkinUtil.getColor(context, R.color.skin_chat_msg_bg_end_color);
    int[] colors = new int[]{startColor, endColor};
    // Vertical gradient from the start color at the top to the end color at the bottom.
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    return drawable;
  }

  public static StateListDrawable buildPressedStateListDrawable(Context context, int def, int press) {
    // Same three-entry order as the selection lists but keyed on the pressed state; def and press
    // are drawable resources.
    int[][] state = {{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}, {}};
    StateListDrawable drawable = new StateListDrawable();
    Drawable defDrawabe = SkinUtil.getDrawable(context, def);
    Drawable focusDrawable = SkinUtil.getDrawable(context, press);
    drawable.addState(state[0], defDrawabe);
    drawable.addState(state[1], focusDrawable);
    drawable.addState(state[2], defDrawabe);
    return drawable;
  }

  public static SkinAttr buildTabLayoutSelectedTextColor(Context context, int id) {
    TabLayoutSelectedTextColorAttr attr = new TabLayoutSelectedTextColorAttr();
    // Binds the tabSelectedTextColor attribute to the resource's entry and type names so a skin
    // can look up its own resource with the same name; id must be a valid resource id.
    attr.attrName = "tabSelectedTextColor";
    attr.resEntryName = SkinUtil.getResourceEntryName(context, id);
    attr.resTypeName = SkinUtil.getResourceTypeName(context, id);
    return attr;
  }

}
