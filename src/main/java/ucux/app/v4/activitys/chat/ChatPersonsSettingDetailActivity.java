/*
 * Settings screen for a one-to-one chat session, identified by the PMSID intent extra. onCreate
 * wires the title bar and, when the ID is present, fetches the PMSessionResult through PMBiz. Only
 * after that fetch succeeds does initContain look up the local AppSD and fill in the name, avatar
 * and switches. Do-not-disturb changes go to the server through PmApi and then update the cached
 * result. Pin-to-top changes only rewrite the local AppSD's SNO. The report row asks
 * ModifyNickActivity for a reason, which comes back through onActivityResult to AccusedPMS, and
 * clearing history is broadcast on EventBus.
 */
package ucux.app.v4.activitys.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import ms.view.RoundImageView;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.activitys.ModifyNickActivity;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.pb.APIResult;

public class ChatPersonsSettingDetailActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Server copy of the session, set on a successful fetch; the switch callbacks update it and
     * pass it to PMBiz.handGroupAsyncResult.
     */
    private PMSessionResult mPMSessionResult;
    private RoundImageView group_iv_head;
    /**
     * -1 means the intent carried no PMSID, in which case no data is fetched.
     */
    private long mPmsId;
    private SwitchButton sb_save;
    private SwitchButton sb_recomment_group;
    private SwitchButton sb_message_top;
    /**
     * Local session record; its SNO drives the pin-to-top switch, where a value above 0 means
     * pinned.
     */
    private AppSD sd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_persons_setting_deatil);
        applyThemeColorStatusBar();
        mPmsId = getIntent().getLongExtra("PMSID", -1);
        // Without an ID the content views are never populated and only the title bar is active.
        if(mPmsId!=-1){
            requestNetByPmsId(mPmsId);
        }
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void requestNetByPmsId(long pmsid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(ChatPersonsSettingDetailActivity.this, "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess, boolean successed) {
                // A null result stops here, before sd and the views are touched, so initContain
                // never runs on missing data.
                if (isSuccess == null){
                    Toast.makeText(ChatPersonsSettingDetailActivity.this, "PMSessionResult返回为空，系统错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // sd and mPMSessionResult must both be assigned before initContain, because it
                // reads sd.getSNO() and mPMSessionResult.getNoDisturb() directly.
                sd = SessionBiz.getAppSdByPMSID(mPmsId);
                mDialog.dismiss();
                mPMSessionResult = isSuccess;
                initContain();
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog,"获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    private void initContain() {
        group_iv_head = ((RoundImageView) findViewById(R.id.group_iv_head));
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if(mPMSessionResult!=null&&mPMSessionResult.getName()!=null){
            tv_name.setText(mPMSessionResult.getName());
        }
        TextView tv_create = (TextView) findViewById(R.id.tv_create);
        // Defaults to true when the extra is absent; only an explicit false hides the create-group
        // entry, and INVISIBLE keeps its space in the layout.
        final boolean isPerson = getIntent().getBooleanExtra("CreateGrpPM",true);
        if (!isPerson)
            tv_create.setVisibility(View.INVISIBLE);
        RelativeLayout rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        RelativeLayout rl_clean_record = (RelativeLayout) findViewById(R.id.rl_clean_record);
        TextView group_tv_persons = (TextView) findViewById(R.id.group_tv_persons);
        RelativeLayout group_rl_save = (RelativeLayout) findViewById(R.id.group_rl_save);
        sb_recomment_group = ((SwitchButton) findViewById(R.id.sb_recomment_group));
        sb_message_top = ((SwitchButton) findViewById(R.id.sb_message_top));

        // Initial states are set before the listeners are attached, so restoring them does not
        // send a do-not-disturb request or rewrite the local record.
        sb_message_top.setChecked(sd.getSNO() > 0);

        sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
        sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetPMSNoDisturb(mPmsId, isChecked);
            }
        });

        sb_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                try {
                    // Checking the switch sets SNO to 1 only when it is 0, so an existing positive
                    // rank is kept. Unchecking resets any positive rank to 0. The record is saved
                    // in both cases, and any failure is only printed.
                    if (isCheck) {
                        if (sd.getSNO() == 0) {
                            sd.setSNO(1);
                        }
                    } else {
                        if (sd.getSNO() > 0) {
                            sd.setSNO(0);
                        }
                    }
                    SessionBiz.insertSD(sd);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        rl_report.setOnClickListener(this);
        rl_clean_record.setOnClickListener(this);
        tv_create.setOnClickListener(this);

        setHeadPic();
    }

    private void initTitle() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("聊天信息");
    }

    private void setHeadPic() {
        String lPicUrl = null;
        // The target ID is a string that must parse as a long; lPicUrl stays null when there is no
        // result or no target ID, and the home-company drawable is the placeholder.
        if(mPMSessionResult!=null&&mPMSessionResult.getExtTargetID()!=null) {
            Long uid = Long.parseLong(mPMSessionResult.getExtTargetID());
            if(uid!=null){
                lPicUrl = PMBiz.getNumberHeader(mPMSessionResult.getPMSID(), uid);
            }
        }
        ImageLoader.load(lPicUrl, group_iv_head, R.drawable.skin_ph_home_company);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the one the report row uses with startActivityForResult.
            case 0:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("Content") != null) {
                        final String str = data.getStringExtra("Content");
                        // A report is sent only when the returned reason is not blank after
                        // trimming.
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            AccusedPMS(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupPolicy") != null) {
                        data.getIntExtra("GroupPolicy", 0);
                    }

                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create:
            {
                // Opens multi-select contact picking in group-creation mode, cleared rather than
                // copied from any earlier selection, and passes the chat target's ID as text;
                // request code 100.
                ContactScene contactScene = new ContactScene();
                contactScene.setClearSelected(true);
                contactScene.setCloneSelected(false);
                contactScene.setMultiSelection(true);
                contactScene.setSceneType(ContactSceneDataType.All);
                contactScene.setActionType(ContactSceneActionType.PMGroupCreate);
                contactScene.setExtraObject(String.valueOf(mPMSessionResult == null ? "" : mPMSessionResult.getExtTargetID()));
                PBIntentUtl.runSelectContact(this, contactScene, 100);
            }
            break;
            case R.id.navBack:{
                finish();
            }
            break;
            case R.id.rl_clean_record: {
                // Receivers subscribe by the CHATCLEAN tag; the payload is a two-element string
                // array with "1" first and null second.
                EventBus.getDefault().post(new String[]{"1", null}, "CHATCLEAN");
            }
            break;
            case R.id.rl_report: {
                // The extra key is spelled "whicth" here, and the value 2 is passed as is; the
                // reason comes back as the "Content" extra under request code 0.
                Intent intent = new Intent(this, ModifyNickActivity.class);
                Bundle bundles = new Bundle();
                bundles.putInt("whicth", 2);
                intent.putExtras(bundles);
                startActivityForResult(intent, 0);
            }
            // The report case has no break and falls through here, which only breaks.
            default:
                break;
        }
    }



    /**
     * Posts a report for the session with the given reason, with a loading dialog shown for the
     * whole call. On success a toast is shown and the dialog is dismissed. A network error or a
     * failure to build the URL turns the dialog into an error message through AppUtil.toError.
     */
    public void AccusedPMS(long pmsid, String reason) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(ChatPersonsSettingDetailActivity.this, "正在举报，请稍后...");
        try {
            String url = PMBiz.getAccusedPMSUrl(pmsid, reason);
            // The reason travels in the URL built by PMBiz, and the POST body is a single space.
            APIRequest request = new APIRequest(
                    Request.Method.POST,
                    url,
                    " ",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            Toast.makeText(ChatPersonsSettingDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "举报失败，请重试" + ExceptionUtil.getMessage(error));
                }
            }
            );
            VolleyUtil.start(ChatPersonsSettingDetailActivity.this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppUtil.toError(mDialog, "举报失败，请重试" + ExceptionUtil.getMessage(e));
        }

    }

    /**
     * Sends the save-to-contacts flag for the session. Only on success does it store the flag in
     * the cached result, move sb_save to match and pass the result to PMBiz.handGroupAsyncResult.
     * A network error shows its text in a toast, and a URL-building failure is only printed.
     */
    public void SaveInConnection(long pmsid, final boolean isSave) {
        try {
            String url = PMBiz.getSaveInConnectionUrl(pmsid, isSave);
            APIRequest request = new APIRequest(
                    Request.Method.POST,
                    url,
                    " ",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            if (mPMSessionResult != null) {
                                mPMSessionResult.setIsSave(isSave);
                                sb_save.setChecked(mPMSessionResult.getIsSave());
                                PMBiz.handGroupAsyncResult(mPMSessionResult);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChatPersonsSettingDetailActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            );
            VolleyUtil.start(ChatPersonsSettingDetailActivity.this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the do-not-disturb flag. The call runs on an IO thread and results arrive on the main
     * thread, so the toast and switch updates are made on the UI thread.
     */
    public void SetPMSNoDisturb(long pmsid, final boolean isSave) {
        try {
            Subscription subscription = PmApi.setPMSNoDisturbAsync(pmsid, isSave)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(ChatPersonsSettingDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            if (mPMSessionResult != null) {
                                mPMSessionResult.setNoDisturb(isSave);
                                // Syncs the switch to the value the server accepted and lets PMBiz
                                // handle the updated session.
                                sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                                PMBiz.handGroupAsyncResult(mPMSessionResult);
                            }
                        }
                    });
            // Hands the subscription to the base activity so it can be managed with the screen.
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
