/*
 * Shows the notification-send-permission screen for a group passed as "extra_data", with an
 * all-staff row, an all-parent row and their count labels. initViews reads the group and binds the
 * views. onClick acts only on the back button, which finishes the screen.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class GroupSpecialAllMemeberActivity extends BaseActivityWithSkin implements View.OnClickListener {

    Groups mGroups;
    TextView staffCnt;
    TextView studentCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_all_special_send);
            applyThemeColorStatusBar();
            // Any exception while setting the layout, theming the status bar or binding the views
            // goes to screenLoadError rather than crashing.
            initViews();
        }catch(Exception ex){
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews(){
        mGroups = getIntent().getParcelableExtra("extra_data");
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("通知发送权限");
        // Both rows use this activity as their click listener, and onClick matches only navBack.
        findViewById(R.id.r_lot_all_staff).setOnClickListener(this);
        findViewById(R.id.r_lot_all_parent).setOnClickListener(this);
        staffCnt = (TextView)findViewById(R.id.tv_all_staff_cnt);
        studentCnt = (TextView)findViewById(R.id.tv_all_student_cnt);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try{
            if(v.getId() == R.id.navBack){
                finish();
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this, ex);
        }
    }

}
