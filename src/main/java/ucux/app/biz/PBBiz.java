/*
 * Builds full request URLs by joining a service prefix from AppDataCache with a relative path, and
 * declares the callback interfaces the biz classes use. The per-service helpers all go through
 * getCompleteUrl. getBaseCompleteUrl has its own path and switches to the MP prefix for MP paths.
 */
package ucux.app.biz;

import android.util.Log;

import java.util.List;

import ucux.app.App;
import ucux.entity.base.WebViewJsBridge;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

public class PBBiz {

    /**
     * @param preUrl      BASE_DOMAIN_URL
     * @param relativeUrl 这个是相对请求页面位置相对
     * @param addToken
     * @return
     */
    private static String getCompleteUrl(String preUrl, String relativeUrl,
                                         boolean addToken) {
        // The returned URL is just prefix plus relative path, and addToken changes only what gets
        // logged.
        String url = preUrl + relativeUrl;

        // In debuggable builds, only token-flagged URLs are logged, with the token shown as a
        // mask. For example, "/Sns/GetGroupType" is logged with "?AccessToken=***" appended, and a
        // path already containing '?' gets "&" instead. Non-debuggable builds log the plain URL.
        if (AppConfig.isDebuggable) {
            if (addToken) {
                // 日志中不输出令牌
                String tokenUrl = "";
                if (relativeUrl.contains("?")) {
                    tokenUrl += (relativeUrl + "&AccessToken=***");
                } else {
                    tokenUrl += (relativeUrl + "?AccessToken=***");
                }
                tokenUrl = preUrl + tokenUrl;
                Log.d("URL", tokenUrl);
            }
        } else {
            Log.d("URL", url);
        }
        return url;
    }

    /**
     * 获取基本URL
     *
     * @param relativeUrl
     * @return
     */
    public static String getBaseCompleteUrl(String relativeUrl) {
        return getBaseCompleteUrl(relativeUrl, false);
    }

    /**
     * 获取基本URL
     *
     * @param relativeUrl
     * @param addToken
     * @return
     */
    public static String getBaseCompleteUrl(String relativeUrl,
                                            boolean addToken) {
        // The check ignores case, so "/mp/x" and "MP/x" both take the MP prefix. addToken does not
        // change the result.
        String relateUpper = relativeUrl.toUpperCase();
        String url = null;
        if (relateUpper.startsWith("/MP/") || relateUpper.startsWith("MP/")) {
            url = AppDataCache.instance().getMpPreUrl() + relativeUrl;
        } else {
            url = AppDataCache.instance().getBasePreUrl() + relativeUrl;
        }

        if (AppConfig.isDebuggable) {
            Log.d("URL", url);
        }
        return url;
    }

    /**
     * 获取SNS的URL地址
     *
     * @param relativeUrl
     * @param addToken
     * @return
     */
    public static String getSnsCompleteUrl(String relativeUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getSnsPreUrl(), relativeUrl, addToken);
    }

    /**
     * 获取Market的URL地址
     *
     * @param relateUrl
     * @param addToken
     * @return
     */
    public static String getMPCompleteUrl(String relateUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getMpPreUrl(), relateUrl, addToken);
    }

    /**
     * 获取Info的URL地址
     *
     * @param relateUrl
     * @param addToken
     * @return
     */
    public static String getInfoCompleteUrl(String relateUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getInfoPreUrl(), relateUrl, addToken);
    }

    /**
     * 获取Comment的URL地址
     *
     * @param relateUrl
     * @param addToken
     * @return
     */
    public static String getCommentCompleteUrl(String relateUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getCommentPreUrl(), relateUrl, addToken);
    }

    /**
     * 获取话题小组会地址
     *
     * @param relativeUrl
     * @param addToken
     * @return
     */
    public static String getFBlogCompleteUrl(String relativeUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getFBlogPreUrl(), relativeUrl, addToken);
    }

    public static String getPublicCompleteUrl(String relativeUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getPublicPreUrl(), relativeUrl, addToken);
    }
    /**
     * 获取PM的URL地址
     *
     * @param relateUrl
     * @param addToken
     * @return
     */
    public static String getPMCompleteUrl(String relateUrl, boolean addToken) {
        return getCompleteUrl(AppDataCache.instance().getPMPreUrl(), relateUrl, addToken);
    }


    //#region Region API

    /**
     * 获取地区列表相对地址
     */
    private final static String GetRegionPre =
            "/Common/GetRegionList?rid=%d";

    public static String getRegionGetUrl(long RID) {
        // For example, RID 5 gives "/Common/GetRegionList?rid=5".
        String relateUrl = String.format(GetRegionPre, RID);
        return getBaseCompleteUrl(relateUrl, false);
    }

    /**
     * 根据电话获取地区相对地址
     */
    private final static String GetRegionByTelPre =
            "/Common/GetRegionByTel?tel=%s";

    public static String getRegionByTelUrl(String tel) {
        // tel is inserted as-is through %s, without URL encoding.
        String relateUrl = String.format(GetRegionByTelPre, tel);
        return getBaseCompleteUrl(relateUrl);
    }
    //#endregion endregion

    //#region region 快讯帮助地址. Helper URL

    /**
     * 获取快速帮助地址
     *
     * @return
     */
    public static String getHelpUrl() {
        // Help and agreement pages come from the area configuration, not from the service
        // prefixes.
        return App.instance()
                .getAreaConfig()
                .getAppUrlHelp();
    }

    /**
     * 获取服务协议地址
     *
     * @return
     */
    public static String getAgreementUrl() {
        return App.instance()
                .getAreaConfig()
                .getAppUrlAgreement();
    }


    //#region 消息回调

    public interface OnFinishNotify {
        public void onFinish(WebViewJsBridge bridge);
    }

    /**
     * getUrl supplies each page's URL from its size and index. onBizSuccessBack receives the data
     * together with a flag saying whether paging is finished.
     */
    public interface OnBizViewPageSize<T> {
        public String getUrl(int pageSize, int pageIndex);

        public void onBizSuccessBack(List<T> datas, boolean isFinished);
    }

    /**
     * Called after a refresh has been saved and its time stamped.
     */
    public interface OnBizSuccessNotify {
        public void OnSuccessNotify();
    }

    public interface OnBizSuccessListener<T> {
        public void onBizSuccessBack(T data);
    }
    //#endregion endregion

}
