/*
 * Holds the comment service proxy, created lazily from ApiClient's Retrofit by checkService and
 * shared through a public static field.
 */
package ucux.frame.api;

import ucux.frame.api.impl.CommentApiService;
import ucux.frame.network.ApiClient;

/**
 * 评论相关服务
 */
public class CommentApi {
    /**
     * Path segment and version meant for comment endpoints.
     */
    protected static final String PATH = "comment";
    protected static final String VERSION = "v3";

    public static CommentApiService service;
    protected static void checkService(){
        if(service == null) {
            service = ApiClient.getInstance().getRetrofit().create(CommentApiService.class);
        }
    }


}
