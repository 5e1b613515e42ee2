/*
 * Shows every tag from FBlogBiz.getTags as a multiple-choice list and checks the rows whose tag id
 * matches one passed in. The confirm button returns the checked tags, in list order, with
 * RESULT_OK. Row positions and allTags indices are the same because the adapter is built from
 * allTags in order, and both the pre-check loop and onClick rely on that. Back finishes without
 * setting a result.
 */
package ucux.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.session.blog.Tag;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Picks the categories (tags) of a circle. The tags chosen so far come in "extra_data" as a
 * Parcelable list; the choice goes back under the same key.
 */
public class CircleTagChoiceActivity extends BaseActivityWithSkin implements View.OnClickListener {
    ListView listView;
    List<Tag> allTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_tag_choice);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("选择分类");
            TextView okText = (TextView) findViewById(R.id.navMore);
            okText.setText("确定");
            okText.setOnClickListener(this);

            allTags = FBlogBiz.getTags();
            // Replaced by an empty list when the biz returns null, so the name loop, the pre-check
            // loop and onClick can all iterate it.
            if (allTags == null) allTags = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Tag tag : allTags) {
                names.add(tag.getName());
            }
            listView = (ListView) findViewById(R.id.list_view);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

            // Matching goes by getTagID, not by object, and costs allTags times selected
            // comparisons. A passed tag whose id is absent from allTags is dropped from the choice
            // without notice.
            ArrayList<Tag> selected = getIntent().getParcelableArrayListExtra("extra_data");
            if (selected != null) {
                for (int i = 0; i < allTags.size(); i++) {
                    for (Tag tag : selected) {
                        if (tag.getTagID() == allTags.get(i).getTagID()) {
                            listView.setItemChecked(i, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        } else if (v.getId() == R.id.navMore) {
            ArrayList<Tag> result = new ArrayList<>();
            // get(i) is false for rows never toggled as well as for unchecked ones, so both are
            // left out. Example: rows 0 and 2 checked gives [allTags[0], allTags[2]]. With none
            // checked, an empty list still goes back with RESULT_OK.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < allTags.size(); i++) {
                if (checked.get(i)) result.add(allTags.get(i));
            }
            Intent it = new Intent();
            it.putParcelableArrayListExtra("extra_data", result);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }
}
