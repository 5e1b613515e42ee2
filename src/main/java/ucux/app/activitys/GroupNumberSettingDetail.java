/*
 * Shows the settings of one group chat and edits them. It loads a PMSessionResult by session id or
 * by group id, fills the views from it, and sends each change the user makes as a network request.
 * The load callbacks call initContain before notifyData, because notifyData writes into the views
 * that initContain looks up. They then set mFirst, so onResume reloads the session on later
 * resumes. Text edits go through ModifyNickActivity with request code 0. Avatar changes run camera
 * or album, then crop, then upload, then a picture-url request. mPMSessionResult, mPmsId and
 * mAPPSD are shared state that the callbacks read and several replace.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ms.view.RoundImageView;
import ms.view.alert.ActionSheet;

import okhttp3.Request;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.ForwordBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.AttachmentApi;
import ucux.entity.content.VCardContent;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PMSStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.VCardBiz;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;
import ucux.pb.APITResult;

/**
 * The activity is its own click listener for the rows and buttons wired in initContain, initTitle
 * and NotGroupPerson. It is also the ActionSheet listener for the avatar source sheet opened by
 * showHeadChangeDialog.
 */
public class GroupNumberSettingDetail extends BaseActivityWithSkin implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Holds this activity for use as a Context inside the anonymous Volley and dialog listeners
     * below, where this would refer to the listener object.
     */
    private Activity mActivity = this;
    private TextView tv_policy, tv_introduction, tv_chat_num, tv_numbers, tv_research,
            tv_person_nick;
    private RelativeLayout rl_report, rl_span_say, group_rl_numbers,
            group_rl_introduction, group_name, rl_share, group_nick;
    private SwitchButton sb_save, sb_recomment_group, sb_span_say, sb_message_top;
    private RoundImageView group_iv_logo;
    private Button group_bt_exit;
    /**
     * isFirstListener lets setonListener attach the switch listeners only once. mFirst turns true
     * after the first successful load and tells onResume to refresh.
     */
    private boolean isFirstListener = true, mFirst;
    /**
     * Local display record of the session. The message-top switch treats an SNO greater than zero
     * as on. It can be null when the store or the network response has none.
     */
    private AppSD mAPPSD;
    private PMSessionResult mPMSessionResult;
    /**
     * mPmsId comes from the PMSID extra, or, on the GID paths, from the loaded session. Every edit
     * request below is sent with this id.
     */
    private long mPmsId, mGid;
    private LinearLayout mGroupVisible;
    /**
     * mIntent and mBundle are created once and reused by every startActity call. Extras from an
     * earlier call stay in the bundle: after the nickname edit, a later report launch still
     * carries nickName.
     */
    private Intent mIntent;
    private Bundle mBundle;

    /**
     * Reads both ids from the intent. A missing extra yields -1, so a load runs only for ids that
     * were passed. Any exception thrown while setting up shows the load-error screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_group_number_detail);
            applyThemeColorStatusBar();
            // Registration with EventBus is undone in onDestroy through AppUtil.unregistEventBus.
            EventBus.getDefault().register(this);
            initTitle();
            Intent i = getIntent();
            mPmsId = i.getLongExtra("PMSID", -1);
            if (mPmsId != -1) {
                requestNetByPmsId(mPmsId);
            }
            // When both PMSID and GID are passed, both loads run. Each one calls initContain and
            // notifyData when it finishes.
            mGid = i.getLongExtra("GID", -1);
            if (mGid != -1) {
                requestNetByGID(mGid, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the status bar colour when the skin changes, matching the call made in
        // onCreate.
        applyThemeColorStatusBar();
    }

    /**
     * Copies mPMSessionResult into the views. It does nothing while the session is null. The views
     * must already be bound by initContain, so it is called only after initContain.
     */
    private void notifyData() {

        if (mPMSessionResult != null) {
            //群主和普通成员视图显示不同
            if (mPMSessionResult != null && AppDataCache.instance().getUser() != null
                    && mPMSessionResult.getCUID() == AppDataCache.instance().getUser().getUID()) {
                group_bt_exit.setText("解散群聊");
                //设置是否全员禁言
                if (mPMSessionResult.getStatus() == PMSStatus.AllForbid.getValue()) {
                    sb_span_say.setChecked(true);
                } else {
                    sb_span_say.setChecked(false);
                }
                rl_span_say.setVisibility(View.VISIBLE);
            } else {
                group_bt_exit.setText("退出群聊");
                rl_span_say.setVisibility(View.GONE);
            }

            tv_research.setText(mPMSessionResult.getName());
            tv_chat_num.setText(mPMSessionResult.getNo());
            int groupNum = mPMSessionResult.getCurUserCnt();
            tv_numbers.setText(String.valueOf(groupNum));
            // Non-members get the join layout from NotGroupPerson instead of the exit button.
            if (mPMSessionResult != null && !mPMSessionResult.getIsMember()) {
                NotGroupPerson();
            } else {
                group_bt_exit.setVisibility(View.VISIBLE);
            }
            tv_introduction.setText(mPMSessionResult.getSessionDesc());
            sb_save.setChecked(mPMSessionResult.getIsSave());

            // With no AppSD the message-top switch keeps whatever state it already has.
            if (mAPPSD != null) {
                sb_message_top.setChecked(mAPPSD.getSNO() > 0);
            }
            sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
            // Listeners are attached after the setChecked calls above. On the first fill, setting
            // the switches therefore sends no requests.
            setonListener();
            tv_person_nick.setText(mPMSessionResult.getMyNickName());
            /*
             * 群加入策略
             */
            switch (mPMSessionResult.getGroupPolicy()) {
                case 0:
                    tv_policy.setText("管理员审核");
                    break;
                case 1:
                    tv_policy.setText("不允许申请加入");
                    break;
                case 2:
                    tv_policy.setText("通过邀请码:" + mPMSessionResult.getInvCode() + "加入");
                    break;
            }
            setGroupPic();
        }
    }

    /**
     * Attaches one listener to each of the four switches. Three of them send a request with
     * mPmsId; the message-top switch only writes the local AppSD.
     */
    private void setonListener() {
        if (isFirstListener) {
            sb_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SaveInConnection(mPmsId, isChecked);
                }
            });
            // SNO only crosses between zero and one. Checking sets 0 to 1, and an SNO already
            // positive, such as 3, is kept. Unchecking sets any positive value to 0. An exception
            // here, including one from a null mAPPSD, is printed, and the switch keeps its new
            // state.
            sb_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            if (mAPPSD.getSNO() == 0) {
                                mAPPSD.setSNO(1);
                            }
                        } else {
                            if (mAPPSD.getSNO() > 0)
                                mAPPSD.setSNO(0);
                        }
                        SessionBiz.insertSD(mAPPSD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sb_span_say.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    ForbidPMSession(mPmsId, isChecked);
                }
            });
            sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SetPMSNoDisturb(mPmsId, isChecked);
                }
            });
        }
        // The flag is cleared after the first call. Later notifyData runs do not add listeners
        // again.
        isFirstListener = false;
    }

    /**
     * Looks up the views and sets this activity as click listener. It runs after each load and
     * again after a no-disturb response. A repeat call finds the same views and sets the same
     * listeners again.
     */
    private void initContain() {
        rl_span_say = (RelativeLayout) findViewById(R.id.rl_span_say);
        // These rows are kept only as locals. After this they are reached only through their ids
        // in onClick.
        RelativeLayout group_rl_code = (RelativeLayout) findViewById(R.id.group_rl_code);
        RelativeLayout group_rl_logo = (RelativeLayout) findViewById(R.id.group_rl_logo);
        RelativeLayout rl_clean_record = (RelativeLayout) findViewById(R.id.rl_clean_record);

        rl_span_say.setOnClickListener(this);
        rl_clean_record.setOnClickListener(this);
        group_rl_logo.setOnClickListener(this);
        group_rl_code.setOnClickListener(this);
        tv_research = (TextView) findViewById(R.id.tv_research);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
        tv_numbers = (TextView) findViewById(R.id.tv_numbers);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        group_rl_introduction = (RelativeLayout) findViewById(R.id.group_rl_introduction);
        group_rl_introduction.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
        group_iv_logo = (RoundImageView) findViewById(R.id.group_iv_logo);
        rl_share = (RelativeLayout) findViewById(R.id.group_share_vcard);
        group_rl_numbers = (RelativeLayout) findViewById(R.id.group_rl_numbers);
        group_nick = (RelativeLayout) findViewById(R.id.group_nick);
        group_name = (RelativeLayout) findViewById(R.id.group_name);
        group_name.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        mGroupVisible = (LinearLayout) findViewById(R.id.ll_group_visible);
        RelativeLayout group_jurisdiction = (RelativeLayout) findViewById(R.id.group_jurisdiction);
        group_jurisdiction.setOnClickListener(this);
        group_rl_numbers.setOnClickListener(this);
        group_nick.setOnClickListener(this);
        group_bt_exit = (Button) findViewById(R.id.group_bt_exit);
        group_bt_exit.setOnClickListener(this);
        sb_save = (SwitchButton) findViewById(R.id.sb_save);
        sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
        sb_span_say = (SwitchButton) findViewById(R.id.sb_span_say);
        sb_message_top = (SwitchButton) findViewById(R.id.sb_message_top);
    }

    /**
     * 不是群成员
     */
    private void NotGroupPerson() {
        // Hides the member-only parts: the block in ll_group_visible, share, member list and
        // nickname. It shows the join button, which onClick handles under group_bt_add.
        mGroupVisible.setVisibility(View.GONE);
        rl_share.setVisibility(View.GONE);
        group_rl_numbers.setVisibility(View.GONE);
        group_nick.setVisibility(View.GONE);
        Button group_bt_add = (Button) findViewById(R.id.group_bt_add);
        group_bt_add.setVisibility(View.VISIBLE);
        group_bt_add.setOnClickListener(this);
        group_bt_exit.setVisibility(View.GONE);
    }

    /**
     * imgUri is the image handed to the crop step. It is set to the camera file before the camera
     * starts, or to the album result when one comes back.
     */
    Uri imgUri;
    /**
     * These codes match the literal cases 1, 2 and 3 in onActivityResult. Request code 0 is used
     * for ModifyNickActivity.
     */
    private static int REQUEST_CAPTURE = 1;
    private static int REQUEST_ALBUMS = 2;
    private static int REQUEST_CROP = 3;
    /**
     * Temporary photo file written by the camera. It is deleted once the cropped bitmap has
     * arrived.
     */
    File cameraPath = null;

    private void setGroupPic() {
        // Loads the session picture URL into the round logo view through the app image loader.
        ImageLoader.loadProfile(mPMSessionResult.getPic(), group_iv_logo);
    }

    /**
     * Wires the back button, which onClick handles by finishing, and sets the title text.
     */
    private void initTitle() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("群聊设置");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each result by its request code. Case 0 is the text editor and cases 1 to 3 are
        // the avatar steps.
        switch (requestCode) {
            case 0:
                // One editor result can carry several keys. Each key that is present and not blank
                // after trimming starts its own request; whitespace-only text is ignored. The
                // nickname and name views update before their request, while the description view
                // updates only on success.
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("Nick") != null) {
                        String str = data.getStringExtra("Nick");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            tv_person_nick.setText(str);
                            ModifyUserNick(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupName") != null) {
                        String str = data.getStringExtra("GroupName");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            tv_research.setText(str);
                            ModifyChatName(mPmsId, str);
                        }
                    }
                    //举报
                    if (data.getStringExtra("Content") != null) {
                        String str = data.getStringExtra("Content");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            AccusedPMS(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupDesc") != null) {
                        String str = data.getStringExtra("GroupDesc");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            ModifyGroupDesc(mPmsId, str);
                        }
                    }
                }
                break;
            case 1://相机
                // The album case goes to the crop step without checking resultCode. The camera
                // path crops imgUri only when the camera returned RESULT_OK.
                if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
                    // The photo is cropped from imgUri, the file URI given to the camera, because
                    // the crop step reads the image from that URI.
                    PBIntentUtl.runCrop(this, REQUEST_CROP, imgUri, 1, 1, 90, 90);
                }
                break;
            case 2://相册
                if (requestCode == REQUEST_ALBUMS) {
                    if (data != null) {
                        // When the album returns no data, imgUri keeps its earlier value. If that
                        // is non-null, the crop still runs on it.
                        imgUri = data.getData();
                    }
                    if (null != imgUri) {
                        //裁剪
                        PBIntentUtl.runCrop(this, REQUEST_CROP, imgUri, 1, 1, 90, 90);
                    }
                }
                break;
            case 3://获得裁剪图片
                // The crop returns a Bitmap under the "data" extra. The camera file is deleted
                // first, since the bitmap is already in memory, and then the upload starts.
                if (requestCode == REQUEST_CROP && data != null &&
                        null != data.getExtras()) {
                    final Bitmap bitmap = data.getExtras().getParcelable("data");
                    if (cameraPath != null && cameraPath.exists()) {
                        cameraPath.delete();
                    }
                    try {
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mFirst is false until the first load succeeds, so the resume that follows onCreate does
        // not load twice. Later resumes, such as returning from the member list, refresh with no
        // dialog. Errors are ignored, and a null result keeps the current data.
        if (mFirst)
            PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
                @Override
                public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                    if (isSuccess != null) {
                        mPMSessionResult = isSuccess;
                        notifyData();
                    }

                }

                @Override
                public void onResultError(Exception msg) {

                }

                @Override
                public void onError(Exception msg) {

                }
            });
    }

    /**
     * Launches ModifyNickActivity with request code 0 and the mode in "whicth": 2 report, 1
     * nickname, 4 group name, 5 description. The current value is passed for prefill where one
     * exists. Nothing happens without a session or for any other mode.
     */
    private void startActity(int wthich) {

        if (mPMSessionResult != null) {
            if (mBundle == null)
                mBundle = new Bundle();
            if (mIntent == null)
                mIntent = new Intent(this, ModifyNickActivity.class);
            switch (wthich) {
                case 2://举报
                    mBundle.putInt("whicth", 2);

                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);

                    break;

                case 1://昵称
                    mBundle.putInt("whicth", 1);

                    mBundle.putString("nickName", mPMSessionResult.getMyNickName());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;

                case 4://群组名称
                    mBundle.putInt("whicth", 4);
                    mBundle.putString("GroupName", mPMSessionResult.getName());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;
                case 5://群简介
                    mBundle.putInt("whicth", 5);
                    mBundle.putString("GroupDesc", mPMSessionResult.getSessionDesc());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The logo, name, join policy and introduction rows act
        // only for the creator, the user whose UID equals the session CUID.
        int vid = v.getId();
        if (vid == R.id.group_rl_code) {//跳转到群二维码界面
            if (mPMSessionResult != null) {
                VCardContent cardContent = VCardBiz.getPMGroupVCard(mPMSessionResult);
                // Builds the group vCard from the session and opens the QR card screen, with the
                // bottom prompt generated for "pmgroup".
                PBIntentUtl.runQRCodeCardActy(mActivity, cardContent,
                        VCardBiz.genBottomPrompt("pmgroup", null));
            }
        } else if (vid == R.id.group_rl_logo) {//群聊头像
            // Only the group creator may change the avatar. Without a loaded session nothing
            // happens.
            if (mPMSessionResult != null && AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())
                showHeadChangeDialog();
        } else if (vid == R.id.group_share_vcard) {//分享到会话&&跳转到选择联系人
            if (mPMSessionResult != null) {
                // Forwards the group vCard through ForwordBiz with ShareType.All.
                ForwordBiz.forwordPMGroupVcard(this, mPMSessionResult, ShareConfig.ShareType.All);
            }
        } else if (vid == R.id.group_name) {//群名称
            if (mPMSessionResult != null && AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())//只有群主才能修改
                startActity(4);
        } else if (vid == R.id.group_jurisdiction) {//群的加入策略设置

            if (mPMSessionResult != null && AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID()) {
                // Opens the join-policy screen with the current policy, invite code and session
                // id, under request code 101.
                Intent intent = new Intent(this, ModifyJurisdictionActivity.class);
                Bundle lBundle = new Bundle();
                lBundle.putInt("GroupPolicy", mPMSessionResult.getGroupPolicy());
                lBundle.putString("InvCode", mPMSessionResult.getInvCode());
                lBundle.putLong("PMSID", mPmsId);
                intent.putExtras(lBundle);
                startActivityForResult(intent, 101);
            }
        } else if (vid == R.id.group_rl_numbers) {    //跳转群成员信息
            if (mPMSessionResult != null) {
                Intent i = new Intent(this, GroupNumberListActivity.class);
                i.putExtra("PMSID", mPMSessionResult.getPMSID());
                startActivity(i);
            }
        } else if (vid == R.id.group_bt_exit) {//群主解散群聊，成员退出群聊
            // The creator dissolves the group. Anyone else quits, and so does the case where the
            // user or the session is missing.
            if (AppDataCache.instance().getUser() != null && mPMSessionResult != null && mPMSessionResult.getCUID() == AppDataCache.instance().getUser().getUID())
                ResolveGrpPMS(mPmsId);
            else
                QuitFrmGroup(mPmsId);
        } else if (vid == R.id.group_rl_introduction) {
            if (mPMSessionResult != null && AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())//只有群主才能修改
                startActity(5);
        } else if (vid == R.id.rl_report) {
            startActity(2);
        } else if (vid == R.id.group_nick) {
            startActity(1);
        } else if (vid == R.id.navBack) {
            finish();
        } else if (vid == R.id.rl_clean_record) {
            // Posts a two-element array under the tag "CHATCLEAN". Only the first element is set,
            // to "1", and the second stays null.
            String[] tags = new String[2];
            tags[0] = "1";
            EventBus.getDefault().post(tags, "CHATCLEAN");
        }
        //加入群聊
        else if (vid == R.id.group_bt_add) {
            // Policy 0 sends a join application with no code, policy 1 only shows a message, and
            // policy 2 asks for the invite code first.
            if (mPMSessionResult != null) {
                if (mPMSessionResult.getGroupPolicy() == 0)//如果是管理员审核
                    JoinFrmGroup(mPmsId, null, null, 0);
                else if (mPMSessionResult.getGroupPolicy() == 1)//不允许申请加入（只能由管理员手动添加）
                    AppUtil.showTostMsg(mActivity, "该群聊只能由管理员手动添加");
                else if (mPMSessionResult.getGroupPolicy() == 2)//输入验证码加入
                    JoinFrmGroupDialog(mPmsId, 2);
            }
        }
    }

    private void showHeadChangeDialog() {
        // The theme is set before the builder runs so that the sheet uses the iOS7 style. Button
        // index 0 is the camera and 1 the album, both handled in onOtherButtonClick.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    private void requestNetByPmsId(long pmsid) {
        // The loading dialog stays up until one of the three callbacks runs.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                try {
                    mDialog.dismiss();
                    mPMSessionResult = isSuccess;
                    // A null result shows an error toast and leaves the views unbound, so the rest
                    // of the screen is not filled. mFirst also stays false.
                    if (mPMSessionResult == null) {
                        AppUtil.showTostMsg(mActivity, "PMSessionResult返回为空，系统错误");
                    } else {
                        // The AppSD must be read before notifyData, which uses it for the
                        // message-top switch.
                        mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                        initContain();
                        notifyData();
                        mFirst = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * Loads from the local store by group id first. If nothing is found there it falls back to the
     * network through getGrpPMSByCompGID. mAPPSD is looked up with mPmsId, which is taken from the
     * loaded session.
     */
    private void requestNetByGID(long gid, int gExtType) {
        try {
            // onCreate passes 0 for gExtType. A local hit binds the views right away, with no
            // dialog.
            PMSessionResult lPMS = PMBiz.getPMSessionResultByGID(gid, gExtType);
            if (lPMS != null) {
                mPMSessionResult = lPMS;
                mPmsId = lPMS.getPMSID();
                mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                initContain();
                notifyData();
                mFirst = true;
            } else {
                // The network fallback shows its own loading dialog and does the same binding in
                // its callback.
                getGrpPMSByCompGID(gid, gExtType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 群保存到通讯录
     */
    public void SaveInConnection(final long pmsid, final boolean isSave) {
        // The switch has already changed when this runs. On success the model takes the new value,
        // the switch is set to that same value, and the session is stored. On error only a toast
        // appears, and the switch stays as the user left it.
        String url = null;
        try {
            url = PMBiz.getSaveInConnectionUrl(pmsid, isSave);
            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    try {
                                        if (mPMSessionResult != null) {
                                            mPMSessionResult.setIsSave(isSave);
                                            sb_save.setChecked(mPMSessionResult.getIsSave());
                                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.showTostMsg(mActivity, error);
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置群免打扰
     */
    public void SetPMSNoDisturb(final long pmsid, final boolean isSave) {
        // The request is built from the URL PMBiz returns for the session id and the new state.
        try {
            String url = PMBiz.SetPMSNoDisturb(pmsid, isSave);
            APITRequest apitrequest = new APITRequest<PMSessionAndAppSD>(1, url, " ",
                    PMSessionAndAppSD.class, new Response.Listener<PMSessionAndAppSD>() {
                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    try {
                        // The response replaces the whole session. If it carries none,
                        // mPMSessionResult becomes null and the notifyData below does nothing.
                        mPMSessionResult = response.getPMSession();
                        if (mPMSessionResult != null) {
                            sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                        }
                        if (response.getAppSD() != null) {
                            // TipLevel becomes 0 when no-disturb is on and 1 otherwise. The AppSD
                            // is then stored and posted to UnreadHelper.
                            if (mPMSessionResult != null && mPMSessionResult.getNoDisturb())
                                response.getAppSD().setTipLevel((short) 0);
                            else
                                response.getAppSD().setTipLevel((short) 1);
                            SessionBiz.insertOrUpdate(response.getAppSD());
                            UnreadHelper.instance().postUpdateAppSd(response.getAppSD());
                        }
                        // The message follows the requested state, not the one returned.
                        if (isSave) {
                            AppUtil.showTostMsg(mActivity, "免打扰设置成功");
                        } else {
                            AppUtil.showTostMsg(mActivity, "取消免打扰成功");
                        }
                        // Rebinds and redraws the whole screen from the new session. The switch
                        // listeners are not attached again because isFirstListener is already
                        // false.
                        initContain();
                        notifyData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.showTostMsg(mActivity, error);
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群描述信息
     */
    public void ModifyGroupDesc(final long pmsID, final String groupDesc) {
        // The dialog is dismissed on success. Any failure, including URL building, turns it into
        // an error.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyDescInGroupUrl(pmsID, groupDesc);

            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    mDialog.dismiss();
                                    // The model, the view and the stored session are updated only
                                    // after the server has accepted the change.
                                    mPMSessionResult.setDesc(groupDesc);
                                    tv_introduction.setText(groupDesc);
                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 修改用户在群的昵称
     */
    public void ModifyUserNick(final long pmsID, final String nickName) {
        // The nickname view already shows the new text, set in onActivityResult. Success also
        // writes it into the model and the stored session.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyUNameInGroupUrl(pmsID, nickName);
            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    mDialog.dismiss();
                                    mPMSessionResult.setMyNickName(nickName);
                                    tv_person_nick.setText(nickName);
                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 修改群聊名
     */
    public void ModifyChatName(final long pmsID, final String name) {
        // Same request pattern as the nickname edit. On success the session title in AppSD is
        // updated as well.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyChatNameUrl(pmsID, name);
            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    mDialog.dismiss();
                                    mPMSessionResult.setName(name);
                                    tv_research.setText(name);
                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                                    // The AppSD title is updated too, so the session list shows
                                    // the new name.
                                    AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult.getPMSID());
                                    lAPPSD.setTitle(mPMSessionResult.getName());
                                    SessionBiz.insertOrUpdate(lAPPSD);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 举报功能
     */
    public void AccusedPMS(final long pmsid, String reason) {
        // Sends the report text without a loading dialog. The outcome is shown only as a toast.
        try {
            String url = PMBiz.getAccusedPMSUrl(pmsid, reason);
            APIRequest request =
                    new APIRequest(1, url, " ", new Response.Listener<APIResult>() {

                        @Override
                        public void onResponse(APIResult response) {
                            AppUtil.showTostMsg(mActivity, "举报成功");
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.showTostMsg(mActivity, "举报失败，请联系客服");
                        }
                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全员禁言
     */
    public void ForbidPMSession(final long pmsid, final boolean forbid) {
        // The response session goes to the store through handGroupAsyncResult. mPMSessionResult is
        // not replaced, so its status stays as loaded. On error only a toast appears, and the
        // switch stays toggled.
        try {
            String url = PMBiz.ForbidPMSession(pmsid, forbid);
            APITRequest request =
                    new APITRequest<PMSessionResult>(1, url, " ", PMSessionResult.class, new Response.Listener<PMSessionResult>() {

                        @Override
                        public void onResponse(PMSessionResult response) {
                            if (forbid) {
                                AppUtil.showTostMsg(mActivity, "禁言成功");
                            } else {
                                AppUtil.showTostMsg(mActivity, "取消禁言成功");
                            }
                            if (response != null)
                                PMBiz.handGroupAsyncResult(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.showTostMsg(mActivity, "禁言失败，请联系客服");
                        }
                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群聊信息
     */
    public void getGrpPMSByCompGID(final long gid, final int gExtType) {
        // Network load by group id. It passes 0 and a null body, where the edit requests pass 1
        // and " ".
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        String url;
        try {
            url = PMBiz.getGrpPMSByCompGidUrl(gid, gExtType);
            APITRequest apitrequest = new APITRequest<PMSessionAndAppSD>(
                    0, url, null, PMSessionAndAppSD.class, new Response.Listener<PMSessionAndAppSD>() {

                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    mDialog.dismiss();
                    mPMSessionResult = response.getPMSession();
                    if (mPMSessionResult != null) {
                        // mPmsId is taken from the loaded session so that later edit requests
                        // address this group.
                        mPmsId = mPMSessionResult.getPMSID();
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                    }
                    if (response.getAppSD() != null) {
                        SessionBiz.insertOrUpdate(response.getAppSD());
                    }
                    // mAPPSD is taken from the response even when it is null. The message-top
                    // switch is then left unset.
                    mAPPSD = response.getAppSD();
                    initContain();
                    notifyData();
                    mFirst = true;

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(error));
                    System.out.println("error:" + error);
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }


    /**
     * 通知刷新
     */
    public void notifyGroupData(long pmsid, final boolean init) {
        // Reloads the session through PMBiz.notifyChatAttributeData. When init is true the views
        // are bound again before the fill.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.notifyChatAttributeData(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                mDialog.dismiss();
                mPMSessionResult = isSuccess;
                if (init) initContain();
                notifyData();
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * 当前用户退群
     */
    public void QuitFrmGroup(final long pmsid) {
        // On success it deletes the local group, refreshes every AppSD through UnreadHelper, asks
        // EventCenter to delete the chat with an empty message, and finishes.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在退群，请稍后...");
        try {
            String url = PMBiz.QuitFrmGrpPMSUrl(pmsid);
            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    mDialog.dismiss();
                                    PMBiz.deleteGroup(pmsid);
                                    AppUtil.showTostMsg(mActivity, "成功退出群聊");
                                    String[] tags = new String[2];
                                    tags[0] = "1";
                                    UnreadHelper.instance().postUpdateAllAppSD();
                                    EventCenter.MPorPM.deleteMPChat("");
                                    finish();
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "退出失败" + ExceptionUtil.getMessage(error));
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "退出失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 解散群
     */
    public void ResolveGrpPMS(final long pmsid) {
        // Same steps as QuitFrmGroup, except that deleteMPChat receives a text marking the group
        // as dissolved by its admin.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在解散群，请稍后...");
        try {
            String url = PMBiz.ResolveGrpPMS(pmsid);
            APIRequest request =
                    new APIRequest(1, url, " ",
                            new Response.Listener<APIResult>() {
                                @Override
                                public void onResponse(APIResult response) {

                                    mDialog.dismiss();
                                    PMBiz.deleteGroup(pmsid);
                                    AppUtil.showTostMsg(mActivity, "成功解散群聊");
                                    UnreadHelper.instance().postUpdateAllAppSD();
                                    EventCenter.MPorPM.deleteMPChat("当前群聊已解散.IsAdmin");
                                    finish();
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "解散群聊失败" + ExceptionUtil.getMessage(error));
                        }

                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "解散群聊失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 输入验证码加入群聊
     */
    private void JoinFrmGroupDialog(final long pmsid, final int GroupPolicy) {

        // The confirm listener sends the typed code and the dialog. The dialog stays open until
        // JoinFrmGroup receives ErrCode 0, so a wrong code can be typed again.
        final InputAlertDialog dialog = new InputAlertDialog(this);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {

            @Override
            public void onClick(InputAlertDialog dialog) {
                String dialogCode = dialog.getEditText();
                JoinFrmGroup(pmsid, dialogCode, dialog, GroupPolicy);
            }
        });

        dialog.setInputType(2);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 加入群聊
     */
    public void JoinFrmGroup(final long pmsid, final String invCode, final InputAlertDialog dialog,
                             final int GroupPolicy) {
        // invCode is null for the admin-review policy, and the typed text for policy 2.
        String url = PMBiz.ApplyGrpPMSMemberUrl(pmsid, invCode);
        System.out.println("remoteUrl=" + url);
        APIRequest request =
                new APIRequest(1, url, " ",
                        new Response.Listener<APIResult>() {
                            @Override
                            public void onResponse(APIResult response) {
                                try {

                                    // The success message depends on the policy and is shown only
                                    // when ErrCode is 0.
                                    if (GroupPolicy == 0 && response.getErrCode() == 0)//如果是管理员审核
                                        AppUtil.showTostMsg(mActivity, "申请加入群，请等待群主审核");
                                    else if (GroupPolicy == 2 && response.getErrCode() == 0)//输入验证码加入
                                        AppUtil.showTostMsg(mActivity, "加入成功");

                                    System.out.println(JsonUtil.toJson(response));
                                    // On ErrCode 0 the code dialog closes. Any other code clears
                                    // its input and shows no message.
                                    if (response.getErrCode() == 0) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                    } else {
                                        if (dialog != null)
                                            dialog.setEditContentText("");
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows the error string and leaves the dialog open.
                        AppUtil.showTostMsg(mActivity, error.toString());
                    }
                });
        VolleyUtil.start(this, request);

    }

    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
        // Uploads the cropped bitmap as "temp.jpg". On success the returned attachment URL goes to
        // setGroupPicUrlAsync together with the same dialog, so one loading dialog covers both
        // requests.
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap,
                new AttachmentManager.ResultCallback() {
                    @Override
                    public void onResponse(APITResult<AttachmentApi> model) {
                        setGroupPicUrlAsync(dialog, model.getData().getUrl(), bitmap);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        AppUtil.toError(dialog, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                // The file name is a 14-digit timestamp from year down to second with ".jpg"
                // added. It starts with a backslash and is joined to the external cache directory
                // path.
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String name = "\\" + format.format(new Date()) + ".jpg";
                //生成照相文件
                String path = getExternalCacheDir().getPath() + name;
                cameraPath = new File(path);
                // The file is created ahead of time so the camera can write into it through
                // imgUri.
                if (!cameraPath.exists()) {
                    cameraPath.createNewFile();
                }
                imgUri = Uri.fromFile(cameraPath);
                PBIntentUtl.runTakePhoto(this, imgUri, REQUEST_CAPTURE);
                Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();
            } else {
                PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUMS);
            }
        } catch (IOException ignored) {
        }
    }

    public void setGroupPicUrlAsync(final SweetAlertDialog dialog, String url, final Bitmap bitmap) {
        // The old picture URL is saved and the new one is set at once. The error listener restores
        // the saved URL so the model matches the server.
        final String headUrlCache = mPMSessionResult.getPic();
        mPMSessionResult.setPic(url);
        try {
            APIRequest request = new APIRequest(1,
                    PMBiz.ModifyGrpPMSPicUrl(mPmsId, url), " ",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult data) {
                            dialog.dismiss();
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                            // Shows the cropped bitmap directly instead of reloading it from the
                            // URL. Then it stores the new picture in the session AppSD.
                            group_iv_logo.setImageBitmap(bitmap);
                            AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult.getPMSID());
                            lAPPSD.setPic(mPMSessionResult.getPic());
                            SessionBiz.insertOrUpdate(lAPPSD);
                            AppUtil.showTostMsg(mActivity, "修改群头像成功");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mPMSessionResult.setPic(headUrlCache);
                    AppUtil.toError(dialog, "修改群头像失败：" + error.getMessage());
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
