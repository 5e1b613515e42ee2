package ucux.app.v4.activitys.entrance;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ucux.app.R;
import ucux.mgr.cache.PBCache;

/**
 * 首次运行的引导页：左右滑动浏览，最后一页点击“立即体验”后交给宿主（进入登录）。
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    /** The host (GuideActivity) goes on when the guide has been read. */
    public interface OnGuideFinishedListener {
        void onGuideFinished();
    }

    private static final String[] TITLES = {"班级通知", "通讯录", "圈子"};
    private static final String[] DESCS = {
            "通知、作业随时发送，家长及时收到",
            "学校、班级、家长和老师，一个通讯录全部找到",
            "话题交流，分享孩子的成长"};

    private OnGuideFinishedListener mListener;
    private View mStartBtn;

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGuideFinishedListener)
            mListener = (OnGuideFinishedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        mStartBtn = view.findViewById(R.id.guide_start_btn);
        mStartBtn.setOnClickListener(this);
        ViewPager pager = (ViewPager) view.findViewById(R.id.guide_pager);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page.
                mStartBtn.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start_btn && mListener != null) {
            // The guide is shown on the first run only.
            PBCache.setFirstAppValue(false);
            mListener.onGuideFinished();
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide_page, container, false);
            ((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.guide_desc)).setText(DESCS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
