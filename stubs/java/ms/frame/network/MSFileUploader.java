// Stand-in for the unserved ms.frame library's MSFileUploader: builds multipart/form-data uploads (form field "file") with OkHttp.
package ms.frame.network;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MSFileUploader {

    private static final String FIELD_NAME = "file";

    public static MultipartBody.Part createRequestBodyForRetrofit(String fileName, File file) {
        return MultipartBody.Part.createFormData(FIELD_NAME, fileName, RequestBody.create(mediaType(fileName), file));
    }

    public static MultipartBody.Part createRequestBodyForRetrofit(String fileName, byte[] content) {
        return MultipartBody.Part.createFormData(FIELD_NAME, fileName, RequestBody.create(mediaType(fileName), content));
    }

    public static Request createRequest(String url, String fileName, byte[] datas) {
        return post(url, createRequestBodyForRetrofit(fileName, datas));
    }

    public static Request createRequest(String url, String fileName, File file) {
        return post(url, createRequestBodyForRetrofit(fileName, file));
    }

    private static Request post(String url, MultipartBody.Part part) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(part)
                .build();
        return new Request.Builder().url(url).post(body).build();
    }

    /** Guessed from the file name; application/octet-stream when unknown. */
    private static MediaType mediaType(String fileName) {
        String type = fileName == null ? null : URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }
}
