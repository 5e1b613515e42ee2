/*
 * Hosts the app grid. It builds a RecyclerView on a VirtualLayoutManager with a divider and a
 * DelegateAdapter holding one SubAppAdapter, then fills the adapter from SubAppBiz off the main
 * thread. Loading flattens the user's categories into a title row followed by that category's app
 * rows, skipping categories without apps, and adds one edit row at the end. That list reaches
 * SubAppAdapter.replace on the main thread. Clicking an app clears its new flag, saves it and
 * redraws; a skin change redraws; an EVENT_UPDATE_USER_APP event resets unread state and reloads.
 */
package ucux.app.v4.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.SkinUx;

public class SubAppFragment extends UxFragment {

  public static SubAppFragment newInstance() {
    Bundle args = new Bundle();
    SubAppFragment fragment = new SubAppFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private RecyclerView mRecyclerView;
  private DelegateAdapter mDelegateAdapter;
  private SubAppAdapter mSubAppAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration happens before any views exist, so reloadUserSubApp checks for the adapter
    // before it reloads.
    AppUtil.registEventBus(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppUtil.unregistEventBus(this);
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_index_sub_app, container, false);
  }

  @Override
  protected void initViews(View view) {
    VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    mRecyclerView.setLayoutManager(layoutManager);
    SimpleDivider simpleDivider = new SimpleDivider(getContext(), ResourcesCompat.getColor(getResources(),
        R.color.divider_gray, null), 0.5f);
    simpleDivider.hideLastDivider();
    mRecyclerView.addItemDecoration(simpleDivider);
    // The delegate adapter is tied to this layout manager here, but it is attached to the
    // RecyclerView only in onResume.
    mDelegateAdapter = new DelegateAdapter(layoutManager);

    mSubAppAdapter = new SubAppAdapter(getActivity());
    mDelegateAdapter.addAdapter(mSubAppAdapter);
    mSubAppAdapter.setSubAppClickListener(new SubAppAdapter.OnSubAppClickListener() {
      @Override
      public void onSubAppClick(SubApp subApp) {
        // The wrapper holds this same SubApp object, so clearing isNew and notifying the adapter
        // hides the badge on the next bind.
        subApp.setIsNew(false);
        SubAppBiz.saveSubApp(subApp);
        mSubAppAdapter.notifyDataSetChanged();
        UnreadHelper.instance().clearUserSubAppTip(subApp);
      }
    });

    registerSkinChangeListener(view, new SkinUx.OnSkinChangedListener() {
      @Override
      public boolean onSkinChanged() {
        mSubAppAdapter.notifyDataSetChanged();
        return true;
      }
    });

    loadSubApp();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mRecyclerView != null && mDelegateAdapter != null) {
      // Reattaching the adapter and scrolling on every resume returns the list to its first row
      // each time the fragment comes back. The null checks skip this until initViews has run.
      mRecyclerView.setAdapter(mDelegateAdapter);
      mRecyclerView.scrollToPosition(0);
    }
  }

  private void loadSubApp() {
    Subscription loadAppSd = Observable
        .create(new Observable.OnSubscribe<List<SubAppCategory>>() {
          @Override
          public void call(Subscriber<? super List<SubAppCategory>> subscriber) {
            List<SubAppCategory> userSubAppCategories = SubAppBiz.getUserSubAppCategories();
            // A null result becomes an empty list, so the map step then produces only the edit
            // row.
            subscriber.onNext(userSubAppCategories == null ? new ArrayList<SubAppCategory>() : userSubAppCategories);
            subscriber.onCompleted();
          }
        })
        .map(new Func1<List<SubAppCategory>, List<SubAppWrapper>>() {
          @Override
          public List<SubAppWrapper> call(List<SubAppCategory> subAppCategories) {
            List<SubAppWrapper> result = new ArrayList<>();
            for (SubAppCategory subAppCategory : subAppCategories) {
              // A category with a null or empty app list is dropped entirely, title included.
              if (!ListUtil.isNullOrEmpty(subAppCategory.getSubAppList())) {
                result.add(SubAppWrapper.newSubAppTitle(subAppCategory));
                result.addAll(SubAppWrapper.covertToSubAppWrapperList(subAppCategory.getSubAppList()));
              }
            }
            // The edit row is always last, even when there are no categories.
            result.add(SubAppWrapper.newSubAppEdit());
            return result;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DefaultSubscriber<List<SubAppWrapper>>() {
          @Override
          public void onNext(List<SubAppWrapper> subApps) {
            // Runs on the main thread because of observeOn, so the adapter is changed on the UI
            // thread.
            mSubAppAdapter.replace(subApps);
          }
        });
    // Handing the subscription to the fragment's subscription delegate keeps it with the fragment
    // rather than leaving it loose.
    getSubsDelegate().addSubscription(loadAppSd);
  }

  /**
   * Wraps the listener in a SkinObservable attribute on the root view. apply is called only when
   * the skin delegate returns a SkinView.
   */
  private void registerSkinChangeListener(View view, SkinUx.OnSkinChangedListener listener) {
    List<SkinAttr> attrs = new ArrayList<>(1);
    attrs.add(new SkinUx.SkinObservable(listener));
    SkinView skinView = getSkinDelegate().addSkinView(view, attrs);
    if (skinView != null) {
      skinView.apply();
    }
  }

  /**
   * Runs on the main thread for events with this tag. The reload resets the user-app unread state
   * first, then reads the categories again.
   */
  @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_USER_APP", mode = ThreadMode.MAIN)
  public void reloadUserSubApp(int temp) {
    try {
      if (mSubAppAdapter != null) {
        UnreadManager.INSTANCE.resetUserAppUnread();
        loadSubApp();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


}
