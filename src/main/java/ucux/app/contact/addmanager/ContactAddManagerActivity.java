/*
 * Hosts the contacts hub screen, from which the user scans a QR code, reloads contacts, or opens
 * friend, group and subscription screens. onCreate inflates the layout, tints the status bar,
 * wires the back button and begins page tracking under getPageId; onDestroy ends tracking under
 * the same id. Each content row's click goes to onLayoutClick, which dispatches on the view id.
 * The contact reload shares one progress dialog across four listener callbacks, each posted to the
 * UI thread with runOnUiThread before it touches the dialog; both final callbacks detach the
 * listener from the ReloadContactDataRunnalbe instance.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.GroupNotifyActivity;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.alerts.HelpDialogHelper;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ContactAddManagerActivity extends BaseActivityWithSkin
        implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            // super.onCreate sits inside the try, so a failure anywhere in setup, including layout
            // inflation, is reported through screenLoadError instead of crashing.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_add_manager);
            applyThemeColorStatusBar();
            findViews();
            // Tracking starts last, so an exception in any earlier step skips it and goes straight
            // to screenLoadError.
            MTAManager.trackBeginPage(this, getPageId());
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tracking session with the same id passed to trackBeginPage in onCreate.
        MTAManager.trackEndPage(this, getPageId());
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    /**
     * The fixed id keys both the begin and end tracking calls, so both always use the same value.
     */
    public String getPageId() {
        return "2010";
    }

    @Override
    public void finish(){
        super.finish();
        // The exit animation is applied right after super.finish, so every finish path, including
        // the back button, gets the same transition.
        AppUtil.finishActivityAnim(this);
    }

    private void findViews(){
        // Only the back button is routed to onClick here; the row clicks handled by onLayoutClick
        // are not registered in this method.
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("通信录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on every resume with the key HELP_CONTACT_JOIN; any exception is swallowed
            // so a help-dialog failure never stops the screen from resuming.
            HelpDialogHelper.showHelpDialog(this, R.drawable.help_create_group, "HELP_CONTACT_JOIN",null);
        }catch (Exception e){

        }
    }

    /**
     * 布局点击事件
     * @param v
     */
    public void onLayoutClick(View v){
        try {
            // An id that matches no branch falls through and does nothing.
            int vid = v.getId();
            if (vid == R.id.saoyisao_layout) {
                PBIntentUtl.runQRCodeScanActy(this);

            } else if (vid == R.id.refresh_contact_layout) {
                reloadContactsAsync();

            } else if (vid == R.id.add_fri_layout) {
                IntentUtil.runAddFriendActy(this);

            } else if (vid == R.id.new_fri_layout) {
                IntentUtil.runNewFriendRequestActy(this);

            } else if (vid == R.id.new_group_request_layout) {
                // Unlike most branches, this one builds the Intent directly, then applies the same
                // enter animation.
                Intent groupIt = new Intent(ContactAddManagerActivity.this, GroupNotifyActivity.class);
                startActivity(groupIt);
                AppUtil.startActivityAnim(ContactAddManagerActivity.this);

            } else if (vid == R.id.create_new_group_layout) {
                IntentUtil.runActivity(this, CreateChooseActivity.class);
                AppUtil.startActivityAnim(this);

            } else if (vid == R.id.join_group_layout) {
                IntentUtil.runActivity(this, JoinGroupChooseActivity.class);
                AppUtil.startActivityAnim(this);

            } else if (vid == R.id.invate_to_group_layout) {
                onGroupMemberInvite();

            } else if (vid == R.id.subscription_layout) {
                IntentUtil.runActivity(this, JoinMPActivity.class);
                AppUtil.startActivityAnim(this);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The dialog is created here but shown only in onContactReloadBegin; every callback captures
     * this one instance.
     */
    private void reloadContactsAsync(){
        // 5: progress dialog type
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 5);

        ReloadContactDataRunnalbe.instance().startRequest(new ReloadContactDataRunnalbe.OnContactRelaodListener() {
            @Override
            public void onContactReloadRunning(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText(msg);
                    }
                });
            }

            @Override
            public void onContactReloadBegin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText("准备刷新通讯录，请稍后...");
                        // The dialog is made non-cancelable so it stays up until the success or
                        // failure callback replaces its content.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onConactReloadSuccessed() {
                // The listener is cleared before the UI update is posted, so the shared reload
                // instance stops holding this activity's listener once the reload ends.
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toSuccess(dialog, "通讯录刷新成功");
                    }
                });
            }

            @Override
            public void onConactReloadFailed(final String msg) {
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toSuccess(dialog, "通讯录刷新失败，原因：" + msg);
                    }
                });
            }
        });
    }

    private void onGroupMemberInvite(){
        Intent it = new Intent(this, JoinGroupByInviteActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try{
            // Only the back button is registered with this listener, so this is the only id
            // handled.
            if(v.getId() == R.id.navBack)
                finish();
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
