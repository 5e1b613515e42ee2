/*
 * Sends an Info in the background. onHandleIntent takes it from the "extra_data" extra, and send
 * marks it as sending, stores it as a draft, uploads images that still need it in parallel and
 * then posts the Info. Success deletes the draft; failure rewrites the draft with the error, and
 * both post events and show toasts. For type 11 the description carries a subject prefix during
 * the send and gets its original text back on failure.
 */
package ucux.app.info.send;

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
import ucux.entity.session.sd.Info;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.api.InfoApi;
import ucux.frame.manager.EventCenter;
import ucux.lib.util.JsonUtil;

public class InfoSendService extends IntentService {

    public InfoSendService() {
        super(InfoSendService.class.getName());
    }

    public InfoSendService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Intents without an Info are ignored, and exceptions thrown while starting the send
            // are swallowed.
            if (intent.getExtras() != null
                    && intent.getExtras().containsKey("extra_data")) {
                Info info = intent.getExtras().getParcelable("extra_data");
                if (info != null) {
                    send(info);
                }
            }
        } catch (Exception e) {
        }
    }

    private AttachmentProcessInfo createAttachProcessInfo() {
        // Upload settings shared by every image: the Info scene path, resize mode 1, thumbnail
        // creation, JPEG quality 100 and the picture attachment type.
        AttachmentProcessInfo aInfo = new AttachmentProcessInfo();
        aInfo.setPath(Scence.Info.name());
        aInfo.setResizeMode(1);
        aInfo.setCreateThumb(true);
        aInfo.setExtName(".jpg");
        aInfo.setJpegQuality(100);
        aInfo.setName("Picture");
        aInfo.setAttachType(AttachmentType.Picture);
        return aInfo;
    }

    /**
     * Stores the failure message on the Info and posts a failed event. The draft is rewritten with
     * the current content and status 2 only when it has an id.
     */
    private void sendFailed(Throwable e, Info info, DraftBox draft) {
        String errorMsg = "发送失败,已保存到草稿箱,原因：" + ExceptionUtil.getMessage(e);
        info.setSendErrorMsg(errorMsg);
        EventCenter.InfoEvent.postSendFailedEvent(info);

        if (draft != null && draft.getId() != null) {
            info.setCont(JsonUtil.toJson(info.getInfoContent()));
            draft.setValue(JsonUtil.toJson(info));
            draft.setStatus(2);
            DraftBoxBiz.update(draft);
        }
        AppUtil.showTostMsg(UXApp.instance(), errorMsg);
    }

    private void sendSuccess(Info info, DraftBox draft) {
        AppUtil.showTostMsg(UXApp.instance(), "信息发送成功。");
        EventCenter.InfoEvent.postSendSuccessEvent(info);
        if (draft != null && draft.getId() != null)
            DraftBoxBiz.delete(draft.getId());
    }

    /**
     * Compresses the local file with arguments 800, 800 and 80, and uploads it by blocking inside
     * the subscription. It then writes the server URLs and size into the same ImageContent and
     * clears its local and schema paths. Runs on the io scheduler.
     */
    private Observable<ImageContent> uploadImage(final ImageContent ic, final AttachmentProcessInfo processInfo) {
        //build byte content
        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    byte[] datas = BitmapUtil.toByteArray(BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80), true);
                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", datas).toBlocking().first();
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

    private Observable<ImageContent> uploadImageList(final List<ImageContent> imageContentList) {
        // With exactly one image, the small-image settings are also set (max width 300, resize
        // mode 1). merge runs the uploads concurrently; completion order does not matter, because
        // each item is updated in place.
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

    public void send(final Info info) {
        EventCenter.InfoEvent.postSendingEvent(info);
        // The draft is saved before any network work, so a later failure still leaves the content
        // in the draft box.
        final DraftBox draft = DraftBoxBiz.save(info, true, 1);
        InfoContent infoContent = info.getInfoContent();
        final String originDesc = infoContent.getDesc();
        if (info.getInfoTypeID() == 11) {
            // Subject "Math" with desc "Read ch.3" gives "[Math]Read ch.3".
            String desc = String.format("[%s]%s", info.getSubjectName(), infoContent.getDesc());
            infoContent.setDesc(desc);
            info.setCont(JsonUtil.toJson(infoContent));
        }
        List<ImageContent> imageList = filterUploadImageList(infoContent.getImageList());
        Observable<Info> task;
        if (!ListUtil.isNullOrEmpty(imageList)) {
            // buffer(n) gathers all n uploaded items into one list, so addInfo runs once, after
            // every upload has emitted; any upload error goes to onError instead.
            Observable<List<ImageContent>> uploadImageTask = uploadImageList(imageList).buffer(imageList.size());
            task = uploadImageTask.flatMap(new Func1<List<ImageContent>, Observable<Info>>() {
                @Override
                public Observable<Info> call(List<ImageContent> imageContentList) {
                    //the uploaded image items are updated in place in infoContent (for type 11 setCont above dropped info's cached content, so it is serialised itself)
                    info.setCont(JsonUtil.toJson(infoContent));
                    return InfoApi.addInfo(info);
                }
            });
        } else {
            task = InfoApi.addInfo(info);
        }

        task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Info>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The original description is put back so the draft saved on failure holds
                        // the text without the subject prefix.
                        if (info.getInfoTypeID() == 11) {
                            infoContent.setDesc(originDesc);
                            info.setCont(JsonUtil.toJson(infoContent));
                        }
                        sendFailed(e, info, draft);
                    }

                    @Override
                    public void onNext(Info info) {
                        // This parameter shadows the outer info, so the success event carries the
                        // Info the server returned.
                        sendSuccess(info, draft);
                    }
                });
    }

    /**
     * Keeps the images that still need uploading: those with a local path, or those without a
     * thumbnail URL. Images that already have a thumbnail and no local path are sent as they are.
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
}
