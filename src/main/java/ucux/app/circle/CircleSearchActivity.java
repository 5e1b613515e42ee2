/*
 * Searches circles by keyword and lists the rooms found; tapping one opens that circle's list. A
 * search starts either from the text passed at launch or from the search button. Each search runs
 * the FBlog keyword query on an io thread and delivers the results on the main thread into the
 * room adapter, replacing any earlier results.
 */
package ucux.app.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * Finds circles by number or name (FBlog/GetRoomsByKeyword); starts with the text passed in
 * "extra_data". A tap opens the circle.
 */
public class CircleSearchActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Count passed to the keyword query with every search.
     */
    private static final int SEARCH_COUNT = 20;

    EditText searchEdit;
    RoomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_search);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("查找圈子");
            findViewById(R.id.search_btn).setOnClickListener(this);
            searchEdit = (EditText) findViewById(R.id.search_edit);
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setEmptyView(findViewById(R.id.empty_view));
            adapter = new RoomListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // CircleJoinActivity passes its search view's text, which may be a CharSequence
            CharSequence extra = getIntent().getCharSequenceExtra("extra_data");
            // The text is trimmed, so blank text passed in starts no search and leaves the box
            // empty.
            String keyword = extra == null ? null : extra.toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchEdit.setText(keyword);
                // Searching here makes the screen open straight onto results.
                search(keyword);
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

    private void search(String keyword) {
        // A loading dialog is shown for each search. It is dismissed when results arrive, or
        // turned into an error display on failure.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在查找，请稍后...");
        Subscription subscription = FBlogApi.getRoomsByKeywordAsync(keyword, SEARCH_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Room>>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        dialog.dismiss();
                        // Replaces the list instead of adding to it, so results from older
                        // searches do not remain.
                        adapter.changeDatas(rooms);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.search_btn) {
                String keyword = searchEdit.getText().toString().trim();
                // Empty or all-space input only shows a prompt and sends no request.
                if (TextUtils.isEmpty(keyword)) {
                    AppUtil.showTostMsg(this, "请输入圈号");
                    return;
                }
                search(keyword);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // An error while opening the circle is shown as a message instead of escaping the tap
            // handler.
            IntentUtil.runCircleListActy(this, adapter.getItem(position));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
