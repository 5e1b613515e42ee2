package ucux.frame.activity.base.impl;

/**
 * A fragment whose subscriptions live in a separate ISubscription delegate.
 */
public interface IBaseFragment {
    ISubscription getSubsDelegate();
}
