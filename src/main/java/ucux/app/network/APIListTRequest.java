/*
 * Sends a JSON body (or none) through Volley with token and cloud headers, and turns a reply whose
 * data field holds a JSON array into a List of the given class. parseNetworkResponse decodes the
 * reply bytes into an APIStrResult envelope on the worker thread. deliverResponse then checks ret
 * in a fixed order: a null envelope, token denial and maintenance, which are reported through
 * EventCenter and the app delegate, then any other non-zero code, each ending in the error
 * listener. On ret 0 the array is parsed and handed to the listener or, with no listener, posted
 * on EventBus under the same tag strings APIRequest defines.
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
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

import ucux.app.App;
import ucux.frame.manager.EventCenter;
import ucux.frame.network.ApiResult;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIStrResult;

/**
 * 将Json封装Protocol Buffers封装为类对象
 * <dl>
 * <dt>主题：</dt>
 * <dd>对结构为data:[]的Json数据进行解析并封装成类对象</dd>
 * <dt>使用说明：</dt>
 * <dd>通过RequestQueue的add方法把当前对象添加到队列</dd>
 * <dt>注意事项：</dt>
 * <dd>APIListTRequest不适用于在成员定义的时候存在泛型。</dd>
 * </dl>
 *
 */
public class APIListTRequest<T> extends Request<APIStrResult> {
    /** 配置类对象 */
    private Class<T> mClass;
    /** 请求标签。数据为空且没有监听器时随事件发出。 */
    private int requestTag = -1;
    /** 监听器 */
    private Response.Listener<List<T>> mListener;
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
    public APIListTRequest(int method, String url, String jsonStr, Class<T> clazz, int requestTag, Response.Listener<List<T>> listener,
                           Response.ErrorListener errorListener) {
        // Main constructor that the other constructors chain to; jsonStr is kept as the raw body
        // and sent as UTF-8 bytes by getBody.
        super(method, url, errorListener);
        mClass = clazz;
        this.requestTag = requestTag;
        mListener = listener;
        mRequestBody = jsonStr;
        // 30 s timeout with one retry; with the 1f backoff multiplier Volley grows the timeout by
        // itself, so the retry allows up to 60 s.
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
    public APIListTRequest(String url, String jsonStr, Class<T> clazz, int requestTag, Response.ErrorListener errorListener) {
        // A null jsonStr picks GET and any other value, even an empty string, picks POST; with no
        // listener the results go out on EventBus, and requestTag marks an empty result.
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
    public APIListTRequest(String url, String jsonStr, Class<T> clazz, Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        // Listener version: the tag is 0, which has no effect because the listener path never
        // posts it.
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
    public APIListTRequest(int method, String url, String jsonStr, Class<T> clazz, Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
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
    public APIListTRequest(int method, String url, String jsonStr, Class<T> clazz, int requestTag, Response.ErrorListener errorListener) {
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
        // Read only in deliverResponse, so a change must be made before the response is delivered.
        this.requestTag = requestTag;
    }

    @Override
    protected Response<APIStrResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's parseCharset reads the charset from Content-Type and falls back to
            // ISO-8859-1 when none is given; only that decoding failure becomes a ParseError here,
            // since fastjson errors are not caught in this method.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            APIStrResult data = JSON.parseObject(jsonString, APIStrResult.class);
            // The whole envelope is kept; data stays a string until deliverResponse parses it
            // against mClass.
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(APIStrResult response) {
        try {
            // A null envelope is reported as a server error and never reaches the listener or
            // EventBus.
            if (response == null) {
                deliverError(new ApiException("服务器错误!"));
                return;
            }
            // token过期
            if (response.getRet() == 3) {
                // Falls back to a default prompt when msg is empty, then fails the request so the
                // caller's error listener still runs.
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg()) ? "凭证失效，请重新登陆。" : response.getMsg());
                deliverError(new TokenDenyException());
                return;
            }

            // 服务器维护中
            if (response.getRet() == 6) {
                // Copies the five envelope fields into the frame-level ApiResult that
                // onServerMaintain takes.
                ApiResult result = new ApiResult();
                result.setRet(response.getRet());
                result.setInfoMsg(response.getInfoMsg());
                result.setMsg(response.getMsg());
                result.setErrCode(response.getErrCode());
                result.setSeqId(response.getSeqId());
                App.instance().getUxDelegate().onServerMaintain(result);
                deliverError(new ApiException("服务器维护中!"));
                return;
            }

            // Checked after 3 and 6 so those codes get their own handling; any other non-zero code
            // carries the whole envelope into the ApiException.
            if (response.getRet() != 0) {
                deliverError(new ApiException(response));
                return;
            }

            // Reached only for ret 0; a data string that is not a JSON array of mClass throws into
            // the catch below.
            List<T> list = JSON.parseArray(response.getData(), mClass);

            if (mListener != null) {
                mListener.onResponse(list);
            } else {
                // With no listener, an empty or null list posts only requestTag under the null tag
                // so subscribers can tell which request came back empty; a non-empty list is
                // posted under volley_response.
                if (list == null || list.size() == 0) {
                    EventBus.getDefault().post(requestTag, "volley_response_null");
                } else {
                    EventBus.getDefault().post(list, "volley_response");
                }
            }
        } catch (Exception e) {
            // Any exception in the block, including one thrown by the listener itself, becomes an
            // ApiException naming the exception class and its message.
            deliverError(new ApiException(String.format("处理异常(%s)：%s", e.getClass().getName(), e.getMessage())));
            return;
        }

        try {
            // Reached only after a successful delivery, because every other path returns; a
            // failure while posting the info toast is swallowed so it cannot turn a delivered
            // result into an error.
            if (!TextUtils.isEmpty(response.getInfoMsg())) {
                EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String getPostBodyContentType() {
        // The deprecated post-body hooks defer to the current ones so both Volley paths send the
        // same body and content type.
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
            // No body for a null jsonStr, which is the GET case of the convenience constructors.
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
        // Read by getHeaders when the request is sent, so set it before queuing.
        this.addTokenToHeader = addTokenToHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call; the token from AppDataCache is added only when addTokenToHeader
        // is set, while the cloud id from the app's area config is always added.
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");

        if (addTokenToHeader) {
            // 凭证
            headers.put("token", AppDataCache.instance().getToken());
        }

        headers.put("cloud", App.instance().getAreaConfig().getAppCloudId());
        return headers;
    }
}
