/*
 * Shows a pull-to-refresh list of comments for either the Info or the Fblog scene, chosen by an
 * intent extra. On create it fills the adapter with what CommentBiz returns locally. It then
 * simulates a pull-down to fetch the first page from the server, which replaces the list. Pull-up
 * fetches the next page, using the last loaded comment's ID as the cursor, and merges it in. After
 * each response, pull-up stays enabled only when 20 or more comments arrived. Tapping a row opens
 * the related info detail or forum topic, and finishing the screen saves the adapter's top page
 * through CommentBiz.
 */
package ucux.app.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.CommentBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.info.content.InfoDetailActivity;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Topic;
import ucux.enums.Scence;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class InfoLeaveActivity extends BaseActivityWithSkin implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener, AdapterView.OnItemClickListener {

    TextView mEmptyView;
    PullToRefreshListView mRefreshView;

    InfoLeaveAdapter adapter;

    /**
     * Read from EXTRA_PRIMARY with a default of 0; it is used only when building the Info comment
     * URL.
     */
    long gid;
    /**
     * Any scene other than Info takes the Fblog branch when loading and paging.
     */
    Scence appScence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate is inside the try, so a failure anywhere in setup, including the base
            // class, is reported through screenLoadError.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pulltorefresh_listview_more);
            applyThemeColorStatusBar();
            initViews();
            initListView();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void finish() {
        // Saving happens after super.finish, and errors are only logged, so leaving the screen
        // never fails because of the save.
        super.finish();

        try {
            // getOneTopPage gives at most the first 20 comments in the adapter's sort order,
            // possibly as a subList view of the adapter's own list.
            List<Comment> comments = adapter.getOneTopPage();
            CommentBiz.saveCommentsAndClear(comments, appScence);
        } catch (Exception e) {
            Log.e("评论列表保存评论失败", ExceptionUtil.getMessage(e));
        }
    }

    private void initViews() {
        int scenceVal = getIntent().getIntExtra("extra_type", Scence.Info.getValue());
        appScence = Scence.valueOf(scenceVal);
        gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

        // navBack is the only view registered with this listener, so onClick can finish the screen
        // unconditionally.
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("留言信息");
        findViewById(R.id.navMore).setVisibility(View.GONE);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mRefreshView.setOnItemClickListener(this);

        // 控制刷新栏刷新方向
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新回调
        mRefreshView.setOnRefreshListener(this);
        // The empty view is shown by the ListView only while the adapter has no items, so status
        // texts set on it are seen only then.
        mRefreshView.getRefreshableView().setEmptyView(mEmptyView);
        mEmptyView.setText("还没有人跟你留言。");
    }

    private void initListView() {
        List<Comment> comments;
        if (appScence == Scence.Info)
            comments = CommentBiz.getInfoComments(0);
        else
            comments = CommentBiz.getFBlogComments(0);
        adapter = new InfoLeaveAdapter(this, comments);
        mRefreshView.setAdapter(adapter);
        // setRefreshing only shows the spinner; the explicit onPullDownToRefresh call is what
        // actually sends the first request.
        mRefreshView.setRefreshing(true); // 第一次需要, 模拟下拉加载执行 onPullDownToRefresh
        onPullDownToRefresh(mRefreshView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Positions include the wrapped ListView's header views, so they are subtracted; with
            // one header, row position 3 is adapter item 2.
            int index = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
            Comment comment = (Comment) adapter.getItem(index);
            // Info comments carry the info ID in BID and the group ID in BRID, while Fblog
            // comments carry the topic and room IDs in the same fields; comments of any other
            // scene are ignored.
            if (comment.getScence() == Scence.Info.getValue()) {
                long infoId = comment.getBID();
                long gid = comment.getBRID();

                Intent it = InfoDetailActivity.newIntent(gid, infoId);
                mActivity.startActivity(it);
            } else if (comment.getScence() == Scence.Fblog.getValue()) {
                // 是否屏蔽访问
                ucux.frame.util.AppUtil.checkFblogFuncControl(this, comment.getGID(), false);
                long topicId = comment.getBID();
                long roomId = comment.getBRID();
                onFBlogCommentClick(topicId, roomId);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onFBlogCommentClick(long topicId, long roomId) {
        // Every outcome below ends with either dismiss or toError on this same dialog.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取信息，请稍后...");
        FBlogBiz.getTopicASync(topicId, new Response.Listener<Topic>() {
            @Override
            public void onResponse(Topic response) {
                try {
                    if (response == null) {
                        AppUtil.toError(dialog, "原帖不存在或已被删除");
                    } else {
                        if (response.getPID() > 0) {
                            // 这个topicId是子帖，跟进到它的原帖
                            IntentUtil.runCircleCommentListActivity(InfoLeaveActivity.this,
                                    response.getRoomID(), response.getTopicID());
                        } else {
                            // 这个topicId是普通帖，加载该帖对应的列表
                            IntentUtil.runSubCircleListActy(InfoLeaveActivity.this,
                                    response.getRoomID(), response.getTopicID());
                        }

                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures turn the loading dialog into an error state instead of leaving
                // it spinning.
                AppUtil.toError(dialog, error);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The first page uses cursor 0, and its response replaces all adapter data instead of
        // appending.
        try {
            String url;
            if (appScence == Scence.Info)
                url = CommentBiz.getInfoCommentListUrl(gid, 0);
            else
                url = CommentBiz.getFBlogCommentListUrl(0);
            mEmptyView.setText("正在获取评论列表信息...");
            APIListTRequest<Comment> request = new APIListTRequest<>(
                    url,
                    null,
                    Comment.class,
                    new Response.Listener<List<Comment>>() {

                        @Override
                        public void onResponse(List<Comment> response) {
                            try {
                                // Set before the data is bound, so an empty result leaves the
                                // no-comments message in place of the loading text.
                                mEmptyView.setText("还没有评论信息。");
                                mRefreshView.onRefreshComplete();
                                // A page of 20 or more suggests more may follow, so both
                                // directions stay enabled; with fewer or a null response only
                                // pull-down remains, e.g. 12 comments give PULL_FROM_START.
                                if (response != null
                                        && response.size() >= 20) {
                                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mRefreshView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.changeDatas(response);
                            } catch (Exception e) {
                                mEmptyView.setText("获取评论信息失败："
                                        + ExceptionUtil.getMessage(e));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The refresh is ended on error too, so the spinner does not stay visible; the
                    // message shows only when the list is empty.
                    mRefreshView.onRefreshComplete();
                    mEmptyView.setText("获取评论信息失败："
                            + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.addToQueue(UXApp.instance(), request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
            // A failure while building or queuing the request still ends the refresh indicator.
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            mEmptyView.setText("正在获取评论列表信息...");
            // The last loaded comment's ID is the paging cursor; with an empty list it is 0, which
            // makes this the same request as a first-page load.
            long minId = adapter.getMinId();
            String url;
            if (appScence == Scence.Info)
                url = CommentBiz.getInfoCommentListUrl(gid, minId);
            else
                url = CommentBiz.getFBlogCommentListUrl(minId);
            APIListTRequest<Comment> request = new APIListTRequest<>(
                    url,
                    null,
                    Comment.class,
                    new Response.Listener<List<Comment>>() {

                        @Override
                        public void onResponse(List<Comment> response) {
                            try {
                                mRefreshView.onRefreshComplete();
                                if (response != null
                                        && response.size() >= 20) {
                                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mRefreshView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // The page is appended and the whole list re-sorted; a null or
                                // empty response leaves the data unchanged.
                                adapter.addDatas(response);
                            } catch (Exception e) {
                                mEmptyView.setText("获取评论信息失败："
                                        + ExceptionUtil.getMessage(e));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.onRefreshComplete();
                    mEmptyView.setText("获取评论信息失败："
                            + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.addToQueue(UXApp.instance(), request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
            mRefreshView.onRefreshComplete();
        }
    }

}
