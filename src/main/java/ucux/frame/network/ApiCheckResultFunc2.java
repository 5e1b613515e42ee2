/*
 * Works like ApiCheckResultFunc but passes the whole ApiResult on when ret is 0; it has no ret 6
 * branch, so that code errors too.
 */
package ucux.frame.network;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.functions.Func1;

public class ApiCheckResultFunc2<T> implements Func1<ApiResult<T>, Observable<ApiResult<T>>> {

    IApiTokenInvalidateListener mListener;

    /**
     * Leaves mListener null, so ret 3 completes empty with no notification.
     */
    public ApiCheckResultFunc2() {

    }

    public ApiCheckResultFunc2(IApiTokenInvalidateListener listener) {
        this.mListener = listener;
    }

    @Override
    public Observable<ApiResult<T>> call(ApiResult<T> apiResult) {
        if (apiResult.getRet() == 0)
        {
            return Observable.just(apiResult);
        }
        else if(apiResult.getRet() == 3)
        {
            if(mListener != null) mListener.onApiTokenInvalidate(apiResult);

            return Observable.empty();
        }
        else
            return Observable.error(new MSApi.ApiException(apiResult));

    }
}
