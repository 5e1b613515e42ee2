/*
 * Shows the detail screen for a school, company, class or other group, and lets the user join,
 * leave or dissolve it, or edit it as a manager. onCreate binds the views, then initExtras does
 * one of two things: it fetches the group by id behind a loading dialog, or it renders the group
 * passed in the intent and refreshes it quietly from the server. Each render goes through
 * setUiValueByInGroup or setUiValueByNotInGroup, and both start with setBaseValue. Edits to name,
 * description, region, join mode and avatar change mGroup and the views first, post the whole
 * mGroup to the update URL, and put the cached old values back if the request fails. A successful
 * change sets isGroupChanged, so finish() publishes a contact-list update event.
 */
package ucux.app.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

import okhttp3.Request;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.ForwordBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.PBBiz;
import ucux.app.contact.addmanager.GroupReloadHelper;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.MTAManager;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.biz.GroupsBiz;
import ucux.entity.base.AttachmentApi;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.JoinGroupMode;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.VCardBiz;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;
import ucux.pb.APITResult;

/**学校，班级，群组详情
 */
public class OrganDetailActivity extends BaseActivityWithSkin implements View.OnClickListener{

    /**
     * Stored as the view tag of the two join/exit buttons by showJoinButton and showExitButton;
     * onClick casts the tag back to int and onJoinExitClick dispatches on it, so any view routed
     * there must carry one of these Integer tags.
     */
    private static final int TYPE_JOIN_GROUP = 1;//加入群组
    private static final int TYPE_EXIT_GROUP = 2;//退出群组

    /**
     * The whole setup is inside one try, so any exception, including one from rendering the
     * intent's group, ends in screenLoadError. findViews must run before initExtras, because
     * initExtras may render at once through setUiValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_organ_deatil);
            applyThemeColorStatusBar();
            findViews();
            initExtras();
            // Registered here and unregistered in finish() and onDestroy(), so the "JOIN_GROUP_BY_GROUP_CARD"
            // subscriber is live only while this screen is open.
            AppUtil.registEventBus(this);
            // Begins page tracking under getPageId(); onDestroy ends it under the same id.
            MTAManager.trackBeginPage(this, getPageId());
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * finish() also unregisters from the event bus, so this may be the second unregister call; any
     * exception from it is ignored so the end-of-page tracking below still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppUtil.unregistEventBus(this);
        }catch (Exception e){}
        MTAManager.trackEndPage(this, getPageId());
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Row captions that initLabels rewrites for the kind of group shown, so one layout serves
     * schools, companies, classes and plain groups.
     */
    TextView labelIcon, labelName, labelCode, labelQrCode, labelShareVCard, labelAdmin , labelMember,labelRecomment,
            labelFunc, labelBelong, labelType;
    private void findLabels() {

        labelIcon = (TextView) findViewById(R.id.tv_label_icon);
        labelName = (TextView) findViewById(R.id.tv_label_name);
        labelCode = (TextView) findViewById(R.id.tv_label_code);
        labelQrCode = (TextView) findViewById(R.id.tv_label_qr_code);
        labelShareVCard = (TextView) findViewById(R.id.tv_label_share_vcard);
        labelAdmin = (TextView) findViewById(R.id.tv_label_admin);
        labelMember = (TextView) findViewById(R.id.tv_label_member);
        labelRecomment = (TextView) findViewById(R.id.tv_label_recomment);
        labelFunc = (TextView) findViewById(R.id.tv_label_func);
        labelBelong = (TextView) findViewById(R.id.tv_label_belong);
        labelType = (TextView) findViewById(R.id.tv_label_type);
    }
    /**
     * Set by initLabels, which first runs inside setBaseValue; both stay empty strings until the
     * first render, so dialogs and toasts that format typeName show no type word before that.
     */
    String typeName ="",typePre ="";
    /**
     * The checks run in order, school, company, class, else plain group, so a group matching
     * several helpers takes the first. Only class and plain group replace the belong caption;
     * school and company keep the layout's own text. For a class, every caption is built from the
     * class word and the belong row names the owning school.
     */
    private void initLabels(){
        if(GroupsBiz.isSchool(mGroup)){
            typeName = "学校";
            typePre = "学校";
        }
        else if(GroupsBiz.isCompany(mGroup)){
            typeName = "机构";
            typePre = "机构";
        }
        else if(GroupsBiz.isClass(mGroup)){
            typeName = "班级";
            typePre = "班级";
            labelBelong.setText("所属学校");
        }
        else {
            typeName = "群组";
            typePre = "群";
            labelBelong.setText("所属机构");
        }
        labelIcon.setText(typeName + "头像");
        labelName.setText(typeName + "名称");
        labelCode.setText(typeName + "号");
        labelQrCode.setText(typeName + "二维码");
        // typePre is used where a shorter form reads better; it differs from typeName only for
        // plain groups.
        labelShareVCard.setText(String.format("分享%s名片", typePre));
        labelAdmin.setText(typeName + "管理员");
        labelMember.setText(typePre + "成员");
        labelRecomment.setText("推荐"+typeName);
        labelFunc.setText(typePre + "功能");
        labelType.setText(typeName + "类型");
        // Only the caption is set here; setBaseValue decides whether the dissolve button is
        // visible.
        btnDissolution.setText("解散" + typeName);
    }

    /**
     * Constant page id handed to the MTA begin/end tracking in onCreate and onDestroy.
     */
    public String getPageId() {
        return "2019";
    }

    /**
     * super.finish() runs first, and the steps after it are wrapped so that a failure cannot keep
     * the screen open. The update event is sent only when a request changed the group, and it
     * carries the current mGroup, which after a successful update is the server's response.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            AppUtil.finishActivityAnim(this);
            if(isGroupChanged)
                EventCenter.ContactEvent.updateContactListByGroupChangedEvent(mGroup);
            AppUtil.unregistEventBus(this);
        }catch (Exception e){}
    }

    /**
     * Alias for this, used inside the many anonymous listeners below.
     */
    OrganDetailActivity mActivity = this;

    /**
     * The group on screen. Server responses replace it after a fetch or update. In the GroupCard
     * scene it stays null until the fetch returns, which is why onResume checks it.
     */
    Groups mGroup;
    /**
     * Result of ContactsBiz.isGroupManager for the current group, recalculated on each render from
     * setUiValue or the fetch callback and cleared by exitSuccess. It gates the edit listeners,
     * the avatar change and the send-info row.
     */
    boolean isAdmin ;

    /**
     * Recounts members every time the screen comes back, for example after returning from the
     * member or admin lists. isVisiable is set first so the fetch callback knows it may refresh
     * counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isVisiable = true;
        try {
            if(mGroup != null){
                setMembeCntUiValue();
            }
        }catch (Exception e){
            // Only logged, using a placeholder when the exception has no message; the count texts
            // keep their earlier values.
            Log.d("ss", e.getMessage() == null ? "NULL poiner" : e.getMessage());
        }
    }

    /**
     * Cleared so a fetch that returns while the screen is stopped does not call onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isVisiable = false;
    }

    /**
     * Read from the "extra_type" extra; only GroupCard changes how initExtras loads the group.
     */
    ContactDetailMgr.GroupDetailScence scenceType;
    /**
     * In the GroupCard scene only the id is known, so the group is fetched behind a loading dialog
     * and the screen stays empty until then. Otherwise the parcelled group under "extra_data" is
     * shown at once and refreshed without a dialog; if that extra is missing, the getGID call
     * throws and onCreate's catch handles it.
     */
    private void initExtras() {
        scenceType = (ContactDetailMgr.GroupDetailScence) getIntent().getSerializableExtra("extra_type");
        if(scenceType == ContactDetailMgr.GroupDetailScence.GroupCard) {
            // -1 is used when the id extra is absent, and it is passed to the fetch unchanged.
            long gid = getIntent().getLongExtra("EXTRA_PRIMARY",-1L);
            getGroupsByGid(gid, true);
        }
        else {
            mGroup = getIntent().getParcelableExtra("extra_data");
            setUiValue(mGroup);
            getGroupsByGid(mGroup.getGID(), false);
        }
    }

    /**
     * Membership comes from MemberBiz for the current user's UID and is written into the group
     * object. isShowBottomBtn becomes true only when the user is neither a member nor a manager,
     * and it picks the bottom-frame button over the inline button in showJoinButton and
     * showExitButton. The fetch callback repeats this check without touching isShowBottomBtn, so
     * placement keeps the value set here, or false in the GroupCard scene.
     */
    private void setUiValue(Groups groups){
        boolean isInGroup = MemberBiz.isInGroup(groups.getGID(), AppDataCache.instance().getUID());
        groups.setInGroup(isInGroup);
        isAdmin = ContactsBiz.isGroupManager(groups.getGID());
        if(!groups.getInGroup() && !isAdmin) {
            isShowBottomBtn = true;
            setUiValueByNotInGroup();
        } else{
            isShowBottomBtn = false;
            setUiValueByInGroup();
        }
    }

    /**
     * Set by every successful server-side change; finish() reads it to decide whether to publish
     * the contact update event.
     */
    boolean isGroupChanged = false;
    /**
     * True between onResume and onStop; tells the fetch callback whether re-running onResume is
     * meaningful.
     */
    boolean isVisiable = false;
    /**
     * Field rather than local because the fetch callbacks use it; assigned only when
     * getGroupsByGid is called with showDialog true.
     */
    SweetAlertDialog dialog;
    /**
     * Fetches the group from GroupBiz.getGroupInfoUrl. On a non-null response it replaces mGroup,
     * works out membership and manager state again, renders the matching view, refreshes counts if
     * the screen is visible and then saves the group. Errors surface only when the dialog was
     * shown, so a failed quiet refresh leaves the intent's copy on screen.
     */
    private void getGroupsByGid(long gid , boolean showDialog){
        if(showDialog)
            dialog = AppUtil.showLoading(mActivity,"正在获取信息...");
        String url = GroupBiz.getGroupInfoUrl(gid);
        APITRequest<Groups> request = new APITRequest<Groups>(url, null, Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    if (response != null) {
                        if (showDialog)
                            dialog.dismiss();
                        mGroup = response;
                        boolean isInGroup = MemberBiz.isInGroup(mGroup.getGID(), AppDataCache.instance().getUID());
                        mGroup.setInGroup(isInGroup);
                        isAdmin = ContactsBiz.isGroupManager(mGroup.getGID());
                        if (!mGroup.getInGroup() && !isAdmin)
                            setUiValueByNotInGroup();
                        else setUiValueByInGroup();
                        // Calls onResume to re-run setMembeCntUiValue against the new mGroup.
                        if (isVisiable)
                            onResume();
                        // Saved only after the screen is updated; the surrounding catch discards
                        // any exception, so a failure here cannot undo the render.
                        GroupBiz.saveGroup(response, true);
                    }
                    else if (showDialog)
                        AppUtil.toError(dialog, "获取信息失败。");
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog)
                    AppUtil.toError(dialog, "获取信息失败" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Looks the group up by card number behind a loading dialog. Every failure path, whether a
     * null response, an exception while rendering or a network error, shows an error whose only
     * button finishes the activity; success renders through setUiValue.
     */
    private void getGroupsByCardNoAsync(long gno){
        String url = GroupBiz.getGroupByCardNo(gno);
        Class c = Groups.class;
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取群组信息...");
        APITRequest<Groups> request = new APITRequest<>(url, null, c, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    if (response == null)
                        AppUtil.toError(dialog, "获取该群组信息失败（群组信息为空）", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mActivity.finish();
                            }
                        }, "退出", false);
                    else {
                        mGroup = response;
                        setUiValue(mGroup);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    AppUtil.toError(dialog, "初始化群组信息失败", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mActivity.finish();
                        }
                    }, "退出", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "获取群组信息失败", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        mActivity.finish();
                    }
                }, "退出", false);
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Bottom frame holding qrcardJoinOrExit; shown instead of the inline btnJoinOrExit when
     * isShowBottomBtn is true.
     */
    FrameLayout lotBottomBtn;
    Button btnJoinOrExit;
    Button qrcardJoinOrExit;
    boolean isShowBottomBtn = false;//是否展示了底部按钮
    /**
     * Both placements set the TYPE_JOIN_GROUP tag so onClick's cast works. With the bottom button,
     * a Forbid join mode disables the button and shows a notice. With the inline button, Forbid
     * keeps it clickable but swaps in a listener that only shows an alert.
     */
    private void showJoinButton(){
        if(isShowBottomBtn){
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.VISIBLE);

            qrcardJoinOrExit.setBackgroundResource(R.drawable.selector_conner_deep_blue);
            qrcardJoinOrExit.setOnClickListener(this);
            qrcardJoinOrExit.setTag(TYPE_JOIN_GROUP);
            int jMode = mGroup.getJMode();
            if (jMode == JoinGroupMode.Forbid.getValue()) {
                qrcardJoinOrExit.setText(String.format("该%s禁止加入", typeName));
                qrcardJoinOrExit.setEnabled(false);
            } else {
                qrcardJoinOrExit.setText("申请加入");
                qrcardJoinOrExit.setEnabled(true);
            }
        }else {
            btnJoinOrExit.setVisibility(View.VISIBLE);
            lotBottomBtn.setVisibility(View.GONE);
            btnJoinOrExit.setBackgroundResource(R.drawable.selector_conner_deep_blue);
            btnJoinOrExit.setTag(TYPE_JOIN_GROUP);
            int jMode =  mGroup.getJMode();
            if (jMode == JoinGroupMode.Forbid.getValue()) {
                btnJoinOrExit.setText("加入");
                // This listener replaces the activity as click handler, so under Forbid the inline
                // button never reaches onJoinExitClick.
                btnJoinOrExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.showAlertMsg(mActivity, "请联系班主任加入班级");
                    }
                });
            } else{
                btnJoinOrExit.setText("申请加入");
                btnJoinOrExit.setEnabled(true);
                btnJoinOrExit.setOnClickListener(this);
            }
        }
    }
    /**
     * Same placement rule as showJoinButton, with a red background and the TYPE_EXIT_GROUP tag,
     * which makes onJoinExitClick ask for confirmation before leaving.
     */
    private void showExitButton(){
        if(isShowBottomBtn){
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.VISIBLE);
            qrcardJoinOrExit.setText("退出" + typeName);
            qrcardJoinOrExit.setBackgroundResource(R.drawable.bg_conner_solid_button_red);
            qrcardJoinOrExit.setOnClickListener(this);
            qrcardJoinOrExit.setTag(TYPE_EXIT_GROUP);
        }else {
            btnJoinOrExit.setVisibility(View.VISIBLE);
            lotBottomBtn.setVisibility(View.GONE);
            btnJoinOrExit.setText("退出" + typeName);
            btnJoinOrExit.setBackgroundResource(R.drawable.bg_conner_solid_button_red);
            btnJoinOrExit.setOnClickListener(this);
            btnJoinOrExit.setTag(TYPE_EXIT_GROUP);
        }
    }

    /**
     * Detail rows that setBaseValue fills from mGroup.
     */
    TextView tvGroupType, tvCreateTime, tvDetail, tvBelong;
    RelativeLayout belongLayout;
    /**
     * Shared first step of both renders. It fills captions, header and detail texts, then sets row
     * visibility and listeners by role. The send-info row needs isAdmin. The admin row, member row
     * and invite row need the group to exist in local storage. Companies and schools lose every
     * join, share, QR, send-info, member and invite control. The dissolve button needs
     * isOrganManager.
     */
    private void setBaseValue(){
        initLabels();
        ImageLoader.load(mGroup.getPic(), headImg, mGroup.getDefResId());
        titleText.setText(mGroup.getName());
        nameText.setText(mGroup.getName());
        gNoText.setText(String.valueOf(mGroup.getCardNo()));
        //区域
        regionText.setText(mGroup.getRName());
        // The type name is looked up by both type id and level; when no GroupType matches, the row
        // is blanked instead of keeping stale text.
        GroupType groupType = OtherBiz.getGroupType(mGroup.getGTypeID(), mGroup.getLevel());
        if(groupType != null) tvGroupType.setText(groupType.getName());
        else tvGroupType.setText("");
        //创建时间
        tvCreateTime.setText(DateFormater.toString(mGroup.getDate(), "yyyy-MM-dd"));
        tvDetail.setText(mGroup.getDesc());
        // Home groups of the contact list have no parent row. For others, the parent is looked up
        // locally by PGID, and an empty text is shown when it is not stored.
        if(GroupsBiz.isContactListHomeGroups(mGroup)){
            belongLayout.setVisibility(View.GONE);
        }else {
            belongLayout.setVisibility(View.VISIBLE);
            Groups parent = GroupsBiz.queryGroups(mGroup.getPGID());
            if(parent != null){
                tvBelong.setText(parent.getName());
            }
            else {
                tvBelong.setText("");
            }
        }
        // This can be undone below: the company/school branch hides sendInfoLayout again, so a
        // school manager never sees the row.
        if(isAdmin){
            sendInfoLayout.setOnClickListener(this);
            sendInfoLayout.setVisibility(View.VISIBLE);
        }else {
            sendInfoLayout.setVisibility(View.GONE);
        }
        // True when GroupsBiz has this GID stored locally. The rows that open local member data,
        // and the counts, are offered only then.
        boolean isLocalExits = GroupsBiz.queryGroups(mGroup.getGID()) != null;
        if(isLocalExits) {
            adminLayout.setVisibility(View.VISIBLE);
            adminLayout.setOnClickListener(this);
        }
        else {
            adminLayout.setVisibility(View.GONE);
        }
        // Companies and schools are never joined or left from this screen, so both join/exit
        // buttons and the sharing rows are hidden for them.
        if(GroupsBiz.isCompanyOrSchool(mGroup)){
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            shareLayout.setOnClickListener(null);
            qrCodeLayout.setVisibility(View.GONE);
            qrCodeLayout.setOnClickListener(null);
            sendInfoLayout.setVisibility(View.GONE);
            membersLayout.setVisibility(View.GONE);
            inviteUnJoinLayout.setVisibility(View.GONE);
        }
        else {
            // Picks the exit or join button from the membership flag set by setUiValue, the fetch
            // callback or exitSuccess.
            if (mGroup.getInGroup())
                showExitButton();
            else {
                showJoinButton();
            }
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(this);
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setOnClickListener(this);
            if(isLocalExits) {
                membersLayout.setVisibility(View.VISIBLE);
                membersLayout.setOnClickListener(this);
                inviteUnJoinLayout.setVisibility(View.VISIBLE);
                inviteUnJoinLayout.setOnClickListener(this);
                // Counts come through MemberBiz and are filled only for locally stored groups,
                // matching the rows just made visible.
                setMembeCntUiValue();
            }
            else {
                membersLayout.setVisibility(View.GONE);
                inviteUnJoinLayout.setVisibility(View.GONE);
            }
        }
        // Dissolving uses its own manager check, isOrganManager, and not isAdmin.
        if(ContactsBiz.isOrganManager(mGroup.getGID())){
            btnDissolution.setVisibility(View.VISIBLE);
        }else {
            btnDissolution.setVisibility(View.GONE);
        }
    }
    //用户在组织中
    private void setUiValueByInGroup() {

        // Also reached for managers who are not members, because setUiValue sends either case
        // here. Only admins get edit listeners and visible arrows; the avatar and description rows
        // get listeners but have no arrows to toggle.
        setBaseValue();
        if(isAdmin) {
            headImgLayout.setOnClickListener(this);
            ivNameArrow.setVisibility(View.VISIBLE);
            nameLayout.setOnClickListener(this);
            ivRegionArrow.setVisibility(View.VISIBLE);
            regionLayout.setOnClickListener(this);

            descLayout.setOnClickListener(this);
            ivJoinTypeArrow.setVisibility(View.VISIBLE);
            joinTypeLayout.setOnClickListener(this);
            //绑定事件
        }else {
            ivNameArrow.setVisibility(View.INVISIBLE);
            ivRegionArrow.setVisibility(View.INVISIBLE);
        }

        // The action section, holding join type and the recommend switch, appears only for admins
        // of groups other than companies and schools; for those two the belong row is hidden here
        // as well.
        if(GroupsBiz.isCompanyOrSchool(mGroup)){
            actionRootLayout.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
            belongLayout.setVisibility(View.GONE);
        }
        else if(isAdmin){
            actionRootLayout.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            setJoinTypeText(mGroup.getJMode());
            // Reflects the group's recommend flag on the switch.
            recommand.setChecked(mGroup.getRecommend());
        }else {
            actionRootLayout.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
        }
    }
    /**
     * Reads counts for mGroup. The admin count is set for every kind of group; the member,
     * unjoined and send-info counts only for groups other than companies and schools. The
     * send-info count is written only for managers, so for others that text keeps whatever it
     * held.
     */
    private void setMembeCntUiValue(){
        long adminCnt = MemberBiz.getGroupAdminMembersCnt(mGroup.getGID());
        adminCntText.setText(String.valueOf(adminCnt));
        if(!GroupsBiz.isCompanyOrSchool(mGroup)) {
            memberCntText.setText(String.valueOf(MemberBiz.getGroupMembersCnt(mGroup.getGID())));

            //一种使用多个角色的情况
            if(GroupsBiz.isClass(mGroup)
                    && OtherBiz.getMemberTypesCount(mGroup.getGTypeID()) > 1L)
                memberCntText.setVisibility(View.GONE);
            else memberCntText.setVisibility(View.VISIBLE);
            unJoinCntText.setText(String.valueOf(MemberBiz.getGroupUnrelateMemebersCnt(mGroup.getGID())));
            if (ContactsBiz.isGroupManager(mGroup.getGID())){
                sendPersionCntText.setText(String.valueOf(MemberBiz.getGroupCanSendInfoMemebersCnt(mGroup.getGID())));
            }
        }
    }
    //用户不在组织中
    private void setUiValueByNotInGroup(){
        // Relies on setBaseValue having already set the four manager rows' visibility. The manager
        // divider is hidden only when all four are hidden; for example, a school not stored
        // locally has no admin row and no send-info, member or invite rows, so the divider goes.
        setBaseValue();

        actionRootLayout.setVisibility(View.GONE);
        actionDivider.setVisibility(View.GONE);

        //群组管理
        if (adminLayout.getVisibility() != View.VISIBLE &&
                sendInfoLayout.getVisibility() != View.VISIBLE &&
                membersLayout.getVisibility() != View.VISIBLE &&
                inviteUnJoinLayout.getVisibility() != View.VISIBLE)
            managerDivider.setVisibility(View.GONE);
        else managerDivider.setVisibility(View.VISIBLE);
    }

    RelativeLayout joinTypeLayout;
    private TextView tvJoinType;
    /**
     * Maps the join mode to its caption; any other value blanks it. The invite-code caption embeds
     * mGroup.getInCode(), so the code must be stored on mGroup before this runs, as onJoinTypeBack
     * does.
     */
    private void setJoinTypeText(int jMode){
        if(jMode == JoinGroupMode.Forbid.getValue()) {
            tvJoinType.setText("管理员手动添加");
        }
        else if(jMode == JoinGroupMode.Apply.getValue()) {
            tvJoinType.setText("管理员审核加入");
        }
        else if(jMode == JoinGroupMode.InviteCode.getValue()) {
            tvJoinType.setText(String.format("通过邀请码:%s加入", mGroup.getInCode()));
        }
        else tvJoinType.setText("");
    }

    TextView adminCntText;
    TextView memberCntText;
    TextView unJoinCntText;
    TextView sendPersionCntText;
    RelativeLayout recommentLayout;
    RelativeLayout qrCodeLayout;
    LinearLayout actionRootLayout;
    LinearLayout managerRootLayout;//管理布局
    LinearLayout advanceRootLayout;
    View managerDivider, actionDivider, advanceDivider;
    RelativeLayout inviteUnJoinLayout;//邀请未加入成员
    RelativeLayout adminLayout;//管理员
    RelativeLayout sendInfoLayout;//可发布信息成员
    RelativeLayout membersLayout;//群组成员
    RelativeLayout shareLayout;//分享群名片
    //切换按钮
    private SwitchButton recommand;

    TextView titleText;
    RelativeLayout headImgLayout;
    RelativeLayout descLayout;
    RelativeLayout nameLayout;
    ImageView headImg,ivNameArrow,ivRegionArrow, ivJoinTypeArrow;
    TextView nameText;
    TextView gNoText;
    TextView regionText;
    RelativeLayout regionLayout;

    Button btnDissolution;

    /**
     * Must run before any render, because every later method writes to these fields. Here only the
     * back arrow and the dissolve button get click listeners; the render methods attach the rest
     * by role.
     */
    private void findViews(){
        findLabels();
        findViewById(R.id.navBack).setOnClickListener(this);//返回

        titleText = (TextView) findViewById(R.id.navTitle);//标题

        headImgLayout = (RelativeLayout) findViewById(R.id.r_lot_avatar);//头像布局
        headImg = (ImageView) findViewById(R.id.head_img);//头像
        nameText = (TextView) findViewById(R.id.name_text);//名称
        ivNameArrow = (ImageView) findViewById(R.id.iv_name_arrow);
        nameLayout = (RelativeLayout) findViewById(R.id.r_lot_name);
        gNoText = (TextView) findViewById(R.id.group_no_text);//群号
        regionText = (TextView) findViewById(R.id.region_text);//地区
        regionLayout = (RelativeLayout) findViewById(R.id.r_lot_region);
        ivRegionArrow = (ImageView) findViewById(R.id.iv_region_arrow);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.r_lot_qrcode);//二维码布局
        shareLayout = (RelativeLayout) findViewById(R.id.r_rlot_share_gcard);

        //-------------群组管理----------------
        managerRootLayout = (LinearLayout) findViewById(R.id.lot_manager_ui_root);
        adminLayout = (RelativeLayout) findViewById(R.id.r_lot_admin);
        sendInfoLayout = (RelativeLayout) findViewById(R.id.r_lot_can_send_info);
        membersLayout = (RelativeLayout) findViewById(R.id.rl_group_persons);
        inviteUnJoinLayout = (RelativeLayout) findViewById(R.id.r_lot_invite_un_join);
        //计算值---------------------------
        adminCntText = (TextView) findViewById(R.id.admin_cnt_text);
        sendPersionCntText = (TextView) findViewById(R.id.can_send_cnt_text);
        memberCntText = (TextView) findViewById(R.id.member_cnt_text);
        unJoinCntText = (TextView) findViewById(R.id.un_join_cnt_text);
        //------------end 群组管理--------------
        //分隔线
        managerDivider = findViewById(R.id.divider_manager);
        advanceDivider = findViewById(R.id.divider_advance_info);
        actionDivider = findViewById(R.id.divider_action);

        actionRootLayout = (LinearLayout) findViewById(R.id.lot_action_root);
        //icon
        ivJoinTypeArrow = (ImageView) findViewById(R.id.iv_join_type_arrow);
        joinTypeLayout = (RelativeLayout) findViewById(R.id.r_lot_join_type);
        //推荐机构
        recommentLayout = (RelativeLayout) findViewById(R.id.r_lot_recomment);
        recommand = (SwitchButton) findViewById(R.id.check_recommand);
        tvJoinType = (TextView) findViewById(R.id.tv_join_type);
        advanceRootLayout = (LinearLayout) findViewById(R.id.lot_advance_root);
        tvBelong = (TextView) findViewById(R.id.tv_belonging);
        tvGroupType = (TextView) findViewById(R.id.tv_group_type);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvDetail = (TextView) findViewById(R.id.tv_detail);

        belongLayout = (RelativeLayout) findViewById(R.id.r_lot_belong);
        descLayout = (RelativeLayout) findViewById(R.id.r_lot_desc);
        //底部按钮
        btnJoinOrExit = (Button) findViewById(R.id.btn_join_exit);
        qrcardJoinOrExit = (Button) findViewById(R.id.qrcard_btn_join_exit);
        lotBottomBtn = (FrameLayout) findViewById(R.id.lot_bottom_btn);
        btnDissolution = (Button) findViewById(R.id.btn_dissolution_group);
        btnDissolution.setOnClickListener(this);
    }

    /**
     * Central click dispatch for every row that a render method wired to this activity. An
     * exception from any handler is shown through showExceptionMsg instead of crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.navBack:
                    finish();
                    break;
                case R.id.r_lot_avatar://头像
                    onAvatarClick();
                    break;
                case R.id.r_lot_name://群名称
                    // The edit screen returns the new name under "extra_string" with
                    // REQUESD_CODE_CHANGE_NAME, which onActivityResult sends to changeNameAsync.
                    IntentUtil.runGetStringActy(mActivity, REQUESD_CODE_CHANGE_NAME, String.format("修改%s名称", typeName),
                            "名称", "请输入名称", mGroup.getName(), false, "确定");
                    break;
                case R.id.r_lot_region://所在地区
                    // onActivityResult matches 65281 to route the result to onRegionBack.
                    IntentUtil.runSelectRegionActy(this, 65281);
                    break;
                case R.id.r_lot_qrcode://二维码
                    onQrCodeClick();
                    break;
                //分享群名片
                case R.id.r_rlot_share_gcard:
                    onShareCardClick();
                    break;
                case R.id.r_lot_admin://管理员
                    onAdminLayoutClick();
                    break;
                case R.id.r_lot_can_send_info://发布信息
                    onCanSendInfoLayoutClick();
                    break;
                case R.id.r_lot_invite_un_join://邀请未加入成员
                    onInviteUnJoinMembers();
                    break;
                case R.id.rl_group_persons://群组成员
                    onMemeberLayoutClick();
                    break;
                case R.id.r_lot_join_type://加入方式
                    onJoinTypeClick();
                    break;
                case R.id.r_lot_desc://描述
                    IntentUtil.runGetStringActy(mActivity, REQUEST_CODE_CHANGE_DESC, "简介", "",
                            String.format("请输入%s描述", typeName), mGroup.getDesc(), true, "确定");
                    break;
                case R.id.qrcard_btn_join_exit:
                case R.id.btn_join_exit://加入或退出
                    // Reads the Integer tag that showJoinButton or showExitButton set; both
                    // buttons share this branch.
                    onJoinExitClick((int) v.getTag());
                    break;
                case R.id.btn_dissolution_group://解散机构
                    dissolutionGroup();
                    break;
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * 解散机构
     */
    private void dissolutionGroup(){
        // The confirm button passes this same dialog to dissolutionGroupAsync, which turns it into
        // the progress and result dialog; until then it can be cancelled by back or an outside
        // tap.
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText(String.format("解散该%s会自动解散所有成员，是否确认?", typeName));
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dissolutionGroupAsync(sweetAlertDialog);
            }
        }).setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Posts the delete request for the current GID. A social group is left locally and the screen
     * closes. Any other group first reloads the local groups through GroupReloadHelper, and the
     * screen closes only when that succeeds. Setup errors, network errors and reload errors all
     * show on the dialog passed in. The request is queued on the application context.
     */
    private void dissolutionGroupAsync(final SweetAlertDialog dialog){
        try {
            dialog.changeAlertType(5);
            dialog.showCancelButton(false);
            dialog.setContentText("正在处理，请稍后...");
            String url = "/Sns/DeleteGroup?gid=" + mGroup.getGID();
            url = PBBiz.getSnsCompleteUrl(url, true);
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    // Set before finish() so finish publishes the contact update event.
                    isGroupChanged = true;
                    if(GroupsBiz.isSocialGroups(mGroup)){
                        ContactsBiz.exitSocialGroup(mGroup.getGID());
                        finish();
                        AppUtil.showTostMsg(mActivity, String.format("已成功解散%s。", typeName));
                    }
                    else {
                        dialog.setContentText("正在刷新本地数据。");
                        GroupReloadHelper helper = new GroupReloadHelper(
                                GroupsBiz.isCompanyOrSchool(mGroup) ? mGroup.getGID() : mGroup.getPGID());
                        helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                            @Override
                            public void onSuccess() {
                                finish();
                                AppUtil.showTostMsg(mActivity, String.format("已成功解散%s。", typeName));
                            }

                            @Override
                            public void onMembersLoading() {

                            }

                            @Override
                            public void onGroupsLoading() {

                            }

                            @Override
                            public void onError(Exception e) {
                                AppUtil.toError(dialog, "处理失败,原因：" + ExceptionUtil.getMessage(e));
                            }
                        });
                        helper.reload();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.addToQueue(UXApp.instance(), request);
        }catch (Exception e){
            AppUtil.toError(dialog, e);
        }
    }

    /**
     * 邀请群内未加入成员
     */
    private void onInviteUnJoinMembers(){
        // Asks for confirmation first; on confirm this dialog is dismissed because the next step
        // opens its own input dialog.
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText(String.format("确认要邀请所有%s内成员开通优信吗?（免费发送）", typeName))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                onInviteUnJoinMembersAsync();
            }
        }).setConfirmText("确定").setCancelText("取消").setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The invitation template is the name of the first local InviteSmsSuffix value; when there is
     * none or it is empty, "{0}" is used, so the preview becomes just the typed text.
     * MessageFormat replaces {0} with the input, so a template of "{0}, welcome" with input "Hi"
     * previews "Hi, welcome".
     */
    private void onInviteUnJoinMembersAsync(){
        try {
            MTAManager.trackBeginPage(mActivity, "2020");
            String model = "";
            List<ValueListApiModel> valueListApiModels  =
                    OtherBiz.getValueListApiModelsLocal(ValueListType.InviteSmsSuffix);
            if(valueListApiModels != null && valueListApiModels.size() > 0){
                model = valueListApiModels.get(0).getName();
            }
            if(TextUtils.isEmpty(model))
                model = "{0}";

            // Final copy so the anonymous TextWatcher can read the chosen template.
            final String contentModel = model;
            InputAlertDialog dialog = new InputAlertDialog(mActivity);
            dialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String content = dialog.getEditText();
                        if(TextUtils.isEmpty(content)){
                            dialog.setTitleText("");
                            dialog.setContentText("邀请语");
                        }else{
                            dialog.setTitleText("邀请语预览");
                            dialog.setContentText(MessageFormat.format(contentModel,  content));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The default text is built from the user's own name in this group; it fills both the
            // editor and the preview so they match before any edit.
            String defaultVal = "我是" + MemberBiz.getMyGroupName(mGroup.getGID());
            dialog.setTitleText("邀请语预览");
            String defalutContent = MessageFormat.format(contentModel, defaultVal);
            dialog.setContentText(defalutContent);
            dialog.setEditContentText(defaultVal);

            dialog.setHintText("请输入邀请语");
            // Sends whatever is in the editor at confirm time and ends the tracking page begun at
            // the top of this method.
            dialog.setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    String msg = dialog.getEditText();
                    dialog.dismiss();
                    inviteAsync(msg);
                    MTAManager.trackEndPage(mActivity, "2020");
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }catch (Exception e){
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * The message is URL-encoded as UTF-8 before going into the query string, so for example "a&b"
     * is sent as "a%26b" and cannot split the parameters. The loading dialog turns into success or
     * error with the response.
     */
    private void inviteAsync(String msg){
        try {

            final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在发送邀请，请稍后...");
            String url = String.format("/Sns/InviteUnRegisterGroupMembers?gid=%s&msg=%s",
                    mGroup.getGID(), URLEncoder.encode(msg, "utf-8"));
            url = PBBiz.getSnsCompleteUrl(url, true);
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    AppUtil.toSuccess(dialog, "已成功发送邀请。");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.addToQueue(mActivity, request);
        }catch (Exception e){
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * 可发布信息成员
     */
    private void onCanSendInfoLayoutClick(){
        IntentUtil.runGroupCanSendInfoMemberListActy(this, mGroup);
    }

    /**
     * 群组成员
     */
    private void onMemeberLayoutClick(){
        // Hands the whole group to the member list under "extra_data".
        Intent it = new Intent(this, GroupMemeberListActivity.class);
        it.putExtra("extra_data", mGroup);
        startActivity(it);
        AppUtil.startActivityAnim(mActivity);
    }

    /**
     * 管理员
     */
    private void onAdminLayoutClick(){
        if(GroupsBiz.isCompanyOrSchool(mGroup))
            IntentUtil.runGroupAdminMemberListActy(this, mGroup);
        else{
            IntentUtil.runGroupAdminMemberListActy(this, mGroup);
        }
    }

    /**
     * 加入方式
     */
    private void onJoinTypeClick(){
        // Passes the current mode and invite code so the picker can start from them; its result
        // returns with request code 606 to onJoinTypeBack.
        IntentUtil.runChoiceGroupeJoineTypeActivity(this, mGroup.getJMode(),
                mGroup.getInCode(), 606);
    }


    /**
     * Wraps the forwarding call in its own tracking page, begun and ended around it.
     */
    private void onShareCardClick(){
        MTAManager.trackBeginPage(mActivity, "2024");
        ForwordBiz.forwordGroupVcard(mActivity, mGroup, ShareConfig.ShareType.All);
        MTAManager.trackEndPage(mActivity, "2024");
    }


    /**
     * The branches in onActivityResult return on the first match, so these codes, 606 and 65281
     * must not equal one of AvatarModifyManager's request codes, or the earlier branch would take
     * its result.
     */
    private static final int REQUESD_CODE_CHANGE_NAME = 1;
    private static final int REQUEST_CODE_CHANGE_DESC = REQUESD_CODE_CHANGE_NAME + 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUESD_CODE_CHANGE_NAME) {

                    String newName = data.getStringExtra("extra_string");
                    changeNameAsync(newName);
                    return;
                }
                if (requestCode == REQUEST_CODE_CHANGE_DESC) {
                    String desc = data.getStringExtra("extra_string");
                    changeDescAsync(desc);
                    return;
                }
                if (requestCode == 606) {//选择群加入方式页面返回
                    onJoinTypeBack(data);
                    return;
                }
                if (requestCode == 65281) {
                    onRegionBack(data);
                    return;
                }
                if (requestCode == AvatarModifyManager.REQUEST_ALBUMS ||
                        requestCode == AvatarModifyManager.REQUEST_CAPTURE ||
                        requestCode == AvatarModifyManager.REQUEST_CROP) {
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 选择加入方式结果页面返回
     * @param data 返回的数据
     */
    private void onJoinTypeBack(Intent data){
        // When the extra is missing the mode defaults to Apply. The old mode and code are cached
        // first, because the screen and mGroup change before the server answers. The invite code
        // is replaced only when the new mode is InviteCode; otherwise the old code stays on the
        // group.
        JoinGroupMode joinType = JoinGroupMode.valueOf(data.getIntExtra("extra_data", JoinGroupMode.Apply.getValue()));
        //修改前的
        int jmodeCache = mGroup.getJMode();
        String invCodeCache = mGroup.getInCode();
        if(joinType == JoinGroupMode.InviteCode){//邀请码类型
            String inCode = data.getStringExtra("extra_string");
            mGroup.setInCode(inCode);
        }
        // The caption is set after the invite code is stored, because setJoinTypeText reads it
        // from mGroup.
        setJoinTypeText(joinType.getValue());
        mGroup.setJMode(joinType.getValue());
        // The whole mGroup is posted as JSON. On success the response replaces mGroup and is
        // saved. On failure the cached mode, code and caption are restored.
        APITRequest<Groups> request = new APITRequest<>(GroupBiz.getUpdateGroupUrl(), JsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    // Marked changed even if saving the response throws, since the server has
                    // accepted the edit by then.
                    isGroupChanged = true;
                    mGroup = response;
                    GroupBiz.saveGroup(response);
                }catch (Exception e){
                    isGroupChanged = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mGroup.setJMode(jmodeCache);
                    mGroup.setInCode(invCodeCache);
                    setJoinTypeText(jmodeCache);
                    AppUtil.showTostMsg(mActivity, "加入方式修改失败。");
                }catch (Exception e){}
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Same optimistic pattern as the other edits: mGroup and the text change at once, the full
     * group is posted, and a failure restores the cached description and shows a toast.
     */
    private void changeDescAsync(final String desc){
        final String descCache = mGroup.getDesc();
        mGroup.setDesc(desc);
        tvDetail.setText(desc);
        APITRequest<Groups> request = new APITRequest<>(GroupBiz.getUpdateGroupUrl(), JsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    isGroupChanged = true;
                    mGroup = response;
                    GroupBiz.saveGroup(response);
                }catch (Exception e){
                    isGroupChanged = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mGroup.setDesc(descCache);
                    tvDetail.setText(descCache);
                    AppUtil.showTostMsg(mActivity, "修改简介失败。");
                }catch (Exception e){
                    AppUtil.showTostMsg(mActivity, ExceptionUtil.getMessage(e));
                }
            }
        });
        VolleyUtil.start(this, request);
    }

    private void onQrCodeClick(){
        // Builds the group's vCard and a bottom prompt that names the group type, and opens the QR
        // code card screen with them.
        PBIntentUtl.runQRCodeCardActy(this, VCardBiz.getGroupVCard(mGroup), VCardBiz.genBottomPrompt("group", typeName));
    }
    /**
     * 地区选择结果回调
     * @param data 数据
     */
    private void onRegionBack(Intent data){
        // The full region name and id are passed on; the full name is what the region row shows.
        String regionFullName = data.getStringExtra("extra_string2");
        String regionName = data.getStringExtra("extra_string");
        long regionId = data.getLongExtra("extra_data", 0);
        modifyRegionAsync(regionFullName, regionId);
    }
    /**
     * 修改地区
     * @param regionFullName 地区全称
     * @param regionId  地区ID
     */
    private void modifyRegionAsync(final String regionFullName, final long regionId){
        // The old id and name are kept so a failed update can restore both mGroup and the region
        // row; on success the server's group replaces mGroup.
        final long oldRID = mGroup.getRID();
        final String oldRName = mGroup.getRName();
        mGroup.setRID(regionId);
        mGroup.setRName(regionFullName);
        regionText.setText(regionFullName);
        APITRequest<Groups> request = new APITRequest<>(GroupBiz.getUpdateGroupUrl(), JsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    isGroupChanged = true;
                    mGroup = response;
                    GroupBiz.saveGroup(response);
                }catch (Exception e){
                    isGroupChanged = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mGroup.setRID(oldRID);
                    mGroup.setRName(oldRName);
                    regionText.setText(oldRName);
                    AppUtil.showTostMsg(mActivity, "修改地区失败。");
                }catch (Exception e){

                }
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * The name appears in both the name row and the title bar, so both change together and both
     * are restored on failure.
     */
    private void changeNameAsync(final String name){
        final String nameCache = mGroup.getName();
        mGroup.setName(name);
        nameText.setText(name);
        titleText.setText(name);
        APITRequest<Groups> request = new APITRequest<>(GroupBiz.getUpdateGroupUrl(), JsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    isGroupChanged = true;
                    mGroup = response;
                    GroupBiz.saveGroup(response);
                }catch (Exception e){
                    isGroupChanged = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    mGroup.setName(nameCache);
                    nameText.setText(nameCache);
                    titleText.setText(nameCache);
                    AppUtil.showTostMsg(mActivity, "修改名称失败。");
                }catch (Exception e){
                    AppUtil.showTostMsg(mActivity, ExceptionUtil.getMessage(e));
                }
            }
        });
        VolleyUtil.start(this, request);
    }


    /**
     * Kept as a field because onActivityResult forwards album, capture and crop results to it; it
     * is created in onAvatarClick, before any of those results can arrive.
     */
    AvatarModifyManager avatarModifyManager;
    private void onAvatarClick(){
        // Only admins can change the avatar; a tap by anyone else does nothing.
        if(isAdmin){
            avatarModifyManager = new AvatarModifyManager(mActivity, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
                @Override
                public void onAvatarBack(Bitmap bitmap) {
                    try {
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        AppUtil.showTostMsg(mActivity, "更改头像失败。");
                    }
                }
            });
            avatarModifyManager.showDialog();
        }
    }

    /**
     * One loading dialog covers both steps: the bitmap is uploaded as an attachment named
     * temp.jpg, then the returned URL goes to setGroupHeadUrlAsync with the same dialog. An upload
     * error ends the dialog with an error.
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onResponse(APITResult<AttachmentApi> model) {
                setGroupHeadUrlAsync(dialog, model.getData().getUrl(), bitmap);
            }
        });
    }

    private void setGroupHeadUrlAsync(final SweetAlertDialog dialog,final String url, final Bitmap bitmap){
        final String headUrlCache = mGroup.getPic();
        // The URL is set on mGroup before posting, because the request body is the JSON of mGroup.
        // The header image changes only on success and shows the local bitmap without reloading
        // from the URL; on failure the old URL is put back.
        mGroup.setPic(url);
        APITRequest<Groups> request = new APITRequest<>(GroupBiz.getUpdateGroupUrl(), JsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                dialog.dismiss();
                isGroupChanged = true;
                mGroup = response;
                GroupBiz.saveGroup(response);
                headImg.setImageBitmap(bitmap);
                AppUtil.showTostMsg(mActivity, "头像修改成功。");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGroup.setPic(headUrlCache);
                AppUtil.toError(dialog, "头像修改失败，原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Invite code entered in joinByInCode; joinByCodeAsync reads it later, when the event-bus join
     * arrives. It is null if no code was entered while this screen was open.
     */
    String inCode;
    /**加入或者退出组织
     * @param type 类型
     */
    private void onJoinExitClick(int type){
        if(type == TYPE_JOIN_GROUP)
            joinGroupAsync();
        else if(type == TYPE_EXIT_GROUP) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setContentText(String.format("确定退出此%s？", typeName))
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The confirm dialog itself becomes the progress dialog for the exit
                            // request.
                            exitGroupAsync(dialog);
                        }
                    })
                    .setCancelText("取消")
                    .show();
        }
    }
    /**
     * 加入群组异步方法
     */
    private void joinGroupAsync(){
        // Forbid only shows a toast. Apply starts the add-member helper with the current user's
        // UID, phone and name. InviteCode asks for a code first. Any other mode does nothing.
        int jMode = mGroup.getJMode();
        if (jMode == JoinGroupMode.Forbid.getValue()) {
            AppUtil.showTostMsg(mActivity, String.format("该%s已设置禁止其他人员加入", typeName));
        }
        else if (jMode == JoinGroupMode.Apply.getValue()) {
            GroupAddMemberActivity.GroupAddMemeberHelper addMember = new
                    GroupAddMemberActivity.GroupAddMemeberHelper(this,
                    GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD,
                    mGroup);
            addMember.addMemeber(AppDataCache.instance().getUID(), AppDataCache.instance().getUser().getTel(), AppDataCache.instance().getUser().getName());
        }
        else if(jMode == JoinGroupMode.InviteCode.getValue()) {
            joinByInCode();
        }
    }
    private void joinByInCode(){
        // Numeric input only. The entered code is stored in the inCode field before checking, so
        // the later join request can reuse it.
        InputAlertDialog dialog = new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入验证码加入");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                inCode = dialog.getEditText();
                dialog.dismiss();
                checkInCodeAsync(inCode);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 校验邀请码
     * @param inCode 邀请验证码
     */
    protected void checkInCodeAsync(String inCode) {

        // Checks the code against the server for this GID. On success it starts the same
        // add-member helper as the Apply path and asks the user to complete personal details. The
        // request is queued on the application context.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在校验验证码...");
        String url = GroupBiz.getCheckInCodeUrl(mGroup.getGID(), inCode);
        APIRequest request = new APIRequest(url, null, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    GroupAddMemberActivity.GroupAddMemeberHelper addMember = new
                            GroupAddMemberActivity.GroupAddMemeberHelper(OrganDetailActivity.this,
                            GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD,
                            mGroup);
                    addMember.addMemeber(AppDataCache.instance().getUID(),
                            AppDataCache.instance().getUser().getTel(), AppDataCache.instance().getUser().getName());
                    dialog.dismiss();
                    AppUtil.showTostMsg(mActivity, "验证码校验成功，请补全个人信息");
                }catch (Exception e){
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(UXApp.instance(), request);
    }
    /**
     * 名片加入群组事件
     * @param member Member对象
     */
    @Subscriber(tag = "JOIN_GROUP_BY_GROUP_CARD")
    public void agreeGroupInvite(Member member){
        if(mGroup.getJMode() == JoinGroupMode.InviteCode.getValue()) {
            joinByCodeAsync(member);
        }else{
            applyJoinAsync(member);
        }
    }
    /**
     * 添加加入请求
     * @param member Member对象
     */
    private void applyJoinAsync(Member member){
        // Posts the member as fastjson JSON. Success only means the request was sent; membership
        // and the screen do not change until someone approves it.
        String url = GroupBiz.getJoinGroupUrl(mGroup.getGID());
        String jsonString = JSON.toJSONString(member);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送请求,请稍后...");
        APIRequest request = new APIRequest(url, jsonString, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    AppUtil.toSuccess(dialog, "已发送加入请求，等待对方确认。");
                }catch (Exception e){
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "请求发送失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity, request);
    }

    private void joinByCodeAsync(Member member){
        // Joins at once with the stored invite code, then reloads local groups; the screen
        // switches to the member view only after the reload succeeds. The reload root is the
        // parent PGID for a company or school and the group's own GID for any other group.
        String url = GroupBiz.getJoinGroupByCode(mGroup.getGID(), inCode);
        String jsonString = JSON.toJSONString(member);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理,请稍后...");
        APIRequest request = new APIRequest(url, jsonString, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    isGroupChanged = true;
                    dialog.setContentText("加入成功，正在同步数据...");
                    GroupReloadHelper helper = new GroupReloadHelper(GroupsBiz.isCompanyOrSchool(mGroup) ? mGroup.getPGID() : mGroup.getGID());
                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                        @Override
                        public void onSuccess() {
                            try {
                                mGroup.setInGroup(true);
                                // Renders with the current isAdmin and isShowBottomBtn values, so
                                // the exit button appears in the same place the join button was.
                                setUiValueByInGroup();
                                dialog.dismiss();
                            }catch (Exception e){}
                        }

                        @Override
                        public void onMembersLoading() {

                        }

                        @Override
                        public void onGroupsLoading() {

                        }

                        @Override
                        public void onError(Exception e) {
                            AppUtil.toError(dialog, e);
                        }
                    });
                    helper.reload();
                }catch (Exception e){
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity, request);
    }

    /**
     * 退出组织异步方法
     * @param dialog 弹出框
     */
    private void exitGroupAsync(final SweetAlertDialog dialog){
        // Turns the confirm dialog into progress with no cancel. A social group is left locally
        // and finishes at once. Any other group reloads local data first, rooted at its own GID
        // for a company or school and at its parent otherwise, and finishes through exitSuccess.
        // Each failure path shows the reason on the dialog.
        dialog.changeAlertType(5);
        dialog.setContentText("正在退出，请稍后...");
        dialog.showCancelButton(false);
        String url = GroupBiz.getExitGroupUrl(mGroup.getGID());
        APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    isGroupChanged = true;
                    if(GroupsBiz.isSocialGroups(mGroup)){
                        ContactsBiz.exitSocialGroup(mGroup.getGID());
                        exitSuccess(dialog);
                    }
                    else {
                        dialog.setContentText("退出成功，正在刷新本地数据。");
                        GroupReloadHelper helper = new GroupReloadHelper(
                                GroupsBiz.isCompanyOrSchool(mGroup) ? mGroup.getGID() : mGroup.getPGID());
                        helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                            @Override
                            public void onSuccess() {
                                exitSuccess(dialog);
                            }

                            @Override
                            public void onMembersLoading() {

                            }

                            @Override
                            public void onGroupsLoading() {

                            }

                            @Override
                            public void onError(Exception e) {
                                AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(e));
                            }
                        });
                        helper.reload();
                    }
                } catch (Exception e) {
                    AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity, request);
    }

    /**
     * Unlike dissolving, the screen stays open: the user is marked as neither admin nor member and
     * the non-member view is rendered, which brings back the join button through setBaseValue.
     */
    private void exitSuccess(SweetAlertDialog dialog){
        try {
            AppUtil.showTostMsg(mActivity, String.format("已成功退出该%s。", typeName));
            isAdmin = false;
            mGroup.setInGroup(false);
            setUiValueByNotInGroup();
            isGroupChanged = true;
            dialog.dismiss();
        }catch (Exception e){
        }
    }

}
