/*
 * Hosts the security-verification step of invite-code registration: newIntent puts a map of
 * parameters under "extra_data", and getContentFragment passes the whole extras bundle to
 * RegisterByInviteCodeCompleteInfoFragment.
 */
package ucux.app.v4.activitys.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import easy.widget.StatusBarCompat;

import java.util.HashMap;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class RegisterByInviteCodeCompleteInfoActivity extends BaseReplaceToFragmentActivity {

    public static Intent newIntent(Context context, HashMap<String, String> extraParams) {
        Intent it = new Intent(context, RegisterByInviteCodeCompleteInfoActivity.class);
        // HashMap is Serializable, so the map travels in the intent as a serializable extra.
        it.putExtra("extra_data", extraParams);
        return it;
    }

    RegisterByInviteCodeCompleteInfoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    protected Fragment getContentFragment() {
        // getExtras() returns null when the activity is started with an intent carrying no extras,
        // not one built by newIntent.
        mFragment = RegisterByInviteCodeCompleteInfoFragment.newInstance(getIntent().getExtras());
        return mFragment;
    }

    @Override
    protected String getNavigationTitle() {
        return "安全性验证";
    }

    @Override
    protected void onNavBackClick() {
        // The nav back button closes the activity directly, without going through onBackPressed.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int result = 0;
        while (result != 100) {
            result = onStackLate(result);
        }
    }

    private int onStackLate(int result) {
        int next = result + 1;
        return next;
    }
}
