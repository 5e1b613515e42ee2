/*
 * Lets the user choose how others may join a group (the JoinGroupMode values Apply, Forbid or
 * InviteCode, the last with a four-digit code) and returns the choice to the caller. initViews
 * reads the starting mode and code from the launching intent and keeps copies of both.
 * setRadiosValue checks the matching radio button, and later check changes go through setRbStatus,
 * which updates the mode and shows or hides the invite-code row. Tapping that row opens a
 * number-code screen whose result replaces the code in onActivityResult. The confirm button
 * compares the current state with the stored copies and either just closes or sets RESULT_OK with
 * the mode value and the code.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.enums.JoinGroupMode;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class GroupJoinTypeActivity extends BaseActivityWithSkin
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Request code for the invite-code editor launched from onClick; onActivityResult accepts a
     * result only when this code matches.
     */
    public static final int REQUEST_CODE_ALLOW_TYPE = 606;
    TextView tvHeadRight;

    RadioGroup rGroup;
    RelativeLayout lotInviteCode;
    TextView joinCode;
    JoinGroupMode type = JoinGroupMode.Apply;
    String invCode;

    boolean indicateChange = false;

    /**
     * Snapshots of the mode and code as received; onOkClick compares against them to decide
     * whether a result must be returned.
     */
    JoinGroupMode typeCache;
    String invCodeCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_allowtype);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void initViews() {
        tvHeadRight = (TextView) findViewById(R.id.navMore);

        // Read from the "extra_boolean" extra and checked in onOkClick.
        indicateChange = getIntent().getBooleanExtra("extra_boolean",false);

        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("确认");
        tvHeadRight.setOnClickListener(this);

        invCode = getIntent().getStringExtra("extra_string");
        // Falls back to Apply's int value when the extra is missing, and JoinGroupMode.valueOf
        // maps the int back to the enum.
        int selectId = getIntent().getIntExtra("extra_data" , JoinGroupMode.Apply.getValue());
        type = JoinGroupMode.valueOf(selectId);

        // The copies are taken before setRadiosValue runs, because setRbStatus may generate a code
        // into invCode; comparing against the received values then counts a newly generated code
        // as a change.
        invCodeCache = invCode;
        typeCache = type;

        ((TextView) findViewById(R.id.navTitle)).setText("加入权限");
        findViewById(R.id.navBack).setOnClickListener(this);
        lotInviteCode = (RelativeLayout) findViewById(R.id.lot_invite_code);
        lotInviteCode.setOnClickListener(this);
        joinCode = (TextView)findViewById(R.id.join_code);
        rGroup = (RadioGroup) findViewById(R.id.type_group);
        setRadiosValue();
    }

    private void setRadiosValue(){
        // Apply and any mode outside the three handled here both end up on admin_rb.
        int checkId = R.id.admin_rb;
        if(type == JoinGroupMode.Apply){
            checkId = R.id.admin_rb;
        } else if(type == JoinGroupMode.Forbid){
            checkId = R.id.deny_rb;
        } else if(type == JoinGroupMode.InviteCode){
            checkId = R.id.code_rb;
        }
        rGroup.check(checkId);
        setRbStatus(checkId);
        // The listener is attached only after the initial check, so rGroup.check does not call
        // onCheckedChanged, and setRbStatus is called directly instead.
        rGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Maps a radio id to a mode and shows the invite-code row only for code_rb; any id other than
     * deny_rb and code_rb is treated as Apply.
     */
    private void setRbStatus(int checkedId) {
        if(checkedId == R.id.deny_rb){
            type = JoinGroupMode.Forbid;
            lotInviteCode.setVisibility(View.GONE);
        } else if(checkedId == R.id.code_rb) {
            type = JoinGroupMode.InviteCode;
            lotInviteCode.setVisibility(View.VISIBLE);
            // A code is generated only when none exists, so switching away and back keeps the same
            // code. Each nextInt(10) gives 0 to 9, so draws 0, 4, 0, 9 format to "0409", always
            // four characters with leading zeros kept.
            if(TextUtils.isEmpty(invCode)){
                Random random = new SecureRandom();
                int one = random.nextInt(10);
                int two = random.nextInt(10);
                int three = random.nextInt(10);
                int four = random.nextInt(10);
                invCode = String.format("%d%d%d%d",one,two,three,four);
            }
            joinCode.setText(invCode);
        } else {
            type = JoinGroupMode.Apply;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.navBack){
                finish();
            } else if(v.getId() == R.id.navMore){
                onOkClick();
            }else if(v.getId() == R.id.lot_invite_code){
                PBIntentUtl.getNumberCodeActivity(this,REQUEST_CODE_ALLOW_TYPE,"更改邀请码",false);
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALLOW_TYPE){
            try{
                // Any exception here, such as a null data intent, is swallowed, and the previous
                // code stays shown.
                String code = data.getStringExtra("extra_data");
                invCode = code;
                joinCode.setText(code);
            }catch(Exception e){

            }
        }
    }

    private void onOkClick(){
        // Closes without setting a result when the mode is unchanged and, for InviteCode only, the
        // code is unchanged. For example, receiving InviteCode "1234" and confirming after editing
        // it to "5678" returns a result.
        if(type == typeCache && (!(type == JoinGroupMode.InviteCode) || invCode.equals(invCodeCache))){
            finish();
        } else {
            if(indicateChange){
                Intent it = new Intent();
                // The result uses the same keys as the input, "extra_data" for the mode int and
                // "extra_string" for the code, so the caller can pass them back on the next
                // launch.
                it.putExtra("extra_data" , type.getValue());
                it.putExtra("extra_string" , invCode);
                setResult(RESULT_OK , it);
                finish();
            } else {
                Intent it = new Intent();
                it.putExtra("extra_data" , type.getValue());
                it.putExtra("extra_string" , invCode);
                setResult(RESULT_OK , it);
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try{
            setRbStatus(checkedId);
        }catch(Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }
}
