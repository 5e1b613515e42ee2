package ucux.frame.activity.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.util.AppUtil;

/**
 * Base fragment: keeps the fragment's subscriptions and unsubscribes them when it is destroyed.
 */
public class BaseFragment extends Fragment implements ICompositeSubscription {

    /**
     * Made lazily and dropped on destroy. A composite that is already unsubscribed would
     * unsubscribe anything added to it, so a new one is made first.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription s) {
        if (this.mCompositeSubscription == null
                || this.mCompositeSubscription.isUnsubscribed()) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mCompositeSubscription != null) {
            this.mCompositeSubscription.unsubscribe();
            // Cleared so a later addSubscription starts a fresh composite.
            this.mCompositeSubscription = null;
        }
    }

    protected void startActivity(Class cls) {
        Intent it = new Intent(getActivity(), cls);
        startActivity(it);
        AppUtil.startActivityAnim(getActivity());
    }
}
