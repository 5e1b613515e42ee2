/*
 * Adapts a list of tag groups, one row per CourseTagItemData. Each row keeps its GroupHolder in
 * the view tag, and that holder owns a nested grid with its own CourseTagGridAdapter. A recycled
 * row therefore reuses the grid and its adapter and only rebinds data. Taps on the grid go to the
 * holder, which checks the cell and opens that tag's course list.
 */
package ucux.live.activity.coursetag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import easy.utils.ListUtil;

import ms.view.ExpandedGridView;
import ms.view.QuickAdapter;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.util.IntentUtl;

/**
 * The grouped tag list: per group the parent's name over a grid of its child tags; a tap on a
 * tag opens the course list of that tag.
 */
public class CourseTagListAdapter extends QuickAdapter<CourseTagItemData> {

    public CourseTagListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // New rows build a holder, which inflates the layout and stores itself as the tag;
        // recycled rows read it back, so every view passed in must have come from here.
        if (convertView == null) {
            holder = new GroupHolder(parent);
            convertView = holder.mView;
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.bindValue(getItem(position));
        return convertView;
    }

    class GroupHolder implements AdapterView.OnItemClickListener {
        View mView;
        TextView tvName;
        ExpandedGridView gvTags;
        CourseTagGridAdapter mGridAdapter;

        GroupHolder(ViewGroup parent) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.holder_course_tag_list_item, parent, false);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            gvTags = (ExpandedGridView) mView.findViewById(R.id.gv_tags);
            mGridAdapter = new CourseTagGridAdapter(mContext);
            gvTags.setAdapter(mGridAdapter);
            gvTags.setOnItemClickListener(this);
            mView.setTag(this);
        }

        void bindValue(CourseTagItemData data) {
            // data.parent must not be null, or this line throws NullPointerException.
            tvName.setText(data.parent.getTagName());
            // The children are converted to a list of ICourseTag because that is the item type the
            // grid adapter takes.
            mGridAdapter.replaceAll(ListUtil.changeToSuperList(ICourseTag.class, data.children));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Padding cells of the last row carry no tag.
                if (mGridAdapter.isDataPosition(position)) {
                    // The cast relies on every data cell holding a CourseTag, which holds while
                    // the children list contains only CourseTag objects.
                    IntentUtl.startCourseListActivity(mContext, (CourseTag) mGridAdapter.getItem(position));
                }
            } catch (Exception e) {
                // A failure opening the screen is printed and shown to the user, so the click does
                // not crash the list.
                e.printStackTrace();
                AppUtil.showExceptionMsg(mContext, e);
            }
        }
    }
}
