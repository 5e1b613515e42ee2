/*
 * Hosts a single MineFragment inside the guidContent container of a generic layout with a
 * transparent status bar. finish is overridden so that closing this screen also runs
 * AppUtil.finishActivityAnim after the base finish.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class MineActivity extends BaseActivityWithSkin {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base_only_group_item);
            applyTransparentStatusBar();

            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fs = fm.beginTransaction();
                // The fragment is added only on a fresh start; after recreation with a saved
                // state the framework restores it.
                fs.add(R.id.guidContent, MineFragment.newInstance());
                fs.commit();
            }
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish, so the activity is already marked as finishing when the
        // animation helper is called.
        AppUtil.finishActivityAnim(this);
    }
}
