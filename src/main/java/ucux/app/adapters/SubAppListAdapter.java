/*
 * Lists sub-apps as rows with an icon and a name, and supplies the swipe-menu parts that
 * SwipeMenuListView asks its adapter for. For each row, createMenuLayout builds a SwipeMenuView
 * through createMenuView. It then wraps that menu together with the row content and the list's
 * open and close interpolators. Taps on a menu item come back through onItemClick and are
 * forwarded, with the row position, to the registered OnMenuItemClickListener.
 */
package ucux.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuLayout;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;
import com.supluo.refreshswip.swiplistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ISubAppView;

public class SubAppListAdapter extends BaseAdapter implements WrapperListAdapter,
        SwipeMenuView.OnSwipeItemClickListener {

    public static final String TAG = "SwipeMenuAdapter";
    /**
     * The list passed to the constructor is kept by reference, not copied, so the caller and this
     * adapter see each other's changes.
     */
    private List<ISubAppView> datas;
    private Context mContext;
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

    public SubAppListAdapter(Context context) {
        this(context, new ArrayList<ISubAppView>());
    }

    public SubAppListAdapter(Context context, List<ISubAppView> datas) {
        this.mContext = context;
        // A null list is replaced with an empty one, so later calls need no null check.
        this.datas = datas == null ? new ArrayList<ISubAppView>() : datas;
    }

    /**
     * Replaces the content in place and treats null as empty. No notifyDataSetChanged is issued
     * here, so the rows change on screen only after the next notification.
     */
    public <T extends ISubAppView>void changeDatas(List<T> newDatas) {
        datas.clear();
        datas.addAll(newDatas == null ? new ArrayList<ISubAppView>() : newDatas);
    }

    /**
     * Returns false without any change for a position outside 0..size-1, such as -1 or size;
     * otherwise it removes the row and refreshes.
     */
    public boolean remove(int position) {
        if(position<0 || position>datas.size()-1)
            return false;
        datas.remove(position);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // The check box in the shared row layout is hidden once, at inflation, so recycled rows
        // keep it hidden.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_subapp_common, null);
            holder.appImage = (RoundImageView)convertView.findViewById(R.id.app_img);
            holder.nameText = (TextView)convertView.findViewById(R.id.app_name);
            holder.checkBox = (AppCompatCheckBox)convertView.findViewById(R.id.check_box);
            holder.checkBox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ISubAppView curData = datas.get(position);

        bindValues(holder,curData);

        return convertView ;
    }


    private void  bindValues(ViewHolder holder,ISubAppView subApp){

        // A default icon of 0 means none was set, so the common sub-app placeholder is passed to
        // the image loader instead.
        int defIcon = subApp.getDefaultIcon() == 0 ? R.drawable.skin_ph_subapp : subApp.getDefaultIcon();
        ImageLoader.load(subApp.getIcon(), holder.appImage, defIcon);
        holder.nameText.setText(subApp.getName());
    }

    /**
     * 使用swipemenulistview,必须要首先实现以下方法, 可以创建组合SwipeMenuLayout并返回给SwipeMenuListView.
     */
    public SwipeMenuLayout createMenuLayout(
            int position,
            View contentView,
            ViewGroup parent,
            int menuViewType
    ) {
        // The menu view is built first because SwipeMenuLayout needs it next to the content.
        // parent must be the SwipeMenuListView, since it is cast to one.
        SwipeMenuView menuView = createMenuView(parent,position);
        SwipeMenuListView listView = (SwipeMenuListView) parent;

        SwipeMenuLayout menuLayout = new SwipeMenuLayout(contentView, menuView,
                listView.getCloseInterpolator(),
                listView.getOpenInterpolator()
        );
        // Stores the position and view type on the layout for the list view to read.
        menuLayout.setPosition(position);
        menuLayout.setMenuViewType(menuViewType);
        return menuLayout;
    }
    //给listview使用的方法
    public SwipeMenuView createMenuView(ViewGroup parent,int position) {
        // The menu takes the row's view type, which this adapter leaves at BaseAdapter's default
        // of 0.
        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(this.getItemViewType(position));
        SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
        // Registers this adapter so that menu taps reach onItemClick.
        menuView.setOnSwipeItemClickListener(this);
        return menuView;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Taps are forwarded only when a listener is set and SwipeMenuListView.isOpen() reports
        // false.
        if (onMenuItemClickListener != null
                && !SwipeMenuListView.isOpen()) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(),
                    menu, index);
        }
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Returns itself, as there is no separate inner adapter to expose.
     */
    @Override
    public ListAdapter getWrappedAdapter() {
        return this;
    }

    private static class ViewHolder {
        public RoundImageView appImage;
        public TextView nameText;
        public AppCompatCheckBox checkBox;
        public SwipeMenuLayout swipeMenuLayout;
    }
}
