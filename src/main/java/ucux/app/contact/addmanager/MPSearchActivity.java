/*
 * Every search, whether from the starting keyword or the search button, goes through searchAsync,
 * which asks for page 1 with up to 50 matches and replaces the adapter's rows with the result. The
 * empty view doubles as a status line: searching, nothing found, or the error message. A tap on a
 * row opens that account's page.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.network.APITRequest2;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.pb.PageViewModel;

/**
 * Finds official accounts (MP) by name or number (the keyword starts from "extra_data"); a tap
 * opens the account's page.
 */
public class MPSearchActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText etKeyword;
    private TextView emptyView;
    private MPAccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_mp_search);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("搜索订阅号");
            etKeyword = (EditText) findViewById(R.id.et_keyword);
            findViewById(R.id.tv_search).setOnClickListener(this);
            emptyView = (TextView) findViewById(R.id.empty_view);
            ListView listView = (ListView) findViewById(R.id.list_view);
            // The list shows emptyView only while the adapter has no rows, so the status texts set
            // on it are seen only then.
            listView.setEmptyView(emptyView);
            adapter = new MPAccountAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            String keyword = getIntent().getStringExtra("extra_data");
            // A starting keyword searches at once; without one the list stays empty until the user
            // searches.
            if (!TextUtils.isEmpty(keyword)) {
                etKeyword.setText(keyword);
                searchAsync(keyword);
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void searchAsync(String keyword) throws UnsupportedEncodingException {
        emptyView.setText("正在搜索...");
        // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query;
        // e.g. "a b" becomes "a+b".
        String url = PBBiz.getMPCompleteUrl(String.format("/MP/GetMPAccountsByKeyword?keyword=%s&pageSize=%d&pageIndex=%d",
                URLEncoder.encode(keyword, "utf-8"), 50, 1), true);
        APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<>(url, null, new TypeReference<PageViewModel<MPAccount>>() {
        }, new Response.Listener<PageViewModel<MPAccount>>() {
            @Override
            public void onResponse(PageViewModel<MPAccount> response) {
                // Set before the rows change, so it is seen only when the response holds no
                // accounts.
                emptyView.setText("没有找到相关订阅号。");
                // A null response passes null, which changeDatas turns into an empty list.
                adapter.changeDatas(response == null ? null : response.getViewModelList());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Earlier results stay in the list on failure, so this message is seen only if the
                // list was already empty.
                emptyView.setText("搜索失败：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.tv_search) {
                // Trimmed, so a keyword of only spaces is rejected before any request.
                String keyword = etKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    AppUtil.showTostMsg(this, "请输入订阅号名称或号码");
                    return;
                }
                searchAsync(keyword);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            MPAccount account = (MPAccount) adapter.getItem(position);
            // Opens the account's page with both its id and the account object taken from the
            // tapped row.
            IntentUtil.runSubscriAttribute(this, account.getAccountID(), account);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
