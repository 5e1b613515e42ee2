package ucux.app.v4.activitys.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.List;

import ucux.app.R;
import ucux.app.activitys.contact.ContactFragment;
import ucux.app.biz.SDBiz;
import ucux.app.services.daily.DailyService;
import ucux.app.v4.activitys.home.fragment.CircleFragment;
import ucux.app.v4.activitys.home.fragment.DiscoverFragment;
import ucux.app.v4.activitys.user.mine.MineFragment;
import ucux.app.v4.index.IndexFragment;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

/**
 * The home screen: tabs for the index page (school apps and messages), contacts, circles, the
 * discover apps and "me" at the bottom, each hosting its fragment. Tapping the current tab twice
 * quickly tells its fragment (OnTabDoubleClickListener). The messages tab shows the unread count
 * of the sessions and the apps tab the number of new discover apps.
 */
public class HomeActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private static final String STATE_TAB = "home_tab";
    private static final long DOUBLE_CLICK_TIME = 500;

    public static final int TAB_MSG = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_APP = 3;
    public static final int TAB_MINE = 4;

    private TextView[] mTabViews;
    private TextView mMsgBadge;
    private TextView mAppBadge;
    private int mCurrentTab = -1;
    private long mLastTabClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_home);
            applyThemeColorStatusBar();
            mTabViews = new TextView[]{
                    (TextView) findViewById(R.id.home_tab_msg),
                    (TextView) findViewById(R.id.home_tab_contact),
                    (TextView) findViewById(R.id.home_tab_circle),
                    (TextView) findViewById(R.id.home_tab_app),
                    (TextView) findViewById(R.id.home_tab_mine)};
            for (int i = 0; i < mTabViews.length; i++) {
                mTabViews[i].setTag(i);
                mTabViews[i].setOnClickListener(this);
            }
            mMsgBadge = (TextView) findViewById(R.id.home_badge_msg);
            mAppBadge = (TextView) findViewById(R.id.home_badge_app);

            EventBus.getDefault().register(this);
            int tab = savedInstanceState == null ? TAB_MSG : savedInstanceState.getInt(STATE_TAB, TAB_MSG);
            selectTab(tab);
            UnreadManager.INSTANCE.resetFoundAppUnread();
            DailyService.startDailyServiceTask(this);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMsgBadge();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back leaves the app running in the background rather than closing the home screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        int tab = (Integer) v.getTag();
        long now = System.currentTimeMillis();
        if (tab == mCurrentTab) {
            if (now - mLastTabClickTime < DOUBLE_CLICK_TIME) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagOf(tab));
                if (fragment instanceof OnTabDoubleClickListener) {
                    ((OnTabDoubleClickListener) fragment).onTabDoubleClick();
                }
            }
        } else {
            selectTab(tab);
        }
        mLastTabClickTime = now;
    }

    private void selectTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mTabViews.length; i++) {
            Fragment fragment = fm.findFragmentByTag(tagOf(i));
            if (i == tab) {
                if (fragment == null) ft.add(R.id.home_content, createFragment(i), tagOf(i));
                else ft.show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            mTabViews[i].setTextColor(getResources().getColor(i == tab ? R.color.skin_home_tab_tint_focus : R.color.skin_home_tab_tint));
        }
        ft.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    private static String tagOf(int tab) {
        return "home_tab_" + tab;
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_CONTACT:
                return new ContactFragment();
            case TAB_CIRCLE:
                return new CircleFragment();
            case TAB_APP:
                return new DiscoverFragment();
            case TAB_MINE:
                return MineFragment.newInstance();
            default:
                return new IndexFragment();
        }
    }

    //#region badges
    private void refreshMsgBadge() {
        int count = 0;
        List<AppSD> sds = SDBiz.getUxAppSDs();
        if (sds != null) {
            for (AppSD sd : sds) {
                if (sd.getTipLevel() != 0) count += sd.getUnReadCnt();
            }
        }
        showBadge(mMsgBadge, count);
    }

    private static void showBadge(TextView badge, int count) {
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_SESSION", mode = ThreadMode.MAIN)
    private void onSessionUpdated(AppSD sd) {
        refreshMsgBadge();
    }

    @Subscriber(tag = "EVENT_ADD_SESSION", mode = ThreadMode.MAIN)
    private void onSessionAdded(AppSD sd) {
        refreshMsgBadge();
    }

    @Subscriber(tag = "EVENT_UPDATE_SESSIONS", mode = ThreadMode.MAIN)
    private void onSessionsUpdated(int p) {
        refreshMsgBadge();
    }

    @Subscriber(tag = UnreadManager.TAG_FOUND_APP_UNREAD, mode = ThreadMode.MAIN)
    private void onFoundAppUnread(Integer count) {
        showBadge(mAppBadge, count == null ? 0 : count);
    }
    //#endregion
}
