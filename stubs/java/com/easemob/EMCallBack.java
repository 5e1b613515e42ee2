// Stand-in for the unserved Easemob SDK's EMCallBack: result callback of chat operations (send, login, logout).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
