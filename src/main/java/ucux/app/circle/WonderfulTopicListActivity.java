/*
 * Shows a pull-to-refresh list of the topics returned by FBlogBiz.GetPerfectTopics for one room,
 * and opens a topic on tap. The Room comes from the "extra_data" intent extra, both on create and
 * on a new intent. The first onResume triggers a pull-down load that replaces the adapter's data.
 * A pull-up load requests from the adapter's oldest item and appends. After each response the list
 * mode is set from the response size, so pulling up is only offered while a response holds at
 * least 20 topics.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.tool.DeviceUtil;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.ComparatorManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class WonderfulTopicListActivity extends BaseActivityWithSkin implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    /**
     * Kept so the Volley callbacks can pass this activity as a context.
     */
    WonderfulTopicListActivity mActivity;
    PullToRefreshListView mRefreshView;
    TextView tvTitle;
    TextView tvEmpty;
    CircleListAdapter mAdapter;
    Room mRoomBean;
    /**
     * Guards onResume so the automatic load runs only on the first resume, not each time the
     * screen returns to the foreground.
     */
    boolean isRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mActivity = this;
            setContentView(R.layout.activity_pulltorefresh_listview_more);
            applyThemeColorStatusBar();
            initExtras();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * A missing room throws, which onCreate turns into a load-error screen and onNewIntent into an
     * error message.
     */
    private void initExtras() throws UxException {
        mRoomBean = getIntent().getParcelableExtra("extra_data");
        if (mRoomBean == null) throw new UxException("数据获取失败。");
    }

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.navTitle);
        tvTitle.setText("精华帖");

        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        findViewById(R.id.navMore).setVisibility(View.GONE);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        mAdapter = new CircleListAdapter(this, 1, ComparatorManager.dateComparator);
        mRefreshView.setAdapter(mAdapter);
        tvEmpty = (TextView) findViewById(R.id.empty_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRefreshed) {
            isRefreshed = true;
            mRefreshView.setRefreshing(true);
            onPullDownToRefresh(mRefreshView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            setIntent(intent);
            initExtras();
            // Old topics are cleared before reloading so the previous room's items are not shown
            // while the new request runs.
            mAdapter.clearData();
            mRefreshView.setRefreshing(true);
            onPullDownToRefresh(mRefreshView);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Only the back button registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include header views; with one header, position 1 becomes index 0.
            // The range check ignores taps on headers or footers.
            int index = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
            if (index >= 0 && index <= mAdapter.getCount() - 1) {
                Topic topic = (Topic) mAdapter.getItem(index);
                IntentUtil.runSubCircleListActy(this, mRoomBean.getRoomID(), topic);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, a toast appears after 1000 ms and the refresh spinner is stopped; the
            // request below is still built and sent.
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(WonderfulTopicListActivity.this, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            // A cursor of 0 asks for the newest page, and the response replaces the adapter
            // contents.
            String url = FBlogBiz.GetPerfectTopics(mRoomBean.getRoomID(), (long) 0);
            APIListTRequest<Topic> request = new APIListTRequest<>(url, null, Topic.class, new Response.Listener<List<Topic>>() {
                @Override
                public void onResponse(List<Topic> response) {
                    try {
                        mAdapter.changeDatas(response);
                        // A response of 20 or more topics enables both directions so the user can
                        // load more; 12 topics, for example, leaves only pull-down.
                        if (response != null && response.size() >= 20) {
                            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        mRefreshView.onRefreshComplete();
                    } catch (Exception e) {
                        AppUtil.showTostMsg(WonderfulTopicListActivity.this, e);
                        mRefreshView.onRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.onRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showTostMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(WonderfulTopicListActivity.this, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            // The adapter's minimum id at the minimum date serves as the cursor for the next,
            // older page.
            String url = FBlogBiz.GetPerfectTopics(mRoomBean.getRoomID(), mAdapter.getMinIdOfMinDate());
            APIListTRequest<Topic> request = new APIListTRequest<>(url, null, Topic.class, new Response.Listener<List<Topic>>() {
                @Override
                public void onResponse(List<Topic> response) {
                    try {
                        // Appended rather than replaced, so earlier pages stay in the list.
                        mAdapter.addDatas(response);
                        // The same size rule as pull-down: a response shorter than 20 turns
                        // pull-up off, which ends paging.
                        if (response != null && response.size() >= 20) {
                            mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        mRefreshView.onRefreshComplete();
                    } catch (Exception e) {
                        AppUtil.showTostMsg(mActivity, e);
                        mRefreshView.onRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.onRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showTostMsg(this, e);
        }
    }
}
