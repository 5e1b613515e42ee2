/*
 * Shows a paged grid of courses with pull-to-refresh at both ends, while subclasses supply the
 * observables that fetch a given page. A pull down resets to page one and replaces the adapter
 * contents, and a pull up requests the page stored in currentPageIndex and appends it. Both paths
 * feed onRequestResult, which records the next page number, turns pull-up off on the last page and
 * toggles the empty image. The first load starts automatically from onResume, and the root view is
 * inflated once and reused across view re-creation. Tapping a course opens its detail screen.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import easy.utils.ListUtil;

import java.util.concurrent.TimeUnit;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import ucux.frame.activity.base.BaseFragment;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.IntentUtl;
import ucux.pb.PageViewModel;

/**
 * 说明：课程列表点播/商城
 */

abstract public class BaseCoursePageListFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener{

    @BindView(R.id.grid_ct_list)
    PullToRefreshGridView mGridView;
    @BindView(R.id.iv_empty)
    ImageView ivEmtpy;

    private View mRootView;
    private CourseGridAdapter mAdapter;
    /**
     * True from construction until the first pull-down request completes or fails; while it is
     * true, each onResume schedules another automatic load.
     */
    protected boolean isFirstLoad = false;
    /**
     * Page number the next pull-up will request; it starts at 1 and is rewritten from every
     * result.
     */
    private int currentPageIndex = 1;

    protected abstract Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int currentPageIndex);
    protected abstract Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int currentPageIndex);

    public BaseCoursePageListFragment() {
        this.isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and bound only once, and later calls return the same root, so
        // list contents survive a view re-creation.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_course_list, null);
            ButterKnife.bind(this, mRootView);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container so the next onCreateView can hand it to
        // a new one without it already having a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad){
            // Waits 500 ms on the main thread, then shows the refreshing header and starts the
            // page-one request by hand; the value produced by map is discarded.
            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            mGridView.setRefreshing(true);
                            onPullDownToRefresh(mGridView); // the served PullToRefresh 2.1.1 does not call the listener on setRefreshing
                            return null;
                        }
                    }).subscribe();
        }
    }

    private void initViews() {
        mGridView.setOnItemClickListener(this);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(this);

        ImageLoader.setPauseOnScrollListener(mGridView.getRefreshableView());
        mAdapter = new CourseGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }

  @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
          // Pull-down always starts over from page one, and its result replaces the adapter
          // contents.
          currentPageIndex = 1;
          doDownToFresh(refreshView, createDownFreshRequest(currentPageIndex));
    }

    protected void doDownToFresh(PullToRefreshBase refrshView, Observable<PageViewModel<CourseDisplay>> observable){
        Subscription sption = observable.compose(new MSApi.ApiSchedulers<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hides the empty image while a fresh load runs; onRequestResult shows it
                        // again if the result leaves the grid empty.
                        ivEmtpy.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the flag here and in onError stops later resumes from reloading
                        // automatically, whether or not the first load succeeded.
                        isFirstLoad = false;
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isFirstLoad = false;
                        e.printStackTrace();
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<CourseDisplay> result) {
                        onRequestResult(result, true);
                    }
                });
        addSubscription(sption);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the page recorded from the previous result, so a pull-up before any result asks
        // for page 1.
        doUpToFresh(refreshView, createUpFreshRequest(currentPageIndex));

    }

    protected void doUpToFresh(PullToRefreshBase refrshView, Observable<PageViewModel<CourseDisplay>> observable){
        Subscription sption = observable.compose(new MSApi.ApiSchedulers<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {
                    @Override
                    public void onCompleted() {
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<CourseDisplay> result) {
                        onRequestResult(result, false);
                    }
                });
        addSubscription(sption);
    }

    /**
     * Shared by both directions: replace is true for pull-down results and false for pull-up ones.
     */
    private void onRequestResult(PageViewModel<CourseDisplay> result, boolean replace){
        //记录下一页对应的页码
        currentPageIndex = result.getPageIndex()+1;

        // Example: a result with getPageIndex 2 and getPages 5 sets currentPageIndex to 3 and
        // keeps both pulls; getPageIndex 5 of 5 leaves only pull-down, so no further page is
        // requested.
        if (result.getPageIndex() < result.getPages())
            mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        else
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if(replace){
            mAdapter.replaceAll(ListUtil.changeToSuperList(ICourseDisplay.class, result.getViewModelList()));
        } else {
            mAdapter.addAll(ListUtil.changeToSuperList(ICourseDisplay.class, result.getViewModelList()));
        }

        // Checked after the merge, so an empty pull-up page does not show the empty image while
        // earlier pages are still listed.
        if (mAdapter.getCount() == 0) {
            ivEmtpy.setVisibility(View.VISIBLE);
        } else {
            ivEmtpy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The cast assumes the adapter holds CourseDisplay items; any failure here, including
            // a bad position, is printed and shown to the user.
            CourseDisplay data = (CourseDisplay) mAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(), data.CourseID, data.DefaultSctID);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
