/*
 * Base request that sends a JSON body through Volley and returns the server's reply as an
 * APIResult, without parsing its data field further. It holds the timeout, charset, content type
 * and EventBus tag constants that the typed request classes beside it reuse. parseNetworkResponse
 * decodes the reply into an APIResult on the worker thread. deliverResponse hands ret 0 results to
 * the success listener or to EventBus, reports token denial and maintenance, and sends every other
 * code to the error listener, while getHeaders adds the token and cloud id each time the request
 * is sent.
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
import ucux.pb.APIResult;

/**
 * 将一般的Json数据封装为APIResult
 * <dl>
 * <dt>主题：</dt>
 * <dd>对一般的Json数据进行解析并封装APIResult</dd>
 * <dt>使用说明：</dt>
 * <dd>通过RequestQueue的add方法把当前对象添加到队列</dd>
 * </dl>
 *
 */
public class APIRequest extends Request<APIResult> {
    /** 默认超时时间 */
    public static final int DEFAULT_TIME_OUT = 30 * 1000;
    /**
     * The typed request classes post these same strings as literals; this class itself posts only
     * EVENT_TAG.
     */
    public static final String EVENT_TAG = "volley_response";
    public static final String EVENT_NULL_TAG = "volley_response_null";
    /**
     * 协议编码
     */
    public static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * 协议类型
     */
    public static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Raw JSON body; null means no body is sent.
     */
    private final String mRequestBody;
    /** 监听器 */
    private Response.Listener<APIResult> mListener;
    /** 是否把Token添加到Header中去 */
    private boolean addTokenToHeader = true;

    /**
     * 初始化APIRequest
     *
     * @param url           连接URL
     * @param jsonStr       提交的数据
     * @param errorListener 错误监听器
     */
    public APIRequest(String url, String jsonStr, Response.ErrorListener errorListener) {
        // GET/POST
        super(jsonStr == null ? Method.GET : Method.POST, url, errorListener);
        // The constructor above chose GET for a null jsonStr and POST for any other value; with no
        // listener, ret 0 results are posted on EventBus.
        mRequestBody = jsonStr;
        mListener = null;
        // 30 s timeout and one retry; with backoff 1f Volley doubles the timeout for the retry, to
        // 60 s.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1f));
    }

    /**
     * 初始化APIRequest
     *
     * @param url           连接URL
     * @param jsonStr       提交的数据
     * @param successListener 成功监听器
     * @param errorListener 错误监听器
     */
    public APIRequest(String url, String jsonStr, Response.Listener<APIResult> successListener, Response.ErrorListener errorListener) {
        // GET/POST
        super(jsonStr == null ? Method.GET : Method.POST, url, errorListener);
        mRequestBody = jsonStr;
        // A listener is set, so ret 0 results bypass EventBus.
        mListener = successListener;
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1f));
    }

    /**
     * 初始化APIRequest
     *
     * @param method        方式
     * @param url           连接URL
     * @param jsonStr       提交的数据
     * @param errorListener 错误监听器
     */
    public APIRequest(int method, String url, String jsonStr, Response.ErrorListener errorListener) {
        // Explicit method, so a null jsonStr can go with POST and simply send no body.
        super(method, url, errorListener);
        mRequestBody = jsonStr;
        mListener = null;
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1f));
    }

    /**
     * 初始化APIRequest
     *
     * @param method          方式
     * @param url             连接URL
     * @param jsonStr         提交的数据
     * @param successListener 成功监听器
     * @param errorListener   错误监听器
     */
    public APIRequest(int method, String url, String jsonStr, Response.Listener<APIResult> successListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestBody = jsonStr;
        mListener = successListener;
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1f));
    }

    @Override
    protected Response<APIResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // Charset comes from Content-Type, ISO-8859-1 when absent per Volley; only an
            // unsupported charset becomes a ParseError here.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            APIResult data = JSON.parseObject(jsonString, APIResult.class);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(APIResult response) {
        try {
            if (response == null) {
                // A null envelope skips the ret checks and reaches the listener as null; with no
                // listener the call throws and the catch below reports it as an ApiException.
                mListener.onResponse(response);
                return;
            }

            // Success is checked first here, and the APIResult itself is delivered, not a parsed
            // data field.
            if (response.getRet() == 0) {
                if (mListener == null) {
                    EventBus.getDefault().post(response, EVENT_TAG);
                } else {
                    mListener.onResponse(response);
                }

                try {
                    // The info toast is posted only on success; its failures are swallowed so they
                    // cannot undo the delivered result.
                    if (!TextUtils.isEmpty(response.getInfoMsg())) {
                        EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
                    }
                } catch (Exception exception) {

                }
                return;
            }

            // token过期
            if (response.getRet() == 3) {
                // Default prompt when msg is empty; the error listener then receives a
                // TokenDenyException.
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg()) ? "凭证失效，请重新登陆。" : response.getMsg());
                deliverError(new TokenDenyException());
                return;
            }
            // 服务器维护中
            if (response.getRet() == 6) {
                // Copies the envelope fields into the frame-level ApiResult for the app delegate,
                // then fails the request so the caller's error listener runs too.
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

            // 错误消息
            deliverError(new ApiException(response));

        } catch (Exception e) {
            // Also covers exceptions thrown by the success listener, reporting the exception class
            // name and its message.
            deliverError(new ApiException(String.format("处理异常(%s)：%s", e.getClass().getName(), ExceptionUtil.getMessage(e))));
        }
    }

    @Override
    public String getPostBodyContentType() {
        // Deprecated Volley hooks defer to getBodyContentType and getBody so both return the same
        // result.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // Encoded with PROTOCOL_CHARSET to match the charset declared in
            // PROTOCOL_CONTENT_TYPE.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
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
        // Used by getHeaders when the request is sent; turn it off before queuing for calls that
        // must go out without a token.
        this.addTokenToHeader = addTokenToHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Rebuilt on each call; cloud is added whatever the token flag says.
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
