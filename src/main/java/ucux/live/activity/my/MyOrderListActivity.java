/*
 * Hosts MyOrderListFragment under a titled navigation bar. newIntent builds the explicit intent
 * that callers use to start it.
 */
package ucux.live.activity.my;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * My course orders (MyOrderListFragment).
 */
public class MyOrderListActivity extends BaseReplaceToFragmentActivity {

    /**
     * No extras are put on the intent, so the screen takes no arguments.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyOrderListActivity.class);
    }

    @Override
    protected Fragment getContentFragment() {
        return new MyOrderListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的订单";
    }
}
