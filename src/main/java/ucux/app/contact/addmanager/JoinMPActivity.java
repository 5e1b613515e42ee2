/*
 * Browsing screen for subscription accounts built on CategoryBaseActivity. initViews sets the
 * titles, hides the right-hand action and fetches the account tags. A successful response builds
 * the category menu from those tags. Each menu entry's page is an MPCategoryFragment for its
 * MPTag. The search action passes the typed keyword to MPSearchActivity.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ucux.app.R;
import ucux.app.activitys.CategoryBaseActivity;
import ucux.app.biz.MPBiz;
import ucux.app.fragments.MPCategoryFragment;
import ucux.app.managers.MTAManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.session.mp.MPTag;
import ucux.impl.ICategoryMenuView;

public class JoinMPActivity extends CategoryBaseActivity {
    private final static String TAG = "MPCategoryActivity";

    LinearLayout llContent;
    RadioGroup menuGroup;

    @Override
    protected void onCreate(Bundle arg0) {
        try{
            super.onCreate(arg0);
            // llContent is needed by the tag callback, which hides it when the server returns no
            // list.
            llContent=(LinearLayout)findViewById(R.id.ll_content);
            MTAManager.trackBeginPage(this, getPageId());
        }catch (Exception e){
            AppUtil.screenLoadError(this,e);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this,getPageId());
    }
    
    public String getPageId() {
        return "2016";
    }

    @Override
    protected void initViews() {
        titleText.setText("订阅号");
        headRightText.setText("申请创建");
        // The "申请创建" action is hidden, which matches the empty onRightClick.
        headRightText.setVisibility(View.GONE);
        getMPTagsAsync();
    }

    private void getMPTagsAsync(){
        String url = MPBiz.getMPTagGetUrl();
        APIListTRequest<MPTag> request = new APIListTRequest<>(url, null, MPTag.class, new Response.Listener<List<MPTag>>() {
            @Override
            public void onResponse(List<MPTag> response) {
                // A null list hides the content area. A request error is ignored, leaving the
                // screen as initialised.
                if (response == null) {
                    llContent.setVisibility(View.GONE);
                } else {
                    initMenuGroup(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyUtil.start(this, request);
    }


    @Override
    protected void onBackClick(){
        finish();
    }
    @Override
    protected void onRightClick() {


    }
    @Override
    protected void onSearchClick(){
        // The keyword is forwarded as-is under "extra_data", even when it is empty.
        String keyWord = mSearchView.getText();
        Intent it = new Intent(this, MPSearchActivity.class);
        it.putExtra("extra_data", keyWord);
        startActivity(it);
    }

    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        // The cast relies on each menu entry being one of the MPTag objects that initMenuGroup
        // received from the tag request.
        return MPCategoryFragment.getMpFragment((MPTag)menu);
    }
}
