package ucux.app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (built on the application context) and the calls that put
 * requests on it or cancel them by tag.
 */
public class VolleyUtil {

    /**
     * Created on the first getInstance call. That call's context decides the queue, and later
     * contexts are ignored.
     */
    private static VolleyUtil mInstance;

    private final RequestQueue mRequestQueue;

    private VolleyUtil(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two first calls cannot build two queues.
     */
    public static synchronized VolleyUtil getInstance(Context context) {
        if (mInstance == null)
            mInstance = new VolleyUtil(context);
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static <T> void addToQueue(Context context, Request<T> request) {
        getInstance(context).getRequestQueue().add(request);
    }

    /** Sends the request; same as addToQueue. */
    public static <T> void start(Context context, Request<T> request) {
        addToQueue(context, request);
    }

    /**
     * Cancels every request on the queue carrying this tag. A cancelled request delivers no
     * response.
     */
    public static void cancleRequest(Context context, Object tag) {
        getInstance(context).getRequestQueue().cancelAll(tag);
    }
}
