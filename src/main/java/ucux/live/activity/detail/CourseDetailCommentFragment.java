/*
 * Runs the course Q&A list through a presenter. User actions (pull down, pull up, send, delete) go
 * to CourseDetailCommentPresenter, which answers through the CourseDetailCommentMvpView callbacks;
 * those callbacks update the adapter and the input box. mReplyComment alone decides between a new
 * question and a reply, and resetInput clears it after each successful send. The course and
 * section ids come from the host through mListener, which is also told when a question is added or
 * removed.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import easy.utils.ListUtil;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.content.InfoContent;
import ucux.frame.util.AppUtil;
import ucux.frame.view.QuickInputLayout;
import ucux.live.R;
import ucux.live.adapter.CourseCommentAdapter;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;
import ucux.mgr.cache.AppDataCache;

/**
 * The Q&A tab of the course detail: pages of comments (newest first, older ones on pull-up),
 * asking a question or replying with text and pictures, deleting one's own comments and replies.
 */
public class CourseDetailCommentFragment extends BaseCourseDetailFragment
        implements CourseDetailCommentMvpView, PullToRefreshBase.OnRefreshListener2,
        CourseCommentAdapter.OnCommentActionListener {

    /**
     * The page size requested from the presenter. Each returned page is compared with it to decide
     * whether pulling up may load more.
     */
    static final int PAGE_SIZE = 20;

    PullToRefreshListView lvRefresh;
    QuickInputLayout mQuickInput;

    CourseCommentAdapter mAdapter;
    CourseDetailCommentPresenter mPresenter;
    SweetAlertDialog mLoadingDialog;
    /**
     * The comment being replied to; null while asking a new question.
     */
    CourseComment mReplyComment;

    public static CourseDetailCommentFragment newInstance() {
        return new CourseDetailCommentFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_comment, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        lvRefresh = (PullToRefreshListView) rootView.findViewById(R.id.lv_refresh);
        mQuickInput = (QuickInputLayout) rootView.findViewById(R.id.quick_input);

        // This fragment is passed as the listener, so reply taps and long presses arrive in the
        // row-action methods below.
        mAdapter = new CourseCommentAdapter(getActivity(), false, this);
        lvRefresh.setAdapter(mAdapter);
        // BOTH allows pull-down to reload and pull-up to fetch older pages; renderCommentList
        // narrows this to pull-down only once a short page arrives.
        lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        lvRefresh.setOnRefreshListener(this);
        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });

        mPresenter = new CourseDetailCommentPresenter();
        mPresenter.attachView(this);
        // The first load uses the same arguments as a pull-down (start id 0, isPullDown true), so
        // its result replaces the list.
        mPresenter.getCourseComments(mListener.getCourseId(), 0, PAGE_SIZE, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching keeps presenter callbacks from reaching a destroyed fragment; mPresenter is
        // null if initViews never ran.
        if (mPresenter != null)
            mPresenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results, such as picked pictures, on to the input widget; before initViews there
        // is no widget to receive them.
        if (mQuickInput != null)
            mQuickInput.onActivityResult(requestCode, resultCode, data);
    }

    void onSendClick() {
        try {
            InfoContent info = mQuickInput.prepareInfo();
            // Text or at least one picture is enough; nothing is sent only when both are empty.
            if (TextUtils.isEmpty(info.getDesc()) && ListUtil.isNullOrEmpty(info.getImageList())) {
                AppUtil.showToast(getActivity(), "请输入内容.");
                return;
            }
            // A null target posts a new question in the current section; otherwise the reply
            // carries the target comment's BID, CommID and UID.
            if (mReplyComment == null) {
                mPresenter.addCourseComment(mListener.getCourseId(), mListener.getCurrentSectionId(), info);
            } else {
                mPresenter.addCourseReply(mListener.getCourseId(), mReplyComment.BID,
                        mReplyComment.CommID, mReplyComment.UID, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Runs only after a successful add, so a failed send keeps the typed text and the reply
     * target.
     */
    private void resetInput() {
        mReplyComment = null;
        mQuickInput.clearContent();
        mQuickInput.getInputEditText().setHint("提问");
    }

    /**
     * Compares with the signed-in user's id from AppDataCache; only the author's own rows offer
     * deletion.
     */
    private boolean isMine(long uid) {
        return uid == AppDataCache.instance().getUID();
    }

    //------------------------- pull to refresh -------------------------

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPresenter.getCourseComments(mListener.getCourseId(), 0, PAGE_SIZE, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Older pages are keyed by the smallest comment id the adapter holds, and isPullDown false
        // makes the result append.
        mPresenter.getCourseComments(mListener.getCourseId(), mAdapter.getMinId(), PAGE_SIZE, false);
    }

    //------------------------- row actions -------------------------

    @Override
    public void onReplyClick(CourseComment comment) {
        // Only sets the target and the hint; onSendClick sends the reply.
        mReplyComment = comment;
        mQuickInput.getInputEditText().setHint("回复 " + comment.UName);
        mQuickInput.getInputEditText().requestFocus();
    }

    @Override
    public void onCommentLongClick(final CourseComment comment) {
        if (!isMine(comment.UID))
            return;
        AppUtil.showAlertMsg(getActivity(), "确定删除该提问？", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                mPresenter.deleteComment(comment.CommID);
            }
        }).setCancelText("取消");
    }

    @Override
    public void onReplyLongClick(final CourseComment comment, final CourseReply reply) {
        // Ownership is checked on the reply's UID, not the comment's, so users can delete their
        // own replies under other people's questions.
        if (!isMine(reply.UID))
            return;
        AppUtil.showAlertMsg(getActivity(), "确定删除该回复？", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Both ids go to the presenter, so deleteReplySuccess can find the reply inside
                // its comment.
                mPresenter.deleteReply(comment.CommID, reply.CommID);
            }
        }).setCancelText("取消");
    }

    //------------------------- CourseDetailCommentMvpView -------------------------

    @Override
    public void renderCommentList(boolean isPullDown, List<CourseComment> comments) {
        // Called first, so the pull indicator stops even when the page is empty.
        lvRefresh.onRefreshComplete();
        if (isPullDown) {
            mAdapter.replaceAll(comments);
        } else {
            mAdapter.addAll(comments);
        }
        // A short page means there is nothing older to load.
        if (comments == null || comments.size() < PAGE_SIZE) {
            lvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // A full page, such as exactly 20 items, turns pull-up back on; 19 items, none or a
            // null list leave only pull-down.
            lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void getCommentListFail(boolean isPullDown) {
        // Only stops the indicator; the list keeps the rows it already had.
        lvRefresh.onRefreshComplete();
    }

    @Override
    public void addCommentSuccess(CourseComment comment) {
        // The new question goes to the top, matching newest-first order, and the host's count
        // grows by one.
        mAdapter.addFirst(comment);
        resetInput();
        mListener.addOneCourseComment();
    }

    @Override
    public void addReplySuccess(long commId, CourseReply reply) {
        mAdapter.addReply(commId, reply);
        resetInput();
    }

    @Override
    public void deleteCommentSuccess(long commId) {
        mAdapter.removeComment(commId);
        // The host's count drops by exactly one; deleting a reply does not change it.
        mListener.removeCourseComment(1);
    }

    @Override
    public void deleteReplySuccess(long commId, long replyId) {
        mAdapter.removeReply(commId, replyId);
    }

    @Override
    public void showLoading(String message) {
        // Closing any earlier dialog first keeps at most one loading dialog open, and keeps the
        // reference that hideLoading dismisses current.
        hideLoading();
        mLoadingDialog = AppUtil.showLoading(getActivity(), message);
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void showError(String message) {
        AppUtil.showToast(getActivity(), message);
    }

    @Override
    public Context context() {
        return getActivity();
    }
}
