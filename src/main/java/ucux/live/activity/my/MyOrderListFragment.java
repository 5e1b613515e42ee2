/*
 * Shows the user's orders as a paged pull-to-refresh list and lets each unpaid order be deleted or
 * paid. Both request factories call LiveApi.getUserOrdersListAsync with the page index they
 * receive. Row buttons in CourseBuyedViewHolder lead to onDelUserOrderClick, which confirms the
 * deletion, cancels the order on the server and removes it from the adapter. They can also lead to
 * onPayUserOrderClick, which fetches pay sign data and runs WeChat Pay through DelegateManager.
 * Once the server confirms the payment, the order is marked as paid locally.
 */
package ucux.live.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.frame.network.MSApi;
import ms.view.QuickAdapter;
import ms.view.alert.ActionSheet;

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
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.adapter.holder.BaseViewHolder;
import ucux.live.api.LiveApi;
import ucux.live.bean.UserOrder;
import ucux.live.manager.LiveEvent;
import ucux.live.util.IntentUtl;
import ucux.pb.PageViewModel;

public class MyOrderListFragment extends BasePageViewModelFragment<UserOrder> implements AdapterView.OnItemClickListener {

    /**
     * Bound by ButterKnife in createContentView; it is null before that.
     */
    @BindView(R.id.lv_refresh)
    PullToRefreshListView lvRefresh;

    /**
     * Created in createContentView and returned as the refresh adapter; results of delete and pay
     * update rows through it.
     */
    OrderListAdapter mAdapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, null);
        // Binding must happen before lvRefresh is used below.
        ButterKnife.bind(this, view);

        mAdapter = new OrderListAdapter(getActivity());
        lvRefresh.setAdapter(mAdapter);
        lvRefresh.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected PullToRefreshAdapterViewBase getRefreshView() {
        return lvRefresh;
    }

    @Override
    protected QuickAdapter<UserOrder> getRefreshViewAdapter() {
        return mAdapter;
    }

    @Override
    protected Observable<PageViewModel<UserOrder>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getUserOrdersListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<UserOrder>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getUserOrdersListAsync(pageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list position counts header views, so they are subtracted. With one header,
            // position 1 maps to item 0, and a tap on the header (index -1) is ignored.
            int index = position - lvRefresh.getRefreshableView().getHeaderViewsCount();
            if (index >= 0 && index <= (mAdapter.getCount() - 1)) {
                UserOrder uOrder = (UserOrder) mAdapter.getItem(index);
                IntentUtl.startCourseDetailActivity(getActivity(), uOrder.Course.CourseID, uOrder.Course.DefaultSctID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    /**
     * Asks for confirmation first. The order is only cancelled when confirm is pressed, and the
     * same dialog is passed on to show progress and the result.
     */
    void onDelUserOrderClick(final UserOrder data) {
        try {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
            dialog.setContentText("确定删除此订单?");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setConfirmText("确定");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    delUserOrderAsync(sweetAlertDialog, data);
                }
            });
            dialog.setCancelText("取消");
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    void delUserOrderAsync(final SweetAlertDialog dialog, final UserOrder data) {
        try {
            // The confirm dialog becomes a progress dialog and is made non-cancellable, so it
            // cannot be dismissed while the request runs.
            dialog.changeAlertType(5);
            dialog.setContentText("正在处理,请稍后...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.showCancelButton(false);

            // The order is cancelled by its Order.No. On success the row is removed from the
            // adapter before the dialog closes; on failure the dialog shows the error text.
            LiveApi.cancelOrderAsync(data.Order.No)
                    .compose(new MSApi.ApiSchedulers<>())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            mAdapter.remove(data);
                            dialog.dismiss();

                            AppUtil.showToast(getActivity(), "已删除");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppUtil.toError(dialog, "删除订单失败:" + ExceptionUtil.getMessage(throwable));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);

            // Reached when building or subscribing throws right away; the dialog is closed here so
            // it does not stay in the progress state.
            dialog.dismiss();
        }
    }

    void onPayUserOrderClick(final UserOrder data) {
        try {
            // The action sheet offers a single option, WeChat Pay, at index 0. It maps to pay type
            // 1, and any other index only dismisses the sheet.
            ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                    .setOtherButtonTitles("微信支付")
                    .setCancelButtonTitle("取消")
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    payAsync(data, 1);
                                    break;
                            }
                            actionSheet.dismiss();
                        }
                    })
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    /**
     * Creates a payment for the order, then uses the returned pay id to fetch the sign data for
     * it. Both steps share one subscriber and one loading dialog.
     */
    private void payAsync(final UserOrder data, int payType) {
        LiveApi.payOrderAsync(data.Order.No, payType)
                .flatMap(new Func1<Long, Observable<PayOrderSign>>() {
                    @Override
                    public Observable<PayOrderSign> call(Long payId) {
                        return PublicApi.getPayOrderSignAsync(payId);
                    }
                })
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<PayOrderSign>() {

                    // The loading dialog lives in the subscriber, so onStart, onError, onNext and
                    // onCompleted all reach the same instance.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();

                        dialog = AppUtil.showLoading(getActivity(), "准备支付中,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(PayOrderSign payOrderSignModel) {
                        // Only sign data of pay type 1 goes on to wxPay; any other type is
                        // reported with its number in a toast.
                        if (payOrderSignModel.PayType == 1) {
                            wxPay(data, payOrderSignModel, dialog);
                        } else {
                            AppUtil.showToast(getActivity(), "暂不支持此种支付方式:" + payOrderSignModel.PayType);
                        }
                    }
                });
    }

    private void wxPay(final UserOrder data, PayOrderSign payOrderSignModel, final SweetAlertDialog dialog) {

        // The loading dialog is passed on so the payment result can be shown in it.
        DelegateManager.instance().uxPay(getActivity(), payOrderSignModel, new WxPayCallbackListener() {
            @Override
            public void onWxPayCallBack(int code, PayOrderSign sign) {
                // Code 0 goes on to confirm the payment with the server using sign.UxPayID. Code
                // -2 is reported as a cancel, and any other code as a failure that shows the code.
                if (code == 0) {
                    LiveApi.getOrderStatusAsync(sign.UxPayID)
                            .compose(new MSApi.ApiSchedulers<>())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    // The course-detail change event is posted whether or not the
                                    // status check succeeds.
                                    LiveEvent.postCourseDetailChanged();

                                    AppUtil.toSuccess(dialog, "支付成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();

                                            // Order.ST is set to 11, the value bindValue shows as
                                            // paid, only after the user confirms the success
                                            // dialog; changeItem then redraws the row.
                                            data.Order.ST =  11;//手动本地更新支付状态
                                            mAdapter.changeItem(data);
                                        }
                                    });
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LiveEvent.postCourseDetailChanged();

                                    AppUtil.toError(dialog, "状态同步失败:" + ExceptionUtil.getMessage(throwable)
                                            , new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            }, "确定", true);
                                    // When the status check fails, the list is put into its
                                    // refreshing state to reload the orders.
                                    lvRefresh.setRefreshing(true);//刷新
                                }
                            });

                } else if (code == -2) {
                    AppUtil.showToast(getActivity(), "取消支付.");
                } else {
                    AppUtil.showToast(getActivity(), "支付失败:" + code);
                }

            }
        });
    }

    /**
     * Backs the list with UserOrder items and reuses row views through CourseBuyedViewHolder.
     */
    class OrderListAdapter extends QuickAdapter<UserOrder> {

        public OrderListAdapter(Context context) {
            super(context);
        }

        public OrderListAdapter(Context context, List<UserOrder> datas) {
            super(context, datas);
        }

        /**
         * Replaces the first element equal to data, or appends data when none matches, then
         * redraws. Equality is whatever UserOrder.equals defines.
         */
        public void changeItem(UserOrder data) {
            int index = mDatas.indexOf(data);
            if (index < 0)
                mDatas.add(data);
            else
                mDatas.set(index, data);

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseBuyedViewHolder holder = null;

            // A new holder inflates its own row and tags it with itself, which is what lets a
            // recycled convertView give back its holder through getTag.
            if (convertView == null) {
                holder = new CourseBuyedViewHolder(mContext);
                convertView = holder.mView;
            } else {
                holder = (CourseBuyedViewHolder) convertView.getTag();
            }

            UserOrder data = (UserOrder) getItem(position);
            holder.bindValue(data);

            return convertView;
        }
    }

    /**
     * Holds one order row; mData keeps the order last bound, so the pay and delete handlers act on
     * the row's current order.
     */
    class CourseBuyedViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_cover)
        public ImageView ivCover;
        @BindView(R.id.tv_name)
        public TextView tvTitle;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.tv_date)
        public TextView tvDate;

        @BindView(R.id.btn_pay)
        public Button btnPay;
        @BindView(R.id.btn_del)
        public Button btnDel;

        UserOrder mData;
        public View mView;

        public CourseBuyedViewHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_buyed_list, null);
            ButterKnife.bind(this, mView);
            mView.setTag(this);

            // 调整课程封面尺寸
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            // Integer math sizes the cover to two fifths of the screen width at a 3:2 ratio. A
            // 1080 px wide screen gives 1080/5*2 = 432 px wide and 432/3*2 = 288 px high. The cast
            // above requires the cover's parent in the row layout to be a RelativeLayout.
            int imgWidth = context.getResources().getDisplayMetrics().widthPixels / 5 * 2;
            int imgHeight = imgWidth / 3 * 2;
            lp.width = imgWidth;
            lp.height = imgHeight;
            ivCover.setLayoutParams(lp);
        }

        public void bindValue(UserOrder data) {
            mData = data;

            loadImage(ivCover, data.getHolderCoverUrl(), data.getHolderDefaultCover());
            tvTitle.setText(data.getHolderTitle());
            tvDate.setText(data.getHolderCreateDate());
            tvPrice.setText(data.getHolderPrice());

            // Both branches set the enabled state, text and delete visibility, because a recycled
            // row may still show the previous order's state. An order with ST 11 gets a disabled
            // paid button and no delete button.
            if (data.Order.ST == 11) {
                btnPay.setEnabled(false);
                btnPay.setText("已支付");
                btnDel.setVisibility(View.GONE);
            } else {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setEnabled(true);
                btnPay.setText("支付");
            }
        }

        @OnClick(R.id.btn_del)
        public void onDelClick(View v) {
            try {
                // mData is null until bindValue runs, so a click before binding only shows a data
                // error toast.
                if (mData == null) {
                    AppUtil.showToast(v.getContext(), "数据错误:订单数据为空");
                } else {
                    onDelUserOrderClick(mData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }

        @OnClick(R.id.btn_pay)
        public void onPayClick(View v) {
            try {
                if (mData == null) {
                    AppUtil.showToast(v.getContext(), "数据错误:订单数据为空");
                } else {
                    onPayUserOrderClick(mData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
    }
}
