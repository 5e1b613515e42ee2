/*
 * Hosts a RegionListFragment under a title bar and forwards the bar's back and right buttons to
 * that fragment. Events posted on the default EventBus under EVENT_BUS_TAG update the title and
 * whether the right button is shown. onCreate inflates the layout, registers for events, binds the
 * views, then reads the intent extras and installs the fragment with those extras plus a title
 * entry. When the activity was opened with the direct-return flag, the right button stays hidden
 * whatever the events request. onDestroy unregisters from the bus and cancels Volley requests
 * tagged with TAG.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.fragments.RegionListFragment;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class SelectRegionActivity extends BaseActivityWithSkin
        implements View.OnClickListener
{
    final public static String TAG = "SelectRegionActivity";
    final public static String EVENT_BUS_TAG = "on_page_change";
    final public static int REQUEST_CODE_REGION = 0xff01;

    protected TextView appTitle;
    protected TextView headRightTxt;
    protected View backRLot;
    RegionListFragment regionFrag;
    protected boolean directReturn = false;

    /**
     * The flag is stored under "extra_boolean", the same key initViews reads into directReturn,
     * which keeps the right button hidden.
     */
    public static Intent newIntent(Context context, boolean isDirectReturn)
    {
        Intent it = new Intent(context, SelectRegionActivity.class);
        it.putExtra("extra_boolean", isDirectReturn);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any failure during setup is handed to AppUtil.screenLoadError with the TAG prefix
        // instead of propagating.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_region);
            applyThemeColorStatusBar();
            // This subscribes onPageChange; onDestroy undoes it through AppUtil.unregistEventBus.
            EventBus.getDefault().register(this);
            findViews();
            initViews();
        }
        catch (Exception ex)
        {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            AppUtil.unregistEventBus(this);
            // Drops pending Volley requests tagged with TAG. Exceptions from unregistering or
            // cancelling are only printed, so super.onDestroy still runs.
            VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The payload is a two-element array: index 0 is the title String and index 1 a Boolean asking
     * for the right button. A short array or wrong types throw and are swallowed. A failure at
     * index 1 leaves the new title set but the visibility unchanged.
     */
    @Subscriber(tag = EVENT_BUS_TAG)
    private void onPageChange(Object[] title)
    {
        try
        {
            String titleStr = (String) title[0];
            appTitle.setText(titleStr);
            boolean isShowRight = (Boolean) title[1];
            // Example: {"A", true} shows the button only while directReturn is false. {"A",
            // false}, or any payload once directReturn is true, hides it.
            if (isShowRight && !directReturn)
            {
                headRightTxt.setVisibility(View.VISIBLE);
            } else
            {
                headRightTxt.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
        }
    }

    private void findViews()
    {
        backRLot = findViewById(R.id.navBack);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
    }

    private void initViews()
    {
        // Read here before its use a few lines below and in later onPageChange events.
        directReturn = getIntent().getBooleanExtra("extra_boolean", false);
        appTitle.setText("所在地");
        headRightTxt.setText("其他区域");
        // The right button starts hidden when the "extra_type" byte is 0, which is also the
        // default when it is absent, or when direct return was requested.
        if (getIntent().getExtras().getByte("extra_type", (byte) 0) == 0 || directReturn) {
            headRightTxt.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        else {
            String name = extras.getString("extra_string");
            // A non-empty "extra_string" replaces the fixed default title.
            if (!TextUtils.isEmpty(name))
                appTitle.setText(name);
        }
        // The fragment receives every incoming extra plus "extra_title". A fresh Bundle is used
        // when the intent carried none.
        extras.putString("extra_title", "所在地");
        regionFrag = (RegionListFragment) Fragment.instantiate(this, RegionListFragment.class.getName(), extras);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        // replace removes any fragment already in R.id.content. commit only schedules the
        // transaction.
        fs.replace(R.id.content, regionFrag);
        fs.commit();

    }

    /**
     * Both navigation buttons defer to the fragment, which decides what back and the right button
     * do. Its exceptions are shown through AppUtil.showExceptionMsg.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            int vid = v.getId();
            if (vid == R.id.navBack)
                regionFrag.onBackClick();
            else if (vid == R.id.navMore)
                regionFrag.onRightClick();
        } catch (Exception e)
        {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
