package ucux.frame.activity.base.impl;

/**
 * A fragment's subscriptions, released when the fragment detaches.
 */
public interface ISubscription extends ICompositeSubscription {
    /**
     * Unsubscribes everything added so far. Later additions start a new set.
     */
    void onSubscriptionDetach();
}
