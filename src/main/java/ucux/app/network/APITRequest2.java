/*
 * Follows the same flow as the Class-based typed request, but the data field is parsed with a
 * fastjson TypeReference, so generic targets such as a typed list can be built. The envelope is
 * decoded as an APIStrResult on the worker thread. deliverResponse branches on ret: on 0 it parses
 * data and passes the result to the listener or EventBus, on 3 and 6 it notifies the app, and on
 * every other code it fails. The compiler does not tie the TypeReference to the listener's T, so
 * callers must keep the two matching.
 */
package ucux.app.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

import ucux.app.App;
import ucux.app.utils.ExceptionUtil;
import ucux.frame.manager.EventCenter;
import ucux.frame.network.ApiResult;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIStrResult;

/**
 * 将Json封装Protocol Buffers封装为类对象
 * <dl>
 * <dt>主题：</dt>
 * <dd>对结构为data:{}的Json数据按TypeReference进行解析并封装成类对象</dd>
 * <dt>使用说明：</dt>
 * <dd>通过RequestQueue的add方法把当前对象添加到队列</dd>
 * </dl>
 *
 */
public class APITRequest2<T> extends Request<APIStrResult> {
    /** 配置类对象 */
    private TypeReference<?> typedRef;
    /** 请求标签。数据为空且没有监听器时随事件发出。 */
    private int requestTag = 0;
    /** 监听器 */
    private Response.Listener<T> mListener;
    /** 是否把Token添加到Header中去 */
    private boolean addTokenToHeader = true;

    /** BODY */
    private final String mRequestBody;

    /**
     * 构造JSONRequest
     *
     * @param method
     * @param url
     * @param jsonStr
     * @param clazz
     * @param requestTag
     * @param listener
     * @param errorListener
     */
    public APITRequest2(int method, String url, String jsonStr, TypeReference<?> clazz, int requestTag, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {
        // All constructors chain here; clazz is stored as the TypeReference that deliverResponse
        // parses with.
        super(method, url, errorListener);
        typedRef = clazz;
        this.requestTag = requestTag;
        mListener = listener;
        mRequestBody = jsonStr;
        // 30 s timeout and one retry; the 1f backoff makes Volley double the timeout for the
        // retry, to 60 s.
        setRetryPolicy(new DefaultRetryPolicy(APIRequest.DEFAULT_TIME_OUT, 1, 1f));
    }

    /**
     * 构造JSONRequest
     *
     * @param url
     * @param jsonStr
     * @param clazz
     * @param requestTag
     * @param errorListener
     */
    public APITRequest2(String url, String jsonStr, TypeReference<?> clazz, int requestTag, Response.ErrorListener errorListener) {
        // A null jsonStr means GET and any other value POST; with no listener, results go to
        // EventBus, and an empty one is tagged by requestTag.
        this(jsonStr == null ? Method.GET : Method.POST, url, jsonStr, clazz, requestTag, null, errorListener);
    }

    /**
     * 构造JSONRequest
     *
     * @param url
     * @param jsonStr
     * @param clazz
     * @param listener
     * @param errorListener
     */
    public APITRequest2(String url, String jsonStr, TypeReference<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Listener version: tag 0 is never posted, because the listener takes the result.
        this(jsonStr == null ? Method.GET : Method.POST, url, jsonStr, clazz, 0, listener, errorListener);
    }

    /**
     * 构造JSONRequest
     *
     * @param method
     * @param url
     * @param jsonStr
     * @param clazz
     * @param listener
     * @param errorListener
     */
    public APITRequest2(int method, String url, String jsonStr, TypeReference<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonStr, clazz, 0, listener, errorListener);
    }

    /**
     * 构造JSONRequest
     *
     * @param method
     * @param url
     * @param jsonStr
     * @param clazz
     * @param requestTag
     * @param errorListener
     */
    public APITRequest2(int method, String url, String jsonStr, TypeReference<?> clazz, int requestTag, Response.ErrorListener errorListener) {
        this(method, url, jsonStr, clazz, requestTag, null, errorListener);
    }

    /**
     * 获取请求标签
     *
     * @return
     */
    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        // Read during delivery, so change it before the response arrives.
        this.requestTag = requestTag;
    }

    @Override
    protected Response<APIStrResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // Charset comes from Content-Type, with Volley's ISO-8859-1 fallback; only an
            // unsupported charset becomes a ParseError here.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            APIStrResult data = JSON.parseObject(jsonString, APIStrResult.class);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(APIStrResult response) {
        try {
            // A null envelope throws on getRet and is reported by the catch below as an
            // ApiException.
            if (response.getRet() == 0) {
                // Unchecked cast: if typedRef describes a type other than T, the mismatch is not
                // caught at this cast but only where the value is used as T.
                T object = (T) JSON.parseObject(response.getData(), typedRef);
                if (mListener != null) {
                    mListener.onResponse(object);
                } else {
                    // With no listener, a null result posts only requestTag under
                    // volley_response_null; otherwise the object is posted under volley_response.
                    if (object == null) {
                        EventBus.getDefault().post(requestTag, "volley_response_null");
                    } else {
                        EventBus.getDefault().post(object, "volley_response");
                    }
                }
            } else if (response.getRet() == 3) {
                // token过期
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg()) ? "凭证失效，请重新登陆。" : response.getMsg());
                // Default prompt when msg is empty; the caller then gets a TokenDenyException
                // through the error listener.
                deliverError(new TokenDenyException());
                return;
            } else if (response.getRet() == 6) {
                // 服务器维护中
                ApiResult result = new ApiResult();
                // Envelope fields are copied into the frame-level ApiResult for the app delegate
                // before the request fails.
                result.setRet(response.getRet());
                result.setInfoMsg(response.getInfoMsg());
                result.setMsg(response.getMsg());
                result.setErrCode(response.getErrCode());
                result.setSeqId(response.getSeqId());
                App.instance().getUxDelegate().onServerMaintain(result);
                deliverError(new ApiException("服务器维护中!"));
                return;
            } else {
                // Other non-zero codes pass the whole envelope into the ApiException.
                deliverError(new ApiException(response));
                return;
            }
        } catch (Exception e) {
            // Catches parse errors and listener exceptions alike; for a listener exception,
            // onResponse has already run before the error listener is called.
            deliverError(new ApiException(ExceptionUtil.getMessage(e)));
            return;
        }

        try {
            // Only ret 0 reaches here; a failing info toast is swallowed so it cannot turn success
            // into an error.
            if (!TextUtils.isEmpty(response.getInfoMsg())) {
                EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public String getPostBodyContentType() {
        // Deprecated Volley hooks defer to the current ones, keeping body and content type the
        // same on both paths.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return APIRequest.PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // Encoded with the same charset named in the content type; a null jsonStr sends no
            // body.
            return mRequestBody == null ? null : mRequestBody.getBytes(APIRequest.PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, APIRequest.PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * 是否把Token添加到Header中去
     *
     * @return
     */
    public boolean isAddTokenToHeader() {
        return addTokenToHeader;
    }

    /**
     * 是否把Token添加到Header中去
     *
     * @param addTokenToHeader
     */
    public void setAddTokenToHeader(boolean addTokenToHeader) {
        // Read by getHeaders when the request is sent, so set it before queuing the request.
        this.addTokenToHeader = addTokenToHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on each call; the token is added only when the flag is set, the cloud id
        // always.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", "UTF-8");

        if (addTokenToHeader) {
            // 凭证
            headers.put("token", AppDataCache.instance().getToken());
        }

        headers.put("cloud", App.instance().getAreaConfig().getAppCloudId());
        return headers;
    }
}
