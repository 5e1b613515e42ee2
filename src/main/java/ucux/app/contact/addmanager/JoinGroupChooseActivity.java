/*
 * Entry screen for joining a group. Tapping the parent, student or teacher area opens
 * JoinSchoolGroupActivity. It passes a role code, a search scene and a sub-scene, so that screen
 * knows which role to join as and what to list. Tapping the other area opens
 * JoinOtherGroupActivity for non-school groups. Both launches use the app's start animation.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 选择以家长、学生、老师身份加入学校群组/班级，或加入其它群组
 */
public class JoinGroupChooseActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Role codes sent as extra_data to JoinSchoolGroupActivity; only STUDENT_JOIN, TEACHER_JOIN
     * and PARENT_JOIN are passed by the shown code.
     */
    public static final int STUDENT_JOIN = 1;
    public static final int TEACHER_JOIN = 2;
    public static final int PARENT_JOIN = 3;
    public static final int SOCIAL_JOIN = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_join_choose);
            applyThemeColorStatusBar();
            initViews();
            MTAManager.trackBeginPage(this,getPageId());
        }catch (Exception e){
            AppUtil.screenLoadError(this,e);
        }

    }

    public String getPageId() {
        // Page id reported to MTAManager at page begin and page end.
        return "2014";
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this,getPageId());
    }

    private void initViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView tvTitle = (TextView)findViewById(R.id.navTitle);
        tvTitle.setText("加入群组/班级");
    }

    public void onLayoutClick(View v) {
        try {
            final int vid = v.getId();
            // Parents and students get the SchoolClasses sub-scene. Teachers get SchoolGroups. All
            // three share the SchoolAndClass main scene.
            if (vid==R.id.parent_layout) {
                joinSchoolGroup(PARENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);
            } else if (vid==R.id.student_layout) {
                joinSchoolGroup(STUDENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);
            } else if (vid==R.id.teacher_layout) {
                joinSchoolGroup(TEACHER_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolGroups);
            } else if (vid==R.id.other_layout) {
                Intent it = new Intent(this, JoinOtherGroupActivity.class);
                startActivity(it);
                AppUtil.startActivityAnim(this);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }
    private void joinSchoolGroup(int typeId, SearchGroupScene searchGroupScene, SearchGroupScene subScene) {
            Intent it = new Intent(this, JoinSchoolGroupActivity.class);
            // The scenes are sent as their getValue() integers under "extra_integer" and
            // "extra_type", not as enum objects.
            it.putExtra("extra_data", typeId);
            it.putExtra("extra_integer", searchGroupScene.getValue());
            it.putExtra("extra_type",subScene.getValue());
            startActivity(it);
            AppUtil.startActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        // initViews registers this listener only on navBack, so every click reaching it closes the
        // screen.
        finish();
    }
}
