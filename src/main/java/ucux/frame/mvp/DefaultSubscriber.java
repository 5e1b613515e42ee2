package ucux.frame.mvp;

import rx.Subscriber;

/**
 * A Subscriber that does nothing on any event; subclasses override only the events they need,
 * so an error a subclass does not handle is ignored.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    /**
     * Errors are dropped here. A subclass that must react to failures overrides this.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
