/*
 * Hosts the new-friends fragment in a replace-to-fragment base activity and titles the screen. It
 * tints the status bar with the theme colour on create and again whenever the skin changes. The
 * navigation bar's extra text button is relabelled and opens the add-friend screen.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class NewFriendsActivity extends BaseReplaceToFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place whenever the base
        // class's onCreate reads it.
        layoutId = R.layout.activity_replace_to_fragment2;
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
        TextView navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("添加好友");
        navMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.runAddFriendActy(NewFriendsActivity.this);
            }
        });
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return NewFriendsFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "新好友";
    }
}
