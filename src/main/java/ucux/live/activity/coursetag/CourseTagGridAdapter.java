/*
 * Supplies cells for a grid of course tags in which every row is complete. getCount rounds the tag
 * count up to a multiple of columNum: six tags with four columns give 6 % 4 = 2, so 6 + 4 - 2 = 8
 * cells. Positions 6 and 7 become blank cells. getView reuses cells through a ViewHolder kept in
 * the view's tag, and it binds either a real tag or null for a padding cell. isDataPosition lets
 * callers tell real cells from padding.
 */
package ucux.live.activity.coursetag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ms.view.QuickAdapter;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.live.R;
import ucux.live.bean.impl.ICourseTag;

class CourseTagGridAdapter extends QuickAdapter<ICourseTag> {

    int columNum = 4;

    public CourseTagGridAdapter(Context context) {
        super(context);
    }

    public CourseTagGridAdapter(Context context, List<ICourseTag> datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        // Uses the plain size when it is already a multiple. An empty list gives zero cells.
        return mDatas.size() % columNum == 0 ?
                mDatas.size() :
                (mDatas.size() + columNum - (mDatas.size() % columNum));
    }

    public boolean isDataPosition(int position) {
        return position < mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(mContext);
            convertView = holder.mView;
        } else {
            // Recycled views always carry their holder, because the ViewHolder constructor sets
            // itself as the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < mDatas.size()) {
            holder.bindValue((ICourseTag) getItem(position));
        } else {
            holder.bindValue(null);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;

        @BindView(R.id.tvName)
        TextView tvName;

        public View mView;

        public ViewHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_tag_grid_item, null);
            ButterKnife.bind(this, mView);
            mView.setTag(this);
        }

        public void bindValue(ICourseTag data) {

            String pic = "";
            String name = "";
            if (data != null) {
                pic = data.getTagPic();
                name = data.getTagName();
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so blank cells keep the same height as real
                // ones.
                ivIcon.setVisibility(View.INVISIBLE);
            }
            ImageLoader.load(pic, ivIcon, R.drawable.ph_square_img);
            tvName.setText(name);
        }
    }
}
