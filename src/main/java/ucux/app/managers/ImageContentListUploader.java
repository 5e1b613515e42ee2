/*
 * Compresses each ImageContent's local picture, uploads it in the given Scence, and writes the
 * returned URLs and size back into the same ImageContent objects. start builds a cold Observable,
 * so nothing is read or uploaded until a caller subscribes. Each emitted item is the original
 * object after mutation. Inside the transformer the source list is iterated twice: once to drive
 * the uploads and once to pair each item with its result.
 */
package ucux.app.managers;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ms.tool.BitmapUtil;
import ms.tool.BitmapUtil2;
import ms.tool.FileUtil;
import ms.tool.StringUtil;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import ucux.app.UXApp;
import ucux.entity.base.AttachmentApi;
import ucux.entity.content.ImageContent;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;

public class ImageContentListUploader {

    public interface Listener{
        void onComplete(List<ImageContent> orignal, List<ImageContent> result);
    }


    /**
     * Source items; the zip step below mutates these objects in place rather than copying them.
     */
    List<ImageContent> imageContents;
    /**
     * Replaced with a fresh empty list on every start call; nothing in the stream adds to it.
     */
    List<ImageContent> resultContents;

    Listener listener;
    Scence scence;

    public ImageContentListUploader(Scence scence, List<ImageContent> imageContents, Listener listener){
        this.imageContents = imageContents;
        this.scence = scence;
        this.listener = listener;
    }

    /**
     * Returns the pipeline without subscribing. Compression and file reading run inside concatMap
     * on whichever thread subscribes, because Observable.from emits on that thread.
     */
    public Observable<ImageContent> start(){

       this.resultContents = new ArrayList<>();
       return Observable
                .from(this.imageContents)
                .compose(new Observable.Transformer<ImageContent, ImageContent>() {
                    @Override
                    public Observable<ImageContent> call(Observable<ImageContent> imageContentObservable) {
                        // Each item is compressed and uploaded through concatMap, so uploads run
                        // one after another and results arrive in source order.
                        Observable<AttachmentApi> resultOb = imageContentObservable.concatMap(new Func1<ImageContent, Observable<AttachmentApi>>() {
                            @Override
                            public Observable<AttachmentApi> call(ImageContent imageContent) {
                                try {
                                    String path = imageContent.getLocalPath();

                                    // 压缩到最大 800x800，质量 80
                                    byte[] datas = BitmapUtil.toByteArray(
                                            BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), path,
                                                    800,
                                                    800, 80), true);
                                    Log.d("ICLU","compose");
                                    // Builds the extension sent with the upload: a suffix of "png"
                                    // becomes ".png". When getSuffix yields null or empty, the
                                    // fixed string "a.jpg" is sent instead.
                                    String extName = FileUtil.getSuffix(path);
                                    if(StringUtil.isNullOrEmpty(extName)){
                                        extName = "a.jpg";
                                    }else{
                                        extName = "."+extName;
                                    }
                                    // The upload Observable is returned unsubscribed; concatMap
                                    // subscribes to it only after the previous upload has
                                    // completed.
                                    Observable<AttachmentApi> observable = BaseApi.uploadPictureAsync(scence, extName, datas);
                                    return observable;
                                } catch (IOException e) {
                                    // A read or compression failure becomes an error item, which
                                    // ends the whole stream. Later images are not uploaded, and
                                    // the zip emits nothing further.
                                    return  Observable.error(e);
                                }
                            }
                        });

                        // zipWith pairs the nth source item with the nth upload result in the
                        // order they arrive. Results arrive in source order, so each image
                        // receives its own URLs.
                        return imageContentObservable.zipWith(resultOb, new Func2<ImageContent, AttachmentApi, ImageContent>() {
                            @Override
                            public ImageContent call(ImageContent imageContent, AttachmentApi attachmentApi) {
                                // Overwrites the item with server values. Clearing the local and
                                // schema paths leaves the returned item pointing only at uploaded
                                // URLs, and width and height come from the server's SWidth and
                                // SHeight rather than from the file.
                                imageContent.setThumbImg(attachmentApi.getThumbUrl());
                                imageContent.setLUrl(attachmentApi.getUrl());
                                imageContent.setLocalPath("");
                                imageContent.setSchemaPath("");
                                imageContent.setWidth(attachmentApi.getSWidth());
                                imageContent.setHeight(attachmentApi.getSHeight());
                                Log.d("ICLU","zipWith");
                                return imageContent;
                            }
                        });
                    }
                });
    }
}
