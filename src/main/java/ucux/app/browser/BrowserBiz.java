/*
 * Answers a browser screen's questions about a page and its app context: whether a URL's host is
 * trusted, what app and user details to give a page as JSON, and when to refresh push data. The
 * trust lookup runs asynchronously, checks a shared host cache first and asks the server only on a
 * miss. It writes the server's verdict back into that cache, so later calls for the same page stay
 * local. getAppInfo's isTrust flag decides whether the real token and user values are included.
 */
package ucux.app.browser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.net.URL;

import ms.tool.ManifestUtil;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.base.WebViewParams;
import ucux.frame.api.SubAppApi;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

public class BrowserBiz {
    /**
     * Emits a single Boolean. A malformed or null URL ends the stream with the parsing error
     * instead of a value, so subscribers must handle onError.
     */
    public static Observable<Boolean> isTrustUrlAsync(String url) {
        return Observable.just(url)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String url) {
                        Observable observable = null;
                        try {
                            final URL urlObj = new URL(url);
                            final String host = urlObj.getHost();
                            // Trusted hosts are checked before untrusted ones, so a host present
                            // in both sets counts as trusted.
                            if (BsHostCacheMgr.instance().isTrustHost(host)) {
                                //已存在缓存中，直接返回
                                observable = Observable.just(true);
                            } else if (BsHostCacheMgr.instance().isUnTrustHost(host)) {
                                observable = Observable.just(false);
                            } else {
                                //未存在缓存中，需要去服务器端判断
                                observable = SubAppApi.isTrustUrlAsync(url)
                                        .map(new Func1<Boolean, Boolean>() {
                                            @Override
                                            public Boolean call(Boolean aBoolean) {
                                                // A null reply is recorded as untrusted but is still
                                                // passed downstream as null, not false.
                                                if (aBoolean != null && aBoolean) {
                                                    //添加到受信任域名集合
                                                    BsHostCacheMgr.instance().addTrustHost(url);
                                                } else {
                                                    BsHostCacheMgr.instance().addNoTrustHost(url);
                                                }

                                                return aBoolean;
                                            }
                                        });
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            observable = Observable.error(ex);
                        }

                        return observable;
                    }
                });
    }

    public static String getAppInfo(Context context, boolean isTrust) {
        WebViewParams params = new WebViewParams();
        params.AppName = AppConfig.APP_NAME;
        params.AppEName = AppConfig.APP_NAME_EN;
        // Untrusted pages get fixed literal strings and user ID 0 instead of the cached token and
        // ID.
        params.AccessToken = isTrust ? AppDataCache.instance().getToken() : "AccessToken";
        params.Token = isTrust ? AppDataCache.instance().getToken() : "Token";
        params.UserID = isTrust ? AppDataCache.instance().getUID() + "" : "0";
        // A null or empty user code becomes an empty string whether or not the page is trusted.
        params.UserCode = isTrust ? (TextUtils.isEmpty(AppDataCache.instance().getUserCode()) ? "" : AppDataCache.instance().getUserCode()) : "";
        params.AppEnv = AppDataCache.instance().getAppEnvType().toString();
        params.CurAppVer = ManifestUtil.getAppVersionName(context);
        params.DevType = 3;

        // Serialized with fastjson, so the JSON keys follow the WebViewParams field names.
        return JSON.toJSONString(params);
    }

    /**
     * 延时 delay 毫秒后刷新推送
     * @param uri
     */
    public static String getPush(Uri uri) {
        // Example: ?delay=1500 refreshes after 1.5 seconds. A missing or non-numeric value makes
        // parseLong throw; the exception is caught and delay stays at 0.
        String delayStr = uri.getQueryParameter("delay");
        long delay = 0L;
        try {
            delay = Long.parseLong(delayStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Posted on the app-wide handler, so this method returns at once and the refresh runs
        // later.
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushBiz.instance().doPushTask(true, null);
            }
        }, delay);
        // Returns the literal text "null", not a Java null.
        return "null";
    }

    public static String getPush(WebViewJsBridge jsMethod) {
        // Same delayed refresh as the Uri variant, but the delay is read as an int from the bridge
        // call's parameters instead of being parsed here.
        final int delay = jsMethod.getParamsInt("delay");
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushBiz.instance().doPushTask(true, null);
            }
        }, delay);
        return "null";
    }

}
