/*
 * Shows courses in a grid, one cell per ICourseDisplay. getView reuses a cell's holder when the
 * view is recycled. The holder fills the cover, title, price and an optional state label from the
 * item's display getters.
 */
package ucux.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ms.view.QuickAdapter;

import ucux.live.R;
import ucux.live.adapter.holder.BaseViewHolder;
import ucux.live.bean.impl.ICourseDisplay;

/**
 * Grid of courses: per cell the cover with its state label, the title and the price.
 */
public class CourseGridAdapter extends QuickAdapter<ICourseDisplay> {

    public CourseGridAdapter(Context context) {
        super(context);
    }

    /**
     * Starts with the given list instead of an empty one.
     */
    public CourseGridAdapter(Context context, List<ICourseDisplay> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // Recycling: the holder stored as the tag at creation is read back, so each cell looks up
        // its views only once.
        if (convertView == null) {
            holder = new CourseViewHolder(mContext, parent);
            convertView = holder.mView;
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        holder.bindValue(getItem(position));
        return convertView;
    }

    static class CourseViewHolder extends BaseViewHolder {
        View mView;
        ImageView ivCover;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvState;

        CourseViewHolder(Context context, ViewGroup parent) {
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_grid_item, parent, false);
            ivCover = (ImageView) mView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) mView.findViewById(R.id.tv_title);
            tvPrice = (TextView) mView.findViewById(R.id.tv_price);
            tvState = (TextView) mView.findViewById(R.id.tv_state);
            mView.setTag(this);
        }

        void bindValue(ICourseDisplay data) {
            // The cover loads through BaseViewHolder.loadImage, using the item's own placeholder
            // from getConverDefault.
            loadImage(ivCover, data.getCoverUrl(), data.getConverDefault());
            tvTitle.setText(data.getTitleText());
            tvPrice.setText(data.getPriceText());
            String state = data.getStateText();
            // An empty or null state hides the label. Both branches set visibility because a
            // recycled cell keeps its last setting.
            if (TextUtils.isEmpty(state)) {
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(state);
                // getStateBgColor is used as a resource id for the background, so the label's look
                // follows the state.
                tvState.setBackgroundResource(data.getStateBgColor());
            }
        }
    }
}
