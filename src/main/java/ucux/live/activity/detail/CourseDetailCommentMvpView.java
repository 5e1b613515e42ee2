/*
 * Callbacks through which CourseDetailCommentPresenter reports results. isPullDown tells a reload
 * from a page of older comments, and the ids locate the comment or reply affected.
 */
package ucux.live.activity.detail;

import java.util.List;

import ucux.frame.mvp.MvpView;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * View of CourseDetailCommentPresenter: the course's Q&A list.
 */
public interface CourseDetailCommentMvpView extends MvpView {

    void renderCommentList(boolean isPullDown, List<CourseComment> comments);

    void getCommentListFail(boolean isPullDown);

    void addCommentSuccess(CourseComment comment);

    void addReplySuccess(long commId, CourseReply reply);

    void deleteCommentSuccess(long commId);

    void deleteReplySuccess(long commId, long replyId);
}
