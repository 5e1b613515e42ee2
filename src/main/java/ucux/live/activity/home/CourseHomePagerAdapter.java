/*
 * Supplies the course home pager: position 0 always holds a home tag named 首页 created here and
 * shown by CourseHomeFragment, and each later position holds one tag from setDatas shown by a
 * CourseListFragment. Page titles come from each tag's getTagName.
 */
package ucux.live.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;

/**
 * The pages of the course home: a "首页" tab first (ads, hot and recommended courses), then one
 * course-list tab per menu tag.
 */
public class CourseHomePagerAdapter extends FragmentStatePagerAdapter {

    private List<ICourseTag> mDatas = new ArrayList<>();

    public CourseHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Rebuilds the whole list, home tag first: three tags give a count of 4, and null gives the
     * home tab alone.
     */
    public void setDatas(List<? extends ICourseTag> datas) {
        mDatas.clear();
        CourseTag home = new CourseTag();
        home.Name = "首页";
        mDatas.add(home);
        if (datas != null)
            mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ICourseTag tag = mDatas.get(position);
        if (position == 0) {
            return CourseHomeFragment.newInstance(tag);
        }
        // The list fragment takes a CourseTag, so the ICourseTag is converted with CourseTagBiz.
        return CourseListFragment.newInstance(CourseTagBiz.toCourseTag(tag));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDatas.get(position).getTagName();
    }
}
