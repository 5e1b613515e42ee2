/*
 * Shows one subscription account's profile and lets the user follow it, unfollow it, open its
 * chat, view its history page or QR card, and change two per-account message settings. The account
 * comes from the launching intent if one was passed; otherwise it is read from local storage by ID
 * or fetched over the network. Every path that gets account data funnels into notifyData, which
 * fills the views and uses the follow status to pick which buttons and setting rows are visible.
 * Follow, unfollow and setting changes call the server and then update mMPAccount, local storage
 * and unread counters. On destroy the latest account is broadcast to other listeners.
 */
package ucux.app.v4.activitys.chat.mp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.managers.MTAManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPAccountSetting;
import ucux.enums.MPFollowStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.VCardBiz;

/**
 * Handles every click on this screen itself through onClick, switching on the view ID.
 */
public class SubscriptionAttributeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    //订阅号属性界面

    private TextView tv_subscri_name;//订阅号名称
    /**
     * Shows the account's description; set to an empty string when the description is null.
     */
    private TextView tv_function;
    /**
     * Shows the account's number; set to an empty string when the number is null.
     */
    private TextView tv_subscri;

    /**
     * Visible when the follow status is 0 or 2, and tapping it starts the follow request.
     */
    private Button mAttention;//未关注用户
    private Button mCancel;//取消关注
    private Button mSubscri;//进入订阅号
    private ImageView mSubscriImc; //订阅号图标

    /**
     * Read from the intent extra "extra_type" with -1 as the default, and used as-is for the
     * fetch, follow, unfollow and open-chat calls.
     */
    private long mMPAccoundID;
    /**
     * Null until it is loaded from the intent, local storage or the server; follow and setting
     * responses replace it with the server's copy.
     */
    private MPAccount mMPAccount;

    /**
     * Shown inverted: checked means MsgNotify is false, i.e. do-not-disturb is on.
     */
    private SwitchButton sb_recomment_group;
    /**
     * Shown directly: checked means RvMsg is true.
     */
    private SwitchButton sb_receiver_message;

    /**
     * These three rows appear only while the account is followed; setGoneSwiBtn toggles them
     * together.
     */
    private RelativeLayout rl_reciver_message;
    private RelativeLayout rl_message_not;
    private RelativeLayout rl_subsri_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_subscription_attribute);
            applyThemeColorStatusBar();
            // The extra is read even when a full account is also passed, because the buttons'
            // server calls use this ID rather than the account's own.
            mMPAccoundID = getIntent().getLongExtra("extra_type", -1);
            mMPAccount = (MPAccount) getIntent().getSerializableExtra("MPAccount");
            initTitle();
            initView();
            // A passed account is shown as-is, with no local lookup and no network fetch.
            if(mMPAccount != null){
                notifyData();
            }else{
                initData();
            }
        } catch (Exception e) {
            // Any failure during setup is only logged, which can leave the screen partly filled.
            Log.e("SubscriptionAttributeActivity",""+e.toString());
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.navTitle)).setText("订阅号");
        findViewById(R.id.navBack).setOnClickListener(this);   //点击返回
    }

    private void initView() {
        try {
            rl_reciver_message = (RelativeLayout) findViewById(R.id.rl_reciver_message);
            rl_message_not = (RelativeLayout) findViewById(R.id.rl_message_not);
            RelativeLayout rl_code = (RelativeLayout) findViewById(R.id.rl_code);//关注二维码
            rl_subsri_history = (RelativeLayout) findViewById(R.id.rl_subsri_history);
            rl_subsri_history.setOnClickListener(this);

            mAttention = (Button) findViewById(R.id.init_attention);
            mSubscri = (Button) findViewById(R.id.init_subscription);
            mCancel = (Button) findViewById(R.id.cancel_subscription);
            mSubscriImc = (ImageView) findViewById(R.id.iv_subscri_icon);
            rl_code.setOnClickListener(this);

            mAttention.setOnClickListener(this);
            mSubscri.setOnClickListener(this);
            mCancel.setOnClickListener(this);

            tv_subscri_name = (TextView) findViewById(R.id.tv_subscri_name);
            tv_function = (TextView) findViewById(R.id.tv_function);
            tv_subscri = (TextView) findViewById(R.id.tv_subscri);

            sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
            sb_receiver_message = (SwitchButton) findViewById(R.id.sb_receiver_message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive ID is first looked up locally and shown right away; a null result hides the
     * setting rows. If no account was found, or the ID is not positive (e.g. the default -1), it
     * is requested from the server.
     */
    private void initData() {
        if(mMPAccoundID>0){
            mMPAccount = MPBiz.getMpAccount(mMPAccoundID);
            notifyData();
        }
        if(mMPAccount == null){
            netMpAccount(mMPAccoundID);
        }
    }

    /**
     * true hides the receive-message, do-not-disturb and history rows; false shows all three.
     */
    private void setGoneSwiBtn(boolean switchs){
        if(switchs){
            rl_reciver_message.setVisibility(View.GONE);
            rl_message_not.setVisibility(View.GONE);
            rl_subsri_history.setVisibility(View.GONE);
        }else{
            rl_reciver_message.setVisibility(View.VISIBLE);
            rl_message_not.setVisibility(View.VISIBLE);
            rl_subsri_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no account, only the setting rows are hidden and the text views keep their layout
     * defaults.
     */
    private void notifyData() {
        try {
            if (mMPAccount == null){
                setGoneSwiBtn(true);
            } else{
                notifyFollowSt();
                sb_receiver_message.setChecked(mMPAccount.getRvMsg());
                // Inverted on purpose: do-not-disturb is the opposite of MsgNotify.
                sb_recomment_group.setChecked(!mMPAccount.getMsgNotify());
                // Listeners are attached only after the initial setChecked calls, so the stored
                // values are in place before any change listener exists.
                SwitchButtonListener();
                ImageLoader.loadProfile(mMPAccount.getPic(), mSubscriImc);
                tv_subscri_name.setText(mMPAccount.getName()==null?"":mMPAccount.getName());
                tv_subscri.setText(mMPAccount.getNo()==null?"":mMPAccount.getNo());
                tv_function.setText(mMPAccount.getDesc()==null?"":mMPAccount.getDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SwitchButtonListener(){

        sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the user switches do-not-disturb on, so isChecked is true and MsgNotify
                // is sent as false.
                SetPMSNoDisturb(mMPAccount.getAccountID(), MPAccountSetting.MsgNotify, !isChecked);
            }
        });

        sb_receiver_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetPMSNoDisturb(mMPAccount.getAccountID(), MPAccountSetting.RvMsg, isChecked);
            }
        });
    }

    /**
     * Maps the follow status to button visibility. 0 shows only Follow and hides the setting rows.
     * 1 shows Enter and the rows, and shows Unfollow only if the account allows cancelling. 2
     * shows Enter, Follow and the rows but no Unfollow. Any other value leaves every visibility
     * unchanged.
     */
    private void notifyFollowSt(){
        switch (mMPAccount.getFollowST()){
            case 0://未关注
                mCancel.setVisibility(View.GONE);
                mSubscri.setVisibility(View.GONE);
                mAttention.setVisibility(View.VISIBLE);
                setGoneSwiBtn(true);
                break;
            case 1://已关注
                setGoneSwiBtn(false);
                mSubscri.setVisibility(View.VISIBLE);
                if(mMPAccount.getAllowCancel()){
                    mCancel.setVisibility(View.VISIBLE);
                }else{
                    mCancel.setVisibility(View.GONE);
                }
                mAttention.setVisibility(View.GONE);
                break;
            case 2:
                setGoneSwiBtn(false);
                mSubscri.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.GONE);
                mAttention.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog while the account is fetched. On success the dialog is closed, a
     * non-null result replaces mMPAccount, and the views are refreshed (a null result hides the
     * setting rows). On failure the dialog is turned into an error message.
     */
    private  void netMpAccount(long MPAccountID){
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        ChatUtilBiz.getAccountSD(MPAccountID, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object isSuccess, boolean isFollow) {
                mDialog.dismiss();
                if(isSuccess!=null){
                    mMPAccount = (MPAccount)isSuccess;
                }
                notifyData();
            }

            @Override
            public void onResultError(Exception ex) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(ex));
            }

            @Override
            public void onError(Exception ex) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(ex));
            }
        });

    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_subsri_history) {
            if (mMPAccount == null )return;
            String hisUrl = mMPAccount.getHisUrl();
            if(TextUtils.isEmpty(hisUrl))return;
            // Opens the history page in the in-app browser, but only when an account is loaded and
            // its history URL is not empty.
            PBIntentUtl.runInnerBrowser(this, mMPAccount.getHisUrl());
        } else if (vid == R.id.init_subscription){
            // Opens the chat for the ID passed in the intent, not for the loaded account's ID.
            IntentUtil.startChat(this, ChatScene.createChatScene(mMPAccoundID, 4), false);
        } else if (vid == R.id.cancel_subscription) {
            // Unfollowing needs confirmation: only the confirm button calls CancleAttention, while
            // cancelling or touching outside just closes the dialog.
            final SweetAlertDialog lDialog = new SweetAlertDialog(this, 3);
            lDialog.setTitleText("").setContentText(" 确认要取消当前订阅号关注吗？\n 取消后您将不会收到任何有关该订阅号的推送.");
            lDialog.setCancelText("取消");
            lDialog.setCanceledOnTouchOutside(true);
            lDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    lDialog.dismiss();
                }
            });
            lDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    lDialog.dismiss();
                    CancleAttention();
                }
            });
            lDialog.show();
        } else if (vid == R.id.rl_code) {
            // The page-tracking begin and end calls wrap the launch of the QR card screen.
            MTAManager.trackBeginPage(this,"2023");
            PBIntentUtl.runQRCodeCardActy(this, VCardBiz.getMPAccountVCard(mMPAccount), VCardBiz.genBottomPrompt("mp",null));
            MTAManager.trackEndPage(this,"2023");
        } else if (vid == R.id.init_attention) {
            takeAttention();
        } else if (vid == R.id.navBack){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Broadcasts the last known account, including switch changes and follow-status changes,
        // so other screens can refresh.
        super.onDestroy();
        if(mMPAccount!=null) {
            EventCenter.MPorPM.postUpdataMPAccount(mMPAccount);
        }
    }

    /**
     * 取消关注
     */
    private void CancleAttention() {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在取消关注，请稍后...");
        ChatUtilBiz.CancelFollowMPAccount(mMPAccoundID, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object object, boolean isFollow) {
                mDialog.dismiss();
                MPBiz.deletesAccountAndAPPSD(mMPAccount.getAccountID());
                UnreadHelper.instance().postUpdateAllAppSD();
                mMPAccount.setFollowST(0);
                notifyFollowSt();
                EventCenter.MPorPM.deleteMPChat("");
                setGoneSwiBtn(true);
            }

            @Override
            public void onResultError(Exception ex) {
                AppUtil.toError(mDialog, "取消失败" + ExceptionUtil.getMessage(ex));
            }

            @Override
            public void onError(Exception ex) {
                AppUtil.toError(mDialog, "取消失败" + ExceptionUtil.getMessage(ex));
            }
        });
    }

    /**
     * Sends the follow request. On success the returned account, if any, replaces mMPAccount, and
     * the chat is opened with that account's ID and the flag true. This screen's buttons are not
     * refreshed here. On failure the loading dialog shows the error.
     */
    private void takeAttention(){
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在关注，请稍后...");
        ChatUtilBiz.getFollowMPAccount(mMPAccoundID, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object isSuccess, boolean isFollow) {
                if(isSuccess!=null){
                    mMPAccount = (MPAccount)isSuccess;
                }
                // mMPAccount must be non-null here, either from the response or from earlier
                // loading, because its ID is read.
                IntentUtil.startChat(SubscriptionAttributeActivity.this, ChatScene.createChatScene(mMPAccount.getAccountID(),4), true);
                mDialog.dismiss();
            }

            @Override
            public void onResultError(Exception ex) {
                AppUtil.toError(mDialog, "关注失败" + ExceptionUtil.getMessage(ex));
            }

            @Override
            public void onError(Exception ex) {
                AppUtil.toError(mDialog, "关注失败" + ExceptionUtil.getMessage(ex));
            }
        });
    }

    /**
     * Sends one setting change as a POST to a URL built by MPBiz, with a one-space body. When the
     * response has an account, it replaces mMPAccount, re-syncs the matching switch, shows a toast
     * and is saved locally. The session record in the response is then updated and saved, and
     * unread counts are refreshed. Network errors are shown as a toast; errors while building the
     * request are only printed.
     */
    public void SetPMSNoDisturb(long pmsid, final MPAccountSetting item, boolean isSave) {
        try {
            String url = MPBiz.SetUserMPAccountSetting(pmsid, item, isSave);
            APITRequest<MPAccountSDAndAppSD> apitrequest = new APITRequest<MPAccountSDAndAppSD>(Request.Method.POST, url,
                    " ", MPAccountSDAndAppSD.class, new Response.Listener<MPAccountSDAndAppSD>() {
                @Override
                public void onResponse(MPAccountSDAndAppSD lAppSD) {
                    if (null != lAppSD) {
                        if (lAppSD.getMPAccount() != null) {
                            mMPAccount = lAppSD.getMPAccount();
                            switch (item) {
                                case MsgNotify:
                                    // The switch is re-synced from the server value, not from the
                                    // user's tap, so it shows what was actually saved.
                                    sb_recomment_group.setChecked(!mMPAccount.getMsgNotify());
                                    if (mMPAccount.getMsgNotify()) {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "取消免打扰成功");
                                    } else {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "设置免打扰成功");
                                    }
                                    break;
                                case RvMsg:
                                    sb_receiver_message.setChecked(mMPAccount.getRvMsg());
                                    if (mMPAccount.getRvMsg()) {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "接收消息设置成功");
                                    } else {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "不接收消息");
                                    }
                                    break;
                            }
                            MPBiz.saveOrUpdateMpAccount(mMPAccount);
                        }
                        AppSD lSD = lAppSD.getSD();
                        // Example: MsgNotify false (do-not-disturb on) gives tip level 0.
                        // MsgNotify true, or no account, gives 1.
                        if (mMPAccount != null && !mMPAccount.getMsgNotify()) {
                            lSD.setTipLevel((short) 0);
                        } else {
                            lSD.setTipLevel((short) 1);
                        }
                        // With no account, the session is marked with the UnFollow status value.
                        lSD.setFollowST(mMPAccount == null ? MPFollowStatus.UnFollow.getValue() : mMPAccount.getFollowST());
                        SessionBiz.insertOrUpdate(lSD);
                        UnreadHelper.instance().postUpdateAppSd(lSD);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.showTostMsg(SubscriptionAttributeActivity.this, error.toString());
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
