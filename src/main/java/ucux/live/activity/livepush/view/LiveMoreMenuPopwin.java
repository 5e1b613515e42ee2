/*
 * Shows a list of LiveMoreMenu entries in a popup sized from the entry count and reports a tapped
 * entry. The constructor inflates the popup layout, binds mListView and the item-click handler
 * with ButterKnife, and sizes the window. It then fills the list with a MenuAdapter whose MenuVH
 * rows show each entry's icon and text. A tap goes through onMenuItemClick to the
 * OnLiveMoreMenuClickListener, or shows the entry's text as a toast when no listener was given.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.util.List;

import ms.tool.ResourceUtil;
import ms.widget.QuickAdapter;

import ucux.frame.util.AppUtil;
import ucux.live.R;

public class LiveMoreMenuPopwin extends PopupWindow {
    LiveMoreMenuPopwin.MenuAdapter mAdapter;
    @BindView(R.id.listView)
    ListView mListView;
    View mView;
    Context mContext;
    List<LiveMoreMenu> mMenus;
    OnLiveMoreMenuClickListener mListener;
    int mWidth;
    int mHeight;

    public LiveMoreMenuPopwin(Context context, List<LiveMoreMenu> menus, OnLiveMoreMenuClickListener lstener) {
        super(context);
        this.mContext = context;
        this.mMenus = menus;
        this.mListener = lstener;
        this.mView = LayoutInflater.from(context).inflate(R.layout.popup_live_more_menu, null);
        this.setContentView(this.mView);
        // Binding must come before the adapter is set at the end of the constructor, because it is
        // what fills mListView.
        ButterKnife.bind(this, this.mView);
        int size = menus.size();
        this.mWidth = ResourceUtil.dip2px(context, 120.0F);
        // Each row is 32dp, with an 8dp gap between rows: 3 menus give 3*32 + 2*8 = 112dp,
        // converted to pixels. menus must be non-null because size() is called on it.
        this.mHeight = ResourceUtil.dip2px(context, 32.0F) * size + ResourceUtil.dip2px(context, 8.0F) * (size - 1);
        this.setWidth(this.mWidth);
        this.setHeight(this.mHeight);
        // Focus and outside touch, together with the transparent ColorDrawable background set
        // below, let a tap outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.mAdapter = new LiveMoreMenuPopwin.MenuAdapter(context, menus);
        this.mListView.setAdapter(this.mAdapter);
    }

    /**
     * Returns the size computed in the constructor rather than the value PopupWindow holds.
     */
    public int getHeight() {
        return this.mHeight;
    }

    public int getWidth() {
        return this.mWidth;
    }

    @OnItemClick({R.id.listView})
    void onMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // position indexes the adapter's data. Any exception from the lookup or the listener
            // is printed and shown to the user instead of being propagated.
            LiveMoreMenu menu = this.mAdapter.getItem(position);
            if(this.mListener != null) {
                this.mListener.onLiveMoreMenuClick(this, menu);
            } else {
                AppUtil.showToast(this.mContext, menu.text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this.mContext, e);
        }

    }

    /**
     * Keeps one row's icon and name views; bindValue fills them from a LiveMoreMenu and remembers
     * that entry in mMenu.
     */
    class MenuVH extends QuickAdapter.ViewHolder{
        ImageView ivIcon;
        TextView tvName;
        LiveMoreMenu mMenu;
        View mView;
        public MenuVH(View itemView) {
            super(itemView);
            mView = itemView;
            ivIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
        }

        public void bindValue(LiveMoreMenu menu){
            mMenu = menu;
            ivIcon.setImageResource(menu.drawableId);
            tvName.setText(menu.text);
        }
    }

    class MenuAdapter extends QuickAdapter<LiveMoreMenu, MenuVH> {
        public MenuAdapter(Context context) {
            super(context);
        }

        public MenuAdapter(Context context, List<LiveMoreMenu> data) {
            super(context, data);
        }

        public MenuVH onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The row is inflated with a null parent, so the inflater does not apply the layout
            // params from the row layout's root element.
            View view = LayoutInflater.from(mContext).inflate(R.layout.holder_live_pop_more_menu_item,null);
            return new MenuVH(view);
        }

        public void onBindViewHolder(MenuVH viewHolder, int position) {
            viewHolder.bindValue(getItem(position));
        }
    }

    public interface OnLiveMoreMenuClickListener {
        void onLiveMoreMenuClick(LiveMoreMenuPopwin pop, LiveMoreMenu menu);
    }
}
