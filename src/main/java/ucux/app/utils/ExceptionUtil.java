/*
 * Turns any Throwable into a user-facing Chinese message. getMessage tests the type in a fixed
 * order, so the first matching branch wins. A null argument matches none of the branches and gets
 * the generic fallback text.
 */
package ucux.app.utils;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import ms.frame.network.MSApi;

import retrofit2.adapter.rxjava.HttpException;

import ucux.app.network.ApiException;
import ucux.lib.UxException;

public class ExceptionUtil {

    /**
     * 异常处理
     */
    public static String getMessage(Throwable t) {
        String errorString = "";
        // The message is returned as is, so the result is null if the exception carries none.
        if (t instanceof UxException) {
            errorString = t.getMessage();
        } else if (t instanceof RuntimeException) {
            // Every RuntimeException lands in this branch, so later checks never see one. A plain
            // runtime error reads as a request failure: a message of "x" gives "网络请求失败：x", and a
            // null message gives the text "null".
            RuntimeException pEx = (RuntimeException) t;
            if (pEx instanceof NullPointerException)
                errorString = "空异常";
            else if (pEx instanceof MSApi.ApiException)
                errorString = pEx.getMessage();
            else
                errorString = "网络请求失败：" + t.getMessage();
        } else if (t instanceof VolleyError) {
            VolleyError vErr = (VolleyError) t;
            if (vErr instanceof ApiException) {
                ApiException aErr = (ApiException) vErr;
                if (aErr.getApiResult() != null && !TextUtils.isEmpty(aErr.getApiMessage()))
                    errorString = aErr.getApiMessage();
                else
                    errorString = "请求失败。";
            } else {
                // NoConnectionError extends NetworkError in Volley, so it must be tested first, or
                // it would get the generic network text.
                if (vErr instanceof TimeoutError)
                    errorString = "网络请求超时！";
                else if (vErr instanceof NoConnectionError)
                    errorString = "当前无网络连接，请检查您的网络。";
                else if (vErr instanceof NetworkError)
                    errorString = "网络异常。";
                else if (vErr instanceof ServerError) {
                    // A response with status 500 gives "服务器异常（500）".
                    if (vErr.networkResponse != null)
                        errorString = String.format("服务器异常（%d）", vErr.networkResponse.statusCode);
                    else
                        errorString = "服务器异常。";
                } else
                    errorString = "请求服务器失败";
            }
        } else if (t instanceof ExecutionException) {
            Throwable nextT = ((ExecutionException) t).getCause();
            if (nextT != null) {
                // This is an exact class comparison, so a subclass of UnknownHostException or
                // NoConnectionError falls through to the message checks.
                if (nextT.getClass() == UnknownHostException.class) {
                    errorString = "网络错误：当前网络或服务器异常。";
                } else if (nextT.getClass() == NoConnectionError.class) {
                    errorString = "网络不给力。";
                } else if (!TextUtils.isEmpty(nextT.getMessage())) {
                    errorString = nextT.getMessage();
                } else {
                    // The cause has no message, so the wrapper's own message is used.
                    errorString = t.getMessage();
                }
            } else
                errorString = t.getMessage();
        } else if (t instanceof ConnectException) {
            errorString = "当前无网络连接，请检查您的网络。";
        } else if (t instanceof UnknownHostException) {
            errorString = "网络错误：当前网络或服务器异常。";
        } else if (t instanceof SocketTimeoutException) {
            errorString = "网络请求超时！";
        } else if (t instanceof HttpException) {
            // For example, a 404 response gives "网络请求错误:404".
            errorString = "网络请求错误:" + ((HttpException) t).code();
        } else {
            errorString = "抱歉，运行出错了。";
        }

        return errorString;
    }
}
