/*
 * Publishes a circle topic in the background, uploading its local images first when it has any.
 * The intent's topic goes to send, which posts a sending event and saves a draft before building
 * an Rx chain. Each image that needs upload is compressed, uploaded on an IO thread and rewritten
 * in place with its server URLs; once every upload has emitted, the topic content is serialized
 * and the topic is posted. The result arrives on the main thread, where sendSuccess deletes the
 * draft and sendFailed rewrites it with the failed topic.
 */
package ucux.app.circle;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ms.tool.BitmapUtil;
import ms.tool.BitmapUtil2;
import ms.tool.ListUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.app.UXApp;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.common.DraftBox;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.entity.session.blog.Topic;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.api.FBlogApi;
import ucux.frame.manager.EventCenter;
import ucux.lib.util.JsonUtil;

public class TopicSendService extends IntentService {

    public TopicSendService() {
        super(TopicSendService.class.getName());
    }

    public TopicSendService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Only an extra under "extra_data" holding a non-null Topic leads to a send; any
            // exception thrown while reading or sending is caught here and dropped.
            if (intent.getExtras() != null && intent.getExtras().containsKey("extra_data")) {
                Topic topic = intent.getExtras().getParcelable("extra_data");
                if (topic != null) {
                    send(topic);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps an image when it has a local path or lacks a thumbnail; for example, one with no local
     * path but a thumbnail set is skipped. A null or empty input yields an empty list.
     */
    private List<ImageContent> filterUploadImageList(List<ImageContent> imageList) {
        List<ImageContent> uploadImages = new ArrayList<>();
        if (!ListUtil.isNullOrEmpty(imageList)) {
            for (ImageContent ic : imageList) {
                if (!TextUtils.isEmpty(ic.getLocalPath())
                        || TextUtils.isEmpty(ic.getThumbImg())) {
                    uploadImages.add(ic);
                }
            }
        }
        return uploadImages;
    }

    /**
     * The upload runs synchronously inside the subscription and blocks on the first attachment. On
     * success the map writes the returned URLs and sizes back into the same ImageContent object
     * and clears its local and schema paths, so the topic's own content sees the uploaded values.
     */
    private Observable<ImageContent> uploadImage(
            final ImageContent ic,
            final AttachmentProcessInfo processInfo) {
        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    byte[] datas = BitmapUtil.toByteArray(BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80), true);
                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", datas)
                            .toBlocking().first();
                    subscriber.onNext(attachment);
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<AttachmentApi, ImageContent>() {
            @Override
            public ImageContent call(AttachmentApi attachmentApi) {
                if (attachmentApi != null) {
                    ic.setThumbImg(attachmentApi.getThumbUrl());
                    ic.setLUrl(attachmentApi.getUrl());
                    ic.setLocalPath("");
                    ic.setSchemaPath("");
                    ic.setWidth(attachmentApi.getSWidth());
                    ic.setHeight(attachmentApi.getSHeight());
                }
                return ic;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Each image gets its own process info; the extra width and resize settings apply only when
     * exactly one image is uploaded. Merge runs all uploads together, so results come in
     * completion order, not list order.
     */
    private Observable<ImageContent> uploadImageList(List<ImageContent> imageContentList) {
        boolean isSingleImage = imageContentList.size() == 1;
        List<Observable<ImageContent>> tasks = new ArrayList<>();
        for (ImageContent ic : imageContentList) {
            AttachmentProcessInfo attachProcessInfo = createAttachProcessInfo();
            if (isSingleImage) {
                attachProcessInfo.setsImgMaxWidth(300);
                attachProcessInfo.setSImgResizeMode(1);
            }
            tasks.add(uploadImage(ic, attachProcessInfo));
        }
        return Observable.merge(tasks);
    }

    private AttachmentProcessInfo createAttachProcessInfo() {
        AttachmentProcessInfo aInfo = new AttachmentProcessInfo();
        aInfo.setResizeMode(1);
        aInfo.setCreateThumb(true);
        aInfo.setPath(Scence.Fblog.name());
        aInfo.setExtName(".jpg");
        aInfo.setJpegQuality(100);
        aInfo.setName("Picture");
        aInfo.setAttachType(AttachmentType.Picture);
        return aInfo;
    }

    /**
     * The error text is stored on the topic before the failed event is posted. The draft is only
     * rewritten when it was persisted with an id: the content is serialized into cont first so the
     * saved topic JSON carries the current image data.
     */
    private void sendFailed(Throwable e, Topic topic, DraftBox draft) {
        topic.setSendErrorMsg(ExceptionUtil.getMessage(e));
        EventCenter.CircleEvent.postSendFailedEvent(topic);
        if (draft != null && draft.getId() != null) {
            topic.setCont(JsonUtil.toJson(topic.getContent()));
            draft.setValue(JsonUtil.toJson(topic));
            draft.setStatus(2);
            DraftBoxBiz.update(draft);
        }
    }

    private void sendSuccess(Topic topic, DraftBox draft) {
        EventCenter.CircleEvent.postSendSuccessEvent(topic);
        if (draft != null && draft.getId() != null) {
            DraftBoxBiz.delete(draft.getId());
        }
    }

    /**
     * The draft is saved before any upload, so a failure later can update it and a success can
     * delete it.
     */
    public void send(final Topic topic) {
        EventCenter.CircleEvent.postSendingEvent(topic);
        final DraftBox draft = DraftBoxBiz.save(topic, true, 1);
        InfoContent infoContent = topic.getContent();
        List<ImageContent> imageList = filterUploadImageList(infoContent.getImageList());
        Observable<Topic> task;
        if (!ListUtil.isNullOrEmpty(imageList)) {
            // buffer with the image count collects every upload into one list, so addTopic runs
            // once after all images finish; with three images, the third completed upload releases
            // the list.
            Observable<List<ImageContent>> uploadImagetTask = uploadImageList(imageList).buffer(imageList.size());
            task = uploadImagetTask.flatMap(new Func1<List<ImageContent>, Observable<Topic>>() {
                @Override
                public Observable<Topic> call(List<ImageContent> imageContentList) {
                    // The list argument is ignored: the uploaded URLs are already in
                    // topic.getContent() because uploadImage mutated those same objects, and this
                    // serialization picks them up.
                    topic.setCont(JsonUtil.toJson(topic.getContent()));
                    return FBlogApi.addTopic(topic);
                }
            });
        } else {
            // With nothing to upload, the topic is posted as it is.
            task = FBlogApi.addTopic(topic);
        }
        task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Topic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showTostMsg(UXApp.instance(), "发布失败,原因：" + ExceptionUtil.getMessage(e));
                        sendFailed(e, topic, draft);
                    }

                    @Override
                    public void onNext(Topic info) {
                        AppUtil.showTostMsg(UXApp.instance(), "发布成功。");
                        sendSuccess(topic, draft);
                    }
                });
    }
}
