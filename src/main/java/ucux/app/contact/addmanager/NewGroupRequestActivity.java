/*
 * Lists group requests fetched from the server in a ContactAdapter and gives each row two extra
 * buttons. getConfirmGroupReqeuests shows a loading dialog and, when the reply arrives, attaches
 * the shared myConfirmStype to every GroupRequest before adding them to the adapter. That style
 * supplies the text, padding, background and click listener for the two extra views of a row.
 * Clicks on both views and on the back button reach this activity's onClick, which tells them
 * apart by view id.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ms.tool.ResourceUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.GroupRequest;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.IContactBookAdapterStyle;

public class NewGroupRequestActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Used by the style object as the click listener and by the request callbacks as the Context.
     */
    NewGroupRequestActivity mActivity = this;
    ListView listView;
    ContactAdapter mAdapter;
    TextView mEmptyView;
    /**
     * One instance is shared by every request row. It turns the two extra views into rounded
     * buttons, returns empty main and remark names, hides the arrow, and uses the group
     * placeholder image.
     */
    private IContactBookAdapterStyle myConfirmStype = new IContactBookAdapterStyle() {

        // Built once, when the activity object is constructed, by converting 8 and 5 with
        // ResourceUtil.getUnitValue; this needs UXApp.instance() to be available at that point.
        int leftPadding = (int) ResourceUtil.getUnitValue(UXApp.instance(), 1, 8f), topPadding = (int) ResourceUtil
                .getUnitValue(UXApp.instance(), 1, 5f);

        @Override
        public void setOtherViewStyle(View view) {
            view.setVisibility(View.VISIBLE);
            if (view != null && view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setText("同意");
                tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
                tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
                // The activity's onClick tells this button apart by its view id, other_text.
                view.setOnClickListener(mActivity);
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String getRemarkName(Object object) {
            return "";
        }

        @Override
        public void setOtherView2Style(TextView view) {
            view.setVisibility(View.VISIBLE);
            view.setGravity(Gravity.CENTER);
            view.setText("拒绝");
            view.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            view.setBackgroundResource(R.drawable.selector_conner_deep_green);
            // Routed in onClick through its view id, other_text2.
            view.setOnClickListener(mActivity);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean isShowArrow() {
            return false;
        }

        @Override
        public String getMainName(Object object) {
            return "";
        }

        @Override
        public int getDefResId() {
            return R.drawable.placeholder_group;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();
            initViews();
            initDatas();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {

        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.navTitle)).setText("群组请求");

        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new ContactAdapter(mActivity);
        // The adapter starts empty and is filled only from the server reply.
        listView.setAdapter(mAdapter);

        mEmptyView = (TextView) findViewById(R.id.empty_view);

    }

    private void initDatas() {

        getConfirmGroupReqeuests();

    }

    protected void getConfirmGroupReqeuests() {
        final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取数据...");
        String url = GroupBiz.getConfirmGroupsUrl();
        APIListTRequest<GroupRequest> request = new APIListTRequest<>(url, null,
                GroupRequest.class, new Response.Listener<List<GroupRequest>>() {
            @Override
            public void onResponse(List<GroupRequest> response) {
                try {
                    dialog.dismiss();
                    // The empty view is attached only after the reply arrives, so no empty message
                    // shows while loading.
                    mEmptyView.setText("暂未有相关数据。");
                    listView.setEmptyView(mEmptyView);
                    // A null or empty reply leaves the adapter untouched, so only the empty
                    // message shows.
                    if (response != null && response.size() > 0) {
                        for (GroupRequest groupRequest : response) {
                            groupRequest.setAdapterStyle(myConfirmStype);
                        }
                        mAdapter.addDatas(response);
                    }
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the loading dialog is turned into an error display instead of
                // just being closed.
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the back button, which calls finish, plays the closing animation
        // from AppUtil.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.other_text) {
                onAllowClick(v);
            } else if (vid == R.id.other_text2) {
                onRefuseClick(v);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void onAllowClick(View view) {

    }

    private void onRefuseClick(View view) {

    }

}
