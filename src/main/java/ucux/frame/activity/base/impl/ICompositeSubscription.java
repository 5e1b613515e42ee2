package ucux.frame.activity.base.impl;

import rx.Subscription;

/**
 * Keeps subscriptions so that they are unsubscribed together when the owner goes away.
 */
public interface ICompositeSubscription {
    /**
     * The implementations shown start a new composite once the old one is spent.
     */
    void addSubscription(Subscription s);
}
