/*
 * Lets a web page take or pick photos, upload them, and get the result as JSON through the Uri's
 * "callback" parameter. After setData, run chooses the source from the "action" parameter or asks
 * with an ActionSheet. The picker result comes back through onActivityResult, which the host
 * activity must forward, matched by the request code used at launch. Single images go through
 * uploadImgAsync, and multiple selections through ImageContentListUploader, each under a loading
 * dialog. mCameraPath carries the camera output path between launch and result.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;

import easy.utils.ListUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.BitmapUtil;
import ms.tool.BitmapUtil2;
import ms.tool.DateUtil;
import ms.tool.FileUtil;
import ms.tool.StringUtil;
import ms.tool.UriUtil;
import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.managers.ImageContentListUploader;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.bean.ImageItem;
import ucux.frame.util.AppUtil;
import ucux.frame.util.PathUtil;
import ucux.lib.util.JsonUtil;
import ucux.mgr.Params;

public class JsGetPhotoHelper implements ActionSheet.ActionSheetListener {

    FragmentActivity mActivity;
    WebView mWebView;

    /**
     * Set when the camera is launched and cleared after its result is handled.
     */
    String mCameraPath;
    Uri mUri;

    public JsGetPhotoHelper(FragmentActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }


    public void setData(Uri uri){
            mUri = uri;
    }

    private void getPhotoByAlbums(){

        // Missing or empty means 1. A value of 1 or less opens the single picker, e.g. "5" opens
        // the multi-picker limited to 5, and a non-numeric value falls back to the single picker
        // through the catch.
        String maxCount = mUri.getQueryParameter("maxcount");

        if(StringUtil.isNullOrEmpty(maxCount)){
            maxCount = "1";
        }
        try {

            int count = Integer.parseInt(maxCount);
            if(count <= 1){
                PBIntentUtl.runSelectAlbums(mActivity, 38657);
            }else{
                PBIntentUtl.runSelectMultImg(mActivity, 38656, count);

            }
        } catch (Exception e) {
            PBIntentUtl.runSelectAlbums(mActivity, 38657);
        }
    }

    /**
     * The output file goes in the app image directory, named from the current time as
     * yyyyMMddHHmmss plus ".jpg". If creating it fails, a toast is shown and the camera is not
     * started.
     */
    private void getPhotoByCamera(){

        File outFile = null;
        Uri outUri = null;
        boolean isSuc = true;
        try {
            String dir = PathUtil.getImageDir(mActivity);
            String name = DateUtil.toString(new Date(), "yyyyMMddHHmmss") + ".jpg";
            outFile = AppUtil.createFile(dir, name);
        } catch (IOException e) {
            isSuc = false;
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }
        }

        if (!isSuc) {
            AppUtil.showToast(mActivity, "拍照处理失败。");
            return;
        }

        outUri = Uri.fromFile(outFile);
        PBIntentUtl.runTakePhoto(mActivity, outUri, 38658);

        // Stored after the camera intent is sent; onActivityResult reads it back for request code
        // 38658.
        mCameraPath = outFile.getAbsolutePath();
    }

    public void run(){

        String action = mUri.getQueryParameter("action");
        if("photo".equalsIgnoreCase(action)){
            getPhotoByAlbums();
        }else if("camera".equalsIgnoreCase(action)){
            getPhotoByCamera();
        }else{
            // Any other action, including none, lets the user choose: button index 0 is the camera
            // and the rest are the album, matching onOtherButtonClick.
            ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "相册")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                getPhotoByCamera();
            } else {
                getPhotoByAlbums();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Results other than RESULT_OK are ignored, so the page gets no callback then. The request
     * codes match the launches above: 38657 is the single picker, 38656 the multi-picker and 38658
     * the camera. Exceptions such as null data are shown as a message instead of propagating.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if (resultCode != Activity.RESULT_OK)
            return;

        try {
            if (requestCode == 38657) {
                String url = UriUtil.getPath(mActivity, data.getData());
                uploadImgAsync(url);

            } else if (requestCode == 38656) {

                // The multi-picker returns its ImageItem list under "extra_data".
                List<ImageItem> datas = data.getParcelableArrayListExtra("extra_data");
                if(ListUtil.isNullOrEmpty(datas)){
                    AppUtil.showToast(mActivity, "未选择任何图片");
                    return;
                }

                uploadImageList(datas);
            } else if (requestCode == 38658) {
                uploadImgAsync(mCameraPath);
                mCameraPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void uploadImageList(List<ImageItem> imageItems) {
        List<ImageContent> imgContentList = new ArrayList<ImageContent>(imageItems.size());
        // Type 0 items keep only their schema path, set as the thumbnail; other types copy both
        // their local path and schema path.
        for (ImageItem imageItem : imageItems) {
            ImageContent imgContent;
            if (imageItem.getType() == 0) {
                imgContent = new ImageContent();
                imgContent.setThumbImg(imageItem.getSchemaPath());
            } else {
                imgContent = new ImageContent();
                imgContent.setLocalPath(imageItem.getLocalPath());
                imgContent.setSchemaPath(imageItem.getSchemaPath());
            }
            imgContentList.add(imgContent);
        }
        // The Listener does nothing; results are collected from the observable returned by start
        // instead.
        ImageContentListUploader uploader = new ImageContentListUploader(Scence.OpenApi, imgContentList, new ImageContentListUploader.Listener() {
            @Override
            public void onComplete(List<ImageContent> soucesList, List<ImageContent> successList) {

            }
        });

        // Each emitted ImageContent is collected. On completion the page gets the whole list as a
        // JSON array, or an empty string if nothing was emitted, and the dialog switches to
        // success. On error the dialog shows the error and the page gets no callback.
        uploader.start().compose(new MSApi.ApiSchedulers<ImageContent>())
                .subscribe(new Subscriber<ImageContent>() {

                    SweetAlertDialog dialog;
                    List<ImageContent> resultContents = new ArrayList<>();
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在上传图片，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("ICLU","onCompleted");
                        String callback  = mUri.getQueryParameter("callback");
                        String json = "";
                        if(!ListUtil.isNullOrEmpty(resultContents)){
                            json = JsonUtil.toJson(resultContents);
                        }
                        UriBsHelper.jsCallBack(mWebView, callback, json);

                        AppUtil.toSuccess(dialog, "上传成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d("ICLU","onError");
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(ImageContent imageContent) {
                        Log.d("ICLU","onNext");
                        resultContents.add(imageContent);
                    }
                });
    }

    private void uploadImgAsync(String path) {
        Observable.just(path)
                .flatMap(new Func1<String, Observable<AttachmentApi>>() {
                    @Override
                    public Observable<AttachmentApi> call(String s) {
                        Observable<AttachmentApi> o;
                        try {
                            // The image is compressed with limits 800, 800 and 80 before upload.
                            // The extension comes from the path, e.g. "a.png" gives ".png" and the
                            // upload name "pic.png".
                            Bitmap bm = BitmapUtil2.getCorrectedCompressImageStream(mActivity, s, 800, 800, 80);
                            byte[] fileBuffer = BitmapUtil.toByteArray(bm, true);

                            String ext = "." + FileUtil.getSuffix(s);
                            AttachmentProcessInfo attach = Params.genMultiPicAttachInfo(Scence.OpenApi, ext);
                            o = BaseApi.uploadFileAsync(attach, "pic" + ext, fileBuffer);
                        } catch (Exception ex) {
                            // Preparation failures become an error event, so they reach onError
                            // and the dialog instead of being thrown.
                            o = Observable.error(ex);
                        }
                        return o;
                    }
                })
                .compose(new MSApi.ApiSchedulers<AttachmentApi>())
                .subscribe(new Subscriber<AttachmentApi>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在上传图片，请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AttachmentApi result) {
                        // One upload maps to a single ImageContent, so the page gets one JSON
                        // object here, unlike the array from uploadImageList.
                        ImageContent ic;
                        ic = new ImageContent();
                        ic.setThumbImg(result.getThumbUrl());
                        ic.setLUrl(result.getUrl());

                        ic.setWidth(result.getSWidth());
                        ic.setHeight(result.getSHeight());

                        String json = JsonUtil.toJson(ic);

                        String callback  = mUri.getQueryParameter("callback");
                        UriBsHelper.jsCallBack(mWebView, callback, json);

                        AppUtil.toSuccess(dialog, "上传成功。");
                    }
                });
    }
}
