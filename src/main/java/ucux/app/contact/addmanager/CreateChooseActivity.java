/*
 * Offers three ways to create a group and routes each by the user's school status, as reported by
 * ContactsBiz. A class or teacher-group request from a user in a school group is refused with an
 * alert, except that a school manager asking for a teacher group is sent to a school search.
 * Outside a school group, both requests go through createDirectory, which picks the class or
 * teacher-group creation screen and passes the scene value. The custom-group row always opens
 * CreateMineGroupActivity. Page tracking begins in onCreate and ends in onDestroy under the same
 * id.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ms.tool.TextUtil;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.config.AppConfig;

/**
 * 创建班级群组选择页面
 */
public class CreateChooseActivity extends BaseActivityWithSkin implements View.OnClickListener{

    /**
     * Each tag string is a piece of the text string above it; initViews passes both, together with
     * the orange color, to TextUtil.getColorSpan.
     */
    private final String classTextString = "我是班主任，我要创建班级";
    private final String classTagString = "班主任";
    private final String teacherTextString = "我是校管理员，我要创建教师组或学校部门";
    private final String teacherTagString = "校管理员";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_choose);
            applyThemeColorStatusBar();
            initViews();
            MTAManager.trackBeginPage(this, getPageId());
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * The returned id is shared by the begin and end tracking calls, so both always match.
     */
    public String getPageId() {
        return "2013";
    }

    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this, getPageId());
    }

    private void initViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("创建班级/群组");

        findViewById(R.id.create_class_layout).setOnClickListener(this);
        findViewById(R.id.create_teacher_layout).setOnClickListener(this);
        findViewById(R.id.create_group_layout).setOnClickListener(this);

        TextView classText = (TextView)findViewById(R.id.create_class_text);
        TextView teacherText = (TextView)findViewById(R.id.create_teacher_text);
        // The color is read once and reused for both spans.
        int color = getResources().getColor(R.color.orange_text);
        classText.setText(TextUtil.getColorSpan(classTextString, classTagString, color));
        teacherText.setText(TextUtil.getColorSpan(teacherTextString, teacherTagString, color));
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.create_class_layout) {
                // In a school group, a class is never created here; only an alert is shown.
                if(ContactsBiz.isInSchoolGroup()){
                    AppUtil.showAlertMsg(this,
                            "认证学校的班级由管理员在后台添加。");
                }
                else
                    createDirectory(CreateGroupScene.Class);

            } else if (vid == R.id.create_teacher_layout) {
                if(ContactsBiz.isInSchoolGroup()){
                    // Only a school manager reaches the school search; any other school member
                    // gets an alert that includes AppConfig.APP_NAME.
                    if(ContactsBiz.isSchoolManager()){
                        IntentUtil.runSearchSchoolByCreateActy(
                                this, CreateGroupScene.TeacherGroup, SearchGroupScene.School);
                    }
                    else {
                        AppUtil.showAlertMsg(this, String.format(
                                "您的学校已经统一使用%s，请联系管理员老师在后台创建教师组。",
                                AppConfig.APP_NAME));
                    }
                }
                else
                    createDirectory(CreateGroupScene.TeacherGroup);

            } else if (vid == R.id.create_group_layout) {
                Intent it = new Intent(this, CreateMineGroupActivity.class);
                startActivity(it);
                AppUtil.startActivityAnim(this);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Any scene other than Class opens the teacher-group screen, so the two callers choose the
     * target by the value they pass.
     */
    private void createDirectory(CreateGroupScene createType){
        Intent it;
        if(createType == CreateGroupScene.Class)
            it = new Intent(this, CreateClassGroupActivity.class);
        else
            it = new Intent(this, CreateTeacherGroupActivity.class);

        // The scene's integer value is sent with a fixed type of 2 and an empty string, each under
        // its own key.
        it.putExtra("extra_integer", createType.getValue());
        it.putExtra("extra_type", 2);
        it.putExtra("EXTRA_EXTRA", "");
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }
}
