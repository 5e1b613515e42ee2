// Stand-in for the unserved Easemob SDK's EMValueCallBack: result callback of chat operations that yield a value.
package com.easemob;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String message);
}
