/*
 * Sends a JSON request through Volley and turns a reply whose data field holds one JSON object
 * into an instance of the given class. The envelope is parsed as an APIStrResult on the worker
 * thread. deliverResponse branches on ret: 0 parses data into mClass and hands the result to the
 * listener or, with none, posts it on EventBus; 3 and 6 notify the app of token denial or
 * maintenance and then fail; any other code fails with the envelope. mClass is a plain Class and
 * cannot carry a generic type's arguments, while APITRequest2 takes a TypeReference for that case.
 */
package ucux.app.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
 * <dd>对结构为data:{}的Json数据进行解析并封装成类对象</dd>
 * <dt>使用说明：</dt>
 * <dd>通过RequestQueue的add方法把当前对象添加到队列</dd>
 * <dt>注意事项：</dt>
 * <dd>APITRequest不适用于在成员定义的时候存在泛型。</dd>
 * </dl>
 *
 */
public class APITRequest<T> extends Request<APIStrResult> {
    /** 配置类对象 */
    private Class<T> mClass;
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
    public APITRequest(int method, String url, String jsonStr, Class<T> clazz, int requestTag, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // All constructors chain here; requestTag is used only when the listener is null.
        super(method, url, errorListener);
        mClass = clazz;
        this.requestTag = requestTag;
        mListener = listener;
        mRequestBody = jsonStr;
        // 30 s timeout and one retry; Volley grows the timeout by 1f times itself, so the retry
        // allows 60 s.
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
    public APITRequest(String url, String jsonStr, Class<T> clazz, int requestTag, Response.ErrorListener errorListener) {
        // A null jsonStr gives GET and anything else POST; there is no listener, so results are
        // posted on EventBus.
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
    public APITRequest(String url, String jsonStr, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Listener version: tag 0 is never posted, because the result goes to the listener instead
        // of EventBus.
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
    public APITRequest(int method, String url, String jsonStr, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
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
    public APITRequest(int method, String url, String jsonStr, Class<T> clazz, int requestTag, Response.ErrorListener errorListener) {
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
        // Read when the response is delivered, so change it before then.
        this.requestTag = requestTag;
    }

    @Override
    protected Response<APIStrResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset;
            // only that encoding failure becomes a ParseError here.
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
            // There is no null check: a null envelope throws on getRet, and the catch below
            // reports it as an ApiException.
            if (response.getRet() == 0) {
                // data must hold a JSON object matching mClass; a malformed string throws into the
                // catch below.
                T object = JSON.parseObject(response.getData(), mClass);
                if (mListener != null) {
                    mListener.onResponse(object);
                } else {
                    // Without a listener, a null object posts only requestTag under
                    // volley_response_null so subscribers know which request came back empty.
                    if (object == null) {
                        EventBus.getDefault().post(requestTag, "volley_response_null");
                    } else {
                        EventBus.getDefault().post(object, "volley_response");
                    }
                }
            } else if (response.getRet() == 3) {
                // token过期
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg()) ? "凭证失效，请重新登陆。" : response.getMsg());
                // Unlike the other requests, this exception carries the server msg, which may be
                // empty.
                deliverError(new TokenDenyException(response.getMsg()));
                return;
            } else if (response.getRet() == 6) {
                // 服务器维护中
                ApiResult result = new ApiResult();
                // Fields copied into the frame-level ApiResult that onServerMaintain expects.
                result.setRet(response.getRet());
                result.setInfoMsg(response.getInfoMsg());
                result.setMsg(response.getMsg());
                result.setErrCode(response.getErrCode());
                result.setSeqId(response.getSeqId());
                App.instance().getUxDelegate().onServerMaintain(result);
                deliverError(new ApiException("服务器维护中!"));
                return;
            } else {
                // Any other non-zero code: the whole envelope goes into the ApiException.
                deliverError(new ApiException(response));
                return;
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by the listener, so a failing listener ends in the
            // error listener after onResponse has already run.
            deliverError(new ApiException(ExceptionUtil.getMessage(e)));
            return;
        }

        try {
            // Reached only on ret 0, since every other branch returns; toast failures are
            // swallowed so the delivered result stands.
            if (!TextUtils.isEmpty(response.getInfoMsg())) {
                EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public String getPostBodyContentType() {
        // Deprecated hooks route to the current ones so both return the same body and content
        // type.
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
            // Null body when jsonStr is null, as with the GET the convenience constructors pick.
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
        // Read by getHeaders when the request is sent; set it before queuing.
        this.addTokenToHeader = addTokenToHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call; the token is added only when the flag is set, the cloud id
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
