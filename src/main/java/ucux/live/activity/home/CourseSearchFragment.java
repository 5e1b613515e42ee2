/*
 * Runs keyword searches for courses and shows the results in a grid. The view is inflated once and
 * kept in mRootView when the fragment's view is recreated. doSearch cancels any running request
 * and shows a loading panel. Each result replaces the adapter's items and registers the empty
 * panel, so a search returning 0 courses shows it. Tapping a result opens the course detail for
 * its course id and default section id, and any active request is cancelled in onDestroy.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import easy.utils.ListUtil;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.Subscription;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.IntentUtl;

public class CourseSearchFragment extends Fragment {
    @BindView(R.id.gv_course)
    GridView mGridView;

    @BindView(R.id.grp_empty)
    LinearLayout mGrpEmpty;

    @BindView(R.id.grp_loading)
    LinearLayout mGrpLoading;

    private View mRootView;
    private CourseGridAdapter mAdapter;

    /**
     * The single in-flight search request. It is replaced on each doSearch and cancelled both
     * there and in onDestroy.
     */
    Subscription subs;
    boolean hasSearched=false;

    public CourseSearchFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subs!=null&&!subs.isUnsubscribed())
            subs.unsubscribe();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the grid and its results when the view is recreated, and the
        // same root is returned each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_list2, null);
            ButterKnife.bind(this, mRootView);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached from its old parent so that returning it again from
        // onCreateView does not hand out a view that still has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }

    private void initViews() {
        // Both panels start hidden, so a fresh screen shows neither the loading panel nor the
        // empty message before any search.
        mGrpLoading.setVisibility(View.GONE);
        mGrpEmpty.setVisibility(View.GONE);
        mAdapter = new CourseGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }


    @OnItemClick(R.id.gv_course)
    void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Items are cast to CourseDisplay, the type changeDatas supplies. A failed cast or
            // navigation error is shown as a message instead of crashing.
            CourseDisplay course = (CourseDisplay) mAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(), course.CourseID, course.DefaultSctID);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    public void doSearch(String keyword) {
        // Cancelling first means a slower earlier search cannot overwrite the results of a newer
        // one.
        if(subs!=null&&!subs.isUnsubscribed()) subs.unsubscribe();

        subs = LiveApi.getCourseListByKeywordAsync(keyword)
                .compose(new MSApi.ApiSchedulers<List<CourseDisplay>>())
                .subscribe(new Subscriber<List<CourseDisplay>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mGrpEmpty.setVisibility(View.GONE);
                        // The empty view is removed while loading so the empty panel cannot appear
                        // alongside the loading panel.
                        mGridView.setEmptyView(null);
                        mGrpLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        mGrpLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the loading panel. The grid keeps its previous results,
                        // and no message is shown.
                        mGrpLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<CourseDisplay> datas) {
                        changeDatas(datas);
                        // Set only after data arrives, so the empty panel appears just for a
                        // finished search with 0 results.
                        mGridView.setEmptyView(mGrpEmpty);
                    }
                });
    }

    public void changeDatas(List<CourseDisplay> datas){
        // The list is converted to one typed as ICourseDisplay for the adapter, and replaceAll
        // drops the previous results.
        mAdapter.replaceAll(ListUtil.changeToSuperList(ICourseDisplay.class,datas));
    }

}
