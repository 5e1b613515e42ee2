/*
 * Loads one page of infos for a group and hands it to the attached view. The request runs on an IO
 * thread, and its result is delivered on the Android main thread.
 */
package ucux.app.info.content;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.util.ExceptionUtil;

public class InfoListPresenter extends BasePresenter<InfoListMvpView> {

    public void getInfoListByReceiverUrl(long gid, long minID, int pSize, final boolean isPullDown) {
        // Called before the request starts, so a load with no attached view fails before any
        // network call.
        checkViewAttached();
        // Pages by minID and pSize; the pull-down flag is not sent and is only passed back to the
        // view with the result.
        Subscription subscription = InfoApi.getInfoListByReceiverUrlAsync(gid, minID, pSize).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Observer<List<Info>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may have detached while the request ran, so both callbacks
                        // check for null before hiding loading and showing the result or the error
                        // message.
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(List<Info> infoList) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().renderInfoList(infoList, isPullDown);
                        }
                    }
                });
        // The subscription is kept in the presenter's shared compositeSubscription rather than
        // being dropped.
        compositeSubscription.add(subscription);
    }

}
