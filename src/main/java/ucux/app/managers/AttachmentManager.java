/*
 * Uploads an attachment (a bitmap, a byte array or a file) to the server's upload endpoint and
 * reports the parsed reply to a caller's callback on the main thread. Each public upload method
 * builds a URL that carries the JSON-encoded processing options and the access token, wraps the
 * content in a request, and hands it to deliveryResult. deliveryResult enqueues the call on the
 * shared OkHttp client. It then turns a network failure, an empty body, a parse error or a nonzero
 * result code into onError, and a zero result code into onResponse. Every outcome is posted
 * through a main-looper Handler and followed by onEnd.
 */
package ucux.app.managers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

import ms.frame.network.MSFileUploader;
import ms.tool.BitmapUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ucux.app.biz.PBBiz;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.network.ApiClient;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APITResult;

public class AttachmentManager {

    public static final String TAG = "AttachmentManager";

    /**
     * Lazy holder: the JVM initializes this nested class only on the first instance() call and
     * does so once, so a single manager exists even when threads race.
     */
    private static class Holder {
        static AttachmentManager instance = new AttachmentManager();
    }

    private AttachmentManager() {
        // Reuses the HTTP client held by ApiClient, so uploads share its configuration and
        // connection pool.
        this.mOkHttpClient = ApiClient.getInstance().getOkHttpClient();
        // Bound to the main looper so that callbacks posted from OkHttp's background threads run
        // on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static AttachmentManager instance() {
        return Holder.instance;
    }

    /**
     * Stands in when a caller passes a null callback; it only logs, so the result of such an
     * upload is otherwise dropped.
     */
    public final ResultCallback DEFAULT_RESULT_CALLBACK = new ResultCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onResponse(APITResult<AttachmentApi> response) {
            Log.d(TAG, "onResponse：" + response);
        }
    };

    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    /**
     * Throws UnsupportedEncodingException only if the platform lacks UTF-8, which Java guarantees
     * to have.
     */
    public String getUploadUrl(AttachmentProcessInfo aInfo) throws UnsupportedEncodingException {
        // The options travel as JSON in the query string, so they are URL-encoded; for example, a
        // space becomes '+' and a quote becomes %22.
        String jsonData = URLEncoder.encode(JsonUtil.toJson(aInfo), "UTF-8");
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataCache.instance().getToken());
        return PBBiz.getBaseCompleteUrl(url, false);
    }

    /**
     * Avatar shortcut: fixes the options to a JPEG at quality 100 with no thumbnail, and sets both
     * image width limits to the bitmap's own width, so a 300-pixel-wide bitmap sends 300 for each.
     */
    public void uploadAttacementAsync(String fileName, Bitmap bitmap, ResultCallback callback) throws UnsupportedEncodingException {
        AttachmentProcessInfo aInfo = new AttachmentProcessInfo();
        aInfo.setResizeMode(1);
        aInfo.setCreateThumb(false);
        aInfo.setExtName(".jpg");
        aInfo.setJpegQuality(100);
        aInfo.setlImgMaxWidth(bitmap.getWidth());
        aInfo.setName("头像");
        aInfo.setsImgMaxWidth(bitmap.getWidth());
        aInfo.setAttachType(AttachmentType.Avatar);
        aInfo.setPath(Scence.Base.name());

        // Duplicates getUploadUrl inline; keep the two in step if the endpoint or its parameters
        // change.
        String jsonData = URLEncoder.encode(JsonUtil.toJson(aInfo), "UTF-8");
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataCache.instance().getToken());
        url = PBBiz.getBaseCompleteUrl(url, false);

        byte[] datas = BitmapUtil.toByteArray(bitmap, false);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    /**
     * The caller supplies the options here; the bitmap is turned into bytes the same way as in the
     * avatar overload.
     */
    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, Bitmap bitmap, ResultCallback callback) throws UnsupportedEncodingException {
        String url = getUploadUrl(aInfo);
        byte[] datas = BitmapUtil.toByteArray(bitmap, false);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, byte[] datas, ResultCallback callback) throws UnsupportedEncodingException {
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, File file, ResultCallback callback) throws UnsupportedEncodingException {
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, file, fileName);
        deliveryResult(callback, request);
    }

    private Request buildMultipartFormRequest(String url, byte[] datas, String fileName) {
        return MSFileUploader.createRequest(url, fileName, datas);
    }

    private Request buildMultipartFormRequest(String url, File file, String fileName) {
        return MSFileUploader.createRequest(url, fileName, file);
    }

    /**
     * Generic multipart builder: each parameter becomes a form part with no content type, and each
     * file becomes a part named by the entry at the same index in fileKeys, so fileKeys must have
     * at least as many entries as files.
     */
    private Request buildMultipartFormRequest(String url, File[] files,
                                              String[] fileKeys, OkHttpParam[] params) {

        if (params == null) {
            // A null parameter array is treated as empty, so the loop below simply adds nothing.
            params = new OkHttpParam[0];
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (OkHttpParam param : params) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (files != null) {
            RequestBody fileBody = null;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();
                // The part's media type comes from the file name's extension; a name with no known
                // mapping is sent as application/octet-stream.
                fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" +
                                fileName + "\""),
                        fileBody);
            }
        }

        RequestBody requestBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * onStart runs synchronously on the caller's thread before the request is queued; the later
     * onError or onResponse, and the onEnd after it, arrive on the main thread.
     */
    private void deliveryResult(ResultCallback callback, Request request) {
        if (callback == null)
            callback = DEFAULT_RESULT_CALLBACK;
        // The parameter is reassigned above, so the anonymous callback needs this final copy to
        // capture it.
        final ResultCallback resCallBack = callback;

        callback.onStart();

        //异步请求
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedStringCallback(call.request(), e, resCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it.
                    String string = response.body().string();
                    if (TextUtils.isEmpty(string)) {
                        // An empty or missing body is reported as an error, not as a success with
                        // no data.
                        sendFailedStringCallback(response.request(), new Exception("返回数据为null"), resCallBack);
                    } else {
                        // The anonymous TypeReference subclass keeps the generic type, so fastjson
                        // builds an AttachmentApi inside the result.
                        APITResult<AttachmentApi> model = JSON.parseObject(string, new TypeReference<APITResult<AttachmentApi>>() {
                        });

                        // A result code of 0 means success; any other code is turned into an error
                        // that carries the server's message.
                        if (model.getRet() == 0) {
                            sendSuccessResultCallback(model, resCallBack);
                        } else {
                            sendFailedStringCallback(response.request(), new Exception(model.getMsg()), resCallBack);
                        }
                    }
                } catch (Exception e) {
                    // Catches parse failures, including a null model from a body that parses to
                    // nothing, so the caller still gets onError and onEnd.
                    sendFailedStringCallback(response.request(), e, resCallBack);
                }
            }
        });
    }


    /**
     * Posting to the main-looper handler lets callbacks touch views; onEnd always follows onError
     * within the same runnable.
     */
    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onEnd();
            }
        });
    }


    private void sendSuccessResultCallback(final APITResult<AttachmentApi> model, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(model);
                callback.onEnd();
            }
        });
    }

    /**
     * Looks up the platform's extension-to-type table and falls back to a generic binary type when
     * the table has no entry.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 文件上传请求参数key-value
     */
    public static class OkHttpParam {
        /**
         * Package-visible so the multipart builder can read key and value directly.
         */
        String key;
        String value;

        public OkHttpParam() {
        }

        public OkHttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * onStart and onEnd are optional hooks with empty bodies; subclasses must implement only
     * onError and onResponse.
     */
    public static abstract class ResultCallback {

        public void onStart() {
        }

        public void onEnd() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(APITResult<AttachmentApi> response);
    }
}
