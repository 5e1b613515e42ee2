/*
 * Collects the applicant's name and a role-specific choice before joining a group, then submits
 * them. onCreate reads the target group and a join type (1 to 4, default 3) from the intent, and
 * findViews and initViews adapt the title, input hint and picker row to that type. The picker
 * started by onChoiceClick writes its result back into selectText, and into memberType for type 4,
 * through onActivityResult. Pressing done builds a Member in joinGroupBean, and joinGroupAsync
 * then either joins by invite code and reloads the group, refuses a forbidden group, or posts a
 * join request. Each request shows a loading dialog that its callbacks turn into a
 * success-and-finish or an error message.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ms.view.ClearEditText;
import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.JoinGroupMode;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.UxException;
import ucux.pb.APIResult;

/**
 * 提交入圈申请信息(入圈申请时，填写个人背景信息)
 */
public class JoinSchoolGroupCommitActivity extends BaseActivityWithSkin implements View.OnClickListener{
    /**
     * Request codes that tell onActivityResult which picker is returning.
     */
    private static final int REQUEST_CODE_SUBJECTS=1;
    private static final int REQUEST_CODE_RELATION=2;
    private static final int REQUEST_CODE_MTYPE=3;

    RelativeLayout choiceLayout;
    ClearEditText editText;
    TextView selectText;
    TextView labelText;
    ImageView headImg;
    TextView nameText;
    TextView descText;
    RelativeLayout topLayout;
    TextView rightText;
    Groups groups;
    /**
     * Selects the branch taken in findViews, initViews, joinGroupBean and onChoiceClick; a value
     * outside 1 to 4 matches none of them.
     */
    int joinType;
    /**
     * Used only for join type 4; filled by autoFillSocialType or the type picker, and required by
     * joinGroupBean before a type-4 submit.
     */
    MemberType memberType=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including layout inflation, goes to AppUtil.screenLoadError
        // instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_join_school_commit);
            applyThemeColorStatusBar();
            // The group arrives as a Parcelable under "extra_data"; a missing "extra_type" falls
            // back to type 3.
            groups=getIntent().getParcelableExtra("extra_data");
            joinType=getIntent().getIntExtra("extra_type",3);
            // findViews must run before initViews, because initViews writes to the fields
            // findViews assigns.
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this,e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView titleText= (TextView) findViewById(R.id.navTitle);

        // Types 1 and 3 share the same title; any other type keeps whatever title the layout
        // defines.
        if(joinType==3){
            titleText.setText("加入班级");
        }else if(joinType==1){
            titleText.setText("加入班级");
        }else if(joinType==2){
            titleText.setText("加入班级/教研组");
        }else if(joinType==4){
            titleText.setText("加入群组");
        }

        final TextView rightText= (TextView) findViewById(R.id.navMore);
        rightText.setText("完成");
        rightText.setOnClickListener(this);
        editText= (ClearEditText) findViewById(R.id.input_edit);
        choiceLayout= (RelativeLayout) findViewById(R.id.choice_layout);
        choiceLayout.setOnClickListener(this);
        labelText= (TextView) findViewById(R.id.label_text);
        selectText= (TextView) findViewById(R.id.select_text);
        topLayout= (RelativeLayout) findViewById(R.id.layout_top);
        headImg= (RoundImageView) findViewById(R.id.head_img);
        nameText= (TextView) findViewById(R.id.name_text);
        descText= (TextView) findViewById(R.id.desc_text);
    }

    private void initViews(){
        // Type 1 hides the picker row, so selectText stays empty and joinGroupBean sends an empty
        // title for it.
        if(joinType==3){
            editText.setHint("请输入孩子名字");
            labelText.setText("请选择与孩子关系");
        }else if(joinType==1){
            editText.setHint("请输入您的名字");
            choiceLayout.setVisibility(View.GONE);
        }else if(joinType==2){
            labelText.setText("请选择教学科目");
            editText.setHint("请输入您的名字");
        }else if(joinType==4){
            editText.setHint("请输入您的群组昵称");
            labelText.setText("身份类型");
            // This runs after findViews because setMemberType writes into selectText.
            autoFillSocialType();
        }

        setTopLayoutValue();
    }

    /**
     * 如果社会主体类型只有一种，自动选择并填入
     */
    private void autoFillSocialType(){
        long gtypeId=groups.getGTypeID();
        List<MemberType> mtypes= OtherBiz.getMemberTypes(gtypeId);
        // A type is auto-selected only when exactly one exists; a null list or several types leave
        // the choice to the user.
        if(mtypes!=null&&mtypes.size()==1){
            setMemberType(mtypes.get(0));
        }
    }

    private void setTopLayoutValue(){
        Groups groups=this.groups;
        // INVISIBLE keeps the header's space in the layout, whereas the subtitle below uses GONE.
        if(groups==null){
            topLayout.setVisibility(View.INVISIBLE);
        }else{
            ImageLoader.load(groups.getPic(),headImg,groups.getDefResId());
            nameText.setText(groups.getMainName());
            // An empty remark name collapses the subtitle line entirely.
            if(TextUtils.isEmpty(groups.getRemarkName())){
                descText.setVisibility(View.GONE);
            }else{
                descText.setText(groups.getRemarkName());
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Validation failures thrown as UxException from the submit path surface here as a message
        // to the user.
        try {
            if(v.getId()==R.id.navBack){
                finish();
            }else if(v.getId()==R.id.navMore){
                onOkClick();
            }else if(v.getId()==R.id.choice_layout){
                onChoiceClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    private void onOkClick() throws UxException {
        joinGroupAsync();
    }

    /**
     * Checks the type-specific selection first and the name second, so for type 3 with both fields
     * empty the relationship prompt appears, not the name prompt.
     */
    private Member joinGroupBean() throws UxException {
        String name=editText.getText().toString().trim();
        String mTitle=selectText.getText().toString().trim();
        String tips="请输入您的名字";
        // Stays 0 when the join type matches no branch.
        short mTypeId=0;

        if(joinType==3){ //班级
            mTypeId=12; //家长
            tips="请输入孩子名字";
            if(TextUtils.isEmpty(mTitle))throw new UxException("请选择您与孩子的关系。");
        }else if(joinType==1){
            mTypeId=13;
        }else if(joinType==2){  //教研组
            mTypeId=11; //老师
            if(TextUtils.isEmpty(mTitle))throw new UxException("请选择教学科目。");
        }else if(joinType==4){
            tips="请输入您的群组昵称";
            if(memberType==null)throw new UxException("请选择身份类型");
            // The (int) cast converts the returned id before it is narrowed to short; ids outside
            // the short range would wrap.
            mTypeId=(short) (int) memberType.getMTypeID();
        }

        // The empty-name message depends on the type; for example, type 4 reports the
        // group-nickname hint.
        if(TextUtils.isEmpty(name))throw new UxException(tips);
        Member group= MemberBiz.getJoinPostMember(mTypeId,name,mTitle);
        return group;
    }

    /**
     * 异步发送入圈申请
     * @throws UxException
     */
    private void joinGroupAsync() throws UxException {
        // Validation runs before any dialog or request, so a UxException here reaches onClick with
        // nothing on screen to dismiss.
        Member member=joinGroupBean();
        // Serialized here for the plain-request branch; joinByCodeAsync serializes the member
        // again itself.
        String body= JSON.toJSONString(member);
        if(groups.getJMode()== JoinGroupMode.InviteCode.getValue()){ //验证码邀请
            joinByCodeAsync(member);
        }else if(groups.getJMode()== JoinGroupMode.Forbid.getValue()){
            // Group type 112 gets the class wording; every other type gets the teacher-group or
            // department wording.
            if(groups.getGTypeID()==112l){
                throw new UxException("该班级已设置禁止加入");
            }else{
                throw new UxException("该教师组/部门已设置禁止加入");
            }
        }else{  //申请加入或其它加入方式
            String url= GroupBiz.getJoinGroupUrl(groups.getGID());
            // Kept final so both response callbacks can report on the same loading dialog.
            final SweetAlertDialog dialog=AppUtil.showLoading(this,"正在发送请求,请稍后...");
            APIRequest request=new APIRequest(url, body, new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                         // If the success step itself throws, the error is shown on the same
                         // dialog instead.
                         AppUtil.toSuccessAndFinish(JoinSchoolGroupCommitActivity.this,dialog,"已发送申请加入信息，等待班主任审核中，请耐心等待!");
                    } catch (Exception e) {
                        AppUtil.toError(dialog,ExceptionUtil.getMessage(e));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog,ExceptionUtil.getMessage(error));
                }
            });
            // Only queues the request; the listeners above run when the server replies.
            VolleyUtil.start(this,request);
        }
    }

    /***
     * 使用邀请码验证入圈
     * @param member
     */
    private void joinByCodeAsync(Member member){
        // The URL is built from the group id and the invite code carried by the passed group.
        String url=GroupBiz.getJoinGroupByCode(groups.getGID(),groups.getInCode());
        String body= JSON.toJSONString(member);
        final SweetAlertDialog dialog=AppUtil.showLoading(this,"正在处理,请稍后...");
        APIRequest request=new APIRequest(url, body, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    // The dialog stays open while group data is synchronized after the join.
                    dialog.setContentText("加入成功，正在同步数据...");
                    // When isCompanyOrSchool is true the parent group is reloaded, otherwise the
                    // joined group itself.
                    GroupReloadHelper helper=new GroupReloadHelper(GroupsBiz.isCompanyOrSchool(groups)?groups.getPGID():groups.getGID());
                    // Only onSuccess and onError act; the two progress callbacks are left empty.
                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                        @Override
                        public void onGroupsLoading() {

                        }

                        @Override
                        public void onMembersLoading() {

                        }

                        @Override
                        public void onSuccess() {
                            try {
                                AppUtil.toSuccessAndFinish(JoinSchoolGroupCommitActivity.this,dialog,"加入成功。");
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            AppUtil.toError(dialog,ex);
                        }
                    });

                    // The reload starts only after the listener is set, so its outcome reaches the
                    // dialog.
                    helper.reload();

                } catch (Exception e) {
                    // Catches failures while creating or starting the reload.
                    AppUtil.toError(dialog,ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog,ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(this,request);
    }

    /**
     * Type 1 has no branch because its picker row is hidden.
     */
    private void onChoiceClick(){
        if(joinType==3){ //班级
            PBIntentUtl.runChoiceRelationshipActy(this,REQUEST_CODE_RELATION);
        }else if(joinType==2){ //教研组
            // Opens a free-text editor prefilled with the current subjects; its hint tells the
            // user to separate several subjects with commas.
            IntentUtil.runGetStringActy(this,REQUEST_CODE_SUBJECTS,"任教科目","任教科目","多个任教科目以\",\"号分隔",selectText.getText().toString(),false,"确定");
        }else if(joinType==4){
            // The picker receives the group type id under "extra_data" so it can offer the
            // matching member types.
            Intent it=new Intent(this,ChoiceMTypeAcitivity.class);
            it.putExtra("extra_data",groups.getGTypeID());
            startActivityForResult(it,REQUEST_CODE_MTYPE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current selection unchanged.
        if(resultCode==RESULT_OK){
            try {
                if(requestCode==REQUEST_CODE_SUBJECTS){
                    // The subject and relationship pickers both return under "extra_string" and
                    // both fill selectText; the join type decides what the text means.
                    String subject=data.getStringExtra("extra_string");
                    selectText.setText(subject);
                }else if(requestCode==REQUEST_CODE_RELATION){
                    String relationStr=data.getStringExtra("extra_string");
                    selectText.setText(relationStr);
                }else if(requestCode==REQUEST_CODE_MTYPE){
                    // The member type returns as a Serializable under "extra_data".
                    setMemberType((MemberType) data.getSerializableExtra("extra_data"));
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this,e);
            }
        }
    }

    /***
     * 设置社会主体类型
     * @param mType
     */
    private void setMemberType(MemberType mType){
        // Keeps the stored type and the displayed name in step, since joinGroupBean reads the
        // field but the user sees the text.
        memberType=mType;
        selectText.setText(memberType.getName());
    }
}
