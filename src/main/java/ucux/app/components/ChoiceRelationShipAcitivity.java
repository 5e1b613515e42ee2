/*
 * Lists a fixed set of relation names through SingleLineAdapter. A tap returns the tapped name
 * with RESULT_OK and closes the screen; Back closes with no result.
 */
package ucux.app.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Picks a guardian's relation to the child; the choice goes back in "extra_string".
 */
public class ChoiceRelationShipAcitivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The array order is the row order. The result is the text, not the index, so reordering
     * changes what rows show but not what callers receive.
     */
    private static final String[] RELATIONS = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};

    private SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so only the layout steps after it are reported
        // through screenLoadError.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_choice_relation_ship);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("选择关系");
            ListView listView = (ListView) findViewById(R.id.list_view);
            adapter = new SingleLineAdapter(this, Arrays.asList(RELATIONS));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // Reads the row text from the adapter by position; the adapter was built from RELATIONS in
        // order, so position equals the array index.
        it.putExtra("extra_string", adapter.getItemString(position));
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) finish();
    }
}
