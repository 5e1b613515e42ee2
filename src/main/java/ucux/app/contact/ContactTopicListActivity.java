/*
 * Shows a user's topics in a pull-to-refresh list, with the user id read from the "extra_data"
 * long extra. Pull down requests the first page with a cursor of 0 and replaces the adapter data.
 * Pull up requests the page after the adapter's getMinIdOfMinDate value and appends it. Tapping a
 * row opens a comment list when its PID is positive, and a sub-circle list otherwise, both keyed
 * by room and topic id.
 */
package ucux.app.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.List;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.circle.CircleListAdapter;
import ucux.app.managers.ComparatorManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.TopicWithRoom;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.UxException;

public class ContactTopicListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    /**
     * Refers to the outer activity for use inside the anonymous callbacks.
     */
    Activity mActivity = this;
    RefreshListView mRefreshView;
    CircleListAdapter mAdapter;
    long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_refresh_listview_more);
            applyThemeColorStatusBar();
            // Defaults to 0 when the extra is absent, and is used in every topics URL.
            uid = getIntent().getLongExtra("extra_data", 0);
            findViews();
            initViews();
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    private void initViews() throws UxException {
        mAdapter = new CircleListAdapter(this, null, 1, ComparatorManager.dateComparator);
        // Set before setAdapter, so rows render as topics with their rooms from the start.
        mAdapter.isShowTopicWithRoom = true;
        mRefreshView.setAdapter(mAdapter);
        // Starts a pull-down refresh on open, so the first page loads without a user gesture.
        mRefreshView.doPullRefreshing(true, 300);
        mRefreshView.setOnItemClickListener(this);
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("更多话题");
        // 隐藏右菜单
        ((ImageButton) findViewById(R.id.navMore)).setVisibility(View.GONE);
        mRefreshView = (RefreshListView) findViewById(R.id.list_view);
        mRefreshView.getRefreshableView().setSelector(android.R.color.transparent);
        mRefreshView.setPullRefreshEnabled(true);
        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setOnRefreshListener(this);
        ImageLoader.setPauseOnScrollListener(mRefreshView.getRefreshableView());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any click here closes the screen.
        finish();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, the toast and the end of the refresh indicator are posted one second
            // later. The method still builds and sends the request either way.
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.setOnRefreshComplete();
                    }
                }, 1000);
            }

            // A cursor of 0 asks for the newest page.
            String url = FBlogBiz.getUserTopicsUrl(uid, 0l);
            APIListTRequest<TopicWithRoom> request = new APIListTRequest<TopicWithRoom>(
                    url, null, TopicWithRoom.class, new Response.Listener<List<TopicWithRoom>>() {
                @Override
                public void onResponse(List<TopicWithRoom> data) {
                    try {
                        mRefreshView.setOnRefreshComplete();
                        // Replaces the list and turns loading more back on, which undoes the end
                        // state that a short pull-up page may have set.
                        mAdapter.changeDatas(data);
                        mRefreshView.setPullLoadEnabled(true);
                        mRefreshView.setHasMoreData(true);
                    } catch (Exception e) {
                        AppUtil.showTostMsg(mActivity, e);
                        mRefreshView.setOnRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.setOnRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.setOnRefreshComplete();
                    }
                }, 1000);
            }

            // Uses the adapter's oldest entry as the cursor, so this request fetches the page that
            // follows the data already shown.
            String url = FBlogBiz.getUserTopicsUrl(uid, mAdapter.getMinIdOfMinDate());
            APIListTRequest<TopicWithRoom> request = new APIListTRequest<TopicWithRoom>(
                    url, null, TopicWithRoom.class, new Response.Listener<List<TopicWithRoom>>() {
                @Override
                public void onResponse(List<TopicWithRoom> data) {
                    try {
                        // Pull-up paths end with onPullUpRefreshComplete, while pull-down paths
                        // use setOnRefreshComplete.
                        mRefreshView.onPullUpRefreshComplete();
                        mAdapter.addDatas(data);
                        // A page shorter than 20 items, or null, is taken as the end. Loading more
                        // then stays off until pull down reloads the list.
                        if(data == null || data.size() < 20){
                            mRefreshView.setPullLoadEnabled(false);
                            mRefreshView.setHasMoreData(false);
                        }
                    } catch (Exception e) {
                        AppUtil.showTostMsg(mActivity, e);
                        mRefreshView.onPullUpRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.onPullUpRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Converts the list position to an adapter index. With one header, a tap at position 1
            // maps to item 0, and a tap on the header maps to -1, which is ignored.
            position -= mRefreshView.getHeaderViewsCount();
            if (position < 0 || position >= mAdapter.getCount())
                return;
            TopicWithRoom message = (TopicWithRoom) mAdapter.getItem(position);
            // A positive PID opens the comment list. A PID of 0 or less opens the sub-circle list.
            if (message.PID > 0) {
                IntentUtil.runCircleCommentListActivity(mActivity, message.RoomID, message.TopicID);
            } else {
                IntentUtil.runSubCircleListActy(mActivity, message.RoomID, message.TopicID);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

}
