/*
 * Builds one plain-text message from title, description and link and hands it to WeChat's share
 * screens by explicit component; the WeChat SDK is used only to check that WeChat is installed.
 */
package ucux.app.managers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ucux.app.biz.ForwordBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VCardContent;
import ucux.enums.ContentType;
import ucux.frame.delegate.ShareConfig;
import ucux.lib.config.AppConfig;
import ucux.lib.config.EnvConfig;

/**
 * Shares a content (title, description and link) to a WeChat chat or to Moments, through WeChat's
 * own share screens. A missing WeChat is told with a toast.
 */
public class WXShareManger {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_SHARE_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_SHARE_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static void shareToWx(Activity activity, ShareConfig shareConfig, boolean toTimeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, EnvConfig.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            AppUtil.showTostMsg(activity, "您还没有安装微信，无法分享。");
            return;
        }

        BaseContent bc = shareConfig.baseContent;
        String title = bc.getTitle();
        // An empty title falls back to the app name; a VCard content then replaces both title and
        // description with its forward texts.
        title = TextUtils.isEmpty(title) ? AppConfig.APP_NAME : title;
        String desc = bc.getDesc();
        if (bc.getType() == ContentType.VCard) {
            title = ForwordBiz.getForwordTitle((VCardContent) bc);
            desc = ForwordBiz.getForwordDesc((VCardContent) bc);
        }

        // Parts are joined by newlines and empty ones are left out, so title A, an empty
        // description and link u give "A\nu" with no blank line.
        StringBuilder text = new StringBuilder(title);
        if (!TextUtils.isEmpty(desc))
            text.append('\n').append(desc);
        if (!TextUtils.isEmpty(shareConfig.targetUrl))
            text.append('\n').append(shareConfig.targetUrl);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WX_PACKAGE, toTimeline ? WX_SHARE_TIMELINE : WX_SHARE_FRIEND));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.putExtra("Kdescription", text.toString());
        // If WeChat lacks the target activity or refuses the intent, startActivity throws and the
        // user gets a failure toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtil.showTostMsg(activity, "分享到微信失败。");
        }
    }
}
