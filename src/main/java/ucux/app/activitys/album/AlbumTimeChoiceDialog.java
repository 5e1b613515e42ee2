/*
 * Shows a list dialog without a title, built from a copy of the given keys; a tap dismisses it and
 * hands the key at that position to the listener, if there is one.
 */
package ucux.app.activitys.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Lists the months of the time-axis album (keys "yyyy-MM", newest first) and reports the chosen
 * key.
 */
public class AlbumTimeChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final List<String> mKeys;
    private final OnTimeChoiceListener mListener;

    public AlbumTimeChoiceDialog(Context context, Collection<String> keys, OnTimeChoiceListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;
        // A null collection yields an empty dialog.
        mKeys = keys == null ? new ArrayList<String>() : new ArrayList<String>(keys);
        // Reverse string order puts newer months first because the keys have a fixed width, e.g.
        // "2016-03" sorts before "2015-12".
        Collections.sort(mKeys, Collections.<String>reverseOrder());

        List<String> labels = new ArrayList<>(mKeys.size());
        for (String key : mKeys) {
            String[] parts = key.split("-");
            // A key with exactly one dash becomes a label like "2016年03月"; any other key is shown
            // as it is.
            labels.add(parts.length == 2 ? parts[0] + "年" + parts[1] + "月" : key);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            // Labels and mKeys share the same order, so the row position indexes straight into
            // mKeys.
            mListener.onTimeChoice(mKeys.get(position));
        }
    }

    public interface OnTimeChoiceListener {
        void onTimeChoice(String key);
    }
}
