/*
 * Static helpers that build Intents and start app screens, system camera, gallery and crop
 * actions, the package installer and the app market, plus a helper that opens the share dialog.
 * Methods taking an Activity and a requestCode use startActivityForResult, so the outcome returns
 * to that activity's onActivityResult under the same code. Context-only variants start screens
 * without expecting a result. Many target screens read their main payload from the shared
 * "extra_data" key, with "extra_title", "extra_boolean", "extra_integer" and "extra_string"
 * carrying secondary values.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ucux.app.activitys.ImageScanActivity;
import ucux.app.activitys.ImageSelectActivity;
import ucux.app.activitys.NumberCodeActivity;
import ucux.app.activitys.QRCodeCardAcitivity;
import ucux.app.activitys.album.AlbumAddPhotoActivity;
import ucux.app.activitys.album.AlbumPhotoActivity;
import ucux.app.browser.InnerBrowser;
import ucux.app.components.ChoiceRelationShipAcitivity;
import ucux.app.contact.SelectContactActivity;
import ucux.app.entity.ContactScene;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.managers.uri.UriHelper;
import ucux.app.pbcoms.QRCodeScannerActivity;
import ucux.app.views.share.ShareDialog;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.enums.ContentType;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.UriBiz;

/**
 * 界面跳转工具类
 */
public class PBIntentUtl {

    /**
     * 输入密码/设置密码
     */
    public static void getNumberCodeActivity(Activity activity, int requestCode, String title, boolean isPassword) {
        // NumberCodeActivity reads the heading from "extra_title" and the password-mode flag from
        // "extra_boolean"; the entered code comes back to the caller under requestCode.
        Intent it = new Intent(activity, NumberCodeActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_boolean", isPassword);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 获取投票内容
     */
    public static void getVoteContent(Activity activity, int requestCode) {
    }

    /**
     * 设置网络咨询问题
     */
    public static void getQuestionQuerry(Activity activity, int requestCode) {
    }

    /**
     * 选择关系
     */
    public static void runChoiceRelationshipActy(Activity activity, int requestCode) {
        Intent it = new Intent(activity, ChoiceRelationShipAcitivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 拍照
     */
    public static void runTakePhoto(Activity activity, Uri uri, int requestCode) {
        // With EXTRA_OUTPUT set, the camera app writes the full image to the given uri, so the
        // caller must pass a writable uri and read the file from there when the result arrives.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择相册
     */
    public static void runSelectAlbums(Activity activity, int requestCode) {
        // ACTION_PICK on the external images collection lets the user choose one picture; its
        // content uri comes back as the result Intent's data.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 启动裁剪
     */
    public static void runCrop(Activity activity, int requestCode, Uri data, Uri dataTo, int aspectX, int aspectY, int outX, int outY) {
        // This variant writes the cropped JPEG to dataTo and sets "return-data" to false, so the
        // caller reads the file at dataTo rather than a bitmap from the result Intent; data and
        // dataTo may be different uris.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dataTo);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the overload above, no output uri is set and "return-data" is true, so the cropped
     * bitmap is expected inside the result Intent itself; this suits small outX/outY values
     * because Intent extras have a size limit.
     */
    public static void runCrop(Activity activity, int requestCode, Uri data, int aspectX, int aspectY, int outX, int outY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动多图选择
     */
    public static void runSelectMultImg(Activity activity, int requestCode, int maxCnt) {
        // Passing null means no preselected images, so only the maximum count is sent.
        runSelectMultImg(activity, requestCode, maxCnt, null);
    }

    public static void runSelectMultImg(Activity activity, int requestCode, int maxCnt, ArrayList<ImageItem> selectDatas) {
        Intent it = new Intent(activity, ImageSelectActivity.class);
        it.putExtra("extra_integer", maxCnt);
        // The selection is attached only when it has items, so null and an empty list both open
        // the picker with nothing preselected.
        if (selectDatas != null && selectDatas.size() > 0) {
            it.putParcelableArrayListExtra("extra_data", selectDatas);
        }
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 选择联系人
     */
    public static void runSelectContact(Activity activity, ContactScene scene, int requestCode) {
        // The Activity overload returns the chosen contacts under requestCode; the Context
        // overload below only opens the screen. Both play the AppUtil transition after starting.
        Intent it = new Intent(activity, SelectContactActivity.class);
        it.putExtra("extra_data", scene);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);//增加动画
    }

    /**
     * 选择联系人
     */
    public static void runSelectContact(Context context, ContactScene scene) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("extra_data", scene);
        context.startActivity(intent);
        AppUtil.startActivityAnim(context);
    }

    /**
     * 打开图片浏览器
     */
    public static void runImageScan(Context context, ScanEntity scanEntity) {
        Intent intent = new Intent(context, ImageScanActivity.class);
        intent.putExtra("extra_data", scanEntity);
        context.startActivity(intent);
    }

    /**
     * 打开内置浏览器
     */
    public static void runInnerBrowser(Context context, String url) {
        // The url is wrapped in an InnerBrowserEntity and sent through the private overload, which
        // the WebPageContent variant also uses.
        InnerBrowserEntity innerBrowserEntity = new InnerBrowserEntity(url);
        runInnerBrowser(context, innerBrowserEntity);
    }

    public static void runInnerBrowser(Activity context, String url, int requestCode) {
        InnerBrowserEntity innerBrowserEntity = new InnerBrowserEntity(url);

        // The Intent is built inline here because the shared private helper uses startActivity and
        // cannot return a result.
        Intent intent = new Intent(context, InnerBrowser.class);
        intent.putExtra("extra_data", innerBrowserEntity);
        context.startActivityForResult(intent, requestCode);
    }

    public static void runInnerBrowser(Context context, WebPageContent webPageContent) {
        InnerBrowserEntity innerBrowserEntity = new InnerBrowserEntity(webPageContent);
        runInnerBrowser(context, innerBrowserEntity);
    }

    private static void runInnerBrowser(Context context, InnerBrowserEntity entity) {
        Intent intent = new Intent(context, InnerBrowser.class);
        intent.putExtra("extra_data", entity);
        context.startActivity(intent);
    }

    /**
     * 分享消息内容
     */
    public static void shareContent(Context context, BaseContent baseContent, ShareConfig.ShareType shareType) {
        ShareConfig config = new ShareConfig(shareType);
        config.baseContent = baseContent;
        if (baseContent.getType() == ContentType.Webpage) {
            String url = ((WebPageContent) baseContent).getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            config.targetUrl = url;
        } else if (baseContent.getType() == ContentType.VCard) {
            String url = ((VCardContent) baseContent).getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            config.targetUrl = url;
        }
        ShareDialog shareDialog = new ShareDialog(context, config);
        shareDialog.show();
    }

    /**
     * 分享消息内容
     */
    public static void shareContent(Context context, BaseContent baseContent, ShareConfig.ShareType shareType, String targetUrl) {
        // The caller's targetUrl is used exactly as given, with no prefixing.
        ShareConfig config = new ShareConfig(shareType);
        config.baseContent = baseContent;
        config.targetUrl = targetUrl;
        ShareDialog shareDialog = new ShareDialog(context, config);
        shareDialog.show();
    }

    /**
     * 运行二维码名片
     */
    public static void runQRCodeCardActy(Context context, VCardContent vCardContent, String tipText) {
        Intent intent = new Intent(context, QRCodeCardAcitivity.class);
        intent.putExtra("extra_data", vCardContent);
        intent.putExtra("extra_string", tipText);
        context.startActivity(intent);
        AppUtil.startActivityAnim(context);
    }

    /**
     * 运行二维码扫描，结果返回给调用方
     */
    public static void runQRCodeScanActy(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        // The two scanner overloads differ only in this "extra_type" value: 2 here, where a result
        // is returned, and 1 in the Context overload.
        intent.putExtra("extra_type", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 运行二维码扫描
     */
    public static void runQRCodeScanActy(Context activity) {
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        intent.putExtra("extra_type", 1);
        activity.startActivity(intent);
    }

    /**
     * 转发消息
     */
    public static void runForwordToPM(Context context, BaseContent baseContent) {
        UriHelper.forwardToPm(context, baseContent);
        // The animation comes from the fully qualified ucux.frame.util.AppUtil, not from the
        // same-package AppUtil used by the other methods.
        ucux.frame.util.AppUtil.startActivityAnim(context);
    }

    /**
     * 打开应用的相册
     */
    public static void runAlbumActivity(Context context, long groupId) {
        // No class is named here; the album screen is reached through the custom action and the
        // uri built by UriBiz from groupId, so whichever activity declares that action and uri in
        // its intent filter handles it.
        Intent intent = new Intent("ucux.intent.action.VIEW");
        Uri uri = UriBiz.getAlbumUri(groupId);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 进入相册详情
     */
    public static void runAlbumDetailActivity(Context context, AlbumDisplay model) {
        // The detail and add-photo screens both take the AlbumDisplay under "extra_data".
        Intent intent = new Intent(context, AlbumPhotoActivity.class);
        intent.putExtra("extra_data", model);
        context.startActivity(intent);
    }

    /**
     * 添加照片
     */
    public static void runAlbumAddPhotoActivity(Context context, AlbumDisplay model) {
        Intent intent = new Intent(context, AlbumAddPhotoActivity.class);
        intent.putExtra("extra_data", model);
        context.startActivity(intent);
    }


    /**
     * 通过APK文件安装APK程序
     */
    public static void installApk(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apk = new File(path);
            // The installer opens only for a non-empty regular file at path; otherwise nothing
            // happens and no message is shown. NEW_TASK is added because the context may not be an
            // Activity.
            if (apk.length() > 0 && apk.exists() && apk.isFile()) {

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // This toast covers any exception raised while building or starting the install
            // Intent.
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到应用市场安装
     * market://details?id=应用包名
     */
    public static void installApkFromMarket(Context context, String packageName) {
        try {
            // Builds a market details uri for the package; when no installed app handles it,
            // starting the activity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "找不到应用市场", Toast.LENGTH_SHORT).show();
        }
    }


}
