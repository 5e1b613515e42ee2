/*
 * Lists IMenuWithImg items as rows with a picture, a title, a subtitle and an optional right
 * arrow. The adapter keeps its own copy of the items; the constructor and setDatas both copy into
 * a fresh ArrayList. getView fills every field on each bind, including visibility, so recycled
 * rows never keep another item's state. Row ids come from each item's primary key.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.IMenuWithImg;

/**
 * A menu list of IMenuWithImg items: picture, title, description (up to getDescMaxLines lines)
 * and an optional arrow.
 */
public class MenuImg2TxtAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Always non-null: the constructor and setDatas copy into it, and a null input leaves it
     * empty.
     */
    private List<IMenuWithImg> mDatas = new ArrayList<>();

    public MenuImg2TxtAdapter(Context context, List<? extends IMenuWithImg> datas) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
    }

    public void setDatas(Collection<? extends IMenuWithImg> datas) {
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so outside changes show only after notifyDataSetChanged.
     */
    public List<IMenuWithImg> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own key instead of the position, so ids stay stable when rows move.
        return mDatas.get(position).getPrimaryKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_img_2_txt, parent, false);
        IMenuWithImg item = mDatas.get(position);
        ImageLoader.load(item.getPicUrl(), (ImageView) convertView.findViewById(R.id.iv_pic), item.getDefResID());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        TextView sub = (TextView) convertView.findViewById(R.id.tv_sub_title);
        sub.setText(item.getSubTitle());
        // Clamped to at least one line, e.g. a getDescMaxLines of 0 or -2 still shows one line.
        sub.setMaxLines(Math.max(1, item.getDescMaxLines()));
        // An empty or null subtitle hides the view entirely instead of leaving a blank line.
        sub.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.iv_arrow).setVisibility(item.showRightArrow() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
