/*
 * Shows the questions asked on the lecturer's courses and lets the lecturer reply to them or
 * delete questions and replies, with a CourseCmtManagerPresenter doing the requests and reporting
 * back through the CourseCmtManagerMvpView callbacks below. The presenter is attached in initViews
 * and detached in onDestroy. A pull-down reload passes cursor 0 and replaces the list, and a
 * pull-up passes the adapter's smallest id and appends. Reply state lives in mReplyComment:
 * onReplyClick sets it and opens the input bar, onSendClick sends from it, and endReply clears
 * both.
 */
package ucux.live.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import easy.utils.ListUtil;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.content.InfoContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.view.QuickInputLayout;
import ucux.live.R;
import ucux.live.adapter.CourseCommentAdapter;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * The lecturer's comment manager: the questions asked on the lecturer's courses (newest first,
 * older ones on pull-up); tap a question to reply (text and pictures), long-press a question or a
 * reply to delete it.
 */
public class CourseCmtManagerActivity extends BaseActivityWithSkin
        implements CourseCmtManagerMvpView, PullToRefreshBase.OnRefreshListener2,
        CourseCommentAdapter.OnCommentActionListener {

    /**
     * Size of every page request; renderCommentList compares the returned count with it to decide
     * whether pull-up stays enabled.
     */
    static final int PAGE_SIZE = 20;

    PullToRefreshListView lvRefresh;
    QuickInputLayout mQuickInput;

    CourseCommentAdapter mAdapter;
    CourseCmtManagerPresenter mPresenter;
    SweetAlertDialog mLoadingDialog;
    /**
     * The question being answered; it is non-null exactly while the input bar is visible, because
     * only onReplyClick sets it with the bar shown and only endReply clears it with the bar
     * hidden.
     */
    CourseComment mReplyComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in setup goes to AppUtil.onActivityLoadError instead of escaping
        // onCreate, which can leave mPresenter null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_cmt_manager);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Reapplied so the status bar takes the new skin's theme colour.
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is still null if initViews threw before creating it, hence the check.
        if (mPresenter != null)
            mPresenter.detachView();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.navTitle)).setText("答疑管理");
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvRefresh = (PullToRefreshListView) findViewById(R.id.lv_refresh);
        mQuickInput = (QuickInputLayout) findViewById(R.id.quick_input);
        // The input bar shows only while replying to a question.
        mQuickInput.setVisibility(View.GONE);
        mQuickInput.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });

        mAdapter = new CourseCommentAdapter(this, true, this);
        lvRefresh.setAdapter(mAdapter);
        // Both directions start enabled; renderCommentList narrows this to pull-down only after a
        // short page.
        lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        lvRefresh.setOnRefreshListener(this);

        mPresenter = new CourseCmtManagerPresenter();
        mPresenter.attachView(this);
        // First load: cursor 0 with isPullDown true, so the result replaces the adapter's content.
        mPresenter.getLecturerComments(0, PAGE_SIZE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mQuickInput.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a reply is open, Back only closes the input bar; a second Back leaves the screen.
        if (mReplyComment != null) {
            endReply();
        } else {
            super.onBackPressed();
        }
    }

    void onSendClick() {
        try {
            // A send with no open reply is ignored.
            if (mReplyComment == null)
                return;
            InfoContent info = mQuickInput.prepareInfo();
            // A reply needs text or at least one picture: empty text with one image passes, while
            // empty text and no images only shows a toast.
            if (TextUtils.isEmpty(info.getDesc()) && ListUtil.isNullOrEmpty(info.getImageList())) {
                AppUtil.showToast(this, "请输入内容.");
                return;
            }
            // The bar is not closed here; it closes in addReplySuccess, so a failed send keeps the
            // typed content for another try.
            mPresenter.addCourseReply(mReplyComment.BRID, mReplyComment.BID,
                    mReplyComment.CommID, mReplyComment.UID, info);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void endReply() {
        mReplyComment = null;
        // Clearing the content means the next reply starts empty even if this one was cancelled
        // with Back.
        mQuickInput.clearContent();
        mQuickInput.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPresenter.getLecturerComments(0, PAGE_SIZE, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The adapter's smallest id is the cursor, and isPullDown false makes renderCommentList
        // append the page.
        mPresenter.getLecturerComments(mAdapter.getMinId(), PAGE_SIZE, false);
    }

    @Override
    public void onReplyClick(CourseComment comment) {
        mReplyComment = comment;
        mQuickInput.setVisibility(View.VISIBLE);
        // The hint names the asker so the lecturer sees whom the bar replies to.
        mQuickInput.getInputEditText().setHint("回复 " + comment.UName);
        mQuickInput.getInputEditText().requestFocus();
    }

    @Override
    public void onCommentLongClick(final CourseComment comment) {
        AppUtil.showAlertMsg(this, "确定删除该提问？", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The row is not removed here; deleteCommentSuccess removes it once the presenter
                // reports success.
                mPresenter.deleteComment(comment.CommID);
            }
        }).setCancelText("取消");
    }

    @Override
    public void onReplyLongClick(final CourseComment comment, final CourseReply reply) {
        AppUtil.showAlertMsg(this, "确定删除该回复？", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Both ids are needed: the question's CommID locates the reply's parent and the
                // reply's own CommID identifies the reply.
                mPresenter.deleteReply(comment.CommID, reply.CommID);
            }
        }).setCancelText("取消");
    }

    @Override
    public void renderCommentList(boolean isPullDown, List<CourseComment> comments) {
        // The refresh indicator is stopped first in every case.
        lvRefresh.onRefreshComplete();
        if (isPullDown) {
            mAdapter.replaceAll(comments);
        } else {
            mAdapter.addAll(comments);
        }
        // A page of 20 keeps both modes; a page of 7 or a null list means the oldest question has
        // been reached, so pull-up is disabled until a full page arrives again.
        if (comments == null || comments.size() < PAGE_SIZE) {
            lvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void getCommentListFail(boolean isPullDown) {
        // A failed load only stops the indicator; the current list and refresh mode stay as they
        // were.
        lvRefresh.onRefreshComplete();
    }

    @Override
    public void addReplySuccess(long commId, CourseReply reply) {
        mAdapter.addReply(commId, reply);
        // The bar closes only after the reply is in the adapter, which also clears the input.
        endReply();
    }

    @Override
    public void deleteCommentSuccess(long commId) {
        mAdapter.removeComment(commId);
    }

    @Override
    public void deleteReplySuccess(long commId, long replyId) {
        mAdapter.removeReply(commId, replyId);
    }

    @Override
    public void showLoading(String message) {
        // Any dialog still open is dismissed first, so at most one loading dialog is held.
        hideLoading();
        mLoadingDialog = AppUtil.showLoading(this, message);
    }

    @Override
    public void hideLoading() {
        // Safe to call repeatedly; after the first call the field is null and nothing happens.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void showError(String message) {
        AppUtil.showToast(this, message);
    }

    @Override
    public Context context() {
        return this;
    }
}
