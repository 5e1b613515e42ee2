/*
 * Lists the course sections, read from the host once when the view is first built. A tap sends the
 * section's id to the host's onCourseSectionSwitch and redraws the list. Each row compares its id
 * with the host's current section id to pick its colour, so the highlight follows whatever section
 * the host holds at redraw time.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ms.view.QuickAdapter;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.CourseSection;

/**
 * The catalogue tab of the course detail: the course's sections; a tap makes the section current
 * and starts it in the top player.
 */
public class CourseDetailSectionFragment extends BaseCourseDetailFragment implements AdapterView.OnItemClickListener {

    ListView mListView;
    SectionAdapter mAdapter;

    public static CourseDetailSectionFragment newInstance() {
        return new CourseDetailSectionFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_section, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.lv_section);
        mAdapter = new SectionAdapter(getActivity());
        // The sections are read once here and never reloaded by this fragment.
        mAdapter.replaceAll(mListener.getCourseSectionList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CourseSection section = mAdapter.getItem(position);
            // The switch result is ignored; the redraw below reads the current id from the host
            // again for every row.
            mListener.onCourseSectionSwitch(mListener.getCourseId(), section.SectionID);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    class SectionAdapter extends QuickAdapter<CourseSection> {

        SectionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is cast straight to TextView, so the row layout's root must be a
            // TextView.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.holder_course_section_item, parent, false);
            }
            CourseSection section = getItem(position);
            // Numbers start at 1: position 0 shows as "1. " followed by the title.
            tv.setText(String.format("%d. %s", position + 1, section.Title));
            // The current section is shown in the accent colour.
            tv.setTextColor(section.SectionID == mListener.getCurrentSectionId()
                    ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
