/*
 * Lets the user pick one education phase from the list stored locally and returns it to the
 * caller. If the caller passes a comma-separated string under "extra_data", only phases whose
 * values appear in it are offered. Tapping a row sets the chosen model as the result and closes
 * the screen.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.biz.OtherBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.common.ValueListApiModel;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class PhaseActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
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

    private void initViews() {
        ((TextView) this.findViewById(R.id.navTitle)).setText("教育阶段");

        findViewById(R.id.navBack).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        TextView tv = (TextView) findViewById(R.id.empty_view);
        tv.setText("暂无教育阶段数据");
        listView.setEmptyView(tv);
        // Read from local storage only; no network call is made here.
        List<ValueListApiModel> valueListApiModels = OtherBiz.getValueListApiModelsLocal(ValueListType.Phase);
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra_data")) {
            String phrase = getIntent().getStringExtra("extra_data");
            // A comma is added in front so each value can be matched as ",value". With extra
            // "1,3", the string becomes ",1,3": an item with value 3 stays because ",3" is found,
            // and one with value 2 is removed.
            phrase = "," + phrase;
            Iterator<ValueListApiModel> iterator = valueListApiModels.iterator();
            while (iterator.hasNext()) {
                ValueListApiModel item = iterator.next();
                if (phrase.indexOf("," + item.getVal()) < 0) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list inside this loop would throw.
                    iterator.remove();
                }
            }
        }
        adapter = new SingleLineAdapter(this, valueListApiModels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list has no header rows, so the position indexes the adapter directly.
            ValueListApiModel model = (ValueListApiModel) adapter.getItem(position);
            Intent it = new Intent();
            it.putExtra("extra_data", model);
            // -1 is the value of Activity.RESULT_OK; the caller reads the chosen model from the
            // "extra_data" extra.
            setResult(-1, it);
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
