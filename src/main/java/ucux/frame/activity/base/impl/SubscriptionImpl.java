package ucux.frame.activity.base.impl;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Does the same work as BaseFragment's subscriptions, for fragments that delegate through
 * IBaseFragment.
 */
public class SubscriptionImpl implements ISubscription {

    private CompositeSubscription mCompositeSubscription;

    public static SubscriptionImpl newInstance() {
        return new SubscriptionImpl();
    }

    @Override
    public void addSubscription(Subscription s) {
        // An unsubscribed composite can't take new subscriptions, so a new one replaces it.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    @Override
    public void onSubscriptionDetach() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
