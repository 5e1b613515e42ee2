/*
 * Lists member types for the id given in the "extra_data" long extra (-1 when absent) and returns
 * the tapped MemberType to the caller as a RESULT_OK result under the same "extra_data" key. The
 * nav bar's more button is hidden at setup, and its click branch, which would open a text-entry
 * screen for a new relation, is reachable only if that button is shown.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.biz.OtherBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
* 选择亲属类型
*/
public class ChoiceMTypeAcitivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code passed to the text-entry screen opened from the more button.
     */
    private static final int REQUEST_CODE_ADD=1;

    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_morebtn);
            // Run again in onSkinChanged, so the status bar follows the current theme color after
            // a skin switch.
            applyThemeColorStatusBar();
            findViews();
            initDatas();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }


    private void findViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("身份类型");
        findViewById(R.id.navMore).setVisibility(View.GONE);
    }

    private void initDatas(){
        long gypeId=getIntent().getLongExtra("extra_data",-1);
        List<MemberType> memberTypes= OtherBiz.getMemberTypes(gypeId);
        ListView mListView=(ListView)findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        adapter=new SingleLineAdapter(this,memberTypes);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list has no header rows, so the tapped position is used directly as the adapter
            // index.
            MemberType memberType = (MemberType) adapter.getItem(position);
            Intent it = new Intent();
            // The MemberType object itself is put in the result intent, so it must be a type that
            // Intent extras accept.
            it.putExtra("extra_data", memberType);
            setResult(RESULT_OK, it);
            finish();
        }catch (Exception ex){
            AppUtil.showExceptionMsg(ChoiceMTypeAcitivity.this, ex);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            if(v.getId()==R.id.navBack){
                finish();
            }else if(v.getId()==R.id.navMore){
                IntentUtil.runGetStringActy(this,REQUEST_CODE_ADD,"新增关系","与孩子的关系","");
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(ChoiceMTypeAcitivity.this, ex);
        }
    }
}
