/*
 * Fills the list of live-ready sections and drives the action button on each row. The adapter
 * inflates one row per item and hands that item to its holder's bindValue, which stores the
 * section and fills in the row's text. Depending on the course state, it then shows either the
 * action button or a status label. A button press passes a device check, then a section-state
 * check, then a network check. Only after all three does play ask the server for push parameters
 * and open the push screen.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.DateUtil;
import ms.tool.DeviceUtil;
import ms.widget.QuickAdapter;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;
import ucux.live.manager.LiveManager;
import ucux.live.util.IntentUtl;

class OriginateLiveListAdapter extends QuickAdapter<CourseSectionSelect, OriginateLiveListAdapter.OLViewHolder> {

    public OriginateLiveListAdapter(Context context) {
        super(context);
    }

    public OriginateLiveListAdapter(Context context, List<CourseSectionSelect> datas) {
        super(context, datas);
    }

    @Override
    public OLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent gives the row the list's layout params, while attachToRoot
        // false leaves attaching the row to the list.
        return new OLViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.holder_originate_live_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OLViewHolder holder, int position) {
        holder.bindValue(getItem(position));
    }

    static class OLViewHolder extends QuickAdapter.ViewHolder {
        @BindView(R.id.grp_cover_root)
        FrameLayout grpCover;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_title_1)
        TextView tvTitle1;
        @BindView(R.id.tv_title_2)
        TextView tvTitle2;
        @BindView(R.id.tv_subs_cnt)
        TextView tvSubsCnt;
        @BindView(R.id.btn_action)
        Button btnAction;
        @BindView(R.id.tv_state)
        TextView tvState;

        /**
         * Holds the section last bound to this holder. The click handlers read its SectionID and
         * SectionST, so bindValue must set it before the button can act.
         */
        CourseSectionSelect mCourseSection;

        public OLViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // cover is 40% of the screen width, height 60% of its width
            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            // Example: on a screen 1080 pixels wide the cover is (int)(0.4 * 1080) = 432 pixels
            // wide and (int)(0.6 * 432) = 259 pixels high, because the cast drops the .2.
            int imgWidth = (int) (0.4 * screenWidth);
            int imgHeight = (int) ((0.6) * imgWidth);
            // The same size goes to both the frame and the image inside it, so the image fills the
            // frame.
            ViewGroup.LayoutParams grpLp = grpCover.getLayoutParams();
            grpLp.height = imgHeight;
            grpLp.width = imgWidth;
            grpCover.setLayoutParams(grpLp);
            ViewGroup.LayoutParams ivLp = ivCover.getLayoutParams();
            ivLp.height = imgHeight;
            ivLp.width = imgWidth;
            ivCover.setLayoutParams(ivLp);

        }

        public void bindValue(CourseSectionSelect section) {
            try {
                // Any exception here is only printed, so a failure part-way leaves the later views
                // showing whatever they held before.
                mCourseSection = section;
                ImageLoader.load(section.CoursePic, ivCover, R.drawable.ph_square_img);
                tvDate.setText(DateUtil.toString(section.Date, "yyyy-MM-dd HH:mm"));
                tvTitle1.setText(section.SectionTitle);
                tvTitle2.setText(section.CourseTitle);
                tvSubsCnt.setText(String.valueOf(section.FollowCnt));
                // Only CourseST 2 shows the action button, labelled from SectionST. Every other
                // course state hides the button and lets CourseBiz write the state label instead.
                if (section.CourseST == 2) {
                    tvState.setVisibility(View.GONE);
                    btnAction.setVisibility(View.VISIBLE);
                    setPlayStatusText(btnAction, section.SectionST);
                } else {
                    tvState.setVisibility(View.VISIBLE);
                    btnAction.setVisibility(View.GONE);
                    CourseBiz.setCourseStatusText(tvState, section.CourseST);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Labels by SectionST: 0, 1 and 2 show 开播, 3 and 4 show 继续, 5 shows 已结束, and any other
         * value shows 未知.
         */
        static void setPlayStatusText(TextView tv, int sectionST) {
            switch (sectionST) {
                case 1:
                case 2:
                case 0:
                    tv.setText("开播");
                    break;
                case 4:
                case 3:
                    tv.setText("继续");
                    break;
                case 5:
                    tv.setText("已结束");
                    break;
                default:
                    tv.setText("未知");
            }
        }

        @OnClick(R.id.btn_action)
        void onBtnActionClick(View v) {
            try {
                // The device check comes first, so on a device that fails
                // LiveManager.isDeviceEnableLivePush only the warning dialog appears and the
                // section state is never read.
                if (!LiveManager.isDeviceEnableLivePush()) {
                    //异常设备判断
                    SweetAlertDialog dialog = new SweetAlertDialog(v.getContext(), 3);
                    dialog.setContentText("抱歉,暂不支持您的设备使用此功能(要求Android系统4.0.3及以上).")
                            .showConfirmButton(false)
                            .setCancelText("OK");
                    dialog.show();
                } else {
                    // SectionST 5 stops here with a toast. Every other value goes on to the
                    // network check, and play then decides which of those values can start.
                    if (mCourseSection.SectionST != 5) {
                        checkNetWorkState(v.getContext());
                    } else {
                        AppUtil.showToast(v.getContext(), "未能识别的操作状态:" + mCourseSection.SectionST);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        private void play() {
            // States 1 to 4 request push parameters for the section, and onNext opens the push
            // screen with them. The loading dialog from onStart is dismissed on completion or
            // passed to AppUtil.toError on failure.
            if (mCourseSection.SectionST == 2
                    || mCourseSection.SectionST == 1
                    || mCourseSection.SectionST == 4
                    || mCourseSection.SectionST == 3) {
                //请求服务端, 准备流参数
                LiveApi.startLivePushAsync(mCourseSection.SectionID)
                        .compose(new MSApi.ApiSchedulers<>())
                        .subscribe(new Subscriber<CourseSectionPublish>() {
                            SweetAlertDialog dialog = null;

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog = AppUtil.showLoading(grpCover.getContext(), "准备中,请稍后...");
                            }

                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppUtil.toError(dialog, e);
                            }

                            @Override
                            public void onNext(CourseSectionPublish courseSectionPublish) {
                                //跳转到推流界面
                                IntentUtl.startLivePushActivity(btnAction.getContext(), courseSectionPublish);
                            }
                        });
            } else if (mCourseSection.SectionST == 0) {
                // State 0 shows a data-error toast and posts a course-info-changed event carrying
                // an empty CourseSave instead of starting anything.
                AppUtil.showToast(btnAction.getContext(), "数据错误:" + mCourseSection.SectionST);
                //重新初始化数据
                LiveEvent.postCourseInfoChanged(new CourseSave());
            } else {
                // Any state not handled above, for example 6, only shows a toast with the value.
                AppUtil.showToast(btnAction.getContext(), "无法识别的操作:状态" + mCourseSection.SectionST);
            }
        }

        private void checkNetWorkState(Context context) {
            // Network type 0 brings up AppUtil's Wi-Fi alert and type 2 asks for confirmation
            // before play. Type 3 plays at once, and any other value only shows a toast.
            int netType = DeviceUtil.getNetWorkType(context);

            if (netType == 0) {
                AppUtil.showWifiAlert(context);
            } else if (netType == 2) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
                dialog.setContentText("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The confirmation dialog is dismissed before play, so it is gone
                                // by the time play opens its own loading dialog.
                                sweetAlertDialog.dismiss();
                                play();
                            }
                        })
                        .setConfirmText("继续")
                        .setCancelText("取消");
                dialog.show();
            } else if (netType == 3) {
                play();
            } else {
                AppUtil.showToast(context, "未能识别的网络.");
            }
        }
    }
}
