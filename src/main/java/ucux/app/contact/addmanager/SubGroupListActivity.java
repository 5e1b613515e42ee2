/*
 * Loads every sub-group of one school once, when the screen opens, and keeps either its classes or
 * its teacher groups by group type. The picked group goes back to the caller. The scene is
 * captured as a final local so the reply callback can filter with it. The adapter and the empty
 * view are shared between that callback and onItemClick.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * The sub-groups of a school (id in "extra_data", name in "extra_title") from the server: its
 * classes (scope SchoolClasses, group type 112) or teacher groups (SchoolGroups, the others), by
 * "extra_type". The picked group goes back in "extra_data".
 */
public class SubGroupListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ContactAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sub_group_list);
            applyThemeColorStatusBar();
            // Final so the anonymous listener can read it. Any scene other than SchoolGroups,
            // including a null from valueOf, takes the class branch below.
            final SearchGroupScene scene = SearchGroupScene.valueOf(getIntent().getIntExtra("extra_type", SearchGroupScene.SchoolClasses.getValue()));
            // Defaults to 0 when the extra is missing, and the request is still sent with that id.
            long gid = getIntent().getLongExtra("extra_data", 0);
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(getIntent().getStringExtra("extra_title"));
            emptyView = (TextView) findViewById(R.id.empty_view);
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setEmptyView(emptyView);
            adapter = new ContactAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // Status text shown until the reply arrives, because the list is still empty at that
            // point.
            emptyView.setText("正在获取...");
            APIListTRequest<Groups> request = new APIListTRequest<>(GroupBiz.getSubGroupsUrl(gid), null, Groups.class, new Response.Listener<List<Groups>>() {
                @Override
                public void onResponse(List<Groups> response) {
                    // The message matches the chosen scene and shows only if filtering leaves no
                    // rows.
                    emptyView.setText(scene == SearchGroupScene.SchoolGroups ? "该学校还没有教师组。" : "该学校还没有班级。");
                    // A fresh list is always handed to the adapter, so a null reply becomes an
                    // empty list with the message above.
                    List<Groups> result = new ArrayList<>();
                    if (response != null) {
                        for (Groups g : response) {
                            boolean isClass = g.getGTypeID() == 112;
                            // Example: for replies with types 112, 112 and 5, SchoolClasses keeps
                            // the two 112 rows, while SchoolGroups keeps only the one that is not
                            // 112.
                            if (scene == SearchGroupScene.SchoolGroups ? !isClass : isClass) result.add(g);
                        }
                    }
                    adapter.setDatas(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the list stays empty and the reason replaces the loading text.
                    emptyView.setText("获取失败：" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        if (v.getId() == R.id.navBack) finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped Groups goes back in "extra_data"; the cast relies on the adapter holding only
        // the filtered Groups.
        Intent it = new Intent();
        it.putExtra("extra_data", (Groups) adapter.getItem(position));
        setResult(RESULT_OK, it);
        finish();
    }
}
