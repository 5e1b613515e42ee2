/*
 * A Volley error that can carry the server's APIResult and an integer request tag, so an error
 * listener can read the API message and tell which request failed. The tag stays at -1 unless a
 * tag constructor or setRequestTag sets it.
 */
package ucux.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import ucux.pb.APIResult;

public class ApiException extends VolleyError {
    private static final long serialVersionUID = 1L;

    public ApiException(NetworkResponse response) {
        super(response);
    }

    public ApiException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public ApiException(String exceptionMessage, int tag) {
        super(exceptionMessage);
        this.requestTag=tag;
    }


    public ApiException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }


    public ApiException(APIResult msg) {
        // The APIResult's message becomes the exception message, so getMessage and getApiMessage
        // agree until setApiResult replaces the result.
        super(msg.getMsg());
        this.apiResult = msg;
    }

    public ApiException(APIResult msg,int tag) {
        super(msg.getMsg());
        this.apiResult = msg;
        this.requestTag = tag;
    }

    public APIResult getApiResult() {
        return apiResult;
    }

    public void setApiResult(APIResult apiResult) {
        this.apiResult = apiResult;
    }

    APIResult apiResult;

    public String getApiMessage() {
        // Returns an empty string instead of throwing when no APIResult is attached, as after the
        // String or NetworkResponse constructors.
        return apiResult == null ? "" : apiResult.getMsg();
    }

    private int requestTag = -1;

    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }
}
