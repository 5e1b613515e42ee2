package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for PaymentConfirmActivity.
 */
public final class PaymentConfirmActivity_ViewBinder implements ViewBinder<PaymentConfirmActivity> {
  @Override
  public Unbinder bind(Finder finder, PaymentConfirmActivity target, Object source) {
    // Each call binds target again and returns a fresh Unbinder for that binding.
    return new PaymentConfirmActivity_ViewBinding<>(target, finder, source);
  }
}
