/*
 * Generic base for paged pull-to-refresh lists of any item type. Subclasses build the content
 * view, expose the refresh view and its QuickAdapter, and supply the observables for a requested
 * page. A pull down resets to page one and replaces the adapter contents, and a pull up asks for
 * the recorded next page and appends it. Both pass through onRequestResult, which ends the refresh
 * animation, stores the next page number and disables pull-up after the last page. Whether the
 * first page loads automatically on resume is fixed at construction and kept in the fragment
 * arguments.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.concurrent.TimeUnit;

import ms.frame.network.MSApi;
import ms.view.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import ucux.frame.activity.base.BaseFragment;
import ucux.pb.PageViewModel;

abstract public class BasePageViewModelFragment<T> extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2
{
    protected View mRootView;
    /**
     * Overwritten in onCreate from the arguments, and cleared once the first pull-down request
     * completes or fails.
     */
    private boolean isFirstLoad = true;
    private int currentPageIndex = 1;
    static final String EXTRA_FIRST_LOAD = "extra_first_load";

    protected abstract Observable<PageViewModel<T>> createDownFreshRequest(int currentPageIndex);
    protected abstract Observable<PageViewModel<T>> createUpFreshRequest(int currentPageIndex);

    /**
     * The flag goes into the arguments rather than a field so the value survives re-creation of
     * the fragment, since arguments are saved with its state.
     */
    public BasePageViewModelFragment(boolean isLoadByOnCreate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FIRST_LOAD, isLoadByOnCreate);
        setArguments(bundle);
    }

    public BasePageViewModelFragment() {
        this(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            // A missing key defaults to true, matching the no-argument constructor.
            isFirstLoad = getArguments().getBoolean(EXTRA_FIRST_LOAD, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRootView == null) {
            // createContentView must make the refresh view reachable through getRefreshView,
            // because the listener is attached right after.
            mRootView = createContentView(inflater, container, savedInstanceState);
            getRefreshView().setOnRefreshListener(this);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // Waits 500 ms on the main thread, then shows the refreshing header and starts the
            // page-one request by hand; each resume repeats this until isFirstLoad is cleared.
            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            getRefreshView().setRefreshing(true);
                            onPullDownToRefresh(getRefreshView()); // the served PullToRefresh 2.1.1 does not call the listener on setRefreshing
                            return null;
                        }
                    }).subscribe();
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract PullToRefreshAdapterViewBase getRefreshView();
    protected abstract QuickAdapter<T> getRefreshViewAdapter();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPageIndex = 1;
        doDownToFresh(refreshView, createDownFreshRequest(currentPageIndex));
    }

    protected void doDownToFresh(PullToRefreshBase refrshView, Observable<PageViewModel<T>> observable){
        Subscription sption = observable.compose(new MSApi.ApiSchedulers<PageViewModel<T>>())
                .subscribe(new Subscriber<PageViewModel<T>>() {
                    @Override
                    public void onCompleted() {
                        // Ending the refresh happens in onRequestResult, so only the first-load
                        // flag is cleared here.
                        isFirstLoad = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isFirstLoad = false;
                        e.printStackTrace();
                        // Without a result onRequestResult never runs, so the refresh has to be
                        // ended here.
                        getRefreshView().onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<T> result) {
                        onRequestResult(result, true);
                    }
                });
        addSubscription(sption);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the page number stored from the last result; before any result it is 1.
        doUpToFresh(refreshView, createUpFreshRequest(currentPageIndex));

    }

    protected void doUpToFresh(PullToRefreshBase refrshView, Observable<PageViewModel<T>> observable){
        Subscription sption = observable.compose(new MSApi.ApiSchedulers<PageViewModel<T>>())
                .subscribe(new Subscriber<PageViewModel<T>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getRefreshView().onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<T> result) {
                        onRequestResult(result, false);
                    }
                });
        addSubscription(sption);
    }

    private void onRequestResult(PageViewModel<T> result, boolean replace){
        // Ends the refresh for both directions as soon as a page arrives, before the list is
        // updated.
        getRefreshView().onRefreshComplete();
        //记录下一页对应的页码
        currentPageIndex = result.getPageIndex()+1;
        // For example, getPageIndex 3 with getPages 3 stores 4 as the next page and switches to
        // pull-down only, so no page past the last is requested.
        if (result.getPageIndex() < result.getPages())
            getRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        else
            getRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Pull-down results replace the list; pull-up results are appended after the items already
        // shown.
        if(replace){
            getRefreshViewAdapter().replaceAll(result.getViewModelList());
        } else {
            getRefreshViewAdapter().addAll(result.getViewModelList());
        }
    }
}
