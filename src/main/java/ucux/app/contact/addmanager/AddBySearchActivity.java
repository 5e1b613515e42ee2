/*
 * Lets the user look up one account by a typed keyword, then either opens that user's detail
 * screen or returns a name and phone number to the caller as the activity result. The intent extra
 * "extra_type" picks the mode (TYPE_ADD_FRIEND or TYPE_GET_USER, default TYPE_GET_USER), and
 * "extra_title" and "EXTRA_EXTRA" preset the title and the search text. onSearchClick sends one
 * network request, and its single User answer fills TempAdapter. When nothing is found and the
 * keyword is a valid phone number, the same loading dialog is turned into an invite prompt. In
 * get-user mode every path ends in inviteUserToGroupBack, which serializes a UserBook to JSON,
 * sets RESULT_OK and finishes.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DeviceUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SearchListActivity;
import ucux.app.biz.UserBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.managers.InputChecker;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserBook;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.config.AppConfig;

/**
 * 搜索添加联系人
 */
public class AddBySearchActivity extends SearchListActivity implements AdapterView.OnItemClickListener {

    public static final int TYPE_ADD_FRIEND=1;
    public static final int TYPE_GET_USER=2;

    /**
     * Explicit reference to the activity, used inside the anonymous listeners and the adapter
     * where "this" would mean the inner object.
     */
    AddBySearchActivity mActivity=this;
    TempAdapter adapter;

    //1 add friend, 2 get user
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception ex){
            AppUtil.screenLoadError(this,ex);
        }
    }

    @Override
    protected void initViews() {
        String title=getIntent().getStringExtra("extra_title");
        // Any value other than TYPE_ADD_FRIEND behaves as the get-user mode in the branches below,
        // so a missing extra (default 2) returns a result instead of opening a detail screen.
        type=getIntent().getIntExtra("extra_type",2);

        if(TextUtils.isEmpty(title)){
            mTvTitle.setText("搜索");
        }else{
            mTvTitle.setText(title);
        }

        String extra= getIntent().getStringExtra("EXTRA_EXTRA");
        if(!TextUtils.isEmpty(extra)){
            mSearchView.setText(extra);
            // Moves the cursor to the end of the prefilled text, e.g. after the 11th character of
            // an 11-digit number.
            mSearchView.getEditText().setSelection(extra.length());
        }

        mSearchView.setHint(String.format("请输入%s/手机号进行搜索", AppConfig.APP_USER_CODE));
        adapter=new TempAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Positions passed in include list header rows, so they are shifted to adapter
            // indexes; a tap on a header gives a negative index and is ignored by the range check.
            position -=mListView.getHeaderViewsCount();
            if(position>=0&&position<=adapter.getCount()-1){
                User userBook=(User) adapter.getItem(position);
                if(type==AddBySearchActivity.TYPE_ADD_FRIEND)
                    ContactDetailMgr.runUserDetailActy(mActivity,userBook);
                else
                    inviteUserToGroupBack(userBook.getName(),userBook.getTel());
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }

    @Override
    public void onSearchClick() {
        if(!DeviceUtil.isOnLine(this)){
            AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
            return;
        }

        mLoading.setVisibility(View.VISIBLE);
        // The empty view is detached while loading so the "not found" text does not flash before
        // the answer arrives; both callbacks attach it again.
        mListView.setEmptyView(null);
        final SweetAlertDialog dialog= AppUtil.showLoading(mActivity,"正在查找联系人...");
        final String keyWord=mSearchView.getText().toString().trim();
        // The trimmed keyword is used both in the URL and, if nothing is found, as the phone
        // number to invite.
        String url= UserBiz.getUserByKeywordUrl(keyWord);
        APITRequest<User> request=new APITRequest<>(url, null, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {
                    // A null response clears the list, so an earlier result never stays visible
                    // after a failed search.
                    adapter.changeData(response);
                    mListView.setEmptyView(mEmptyView);
                    mEmptyView.setText("小优没有搜索到该用户喔！");
                    mLoading.setVisibility(View.GONE);

                    if(response==null){
                        // The invite prompt is offered only for keywords that pass the
                        // phone-number check; for any other keyword the dialog is simply closed
                        // and the empty text shows.
                        if(InputChecker.isValidTelNumber(keyWord)){
                            if(type==AddBySearchActivity.TYPE_ADD_FRIEND)
                                inviteUserToFriend(dialog,keyWord);
                            else
                                inviteUserToGroup(dialog,keyWord);
                        }else
                            dialog.dismiss();
                    }else{
                        dialog.dismiss();
                        // In get-user mode the found user only appears in the list, and the
                        // caller's result is sent when the user taps that row.
                        if(type==AddBySearchActivity.TYPE_ADD_FRIEND)
                            ContactDetailMgr.runUserDetailActy(mActivity,response);
                    }
                }catch (Exception ex){
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mListView.setEmptyView(mEmptyView);
                    mEmptyView.setText("未查找到用户信息");
                    mLoading.setVisibility(View.GONE);
                    // Hands the dialog to the error helper instead of dismissing it here, so the
                    // user sees the failure reason in the same dialog.
                    AppUtil.toError(dialog, error);
                }catch (Exception ex){}
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Turns the still-open loading dialog into a warning with Invite and Cancel buttons; cancel or
     * an outside tap just closes it.
     */
    private void  inviteUserToGroup(final SweetAlertDialog dialog, final String phoNumber) {
        dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("未查到此用户，是否直接邀请？");
        dialog.setConfirmText("邀请").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // No name is known for an unregistered number, so the phone number is returned as
                // both name and tel.
                inviteUserToGroupBack(phoNumber,phoNumber);
            }
        }).setCancelText("取消").setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Ends the get-user flow by putting the UserBook as a JSON string in the result extra
     * "extra_data".
     */
    private void inviteUserToGroupBack(String name,String tel){
        UserBook userBook=new UserBook();
        userBook.setTel(tel);
        userBook.setName(name);

        Intent it=new Intent();
        it.putExtra("extra_data",JSON.toJSONString(userBook));
        setResult(RESULT_OK,it);
        finish();
    }

    /**
     * Same dialog reuse as inviteUserToGroup, but confirming starts InviteToRegistHelper for the
     * number and this activity stays open.
     */
    private void inviteUserToFriend(final SweetAlertDialog sDialog, final String phoNumber) {
        sDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        sDialog.setContentText("未查到此用户，是否邀请并添加为好友");
        sDialog.setConfirmText("邀请注册").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sDialog.dismiss();
                InviteToRegistHelper helper = new InviteToRegistHelper(mActivity, phoNumber, false);
                helper.invite();
            }
        }).setCancelText("取消").setCancelable(true);

        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
    }

    /**
     * Holds at most one user, because the search answer is a single User or null.
     */
    private class TempAdapter extends BaseAdapter{
        List<User> users=new ArrayList<>();

        public TempAdapter(){

        }

        /**
         * Replaces the contents with the given user, or leaves the list empty when the user is
         * null, then redraws.
         */
        public void changeData(User user){
            users.clear();
            if(user!=null){
                users.add(user);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Reuses a recycled row when there is one; ids are looked up again on every call
                // because no view holder is stored.
                convertView=mActivity.getLayoutInflater().inflate(R.layout.adapter_img_2text_arrow,null);
            }

            ImageView headImg=(ImageView) convertView.findViewById(R.id.head_img);
            TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_remark=(TextView) convertView.findViewById(R.id.tv_remark);
            ImageView arrow=(ImageView) convertView.findViewById(R.id.arrow);
            // The arrow is always hidden, since a row here leads to one action and not to a sub
            // list.
            arrow.setVisibility(View.GONE);

            User user = users.get(position);

            ImageLoader.loadProfile(user.getPic(),headImg);
            tv_name.setText(user.getName());

            // The remark line is shown only when the user has a non-empty remark name.
            if(TextUtils.isEmpty(user.getRemarkName())){
                tv_remark.setVisibility(View.GONE);
            }else{
                tv_remark.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

}
