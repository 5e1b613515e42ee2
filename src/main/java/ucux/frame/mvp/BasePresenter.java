package ucux.frame.mvp;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view between attachView and detachView. Subscriptions added to
 * compositeSubscription are unsubscribed when the view is detached.
 */
public class BasePresenter<V extends MvpView> {

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Null before the first attachView and after every detachView; getMvpView returns it as it is.
     */
    private V mMvpView;

    public void attachView(V mvpView) {
        mMvpView = mvpView;
    }

    /**
     * Call when the view goes away. The presenter can be attached again afterwards.
     */
    public void detachView() {
        mMvpView = null;
        // clear() keeps the composite usable if the presenter is attached again.
        compositeSubscription.clear();
    }

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Throws when no view is attached, so a request is never started without a view.
     */
    public void checkViewAttached() {
        if (mMvpView == null) throw new IllegalStateException("Call attachView(MvpView) before asking the presenter for data");
    }
}
