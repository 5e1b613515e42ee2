/*
 * Shares app content to QQ chats and QQ Zone through the Tencent SDK. shareToQQ and shareToQZone
 * read the title, description and thumbnails from the ShareConfig's BaseContent and reject plain
 * text and plain image content with a toast. Otherwise they build a parameter Bundle with the
 * helper methods below and hand it to a new Tencent instance. The helpers only fill Bundles with a
 * req_type code and keys. SDK errors come back through IUiListener.onError as a toast, while
 * completion and cancel are ignored.
 */
package ucux.app.managers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.ForwordBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.enums.ContentType;
import ucux.frame.delegate.ShareConfig;
import ucux.lib.config.AppConfig;
import ucux.lib.config.EnvConfig;

public class QQShareManager {

    public static void shareToQQ(final Activity activity, ShareConfig shareConfig) {

        // A Tencent instance is created on each call, before the content checks, so it is built
        // even when sharing is refused.
        Tencent mTencent = Tencent.createInstance(EnvConfig.QQ_APP_ID, activity);

        BaseContent bc = shareConfig.baseContent;

        String title = bc.getTitle();
        // An empty title falls back to the app name; shareToQZone has no such fallback.
        title = TextUtils.isEmpty(title) ? AppConfig.APP_NAME : title;
        String desc = bc.getDesc();

        // VCard title and description come from ForwordBiz and replace the values above, fallback
        // included.
        if (shareConfig.baseContent.getType() == ContentType.VCard) {
            title = ForwordBiz.getForwordTitle((VCardContent) bc);
            desc = ForwordBiz.getForwordDesc((VCardContent) bc);
        }

        if (shareConfig.baseContent instanceof TextContent) {
            AppUtil.showTostMsg(activity, "不支持分享纯文字到QQ。");
            return;
        } else if (shareConfig.baseContent instanceof ImageContent) {
            // There is no return here, but nothing follows the if chain, so image content also
            // ends without sharing.
            AppUtil.showTostMsg(activity, "不支持纯图片分享到QQ。");

        } else {
            // All other content, VCard included, is shared as a link with its thumbnail as
            // imageUrl.
            Bundle bundle = getQQImageShareBundle(
                    title,
                    desc,
                    AppConfig.APP_NAME,
                    shareConfig.targetUrl,
                    shareConfig.baseContent.getThumbImg()
            );

            mTencent.shareToQQ(activity, bundle, new IUiListener() {
                @Override
                public void onError(UiError e) {
                    AppUtil.showTostMsg(
                            activity,
                            String.format("分享失败-errorDetail :%s, errMsg:%s errorCode:%d", e.errorDetail, e.errorMessage, e.errorCode)
                    );
                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onCancel() {
                }
            });
        }


    }

    /**
     * QZone needs 1 to 9 image URLs, because getQZoneShareImageTextBundle throws on an empty list
     * or more than nine. So an Info item with no usable thumbnails, or with ten, makes this method
     * throw to the caller.
     */
    public static void shareToQZone(final Activity activity, ShareConfig shareConfig) throws Exception {
        BaseContent bc = shareConfig.baseContent;
        String title = bc.getTitle();
        String desc = bc.getDesc();
        ArrayList<String> imgList = new ArrayList<String>();
        // The content type decides which thumbnails are gathered. Info, InfoCmt, webpage and VCard
        // skip empty URLs, but Image adds its thumbnail unchecked.
        if (bc.getType() == ContentType.Image) {
            imgList.add(((ImageContent) bc).getThumbImg());
        } else if (bc.getType() == ContentType.Info) {
            List<ImageContent> list = ((InfoContent) bc).getImageList();
            if (list != null && list.size() > 0) {
                for (ImageContent imageContent : list) {
                    String url = imageContent.getThumbImg();
                    if (!TextUtils.isEmpty(url)) {
                        imgList.add(url);
                    }
                }
            }
        } else if (bc.getType() == ContentType.InfoCmt) {
            List<ImageContent> list = ((InfoCmtContent) bc).getImageList();
            if (list != null && list.size() > 0) {
                for (ImageContent imageContent : list) {
                    String url = imageContent.getThumbImg();
                    if (!TextUtils.isEmpty(url)) {
                        imgList.add(url);
                    }
                }
            }
        } else if (bc.getType() == ContentType.Webpage || bc.getType() == ContentType.SingleWebPage || bc.getType() == ContentType.MultiWebpage) {
            // The three webpage types are converted through WebPageContent.toWebPageContent before
            // the thumbnail is read.
            WebPageContent wpc = WebPageContent.toWebPageContent(bc);
            String url = wpc.getThumbImg();
            if (!TextUtils.isEmpty(url)) {
                imgList.add(url);
            }
        } else if (shareConfig.baseContent.getType() == ContentType.VCard) {
            title = ForwordBiz.getForwordTitle((VCardContent) bc);
            desc = ForwordBiz.getForwordDesc((VCardContent) bc);
            String url = bc.getThumbImg();
            if (!TextUtils.isEmpty(url)) {
                imgList.add(url);
            }
        }

        // An ImageContent instance stops here with a toast, even though its thumbnail was
        // collected above.
        if (shareConfig.baseContent instanceof TextContent) {
            AppUtil.showTostMsg(activity, "不支持分享纯文字到QQ空间。");
            return;
        } else if (shareConfig.baseContent instanceof ImageContent) {
            AppUtil.showTostMsg(activity, "不支持纯图片分享到QQ空间。");
        } else {
            Bundle bundle = getQZoneShareImageTextBundle(
                    title,
                    desc,
                    shareConfig.targetUrl,
                    imgList
            );
            // Created only after the bundle is built, so a failed size check throws before any SDK
            // instance exists.
            Tencent mTencent = Tencent.createInstance(EnvConfig.QQ_APP_ID, activity);
            mTencent.shareToQzone(activity, bundle, new IUiListener() {
                @Override
                public void onError(UiError e) {
                    AppUtil.showTostMsg(
                            activity,
                            String.format("分享失败-errorDetail :%s, errMsg:%s errorCode:%d", e.errorDetail, e.errorMessage, e.errorCode)
                    );
                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Base link share: req_type 1 with title, summary, target URL and app name.
     * getQQImageShareBundle builds on it.
     */
    public static Bundle getQQShareBundle(String title, String summary, String appName, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", appName);
        return params;
    }

    /**
     * Same link share plus a single remote imageUrl.
     */
    public static Bundle getQQImageShareBundle(String title, String summary, String appName, String targetUrl, String imgUrl) {
        Bundle params = getQQShareBundle(title, summary, appName, targetUrl);
        params.putString("imageUrl", imgUrl);
        return params;
    }

    /**
     * Local-file image share with req_type 5; only the path is set, with no link or text.
     */
    public static Bundle getQQLocalImageShareBundle(String localPath) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", localPath);
        params.putInt("req_type", 5);
        return params;
    }

    /**
     * Extends the local image bundle with the app name and a cflag chosen from shareToQzone.
     */
    public static Bundle getQQLocalImageShareBundle(String localPath, String appName, boolean shareToQzone) {
        Bundle params = getQQLocalImageShareBundle(localPath);
        params.putString("appName", AppConfig.APP_NAME);
        // cflag：1 自动打开QQ空间，2 隐藏QQ空间入口
        if (shareToQzone) {
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        return params;
    }

    /**
     * Audio share with req_type 2; the two overloads below add imageUrl and then appName on top of
     * it.
     */
    public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("audio_url", audioUrl);
        return params;
    }

    public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl, String imgUrl) {
        Bundle params = getQQMusicShareBundle(title, summary, targetUrl, audioUrl);
        params.putString("imageUrl", imgUrl);
        return params;
    }

    public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl,
                                               String imgUrl, String appName) {
        Bundle params = getQQMusicShareBundle(title, summary, targetUrl, audioUrl, imgUrl);
        params.putString("appName", appName);
        return params;
    }

    /**
     * App share with req_type 6, all fields set in one bundle.
     */
    public static Bundle getQQAppShareBundle(String title, String summary, String targetUrl, String thumbImgUrl, String appName) {
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", thumbImgUrl);
        params.putString("appName", appName);
        return params;
    }

    /**
     * Common QZone fields; shareType goes straight into req_type.
     */
    private static Bundle getQZoneShareBundle(int shareType, String title, String summary) {
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        return params;
    }

    /**
     * Image-text QZone share (type 1). It needs 1 to 9 URLs and throws a plain Exception
     * otherwise: 0 or 10 URLs throw, 9 succeed.
     */
    public static Bundle getQZoneShareImageTextBundle(
            String title,
            String summary,
            String targetUrl,
            ArrayList<String> imgList
    ) throws Exception {
        if (imgList == null || imgList.size() == 0) {
            throw new Exception("图片地址不能为空。");
        }
        if (imgList.size() > 9) {
            throw new Exception("最多分享9张图片");
        }
        Bundle params = getQZoneShareBundle(1, title, summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imgList);
        return params;
    }

    /**
     * Type 5 variant: only the upper bound is checked, so a null or empty list passes and is
     * stored as given.
     */
    public static Bundle getQZoneShareImageBundle(String title, String summary, String targetUrl, ArrayList<String> imgList) throws Exception {
        if (imgList != null && imgList.size() > 9) {
            throw new Exception("最多分享9张图片");
        }
        Bundle params = getQZoneShareBundle(5, title, summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imgList);
        return params;
    }

    /**
     * Type 6 variant with no target URL and the same upper-bound-only check.
     */
    public static Bundle getQZoneShareAppBundle(String title, String summary, ArrayList<String> imgList) throws Exception {
        if (imgList != null && imgList.size() > 9) {
            throw new Exception("最多分享9张图片");
        }
        Bundle params = getQZoneShareBundle(6, title, summary);
        params.putStringArrayList("imageUrl", imgList);
        return params;
    }


}
