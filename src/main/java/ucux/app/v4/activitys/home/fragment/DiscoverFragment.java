/*
 * Builds the app tab: sub-apps grouped by category in a RecyclerView driven by a vlayout
 * DelegateAdapter. initViews sets up the view stack and starts loadSubApp. That method reads
 * categories on an IO thread, flattens them into title and app entries, and on the main thread
 * shows either the list or an empty message. The event bus is registered from onCreate to
 * onDestroy. The update event clears the unread count and reloads. onResume attaches the adapter
 * and scrolls to the top.
 */
package ucux.app.v4.activitys.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.v4.index.SimpleDivider;
import ucux.app.v4.index.SubAppAdapter;
import ucux.app.v4.index.SubAppWrapper;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.frame.activity.base.BaseCacheViewFragment;
import ucux.frame.mvp.DefaultSubscriber;

public class DiscoverFragment extends BaseCacheViewFragment {


    private DelegateAdapter mDelegateAdapter;

    private RecyclerView mRecyclerView;

    private TextView mEmptyView;

    private SubAppAdapter mSubAppAdapter;

    /**
     * Holds the latest load; loadSubApp cancels any running one first, so only the newest result
     * reaches the adapter.
     */
    private Subscription mLoadAppSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册EVENTBUS
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //销毁EVENTBUS
        AppUtil.unregistEventBus(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_UPDATE_FOUND_SUB_APP")
    public void updateFoundApp(int temp) {
        try {

            // Events that arrive while the fragment has no activity are ignored, so the unread
            // count is kept as well.
            if (getActivity() != null) {
                //点过之后 清空
                UnreadManager.INSTANCE.resetFoundAppUnread();
                loadSubApp();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover2, container, false);
    }

    @Override
    protected void initViews(View view) {

        //初始化导航栏
        TextView tvTitle = (TextView)mRootView.findViewById(R.id.navTitle);
        tvTitle.setText("应用");

        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setText("暂无应用信息。");

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());

        // Set up the RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(layoutManager);
        SimpleDivider simpleDivider = new SimpleDivider(getContext(), ResourcesCompat.getColor(getResources(), R.color.divider_gray, null), 0.5f);
        mRecyclerView.addItemDecoration(simpleDivider);
        // The delegate adapter is not set on the RecyclerView here; onResume attaches it.
        mDelegateAdapter = new DelegateAdapter(layoutManager);

        mSubAppAdapter = new SubAppAdapter(getActivity());
        mDelegateAdapter.addAdapter(mSubAppAdapter);

        loadSubApp();
        mSubAppAdapter.setSubAppClickListener(new SubAppAdapter.OnSubAppClickListener() {
            @Override
            public void onSubAppClick(SubApp subApp) {
                // A tapped app is marked not new, stored, redrawn and has its unread tip cleared.
                subApp.setIsNew(false);
                SubAppBiz.saveSubApp(subApp);
                mSubAppAdapter.notifyDataSetChanged();
                UnreadHelper.instance().clearFoundSubAppTip(subApp);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mRecyclerView!=null&&mDelegateAdapter!=null) {
            // The adapter is set again on every resume, and the list goes back to its first item
            // each time.
            mRecyclerView.setAdapter(mDelegateAdapter);
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void loadSubApp() {
        if (mLoadAppSubscription != null && !mLoadAppSubscription.isUnsubscribed()) {
            mLoadAppSubscription.unsubscribe();
        }

        mLoadAppSubscription = Observable.create(new Observable.OnSubscribe<List<SubAppCategory>>() {
            @Override
            public void call(rx.Subscriber<? super List<SubAppCategory>> subscriber) {
                List<SubAppCategory> foundSubAppCategories = SubAppBiz.getFoundSubAppCategories();
                // A null category list becomes an empty one, so the map step can iterate without a
                // null check.
                subscriber.onNext(foundSubAppCategories == null ? new ArrayList<SubAppCategory>() : foundSubAppCategories);
                subscriber.onCompleted();
            }
        }).map(new Func1<List<SubAppCategory>, List<SubAppWrapper>>() {
            @Override
            public List<SubAppWrapper> call(List<SubAppCategory> subAppCategories) {
                List<SubAppWrapper> result = new ArrayList<>();
                // Categories with a null or empty app list are left out, title included. Example:
                // A with 2 apps, B with none and C with 1 give title A, a1, a2, title C, c1.
                for (SubAppCategory subAppCategory : subAppCategories) {
                    if (!ListUtil.isNullOrEmpty(subAppCategory.getSubAppList())) {
                        // 添加标题
                        result.add(SubAppWrapper.newSubAppTitle(subAppCategory));
                        // 添加应用列表
                        result.addAll(SubAppWrapper.covertToSubAppWrapperList(subAppCategory.getSubAppList()));
                    }
                }
                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<SubAppWrapper>>() {
                    @Override
                    public void onNext(List<SubAppWrapper> subApps) {
                        // An empty result only swaps visibility and leaves the adapter's previous
                        // entries in place behind the empty message.
                        if (ListUtil.isNullOrEmpty(subApps)) {
                            mRecyclerView.setVisibility(View.INVISIBLE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.INVISIBLE);
                            mSubAppAdapter.replace(subApps);
                        }
                    }
                });
    }

}
