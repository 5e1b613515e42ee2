/*
 * Runs a course purchase: it creates an order for the course, fetches the signed payment order for
 * the returned id, and hands that to WeChat pay, keeping one loading dialog on screen across the
 * whole chain. payAsync chains the two server calls with flatMap on the schedulers from
 * MSApi.ApiSchedulers, shows the dialog in onStart and passes it on to wxPay. When WeChat reports
 * back, a success triggers an order-status query, a course-detail-changed event and a jump to the
 * order list. Cancel and failure only close the dialog and show a toast.
 */
package ucux.live.manager;

import android.content.Context;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.base.PayOrderSign;
import ucux.frame.api.PublicApi;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.WxPayCallbackListener;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.activity.my.MyOrderListActivity;
import ucux.live.api.LiveApi;

public class CoursePay {
    /**
     * The order must be created first because its id is the input to the sign request; a failure
     * in either call lands in onError and no payment is attempted.
     */
    private void payAsync(final Context context, int payType, long courseId) {
        LiveApi.addOrderAsync(courseId, payType)
                .flatMap(new Func1<Long, Observable<PayOrderSign>>() {
                    @Override
                    public Observable<PayOrderSign> call(Long payId) {
                        return PublicApi.getPayOrderSignAsync(payId);
                    }
                })
                .compose(new MSApi.ApiSchedulers<PayOrderSign>())
                .subscribe(new Subscriber<PayOrderSign>() {
                    // Assigned in onStart, which RxJava calls before any onNext or onError, so the
                    // later callbacks find it set.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(context, "准备支付中,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted runs right after onNext, so the dialog is left open here and
                        // closed once the payment result is known.
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the loading dialog is handed to AppUtil.toError together with
                        // the error rather than being dismissed here.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(final PayOrderSign payOrderSignModel) {
                        // 1: WeChat pay
                        if (payOrderSignModel.PayType == 1) {
                            // The dialog stays open and is passed along; from here wxPay and its
                            // callback decide when it goes away.
                            wxPay(context, payOrderSignModel, dialog);
                        } else {
                            // Any other pay type closes the dialog at once and shows the type
                            // number in a toast; for example, PayType 2 ends the message with
                            // ":2".
                            dialog.dismiss();
                            AppUtil.showToast(context, "暂不支持此种支付方式:" + payOrderSignModel.PayType);
                        }
                    }
                });
    }

    /**
     * Every callback branch ends the dialog's life: on success it is turned into a success or
     * error result, while cancel and any other code dismiss it and show a toast.
     */
    private void wxPay(final Context context, PayOrderSign payOrderSignModel, final SweetAlertDialog dialog) {
        // When the request never reaches WeChat no result comes back, so the dialog is closed here.
        boolean sent = DelegateManager.instance().uxPay(context, payOrderSignModel, new WxPayCallbackListener() {
            @Override
            public void onWxPayCallBack(int code, final PayOrderSign payOrderSign) {
                // Code 0 does not show success right away; the order status is first queried by
                // UxPayID, and the result is shown only after that call returns.
                if (code == 0) {
                    //支付成功
                    LiveApi.getOrderStatusAsync(payOrderSign.UxPayID)
                            .compose(new MSApi.ApiSchedulers<Object>())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object status) {
                                    // The course-detail event is posted in both the status-success
                                    // and status-error branches, since WeChat has already returned
                                    // code 0 in both.
                                    LiveEvent.postCourseDetailChanged();
                                    AppUtil.toSuccess(dialog, "支付成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Closing the success dialog opens the order list, the
                                            // same follow-up as the status-error branch below.
                                            context.startActivity(MyOrderListActivity.newIntent(context));
                                        }
                                    });
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LiveEvent.postCourseDetailChanged();
                                    // A failed status query still ends on the order list after the
                                    // user taps the button, but the message carries the error text
                                    // from ExceptionUtil.
                                    AppUtil.toError(dialog, "状态同步失败:" + ExceptionUtil.getMessage(throwable),
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    context.startActivity(MyOrderListActivity.newIntent(context));
                                                }
                                            }, "确定", true);
                                }
                            });
                } else if (code == -2) {
                    //取消支付
                    dialog.dismiss();
                    AppUtil.showToast(context, "取消支付.");
                } else {
                    dialog.dismiss();
                    // Any other code is shown as is; for example, -1 makes the toast end with
                    // ":-1".
                    AppUtil.showToast(context, "支付失败:" + code);
                }
            }
        });
        // When sent is true, the dialog is left for the callback to close.
        if (!sent)
            dialog.dismiss();
    }
}
