package ucux.app.v4.activitys.user;

import android.os.Bundle;
import android.view.View;

import rx.Subscription;
import ucux.frame.activity.base.impl.UxFragment;

/**
 * One step of a multi-step screen (such as finding a password). The host activity
 * (a StepHost) shows the step's title and next button and moves to the next step.
 */
public abstract class StepFragment extends UxFragment {

    /**
     * The activity hosting the steps.
     */
    public interface StepHost {
        /**
         * The step became the visible one: show its title and next button.
         */
        void onStepShown(StepFragment step);

        void startNextStep(Class<? extends StepFragment> stepClass, Bundle args);
    }

    protected abstract String getTitleText();

    protected abstract String getNextButtonText();

    protected abstract View.OnClickListener getNextButtonListener();

    public final String getStepTitle() {
        return getTitleText();
    }

    public final String getStepNextText() {
        return getNextButtonText();
    }

    public final View.OnClickListener getStepNextListener() {
        return getNextButtonListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof StepHost) {
            ((StepHost) getActivity()).onStepShown(this);
        }
    }

    protected void startNextStep(Class<? extends StepFragment> stepClass, Bundle args) {
        if (getActivity() instanceof StepHost) {
            ((StepHost) getActivity()).startNextStep(stepClass, args);
        }
    }

    protected void addSubscription(Subscription subscription) {
        getSubsDelegate().addSubscription(subscription);
    }
}
