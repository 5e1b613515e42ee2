/*
 * Backs the browser's more-menu list. The constructor and changeMenuTyle pick one of two fixed
 * tables of label and action pairs by menu level. getView shows the label column, and getMenuUri
 * turns the tapped row's action column into a link built by InnerBrowserActionHelper.genAction for
 * the screen to run. The whole table is swapped at once, so a position indexes the table that is
 * currently shown.
 */
package ucux.app.browser;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ms.tool.ResourceUtil;

/**
 * Entries of the browser's more menu. Level "1" offers refresh and clear cache; any other level
 * also back, forward, copy link, share and open in the system browser. Each entry maps to an
 * InnerBrowserActionHelper action link.
 */
public class InnerBrowserMenuAdapter extends BaseAdapter {

    /**
     * Each row is {label, action}. Column 0 is shown through getItem and getView, and column 1
     * goes to genAction in getMenuUri. Row order is the order of the menu on screen.
     */
    private static final String[][] MENUS_ALL = {
            {InnerBrowserActionHelper.MENU_BACK, InnerBrowserActionHelper.ACTION_BACK},
            {InnerBrowserActionHelper.MENU_AHEAD, InnerBrowserActionHelper.ACTION_AHEAD},
            {InnerBrowserActionHelper.MENU_REFRESH, InnerBrowserActionHelper.ACTION_REFRESH},
            {InnerBrowserActionHelper.MENU_COPY, InnerBrowserActionHelper.ACTION_COPY_LINK},
            {InnerBrowserActionHelper.MENU_CLEAR_CACHE, InnerBrowserActionHelper.ACTION_CLEAR_CACHE},
            {InnerBrowserActionHelper.MENU_FORWORD, InnerBrowserActionHelper.ACTION_FORWARD},
            {InnerBrowserActionHelper.MENU_SYS_BROWSER, InnerBrowserActionHelper.ACTION_OPEN_SYS_WEB_BROWSER},
    };

    private static final String[][] MENUS_BASIC = {
            {InnerBrowserActionHelper.MENU_REFRESH, InnerBrowserActionHelper.ACTION_REFRESH},
            {InnerBrowserActionHelper.MENU_CLEAR_CACHE, InnerBrowserActionHelper.ACTION_CLEAR_CACHE},
    };

    private final Context mContext;
    private String[][] mMenus;

    public InnerBrowserMenuAdapter(Context context, String menuType) {
        mContext = context;
        changeMenuTyle(menuType);
    }

    public void changeMenuTyle(String menuType) {
        // Only the exact string "1" picks the short table; null, "0", "2" or any other value picks
        // the full one. notifyDataSetChanged makes an attached list redraw with the new row count.
        mMenus = "1".equals(menuType) ? MENUS_BASIC : MENUS_ALL;
        notifyDataSetChanged();
    }

    public Uri getMenuUri(int position) {
        // position must be below getCount() for the current table, or the array access throws.
        return Uri.parse(InnerBrowserActionHelper.genAction(mMenus[position][1]));
    }

    @Override
    public int getCount() {
        return mMenus.length;
    }

    @Override
    public String getItem(int position) {
        return mMenus[position][0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row. This adapter only ever creates TextViews, so the cast holds for
        // rows it made.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            // 12 dip of padding on every side, converted to pixels for the screen's density.
            int padding = ResourceUtil.dip2px(mContext, 12);
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tv.setText(getItem(position));
        return tv;
    }
}
