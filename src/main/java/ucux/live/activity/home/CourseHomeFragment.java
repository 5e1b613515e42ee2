/*
 * Shows the course home page: an ad banner, a grid of hot courses and a grid of recommended
 * courses, all filled from one home-page request. The root view is inflated once and reused
 * whenever the view is created again, so the data is requested only once per fragment instance.
 * Tapping a grid item opens that course's detail screen, and the "more" button opens
 * CourseMoreHotActivity. The banner's auto-scroll is started in onResume and stopped in onPause.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import easy.utils.ListUtil;

import ms.frame.network.MSApi;
import ms.view.ExpandedGridView;

import rx.Subscriber;
import rx.Subscription;

import ucux.frame.activity.base.BaseFragment;
import ucux.frame.util.AppUtil;
import ucux.impl.ICourseHomeAd;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.live.bean.HomePageData;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;
import ucux.live.util.IntentUtl;

public class CourseHomeFragment extends BaseFragment {

    private CourseTag mCourseTag;
    private View mRootView;
    @BindView(R.id.grp_ad_root)
    FrameLayout mGrpAdRoot;
    @BindView(R.id.hot_course_grid)
    ExpandedGridView mGridHotCourse;
    @BindView(R.id.rcmd_course_grid)
    ExpandedGridView mGridRcmdCourse;

    CourseGridAdapter mHotAdapter;
    CourseGridAdapter mRcmdAdapter;

    CourseHomeAdManager adManager;

    /**
     * The tag is converted to a CourseTag and stored under "extra_data", where onCreate reads it
     * back.
     */
    public static CourseHomeFragment newInstance(ICourseTag data) {
        CourseTag tag = CourseTagBiz.toCourseTag(data);

        CourseHomeFragment fragment = new CourseHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseTag = (CourseTag) getArguments().getSerializable("extra_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without binding or loading again; onDestroyView
        // detaches it from its old parent so it can be attached again here.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_home, container, false);
            ButterKnife.bind(this, mRootView);

            adManager = new CourseHomeAdManager(getActivity());
            adManager.setup(mGrpAdRoot);
            initValues();
        }
        return mRootView;
    }

    private void initValues() {
        mGridHotCourse.setOnItemClickListener(hotGridListener);
        mGridRcmdCourse.setOnItemClickListener(rcmdGridListener);
        // A single request fills both grids and the banner; on error it is only printed, so the
        // grids stay empty.
        Subscription subs = LiveApi.getHomePageDataAsync()
                .compose(new MSApi.ApiSchedulers<HomePageData>())
                .subscribe(new Subscriber<HomePageData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HomePageData homePageData) {
                        setHomePageData(homePageData);
                    }
                });
        addSubscription(subs);
    }

    /**
     * New adapters are built on every call. changeToSuperList retypes the lists to the interface
     * element types that the adapters and the ad manager accept.
     */
    private void setHomePageData(HomePageData homeData) {
        mHotAdapter = new CourseGridAdapter(getActivity(), ListUtil.changeToSuperList(ICourseDisplay.class, homeData.HotCourses));
        mGridHotCourse.setAdapter(mHotAdapter);
        mRcmdAdapter = new CourseGridAdapter(getActivity(), ListUtil.changeToSuperList(ICourseDisplay.class, homeData.RecommendCourses));
        mGridRcmdCourse.setAdapter(mRcmdAdapter);
        adManager.setDatas(ListUtil.changeToSuperList(ICourseHomeAd.class, homeData.ADs));
    }

    @OnClick(R.id.td_more_hot)
    void onMoreHotCourseClick() {
        startActivity(CourseMoreHotActivity.class);
    }

    /**
     * getItem is cast to CourseDisplay; a failed cast or any error in starting the activity is
     * shown to the user instead of crashing.
     */
    AdapterView.OnItemClickListener hotGridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                CourseDisplay item = (CourseDisplay) mHotAdapter.getItem(position);
                IntentUtl.startCourseDetailActivity(getActivity(), item.CourseID, item.DefaultSctID);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };
    AdapterView.OnItemClickListener rcmdGridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                CourseDisplay item = (CourseDisplay) mRcmdAdapter.getItem(position);
                IntentUtl.startCourseDetailActivity(getActivity(), item.CourseID, item.DefaultSctID);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // adManager stays null until the first onCreateView, so this check matters if the view was
        // never created.
        if (adManager != null) {
            adManager.startUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.stopUpdate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must leave its old container before the next onCreateView returns it, or
        // attaching it again would fail because it still has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }
}
