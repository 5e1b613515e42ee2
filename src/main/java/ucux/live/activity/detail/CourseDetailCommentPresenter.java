/*
 * Drives the comment section of a course detail screen: it loads pages of comments, posts comments
 * and replies, and deletes either, reporting each outcome to the attached view. Every request is
 * an RxJava chain that runs on the IO scheduler and delivers on the Android main thread. Each
 * resulting subscription is kept in a per-kind field and in a shared composite, so detaching the
 * view cancels all of them together. Posts with images first compress and upload each picture,
 * then replace the content's image list with the upload results before serialising the content to
 * JSON and sending it. Callbacks re-read the view and skip work when it is gone.
 */
package ucux.live.activity.detail;

import easy.utils.ListUtil;

import java.io.IOException;
import java.util.List;

import ms.tool.BitmapUtil;
import ms.tool.BitmapUtil2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.util.ExceptionUtil;
import ucux.lib.util.JsonUtil;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

public class CourseDetailCommentPresenter extends BasePresenter<CourseDetailCommentMvpView> {
    /**
     * Width and height bounds, in pixels, handed to the image compressor for each picture before
     * upload, together with a quality of 80.
     */
    private final static int MAX_BIG_PIC_WIDTH = 800;
    private final static int MAX_BIG_PIC_HEIGHT = 800;
    /**
     * Latest subscription of each request kind; each one is also added to mCompositeSubscription.
     */
    private Subscription mGetCourseComments;
    private Subscription mAddCourseComment;
    private Subscription mAddCourseReply;
    private Subscription mRemoveReply;
    private Subscription mRemoveComment;
    /**
     * Collects every request started here so detachView can cancel all of them in one call.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(CourseDetailCommentMvpView mvpView) {
        super.attachView(mvpView);
        // clear() unsubscribes and drops whatever subscriptions the composite still holds, so a
        // newly attached view starts with no requests left over from an earlier one.
        mCompositeSubscription.clear();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels every in-flight request so no result is delivered for a view that is leaving;
        // the callbacks also null-check the view before touching it.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription.clear();
    }

    /**
     * 获取评论列表
     *
     * @param minId
     * @param pageSize
     */
    public void getCourseComments(final long courseId, long minId, int pageSize, final boolean isPullDown) {

        checkViewAttached();
        if (mGetCourseComments != null && mGetCourseComments.isUnsubscribed()) {
            mGetCourseComments.unsubscribe();
            mCompositeSubscription.remove(mGetCourseComments);
        }

        // courseId, minId and pageSize go to the API unchanged; isPullDown is not sent and is only
        // passed back to the view so it can tell which kind of load the result belongs to. No
        // loading indicator is shown here, but hideLoading runs on every outcome.
        mGetCourseComments = LiveApi.getCourseComments(courseId, minId, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CourseComment>>() {
                    @Override
                    public void onCompleted() {
                        CourseDetailCommentMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CourseDetailCommentMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.showError(ExceptionUtil.getMessage(e));
                            mvpView.hideLoading();
                            // Reports the failure with the same isPullDown flag so the view knows
                            // which load failed.
                            mvpView.getCommentListFail(isPullDown);
                        }
                    }

                    @Override
                    public void onNext(List<CourseComment> comments) {
                        CourseDetailCommentMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.hideLoading();
                            mvpView.renderCommentList(isPullDown, comments);
                        }
                    }
                });

        mCompositeSubscription.add(mGetCourseComments);
    }

    /**
     * 添加课程提问
     *
     * @param courseId    课程ID
     * @param sectionId   章节ID
     * @param infoContent 提问内容
     */
    public void addCourseComment(final long courseId, final long sectionId, final InfoContent infoContent) {

        checkViewAttached();
        final CourseComment comment = new CourseComment();
        comment.BRID = courseId;
        comment.BID = sectionId;
        // Content type 101 is fixed here and for replies; Cont holds the whole InfoContent as
        // JSON.
        comment.ContType = 101;
        Observable<CourseComment> observable;
        final List<ImageContent> imgGroup = infoContent.getImageList();
        // Without images the JSON is built at once; with images it must wait until the uploads
        // return, because the serialised image list has to carry the uploaded entries rather than
        // the local ones.
        if (ListUtil.isNullOrEmpty(imgGroup)) {
            comment.Cont = JsonUtil.toJson(infoContent);
            observable = LiveApi.addCourseComment(comment);
        } else {
            observable = uploadImageListTask(imgGroup).flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> imageContents) {
                    // Replaces the local image entries with the uploaded ones before serialising,
                    // so the posted JSON holds the server URLs and sizes.
                    infoContent.setImageList(imageContents);
                    comment.Cont = JsonUtil.toJson(infoContent);
                    return LiveApi.addCourseComment(comment);
                }
            });
        }

        if (mAddCourseComment != null && mAddCourseComment.isUnsubscribed()) {
            mAddCourseComment.unsubscribe();
            mCompositeSubscription.remove(mAddCourseComment);
        }
        // getMvpView() is used without a null check here, so a view must be attached when this
        // method is called.
        getMvpView().showLoading("正在添加提问...");
        mAddCourseComment = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseComment>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(CourseComment courseComment) {
                        // The loading indicator is hidden in onCompleted, which follows this
                        // onNext on success; onError hides it on failure.
                        if (getMvpView() != null) {
                            getMvpView().addCommentSuccess(courseComment);
                        }
                    }
                });
        mCompositeSubscription.add(mAddCourseComment);
    }

    /**
     * 回复提问
     *
     * @param courseId    课程ID
     * @param sectionId   章节ID
     * @param infoContent 回复内容
     */
    public void addCourseReply(final long courseId, final long sectionId, final long pCommId,
                               final long pUid, final InfoContent infoContent) {

        checkViewAttached();
        final CourseReply reply = new CourseReply();
        // pCommId and pUid are stored on the reply as given; course id, section id and content are
        // encoded the same way as in addCourseComment, including the image upload step.
        reply.PCommID = pCommId;
        reply.PUID = pUid;
        reply.BRID = courseId;
        reply.BID = sectionId;
        reply.ContType = 101;
        Observable<CourseComment> observable;
        List<ImageContent> imageGroup = infoContent.getImageList();
        if (ListUtil.isNullOrEmpty(imageGroup)) {
            reply.Cont = JsonUtil.toJson(infoContent);
            observable = LiveApi.addCourseReply(reply);
        } else {
            observable = uploadImageListTask(imageGroup).flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> imageContents) {

                    infoContent.setImageList(imageContents);
                    reply.Cont = JsonUtil.toJson(infoContent);
                    return LiveApi.addCourseReply(reply);
                }
            });
        }

        if (mAddCourseReply != null && mAddCourseReply.isUnsubscribed()) {
            mAddCourseReply.unsubscribe();
            mCompositeSubscription.remove(mAddCourseReply);
        }
        getMvpView().showLoading("正在添加回复...");
        mAddCourseReply = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseComment>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(CourseComment courseComment) {

                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            // The result is a CourseComment; the first entry of its SubComments is
                            // passed to the view as the new reply, keyed by the result's CommID.
                            // If SubComments is null or empty, only the loading indicator is
                            // hidden and the view gets no success callback.
                            if(!ListUtil.isNullOrEmpty(courseComment.SubComments)) {
                                getMvpView().addReplySuccess(courseComment.CommID, courseComment.SubComments.get(0));
                            }
                        }
                    }
                });
        mCompositeSubscription.add(mAddCourseReply);
    }

    /**
     * 删除评论
     *
     * @param commId
     */
    public void deleteComment(final long commId) {

        checkViewAttached();
        if (mRemoveComment != null && mRemoveComment.isUnsubscribed()) {
            mRemoveComment.unsubscribe();
            mCompositeSubscription.remove(mRemoveComment);
        }

        getMvpView().showLoading("正在删除提问...");
        // Comments and replies are removed through the same API call; the emitted value is ignored
        // and only its arrival triggers deleteCommentSuccess.
        mRemoveComment = LiveApi.removeCourseCommentOrReply(commId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            getMvpView().deleteCommentSuccess(commId);
                        }
                    }
                });

        mCompositeSubscription.add(mRemoveComment);
    }

    /**
     * 删除回复
     *
     * @param commId
     * @param replyId
     */
    public void deleteReply(final long commId, final long replyId) {

        checkViewAttached();
        if (mRemoveReply != null && mRemoveReply.isUnsubscribed()) {
            mRemoveReply.unsubscribe();
            mCompositeSubscription.remove(mRemoveReply);
        }

        getMvpView().showLoading("正在删除回复...");
        // Only replyId is sent to the server; commId is kept just to tell the view which comment's
        // reply list to update.
        mRemoveReply = LiveApi.removeCourseCommentOrReply(replyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            getMvpView().deleteReplySuccess(commId, replyId);
                        }
                    }
                });

        mCompositeSubscription.add(mRemoveReply);
    }

    /**
     * Upload settings shared by every picture: a thumbnail is requested and the file is stored as
     * a .jpg named Picture under the Course scene path, with JPEG quality 100 applied after the
     * earlier compression at 80.
     */
    private AttachmentProcessInfo createAttachmentProcessInfo() {
        AttachmentProcessInfo aInfo = new AttachmentProcessInfo();
        aInfo.setResizeMode(1);
        aInfo.setCreateThumb(true);
        aInfo.setPath(Scence.Course.name());
        aInfo.setExtName(".jpg");
        aInfo.setJpegQuality(100);
        aInfo.setName("Picture");
        aInfo.setAttachType(AttachmentType.Picture);
        return aInfo;
    }

    private Observable<List<ImageContent>> uploadImageListTask(List<ImageContent> imgGroup) {

        // Uploads every image and emits one list of the uploaded ImageContent values. Callers only
        // pass non-empty lists, which matters because buffer needs a count of at least one.
        return Observable.from(imgGroup)
                .flatMap(new Func1<ImageContent, Observable<AttachmentApi>>() {
                    @Override
                    public Observable<AttachmentApi> call(ImageContent imageContent) {

                        try {
                            // Each image is read from its local path, compressed to fit 800 by 800
                            // at quality 80 and turned into bytes; this runs on the IO scheduler
                            // set by the caller's subscribeOn, since the list items are emitted
                            // there.
                            byte[] datas = BitmapUtil.toByteArray(
                                    BitmapUtil2.getCorrectedCompressImageStream(getMvpView().context(), imageContent.getLocalPath(),
                                            MAX_BIG_PIC_WIDTH, MAX_BIG_PIC_HEIGHT, 80), true);

                            // Each upload is subscribed on the IO scheduler separately, so flatMap
                            // can run them concurrently and emit results in the order they finish,
                            // not in the order of imgGroup.
                            return BaseApi.uploadFileAsync(createAttachmentProcessInfo(), "a.jpg", datas)
                                    .subscribeOn(Schedulers.io());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Wrapping the IOException lets RxJava deliver it to the subscriber's
                            // onError, which hides the loading indicator and shows the message;
                            // one failed picture fails the whole post.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new Func1<AttachmentApi, ImageContent>() {
                    @Override
                    public ImageContent call(AttachmentApi attachmentApi) {
                        // The new entry keeps only data from the upload result: thumbnail URL,
                        // full URL, width and height. The local path is not carried over.
                        ImageContent content = new ImageContent();
                        content.setThumbImg(attachmentApi.getThumbUrl());
                        content.setLUrl(attachmentApi.getUrl());
                        content.setWidth(attachmentApi.getSWidth());
                        content.setHeight(attachmentApi.getSHeight());
                        return content;
                    }
                })
                .buffer(imgGroup.size());
    }
}
