/*
 * Empty Retrofit service interface; it declares no endpoints.
 */
package ucux.frame.api.impl;

public interface CommentApiService {
}
