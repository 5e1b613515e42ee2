/*
 * Shows a picker of sessions that may receive information of the type passed in the starting
 * Intent, and returns the chosen one to the caller. onCreate reads the type and then calls
 * initViews, which loads the list through SDBiz and wires the click handlers. Tapping a row puts
 * its AppSD into the result under "extra_data" and finishes with RESULT_OK. The back button
 * finishes without setting a result.
 */
package ucux.app.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.adapters.SessionAdapter;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class CanSendInfoSdsListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener{

    SessionAdapter sessionAdapter;
    int infoTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();
            // The type defaults to 1 when the extra is absent, and it must be read before
            // initViews because the list is loaded with it.
            infoTypeId = getIntent().getIntExtra("extra_type",1);

            initViews();
        }
        catch (Exception e)
        {
            // Any failure during setup, whether in the layout or in loading the list, is reported
            // through AppUtil.screenLoadError.
            AppUtil.screenLoadError(this,e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {

        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("选择");

        TextView emptyView=(TextView)findViewById(R.id.empty_view);
        emptyView.setText("未查找到可以发送消息的群组。");
        ListView listView = (ListView) findViewById(R.id.listView);

        sessionAdapter = new SessionAdapter(this, SDBiz.getAppSdListCanSend(infoTypeId));
        sessionAdapter.setShowUnread(false);
        listView.setAdapter(sessionAdapter);
        listView.setOnItemClickListener(this);
        // The ListView shows this text view in place of rows whenever the adapter holds no items.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // Only navBack is registered with this listener, so every click here closes the screen and
        // the caller gets Android's default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The cast holds because the adapter was filled from SDBiz.getAppSdListCanSend, a list
            // of AppSD.
            AppSD appSD = (AppSD) sessionAdapter.getItem(position);
            Intent it=new Intent();
            it.putExtra("extra_data",appSD);
            setResult(Activity.RESULT_OK,it);
            finish();
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this,e);
        }
    }
}
