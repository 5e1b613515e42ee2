/*
 * Lets the user search the server for a school by name and hands the chosen one to the class or
 * teacher group creation screen. onCreate reads the two scene extras and wires the views. onClick
 * sends the search, and its callbacks fill the shared adapter and set the text of the empty view.
 * onItemClick later reads the picked row back out of that same adapter. The empty view also serves
 * as the status line: it says searching, no match or the failure reason, and it shows only while
 * the list has no rows.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Finds the school a new class or teacher group goes under: "extra_type" is the create scene
 * (CreateGroupScene), "extra_integer" the search scope (SearchGroupScene). Picking a school
 * opens the matching create screen with the school as parent (and returns RESULT_OK).
 */
public class SearchSchoolActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept as the raw int and only ever compared with CreateGroupScene.Class.getValue(); it is
     * TeacherGroup's value when the extra is missing.
     */
    private int createScene;
    /**
     * The search scope passed to GroupBiz when the search URL is built.
     */
    private SearchGroupScene searchScene;
    private EditText etKeyword;
    private TextView emptyView;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_search_school);
            applyThemeColorStatusBar();
            createScene = getIntent().getIntExtra("extra_type", CreateGroupScene.TeacherGroup.getValue());
            // valueOf can yield null here, so the next line falls back to School and a search
            // always has a scope.
            searchScene = SearchGroupScene.valueOf(getIntent().getIntExtra("extra_integer", SearchGroupScene.School.getValue()));
            if (searchScene == null) searchScene = SearchGroupScene.School;
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("选择学校");
            etKeyword = (EditText) findViewById(R.id.et_keyword);
            findViewById(R.id.tv_search).setOnClickListener(this);
            emptyView = (TextView) findViewById(R.id.empty_view);
            ListView listView = (ListView) findViewById(R.id.list_view);
            // The list shows emptyView whenever the adapter has no rows, which is why its text is
            // changed to report each search state.
            listView.setEmptyView(emptyView);
            adapter = new ContactAdapter(this);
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
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.tv_search) {
                // Trimming makes a keyword of only spaces count as empty, so it gets the prompt
                // and no request is sent.
                String keyword = etKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    AppUtil.showTostMsg(this, "请输入学校名称");
                    return;
                }
                // This text is only seen while the list is empty; if an earlier search left rows,
                // they stay visible until the new reply replaces them.
                emptyView.setText("正在搜索...");
                String url = GroupBiz.getGroupsByKeywordsUrl(searchScene, keyword, 0);
                APIListTRequest<Groups> request = new APIListTRequest<>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
                    @Override
                    public void onResponse(List<Groups> response) {
                        // The text is set before the rows so that an empty reply leaves the
                        // "nothing found" message on show.
                        emptyView.setText("没有找到相关学校。");
                        // Each reply replaces the whole list, so results never pile up across
                        // searches.
                        adapter.setDatas(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the adapter keeps its old rows, and this message is only seen
                        // if the list was already empty.
                        emptyView.setText("搜索失败：" + ExceptionUtil.getMessage(error));
                    }
                });
                VolleyUtil.start(this, request);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The cast holds because the adapter is only ever filled with the Groups lists from
            // the search.
            Groups school = (Groups) adapter.getItem(position);
            // Example: a createScene equal to Class's value opens CreateClassGroupActivity; the
            // TeacherGroup default, or any other value, opens CreateTeacherGroupActivity.
            Intent it = new Intent(this, createScene == CreateGroupScene.Class.getValue()
                    ? CreateClassGroupActivity.class : CreateTeacherGroupActivity.class);
            // The create scene moves to "extra_integer" here, while this screen read it from
            // "extra_type"; "extra_type" carries the fixed 1.
            it.putExtra("extra_integer", createScene);
            it.putExtra("extra_type", 1);
            it.putExtra("extra_data", school);
            startActivity(it);
            AppUtil.startActivityAnim(this);
            // RESULT_OK tells the caller that a school was picked and creation has moved on.
            // Finishing takes this screen off the back stack, so Back from the create screen skips
            // it.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
