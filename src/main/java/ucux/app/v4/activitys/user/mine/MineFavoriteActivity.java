/*
 * Shows the user's favorites in a pull-to-refresh list that pages from the server by ID. Pull-down
 * calls loadFavorites with minID 0, and pull-up calls it with the smallest favID the adapter
 * holds. Each load makes the API call on the io scheduler and delivers the result on the main
 * thread. The result either replaces or extends the adapter's list, and pull-up is switched on
 * only after a full page. The empty view also serves as a status line: it shows loading, error or
 * empty text from the last load, and it is visible only while the list has no rows.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.common.Favorite;
import ucux.entity.content.BaseContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * 我的收藏：从服务器按ID分页读取（首次minID传0，之后传已加载的最小favID），下拉刷新，上拉加载更多。
 */
public class MineFavoriteActivity extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page size sent with each request. A reply of at least this many items is taken to mean that
     * more pages may exist.
     */
    private static final int PAGE_SIZE = 20;

    PullToRefreshListView mRefreshView;
    TextView mEmptyView;
    FavoriteAdapter mAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, MineFavoriteActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including inflating the layout, is passed to screenLoadError
        // instead of propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_favorite);
            applyThemeColorStatusBar();
            findViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("我的收藏");

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Pull-up starts off. loadFavorites turns it on only after a full page arrives.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.getRefreshableView().setEmptyView(mEmptyView);
        mAdapter = new FavoriteAdapter(this);
        mRefreshView.setAdapter(mAdapter);
        // Runs onPullDownToRefresh, which loads the first page.
        mRefreshView.setRefreshing(true);
        onPullDownToRefresh(mRefreshView);
    }

    @Override
    public void onClick(View v) {
        // Within this class only navBack is given this listener, so every click here closes the
        // screen.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that calls finish(), including the nav-back click, gets the app's exit
        // animation afterwards.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFavorites(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // getMinId returns 0 when the list is empty, so a pull-up on an empty list reloads the
        // first page and replaces the list.
        loadFavorites(mAdapter.getMinId());
    }

    /**
     * minID 0 reloads the first page and replaces the list; otherwise the page is appended. A full
     * page keeps pull-up on.
     */
    private void loadFavorites(final long minID) {
        // Status text shown while the request runs. Because it lives in the empty view, it is seen
        // only if the list has no rows.
        mEmptyView.setText("正在获取收藏列表...");
        Subscription subscription = UserApi.getUserFavoritesAsync(minID, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Favorite>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Ends the spinner on failure as well, otherwise the list stays in its
                        // refreshing state. Rows already loaded are kept; only the empty text
                        // changes.
                        mRefreshView.onRefreshComplete();
                        mEmptyView.setText("获取收藏失败：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<Favorite> favorites) {
                        mRefreshView.onRefreshComplete();
                        mEmptyView.setText("还没有收藏。");
                        // Example: with PAGE_SIZE 20, a reply of 20 items enables pulling from
                        // both ends. A reply of 19 items, or null, leaves only pull-down, so no
                        // further page is requested.
                        if (favorites != null && favorites.size() >= PAGE_SIZE) {
                            mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (minID == 0) {
                            mAdapter.changeDatas(favorites);
                        } else {
                            mAdapter.addDatas(favorites);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Holds the loaded favorites in load order. Each row shows the publisher's avatar, the
     * publisher's name and the content text.
     */
    static class FavoriteAdapter extends BaseAdapter {
        final Context mContext;
        final List<Favorite> mDatas = new ArrayList<>();

        FavoriteAdapter(Context context) {
            mContext = context;
        }

        /**
         * Passing null clears the list: addDatas skips null but still notifies the list.
         */
        void changeDatas(List<Favorite> datas) {
            mDatas.clear();
            addDatas(datas);
        }

        void addDatas(List<Favorite> datas) {
            if (datas != null) {
                mDatas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        /** The smallest favID loaded so far, or 0 when nothing is loaded. */
        long getMinId() {
            // 0 doubles as "not set yet". Example: favIDs 57, 42 and 63 give 57, then 42, then
            // stay at 42.
            long minId = 0;
            for (Favorite favorite : mDatas) {
                if (minId == 0 || favorite.getFavID() < minId)
                    minId = favorite.getFavID();
            }
            return minId;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Favorite getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are list positions, not favIDs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so a recycled convertView shows its old content until every
                // field below is set again.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_favorite, parent, false);
            }
            Favorite favorite = getItem(position);
            ImageLoader.loadProfile(favorite.getBUPic(), (ImageView) convertView.findViewById(R.id.iv_head));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(favorite.getBUName());
            // The content's title, or its description when it has no title.
            String text = "";
            BaseContent content = favorite.getContent();
            if (content != null) {
                // Null content leaves the text empty. An empty title falls back to the
                // description, even when that is empty too.
                text = TextUtils.isEmpty(content.getTitle()) ? content.getDesc() : content.getTitle();
            }
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(text);
            return convertView;
        }
    }
}
