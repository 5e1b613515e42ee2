/*
 * Loads a lecturer's course comments, posts replies and deletes comments or replies through
 * LiveApi, and reports each outcome to an attached CourseCmtManagerMvpView. Every request runs on
 * the io scheduler and delivers its callbacks on the Android main thread. Each callback checks
 * getMvpView() again, because the view can be detached before the answer arrives. Each operation
 * keeps its latest Subscription in its own field and also in one CompositeSubscription, and
 * detachView cancels that composite. A reply with images first uploads them all, then sends the
 * reply whose JSON content carries the uploaded URLs.
 */
package ucux.live.activity.home;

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

public class CourseCmtManagerPresenter extends BasePresenter<CourseCmtManagerMvpView> {
    /**
     * One field per kind of request holds the subscription from the last call of that kind, so a
     * later call of the same kind can find it and remove it from the composite.
     */
    private Subscription mAddCourseReply;
    private Subscription mGetLecturerComments;
    private Subscription mRemoveComment;
    private Subscription mRemoveReply;
    /**
     * Holds every request subscription, so attaching or detaching the view can cancel them all at
     * once.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(CourseCmtManagerMvpView mvpView) {
        super.attachView(mvpView);
        // clear() unsubscribes and drops any subscriptions still held, so answers to requests made
        // for an earlier view are not delivered to this one.
        mCompositeSubscription.clear();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels all requests still running, so none of their callbacks reaches a view that is
        // gone.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription.clear();
    }

    /**
     * minId and pageSize go straight to the API; isPullDown is not sent but handed back to
     * renderCommentList or getCommentListFail, so the view can tell which kind of load finished.
     */
    public void getLecturerComments(long minId, int pageSize, final boolean isPullDown) {
        checkViewAttached();
        if (mGetLecturerComments != null && mGetLecturerComments.isUnsubscribed()) {
            mGetLecturerComments.unsubscribe();
            mCompositeSubscription.remove(mGetLecturerComments);
        }

        mGetLecturerComments = LiveApi.getLecturerComments(minId, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CourseComment>>() {
            @Override
            public void onCompleted() {
                CourseCmtManagerMvpView mvpView = getMvpView();
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                CourseCmtManagerMvpView mvpView = getMvpView();
                if (mvpView != null) {
                    mvpView.showError(ExceptionUtil.getMessage(e));
                    mvpView.hideLoading();
                    mvpView.getCommentListFail(isPullDown);
                }
            }

            @Override
            public void onNext(List<CourseComment> comments) {
                CourseCmtManagerMvpView mvpView = getMvpView();
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.renderCommentList(isPullDown, comments);
                }
            }
        });
        mCompositeSubscription.add(mGetLecturerComments);
    }

    /**
     * Builds the reply from the ids as given (bpid goes into BRID) and stores infoContent as JSON
     * in Cont. Without images this is one request; with images the JSON is written only after the
     * uploads finish. checkViewAttached runs first because showLoading below dereferences
     * getMvpView() directly.
     */
    public void addCourseReply(long bpid, long bid, long pcommId, long puid, final InfoContent infoContent) {
        checkViewAttached();
        final CourseReply mReply = new CourseReply();
        mReply.PCommID = pcommId;
        mReply.PUID = puid;
        mReply.BRID = bpid;
        mReply.BID = bid;
        mReply.ContType = 101;

        Observable<CourseComment> observable;
        List<ImageContent> imageList = infoContent.getImageList();
        // No images: the content is serialized now and the reply is sent in a single request.
        if (ListUtil.isNullOrEmpty(imageList)) {
            mReply.Cont = JsonUtil.toJson(infoContent);
            observable = LiveApi.addCourseReply(mReply);
        } else {
            Observable<List<ImageContent>> uploadImageListTask = uploadImageListTask(imageList);
            // The reply request is chained after the uploads. setImageList replaces the local
            // image entries on the caller's infoContent with the uploaded ones, so the JSON built
            // next carries remote URLs instead of local paths.
            observable = uploadImageListTask.flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> imageContents) {
                    infoContent.setImageList(imageContents);
                    mReply.Cont = JsonUtil.toJson(infoContent);
                    return LiveApi.addCourseReply(mReply);
                }
            });
        }

        if (mAddCourseReply != null && mAddCourseReply.isUnsubscribed()) {
            mAddCourseReply.unsubscribe();
            mCompositeSubscription.remove(mAddCourseReply);
        }

        // showLoading runs on the caller's thread before the subscription starts, so the indicator
        // is visible while uploads and the request are in progress.
        getMvpView().showLoading("正在添加回复...");
        mAddCourseReply = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CourseComment>() {
            @Override
            public void onCompleted() {
                if (getMvpView() != null)
                    getMvpView().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    getMvpView().showError(ExceptionUtil.getMessage(e));
                }
            }

            @Override
            public void onNext(CourseComment comment) {
                // The view is told only about the first SubComments entry, keyed by the returned
                // CommID; if SubComments is null or empty, the loading indicator is hidden and
                // nothing else happens.
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    if (!ListUtil.isNullOrEmpty(comment.SubComments))
                        getMvpView().addReplySuccess(comment.CommID, comment.SubComments.get(0));
                }
            }
        });
        mCompositeSubscription.add(mAddCourseReply);
    }

    /**
     * Bounds used when compressing each picture before upload; an image is scaled down to fit
     * within 800 x 800.
     */
    private static final int MAX_BIG_PIC_WIDTH = 800;
    private static final int MAX_BIG_PIC_HEIGHT = 800;

    /**
     * A new settings object is built for each upload. It describes a ".jpg" picture stored under
     * the Course scene name, with a thumbnail, resize mode 1 and JPEG quality 100.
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

    /**
     * Each image is compressed at quality 80 and uploaded on its own io subscription, so flatMap
     * runs the uploads concurrently. map turns each response into a new ImageContent with
     * thumbnail, large URL and size. buffer(images.size()) then emits a single list once every
     * upload has answered, in the order the uploads finish; for example, 3 images give one list of
     * 3. If any upload or compression fails, the whole task ends with that error.
     */
    private Observable<List<ImageContent>> uploadImageListTask(List<ImageContent> images) {
        return Observable.from(images).flatMap(new Func1<ImageContent, Observable<AttachmentApi>>() {
            @Override
            public Observable<AttachmentApi> call(ImageContent imageContent) {
                try {
                    // getMvpView().context() is read on the io thread while the chain runs, so a
                    // view that has detached by then makes this call throw.
                    byte[] datas = BitmapUtil.toByteArray(BitmapUtil2.getCorrectedCompressImageStream(getMvpView().context(), imageContent.getLocalPath(), MAX_BIG_PIC_WIDTH, MAX_BIG_PIC_HEIGHT, 80), false);
                    return BaseApi.uploadFileAsync(createAttachmentProcessInfo(), "a.jpg", datas).subscribeOn(Schedulers.io());
                } catch (IOException e) {
                    e.printStackTrace();
                    // The IOException is wrapped because Func1 cannot throw checked exceptions.
                    // RxJava passes an exception thrown here to onError, so addCourseReply shows
                    // the error and no reply is sent.
                    throw new RuntimeException(e);
                }

            }
        }).map(new Func1<AttachmentApi, ImageContent>() {
            @Override
            public ImageContent call(AttachmentApi attachmentApi) {
                // Only the fields set below are filled; nothing from the original local
                // ImageContent is carried over.
                ImageContent content = new ImageContent();
                content.setThumbImg(attachmentApi.getThumbUrl());
                content.setLUrl(attachmentApi.getUrl());
                content.setWidth(attachmentApi.getSWidth());
                content.setHeight(attachmentApi.getSHeight());
                return content;
            }
        }).buffer(images.size());
    }

    /**
     * Only replyId is sent to the server; commId is passed back to the view so it can find the
     * reply under its comment.
     */
    public void deleteReply(final long commId, final long replyId) {
        checkViewAttached();

        if (mRemoveReply != null && mRemoveReply.isUnsubscribed()) {
            mRemoveReply.unsubscribe();
            mCompositeSubscription.remove(mRemoveReply);
        }

        getMvpView().showLoading("正在删除回复...");
        mRemoveReply = LiveApi.removeCourseCommentOrReply(replyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (getMvpView() != null)
                    getMvpView().hideLoading();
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
     * Uses the same endpoint as deleteReply, this time with the comment's own id.
     */
    public void deleteComment(final long commId) {
        checkViewAttached();

        if (mRemoveComment != null && mRemoveComment.isUnsubscribed()) {
            mRemoveComment.unsubscribe();
            mCompositeSubscription.remove(mRemoveComment);
        }

        getMvpView().showLoading("正在删除提问...");
        mRemoveComment = LiveApi.removeCourseCommentOrReply(commId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (getMvpView() != null)
                    getMvpView().hideLoading();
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
}
