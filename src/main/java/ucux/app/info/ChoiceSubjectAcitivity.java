/*
 * Lets the user pick a subject name from a stored list, add new names, and delete names with a
 * swipe menu. initDatas loads the subjects from OtherBiz, and when none are stored it seeds and
 * saves defaults from a string array. Tapping a row returns its text under "extra_string" with
 * RESULT_OK. The add button starts a text-entry screen, whose result is inserted at the top of the
 * list and saved. The activity is also its own swipe menu creator and hands one cached menu,
 * holding a single delete item, to every row.
 */
package ucux.app.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.biz.OtherBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.StringTable;
import ucux.enums.StrTableType;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ChoiceSubjectAcitivity extends BaseActivityWithSkin
                               implements View.OnClickListener,
                                          AdapterView.OnItemClickListener,
                                          SwipeMenuCreator,
                                          SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Passed to IntentUtil.runGetStringActy and checked again in onActivityResult to recognise the
     * added subject.
     */
    private static final int REQUEST_CODE_ADD = 1;

    SingleLineAdapter adapter;
    SwipeMenuListView mListView;
    /**
     * Built lazily by getSwipeMenu and then shared by every list position.
     */
    SwipeMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            findViews();
            initDatas();
        }
        catch (Exception e)
        {
            AppUtil.screenLoadError(this,e);
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("选择科目");

        ImageButton imgBtn = (ImageButton) findViewById(R.id.navMore);
        imgBtn.setImageResource(R.drawable.slt_add_small);
        imgBtn.setOnClickListener(this);
    }

    private void initDatas() {
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mListView.setMenuCreator(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);

        List<StringTable> subjecTables  = OtherBiz.getSubjects();

        // Both a null and an empty result trigger seeding, and a null is first replaced by a new
        // list so entries can be appended; for example, an empty stored list gets one StringTable
        // per entry of R.array.subjects.
        if(subjecTables == null || subjecTables.size() == 0)
        {
            if(subjecTables == null)
                subjecTables = new ArrayList<>();

            String[] tempSubjects =  getResources().getStringArray(R.array.subjects);

            for(String string:tempSubjects){
                // Each seeded row passes null as the first constructor argument, along with the
                // Subject type value and the display string.
                subjecTables.add(new StringTable(null, StrTableType.Subject.getValue(),string));
            }
            // Saving the seeded list means later opens find stored subjects and skip this branch.
            OtherBiz.saveSubjects(subjecTables);
        }

        adapter = new SingleLineAdapter(this, subjecTables);

        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try{
            // getItemString reads the display text of the tapped row, and that text is the only
            // thing returned to the caller.
            String subject = adapter.getItemString(position);
            Intent it=new Intent();
            it.putExtra("extra_string",subject);
            setResult(Activity.RESULT_OK,it);
            finish();
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // navBack and navMore both report here, so the view id decides between closing and
            // adding.
            if(v.getId()==R.id.navBack){
                finish();

            }else if(v.getId()==R.id.navMore){
                // The entered name comes back through onActivityResult under REQUEST_CODE_ADD.
                IntentUtil.runGetStringActy(this,REQUEST_CODE_ADD,"添加科目","科目名","请输入科目名称");
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The row is read before removeAt so that the removed StringTable can still be passed
            // to OtherBiz.deleteSubjects; index is not checked because the menu has only one item.
            StringTable bean = (StringTable) adapter.getItem(position);
            adapter.removeAt(position);
            OtherBiz.deleteSubjects(bean);
        }catch (Exception ex){
        }
        // The click counts as handled whether or not the delete went through.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match, so a cancelled entry or any other
        // request is ignored.
        if(resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE_ADD)
        {
            try{
                // The entry screen replies under the same "extra_string" key that this activity
                // uses for its own result.
                String newSubject = data.getStringExtra("extra_string");
                StringTable infoSubject = new StringTable();
                infoSubject.setType(StrTableType.Subject.getValue());
                infoSubject.setVal(newSubject);
                // The new subject is put at index 0 of the adapter's own list and the view is
                // refreshed before the subject is persisted.
                this.adapter.getDatas().add(0,infoSubject);
                this.adapter.notifyDataSetChanged();

                OtherBiz.saveSubject(infoSubject);
            }
            catch (Exception e)
            {
                AppUtil.showExceptionMsg(this,e);
            }
        }
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // Only the first call builds the menu, and later calls return the same instance whatever
        // the context or position.
        if(menu == null)
        {
            // create "delete" item
            menu=new SwipeMenu(this);
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(ResourceUtil.dip2px(this,90));
            // set item title
            deleteItem.setTitle("删除");
            // set item id
            deleteItem.setId(Menu.FIRST);
            // set item title fontsize
            deleteItem.setTitleSize(14);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }

        return menu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // A single view type matches the one shared menu.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        // Every position uses view type 0, the only type declared by getMenuViewTypeCount.
        return 0;
    }
}
