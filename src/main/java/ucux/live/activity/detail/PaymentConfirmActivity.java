/*
 * Shows a course's cover, title, author and price from a CoursePayConfirmInfo passed in the
 * intent, and runs a purchase when the buy button is tapped. A tap opens an action sheet with one
 * payment choice. Picking it creates an order, fetches a signed pay order for it, and hands that
 * to the app's pay delegate. The pay callback checks the order status and reports the outcome in
 * the loading dialog that the request opened, then offers the order list. mData must be set in
 * onCreate before any view or click handler reads it.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ms.frame.network.MSApi;
import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.base.PayOrderSign;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PublicApi;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.WxPayCallbackListener;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.activity.my.MyOrderListActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.manager.LiveEvent;

/**
 * 支付入口页面
 */

public class PaymentConfirmActivity extends BaseActivityWithSkin {
    /**
     * Title of the only non-cancel entry in the action sheet, so it arrives as index 0 in
     * onOtherButtonClick.
     */
    private static final String WX_PAY_MENU="微信支付";
    /**
     * The "extra_data" key must match the one onCreate reads back with getSerializableExtra.
     */
    public static Intent newIntent(Context context,CoursePayConfirmInfo data){
        Intent it=new Intent(context,PaymentConfirmActivity.class);
        it.putExtra("extra_data",data);
        return it;
    }
    /**
     * Alias for this so the anonymous listeners and subscribers below can reach the activity.
     */
    Activity mActivity = this;
    @BindView(R.id.navTitle)
    TextView navTitle;

    @BindView(R.id.iv_cover)
    public ImageView ivCover;
    @BindView(R.id.tv_name)
    public TextView tvTitle;
    @BindView(R.id.tv_autor)
    public TextView tvDesc;
    @BindView(R.id.tv_price_bottom)
    public TextView tvPrice;

    CoursePayConfirmInfo mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_payment_confirm);
            applyThemeColorStatusBar();
            // Read before initViews because initViews dereferences mData; a missing extra leaves
            // it null, and the resulting exception is caught below, leaving the layout unfilled.
            mData = (CoursePayConfirmInfo) getIntent().getSerializableExtra("extra_data");
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText(mData.Title);
        tvDesc.setText(String.format("主讲:%s", mData.Author));

        ImageLoader.load(mData.Pic, ivCover,R.drawable.ph_square_img);
        // The price shows two decimals, e.g. 12.5 becomes "12.50".
        tvPrice.setText(String.format("%.2f", mData.Price));
    }

    @OnClick(R.id.btn_buy)
    void onBuyClick(final View view) {
        try {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setOtherButtonTitles(WX_PAY_MENU)
                    .setCancelButtonTitle("取消")
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Index 0 is the WX_PAY_MENU entry and maps to pay type 1, the only
                            // type onNext hands on to wxPay.
                            if (index == 0) {
                                payAsync(1);
                            }
                            actionSheet.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void payAsync(int payType) {
        // Two requests run in sequence: addOrderAsync yields the new order id, and flatMap feeds
        // it to getPayOrderSignAsync, so one subscriber sees either the signed order or an error
        // from either step.
        LiveApi.addOrderAsync(mData.CourseId, payType).flatMap(new Func1<Long, Observable<PayOrderSign>>() {
            @Override
            public Observable<PayOrderSign> call(Long payId) {
                return PublicApi.getPayOrderSignAsync(payId);
            }
        }).compose(new MSApi.ApiSchedulers<PayOrderSign>()).subscribe(new Subscriber<PayOrderSign>() {
            // The loading dialog created in onStart is reused for every later outcome, including
            // the asynchronous pay callback, which turns it into a success or error message or
            // dismisses it.
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before the requests are made, so dialog is already set by the time
                // onNext or onError uses it.
                dialog = AppUtil.showLoading(mActivity, "准备支付中,请稍后...");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(final PayOrderSign payOrderSignModel) {
                // Only pay type 1 proceeds. Any other type closes the dialog and reports that
                // type, e.g. a PayType of 2 gives a toast ending in ":2".
                if(payOrderSignModel.PayType==1) {
                    wxPay(payOrderSignModel,dialog);
                } else {
                    dialog.dismiss();
                    AppUtil.showToast(mActivity,"暂不支持此种支付方式:"+payOrderSignModel.PayType);
                }
            }
        });
    }

    private void wxPay(final PayOrderSign payOrderSignModel, final SweetAlertDialog dialog) {
        // uxPay reports its outcome through the listener. Its boolean return is checked below.
        boolean result = DelegateManager.instance().uxPay(mActivity, payOrderSignModel, new WxPayCallbackListener() {
            @Override
            public void onWxPayCallBack(final int errorCode, PayOrderSign sign) {
                // Code 0 leads to a status query by the sign's UxPayID before success is shown.
                // Code -2 is handled as a user cancel, and any other code as a failure showing
                // that code.
                if (errorCode == 0) {
                    //pay OK,查询支付状态
                    LiveApi.getOrderStatusAsync(sign.UxPayID)
                            .compose(new MSApi.ApiSchedulers<Object>()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // The course-detail change event is posted on both outcomes of the
                            // status query, so listeners refresh even when the query fails.
                            LiveEvent.postCourseDetailChanged();

                            AppUtil.toSuccess(dialog, "支付成功", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    mActivity.startActivity(MyOrderListActivity.newIntent(mActivity));
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //支付已完成但状态同步失败
                            LiveEvent.postCourseDetailChanged();

                            // The error text carries the throwable's message, and the listener
                            // still opens the order list once the user confirms.
                            AppUtil.toError(dialog, "状态同步失败:" + ExceptionUtil.getMessage(throwable), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    mActivity.startActivity(MyOrderListActivity.newIntent(mActivity));
                                }
                            }, "确定", true);
                        }
                    });
                } else if (errorCode == -2) {
                    dialog.dismiss();
                    AppUtil.showToast(mActivity, "取消支付.");
                } else {
                    AppUtil.toError(dialog, "支付失败:" + errorCode);
                }
            }
        });

        // When uxPay returns false, the dialog is dismissed here instead of by the callback.
        if (!result)
            dialog.dismiss();
    }

    //-back
    @OnClick(R.id.navBack)
    void onNavBackClick(final View view) {
        try {
            // Closes this screen; the catch mirrors the other handlers, turning an exception into
            // a shown message.
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
