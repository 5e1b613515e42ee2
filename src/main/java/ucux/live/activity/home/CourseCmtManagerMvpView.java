/*
 * Callbacks the presenter uses to report comment pages, where isPullDown says whether to replace
 * or append, and the outcome of adding a reply and deleting questions or replies.
 */
package ucux.live.activity.home;

import java.util.List;

import ucux.frame.mvp.MvpView;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * View of CourseCmtManagerPresenter: the comments on the lecturer's courses.
 */
public interface CourseCmtManagerMvpView extends MvpView {

    void renderCommentList(boolean isPullDown, List<CourseComment> comments);

    void getCommentListFail(boolean isPullDown);

    void addReplySuccess(long commId, CourseReply reply);

    void deleteCommentSuccess(long commId);

    void deleteReplySuccess(long commId, long replyId);
}
