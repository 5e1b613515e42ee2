// Stand-in for the unserved ms.frame library's MSApi: Rx helpers for Retrofit calls that return the server's result wrapper.
package ms.frame.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MSApi {

    /**
     * The server's result wrapper ({"ret":..,"msg":..,"data":..}). The app's
     * ucux.frame.network.ApiResult implements this so the helpers below can read it.
     */
    public interface IApiResult<T> {
        int getRet();

        String getMsg();

        T getData();
    }

    /** Raised for a result whose ret is not 0; the message is the server's msg. */
    public static class ApiException extends RuntimeException {

        public ApiException(IApiResult<?> result) {
            super(result.getMsg());
        }
    }

    /** Ret 0 emits the data; any other ret errors with ApiException. */
    public static class ApiCheckResultFunc<T> implements Func1<IApiResult<T>, Observable<T>> {

        @Override
        public Observable<T> call(IApiResult<T> result) {
            if (result.getRet() == 0)
                return Observable.just(result.getData());
            return Observable.error(new ApiException(result));
        }
    }

    /** Subscribes on the io scheduler and delivers on the main thread. */
    public static class ApiSchedulers<T> implements Observable.Transformer<T, T> {

        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
