/*
 * Abstract base for screens that search for groups to join, showing recommended groups, the user's
 * pending requests and search results in one sticky-header list. onCreate inflates the shared
 * layout, binds views, creates the ContactAdapter and three ContactAdapterStyle objects, then
 * calls the subclass's initViews. Subclasses decide when to call getRecommentListAsyc,
 * getUserRequestListAsync and onSearch, and they render search results in handleSearchResult. Each
 * item carries a style object that supplies its section header and join button, and a click on
 * that button is routed to onTJGroupClick.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ms.tool.ResourceUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.views.widgets.SearchView;
import ucux.entity.relation.GroupRequest;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

/**
 * 查询加入站内
 *
 */
public abstract class JoinSearchBaseActivity extends BaseActivityWithSkin implements View.OnClickListener{

    protected TextView rightView;
    protected TextView titleView;
    protected StickyListHeadersListView listView;
    protected ContactAdapter adapter;
    protected TextView emptyView;

    /**
     * Each style gives its items a header text and a pyCode/firstChar pair, so items of one kind
     * share one sticky header.
     */
    protected ContactAdapterStyle tjStyle;
    protected ContactAdapterStyle resultStyle;
    protected ContactAdapterStyle waitStyle;

    protected SearchView searchView;

    /**
     * Assigned only when a fetch returns a non-empty list; otherwise they keep their earlier
     * value.
     */
    protected List<Groups> tjGroups;
    protected List<GroupRequest> requestBeans;
    /**
     * Prevents overlapping searches; it is set just before a request starts and cleared in both
     * callbacks.
     */
    boolean isSearching=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass uses this layout, so it must provide the navBack, navMore, navTitle,
        // list, empty and search view ids.
        setContentView(R.layout.activity_refresh_sticklist);
        applyThemeColorStatusBar();
        findViews();
        // initViews runs after findViews, so subclasses can use every bound field there.
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        rightView= (TextView) findViewById(R.id.navMore);
        titleView= (TextView) findViewById(R.id.navTitle);
        listView= (StickyListHeadersListView) findViewById(R.id.list_view);
        emptyView= (TextView) findViewById(R.id.empty_view);
        searchView= (SearchView) findViewById(R.id.search_view);
        // The search button reports to onClick, which matches it by getSearchBtnId rather than a
        // layout id.
        searchView.setOnSearchClickListener(this);

        adapter=new ContactAdapter(this);
        listView.setAdapter(adapter);

        // The styles are built after the adapter exists because their click listener reads items
        // from it.
        initialStyle();
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId()==R.id.navBack){
                onBackClick();
            }else if(v.getId()==R.id.navMore){
                onHeadRightClick();
            }else if(v.getId()==searchView.getSearchBtnId()){
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    /**
     * 获取推荐群组数据
     */
    protected void getRecommentListAsyc(){
        String url= GroupBiz.getRecommdGroupsUrl();

        APIListTRequest<Groups> tjRequest=new APIListTRequest<>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
            @Override
            public void onResponse(List<Groups> response) {
                // A null or empty response leaves the adapter untouched; each returned group is
                // tagged with the recommended style before it is added.
                if(response!=null&&response.size()!=0){
                    for(Groups item:response){
                        item.setAdapterStyle(tjStyle);
                        item.setStickHeaderStyle(tjStyle);
                    }

                    tjGroups=response;
                    adapter.addDatas(tjGroups);
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the list simply lacks the recommended section.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyUtil.start(this,tjRequest);

    }

    /**
     * 获取当前用户 等待相关群创建者验证的申请列表
     */
    protected void getUserRequestListAsync(){
        String url= GroupBiz.getUserGroupRequestUrl();
        APIListTRequest<GroupRequest> request=new APIListTRequest<>(url, null, GroupRequest.class, new Response.Listener<List<GroupRequest>>() {
            @Override
            public void onResponse(List<GroupRequest> response) {
                // Same pattern as the recommended list, but pending requests get the waiting
                // style, which has no join button.
                if(response!=null&&response.size()!=0) {

                    for (GroupRequest groupRequest : response) {
                        groupRequest.setAdapterStyle(waitStyle);
                        groupRequest.setStickHeaderStyle(waitStyle);
                    }

                    requestBeans = response;
                    adapter.addDatas(requestBeans);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyUtil.start(this,request);
    }

    /**
     * Called from onCreate after views and styles are ready.
     */
    protected abstract void initViews();

    public void onBackClick(){
        finish();
    }

    /**
     * Does nothing by default; subclasses override it to handle the navMore button.
     */
    protected void onHeadRightClick(){

    }

    protected abstract void onSearchClick() throws Exception;

    /**
     * A null or empty list clears the adapter instead of replacing its data.
     */
    protected void setAdapterData(List<IContactBook> datas){
        if(datas!=null&&datas.size()>0)
            adapter.setDatas(datas,true);
        else
            adapter.clear();
    }

    protected void onSearch(SearchGroupScene searchType,String keyWords) throws Exception {
        // The empty view is cleared and detached while loading, so no empty message shows before
        // results arrive.
        emptyView.setText("");
        // A search started while another is in flight is ignored without any message.
        if(!isSearching){
            listView.setEmptyView(null);

            final SweetAlertDialog dialog=AppUtil.showLoading(this,"正在搜索，请稍候...");
            // Always asks for page 0 of the keyword results.
            String url=GroupBiz.getGroupsByKeywordsUrl(searchType, keyWords, 0);
            APIListTRequest<Groups> request=new APIListTRequest<>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
                @Override
                public void onResponse(List<Groups> response) {
                    isSearching=false;
                    dialog.dismiss();
                    // The empty view is re-attached only on success; after an error it stays
                    // detached.
                    listView.setEmptyView(emptyView);

                    handleSearchResult(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isSearching=false;
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
                }
            });

            // The flag is set after the request is built but before it starts, so a failure while
            // building leaves searching possible.
            isSearching=true;
            VolleyUtil.start(this,request);
        }
    }

    /***
     * 获取查询结果后，处理结果
     * @param result
     */
    protected abstract void handleSearchResult(List<Groups> result);

    private void initialStyle(){
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The clicked view's tag is cast to an item position; a missing tag or an item
                    // that is not a Groups throws, and the exception is swallowed so the click
                    // does nothing.
                    int i= (int) v.getTag();
                    Groups groups= (Groups) adapter.getItem(i);
                    onTJGroupClick(groups);
                } catch (Exception e) {

                }
            }
        };

        // The recommended and result styles share this listener, so both route to onTJGroupClick;
        // the waiting style hides the join view and has no listener.
        tjStyle=new ContactAdapterStyle("zz","推荐","z",onClickListener);
        waitStyle=new ContactAdapterStyle("yy","等待对方验证","y",false);
        resultStyle=new ContactAdapterStyle("aa","搜索结果","a",onClickListener);
    }

    /**
     * Empty by default; subclasses override it to act on the tapped group.
     */
    protected void onTJGroupClick(Groups groups){

    }

    /**
     * One instance is shared by every item of a section, acting as both the adapter style and the
     * sticky-header source.
     */
    private static class ContactAdapterStyle implements IContactBookAdapterStyle ,IStickHeader{

        String pyCode;
        String firstChar;
        String headerString;
        View.OnClickListener onClickListener;
        /**
         * No constructor sets this, so isShowArrow always returns false.
         */
        private boolean showArrow=false;
        private boolean showOtherView=true;

        public ContactAdapterStyle(String pyCode, String headerString, String firstChar,boolean showOtherView){
           this(pyCode, headerString, firstChar,null,showOtherView);
        }

        public ContactAdapterStyle(String pyCode, String headerString, String firstChar,  View.OnClickListener onClickListener){
            this(pyCode, headerString, firstChar,onClickListener,true);
        }

        public ContactAdapterStyle(String pyCode, String headerString, String firstChar, View.OnClickListener onClickListener, boolean showOtherView){
            this.pyCode=pyCode;
            this.headerString=headerString;
            this.firstChar=firstChar;
            this.onClickListener=onClickListener;
            this.showOtherView=showOtherView;
        }

        @Override
        public int getDefResId() {
            return R.drawable.skin_ph_home_company;
        }

        /**
         * Every item shows an empty remark, whatever its type.
         */
        @Override
        public String getRemarkName(Object o) {
            return "";
        }

        @Override
        public String getPYCode() {
            return pyCode;
        }

        @Override
        public String getFirstChar() {
            return firstChar;
        }

        @Override
        public String getHeaderString() {
            return headerString;
        }

        @Override
        public String getMainName(Object o) {
            // Any object that is not a Groups, such as a pending request, gets an empty main name.
            if(o instanceof Groups){
                return ((Groups) o).getName();
            }
            return "";
        }

        @Override
        public boolean isShowArrow() {
            return showArrow;
        }

        @Override
        public void setOtherView2Style(TextView textView) {

        }

        @Override
        public void setOtherViewStyle(View view) {
            try {
                // With showOtherView false the view is hidden and none of the join styling is
                // applied.
                if(!showOtherView)view.setVisibility(View.GONE);
                else{
                    view.setVisibility(View.VISIBLE);

                    if (view != null && view instanceof TextView){
                        // Horizontal and vertical padding are computed through ResourceUtil from
                        // the values 8 and 5.
                        int hsp = (int) ResourceUtil.getUnitValue(view.getContext(), 1, 8);
                        int vsp = (int) ResourceUtil.getUnitValue(view.getContext(), 1, 5);
                        TextView tv=((TextView)view);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText("加入");
                        tv.setPadding(hsp,vsp,hsp,vsp);
                        tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
                        // Attaches the section's shared listener, which reads the item position
                        // from the view's tag.
                        view.setOnClickListener(onClickListener);
                        view.setVisibility(View.VISIBLE);
                    }
                }

            }catch (Exception ex){}
        }
    }
}
