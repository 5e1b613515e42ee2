/*
 * Turns an ApiResult into an Observable by its ret code: 0 emits the data, 3 and 6 notify the
 * listener and complete without items, any other code errors with MSApi.ApiException. The
 * no-argument constructor shares ApiConfig.RET_DEF_HANDLER.
 */
package ucux.frame.network;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.functions.Func1;

public class ApiCheckResultFunc<T> implements Func1<ApiResult<T>, Observable<T>> {
    IApiTokenInvalidateListener mListener;

    public ApiCheckResultFunc() {
        this(ApiConfig.RET_DEF_HANDLER);
    }

    public ApiCheckResultFunc(IApiTokenInvalidateListener listener) {
        this.mListener = listener;
    }

    @Override
    public Observable<T> call(ApiResult<T> apiResult) {
        if (apiResult.getRet() == 0)
        {
            return Observable.just(apiResult.getData());
        }
        else if(apiResult.getRet() == 3)
        {
            if(mListener != null) mListener.onApiTokenInvalidate(apiResult);
            // Completing empty rather than erroring means subscribers get onCompleted with no
            // value.
            return Observable.empty();
        }
        else if(apiResult.getRet() == 6)
        {
            if(mListener != null) mListener.onServerMaintain(apiResult);
            return Observable.empty();
        }
        else
            return Observable.error(new MSApi.ApiException(apiResult));
    }
}
