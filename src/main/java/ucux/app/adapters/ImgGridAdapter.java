/*
 * Shows pictures as fixed-size square cells in a grid, optionally overlaying a checkbox that
 * reflects selection. The caller passes a list of pictures, the cell width and whether to show
 * marks. setSelectedDatas later supplies the selected set. getView loads each picture through
 * ImageLoader and asks isSelected for the mark. The setter does not refresh the grid, so the
 * caller must call notifyDataSetChanged for marks to change.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import ucux.app.R;
import ucux.frame.bean.ImageItem;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * A grid of square picture cells (itemWidth wide) over a list it does not copy. With showMark a
 * cell shows whether its picture is among the selected ones (setSelectedDatas).
 */
public class ImgGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ImageItem> mDatas;
    private final int itemWidth;
    private final boolean showMark;
    /**
     * Held by reference and may stay null; null means nothing is selected.
     */
    private List<ImageItem> selectedDatas;

    public ImgGridAdapter(Context context, List<ImageItem> datas, int itemWidth, boolean showMark) {
        mContext = context;
        mDatas = datas;
        this.itemWidth = itemWidth;
        this.showMark = showMark;
    }

    public void setSelectedDatas(List<ImageItem> selectedDatas) {
        this.selectedDatas = selectedDatas;
    }

    /** whether the picture (by local path) is selected */
    public boolean isSelected(ImageItem item) {
        // Linear scan comparing local paths with TextUtils.equals, so two items that both lack a
        // local path also count as a match.
        if (selectedDatas == null) return false;
        for (ImageItem s : selectedDatas) {
            if (TextUtils.equals(s.getLocalPath(), item.getLocalPath())) return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index it directly.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Size is forced only when a cell is first inflated; a recycled convertView already
            // carries the square itemWidth layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_img_select_grid, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            ImageView content = (ImageView) convertView.findViewById(R.id.img_content);
            content.getLayoutParams().width = itemWidth;
            content.getLayoutParams().height = itemWidth;
        }
        ImageItem item = mDatas.get(position);
        ImageView content = (ImageView) convertView.findViewById(R.id.img_content);
        String path = TextUtils.isEmpty(item.getSchemaPath()) ? "file://" + item.getLocalPath() : item.getSchemaPath();
        ImageLoader.load(path, content, R.drawable.ph_img_loading);
        ImageView mark = (ImageView) convertView.findViewById(R.id.img_mark);
        // Visibility and image are set on every bind because a recycled cell may still carry
        // another picture's mark state.
        if (showMark) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(isSelected(item) ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        } else {
            mark.setVisibility(View.GONE);
        }
        return convertView;
    }
}
