/*
 * Follows an account on behalf of a web page and reports the outcome to a JavaScript callback.
 * After setData, run checks that the Uri host is "followmp" and starts an asynchronous follow
 * using "accountid". Each result passes through MPBiz.onMpAccountAndAppSdResult before the
 * subscriber. The page receives APIResult JSON with Ret 0 on success, or Ret 5 plus the error
 * message on failure.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import ms.frame.network.MSApi;
import ms.tool.StringUtil;

import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.biz.MPBiz;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.frame.api.MpApi;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.lib.util.JsonUtil;
import ucux.pb.APIResult;

public class JsFollowMpHelper {
    Activity mActivity;
    WebView mWebView;
    Uri mUri;
    /**
     * Blocks overlapping requests; set before the call starts and reset only in the success or
     * error handler.
     */
    boolean isRuning = false;

    public JsFollowMpHelper(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }


    public void setData(Uri uri){
        mUri = uri;
    }

    public void run(){
        if(mUri == null){
            throw new IllegalArgumentException("参数不能为空");
        }
        String method = mUri.getHost();

        if(!"followmp".equalsIgnoreCase(method)){
            throw new IllegalArgumentException("参数不匹配");
        }

        followMpAsync();
    }

    private void followMpAsync() {

        // A second call while one is in flight returns silently, with no callback and no toast.
        if(isRuning)return;
        isRuning = true;
        String accountIdStr = mUri.getQueryParameter("accountid");
        if(StringUtil.isNullOrEmpty(accountIdStr)){
           throw new IllegalArgumentException("accountid:参数不能为空");
        }

        // A non-numeric accountid throws NumberFormatException, and a zero or negative id throws
        // IllegalArgumentException; both reach the caller of run.
        long accountId =  Long.parseLong(accountIdStr);

        if(accountId <= 0){
            throw new IllegalArgumentException("关注订阅号失败，参数错误！");
        }

        // The map step runs before the MSApi schedulers are applied, so MPBiz sees the result
        // before the success handler does.
        MpApi.followMPAccountAsync(accountId)
                .map(new Func1<MPAccountSDAndAppSD, MPAccountSDAndAppSD>() {
                    @Override
                    public MPAccountSDAndAppSD call(MPAccountSDAndAppSD result) {
                        MPBiz.onMpAccountAndAppSdResult(result);
                        return result;
                    }
                })
                .compose(new MSApi.ApiSchedulers<MPAccountSDAndAppSD>())
                .subscribe(new Action1<MPAccountSDAndAppSD>() {
                    @Override
                    public void call(MPAccountSDAndAppSD mpAccountSDAndAppSD) {
                        APIResult result = new APIResult();
                        result.setRet(0);
                        callBackResult(result);

                        AppUtil.showToast(mActivity, "关注成功");

                        isRuning = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        APIResult result = new APIResult();
                        result.setRet(5);
                        result.setMsg(ExceptionUtil.getMessage(throwable));
                        callBackResult(result);

                        AppUtil.showToast(mActivity, "关注失败");
                        isRuning = false;
                    }
                });
    }

    /**
     * The callback name is taken from the Uri current at delivery time, so a setData call during a
     * pending request changes where the result goes.
     */
    void callBackResult(APIResult result){
        String json = JsonUtil.toJson(result);

        String callback  = mUri.getQueryParameter("callback");
        UriBsHelper.jsCallBack(mWebView, callback, json);
    }
}
