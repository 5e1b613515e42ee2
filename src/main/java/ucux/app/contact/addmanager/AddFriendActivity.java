/*
 * Screen for adding friends, built on the invite screen's entry callbacks: choose an in-app
 * contact, open the phone contacts screen, or search by keyword. Friend requests go out through a
 * two-step flow. A contact is chosen first, either a matched address-book entry from the adapter's
 * add button or a member from the contact picker. Then the remark/message screen runs, and its
 * result triggers addUserFriendAsync. The target between these steps is kept in the fields
 * userBookFuid and memberBean, so each result handler depends on the step before it having set its
 * field. After a successful request the adapter marks the entry as requested and, if the server
 * returns a friend record, it is saved and an update event is posted.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.AddPhoContactActivity;
import ucux.app.adapters.UserBookMatchedAdapter;
import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.UserBiz;
import ucux.app.contact.SelectManager;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.frame.manager.EventCenter;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

public class AddFriendActivity extends InviteBaseActivity implements AdapterView.OnItemClickListener {
    UserBookMatchedAdapter adapter;

    //返回码：选择联系人
    private static final int REQUEST_CODE_FROM_UX = 0x2;

    /**
     * Request code for the remark/message screen when the target is the member picked in the
     * contact picker.
     */
    private static final int REQUEST_CODE_ADD_EXTRAS=0x3;

    /**
     * Request code for the remark/message screen when the target is a matched address-book entry.
     */
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS=0x4;

    /**
     * Member picked in the contact picker, stored between the picker result and the remark result.
     */
    Member memberBean;

    /**
     * User id of the matched address-book entry whose add button was tapped, stored until the
     * remark result arrives.
     */
    long userBookFuid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception ex){
            AppUtil.screenLoadError(this,ex);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation right after finishing, paired with the start animation used
        // when opening other screens.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        this.titleText.setText("添加好友");
        initListDatas();
    }

    private void initListDatas(){
        // Address-book matches are read synchronously here to build the adapter; the true flag
        // passed below is the adapter's own setting.
        List<UserAddrBookMatchModel> uBooks=ContactBookBiz.getFilterAddrBookMatchModels();

        adapter=new UserBookMatchedAdapter(this,uBooks,true);
        adapter.setInteractionListener(new UserBookMatchedAdapter.OnPhoneFriendClickListener() {
            @Override
            public void onAddUserBookFriend(UserAddrBookMatchModel userBook) {
                try {
                    userBookFuid=userBook.getFUID();
                    IntentUtil.runRequestExtraActivity(AddFriendActivity.this, REQUEST_CODE_ADD_MATCHED_EXTRAS,
                            "添加好友",
                            "请输入好友备注名和备注信息",
                            userBook.getName(),
                            "我是" + AppDataCache.instance().getUser().getName());
                }catch (Exception ex){
                    AppUtil.showExceptionMsg(AddFriendActivity.this,ex);
                }
            }
        });

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            position -=mListView.getHeaderViewsCount();
            if(position>=0&&position<=adapter.getCount()-1){
                UserAddrBookMatchModel model = (UserAddrBookMatchModel) adapter.getItem(position);
                // A user id of 0 marks an address-book entry with no registered account, so only a
                // toast is shown instead of a detail screen.
                if(model.getFUID()==0){
                    AppUtil.showTostMsg(this, String.format("%s 还未注册%s。",model.getName(),AppConfig.APP_NAME));
                }else{
                    ContactDetailMgr.runUserDetailActy(this,model.getFUID());
                }
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(AddFriendActivity.this, ex);
        }
    }

    private void initListDataAsync(){
        // Reads the matches on a pool thread and posts them to the UI thread, because the adapter
        // may only change on the main thread.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UserAddrBookMatchModel> beans= ContactBookBiz.getUserBookMatchedSync();
                    showDataRunMainThread(beans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDataRunMainThread(final List<UserAddrBookMatchModel> beans){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.freshData(beans);
            }
        });
    }

    @Override
    protected void onUxContactClick() {
        // The scene is built only once: a single non-clearing, not-cloned pick of people who are
        // not yet friends, for the add-friend action.
        if(scene==null) {
            scene = new ContactScene();
            scene.setActionType(ContactSceneActionType.AddUserFriend);
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setMultiSelection(false);
            scene.setSceneType(ContactSceneDataType.NoUserFriend);
        }
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onTelContactClick() {
        Intent it=new Intent(AddFriendActivity.this, AddPhoContactActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onSelfClick() {
        IntentUtil.runAddFriendBySearch(AddFriendActivity.this);
    }

    @Override
    protected void onSearchClick() {
        IntentUtil.runAddFriendBySearch(AddFriendActivity.this);
    }

    ContactScene scene;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so memberBean and userBookFuid keep their last values.
        if(resultCode==RESULT_OK){
            try {
                if (requestCode == REQUEST_CODE_FROM_UX) {
                    // The picker is single-selection, so the first selected book is the chosen
                    // member; clearing the selection afterwards keeps it from carrying over to the
                    // next pick.
                    memberBean = (Member) SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS,
                            "添加好友",
                            "请输入好友备注名和备注信息",
                            memberBean.getName(),
                            "我是" + AppDataCache.instance().getUser().getName());
                } else if(requestCode== REQUEST_CODE_ADD_EXTRAS) {
                    // The remark screen returns the remark in "extra_string" and the message in
                    // "extra_string2".
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    addUserFriendAsync(memberBean.getUID(), remark, msg);
                }else if(requestCode== REQUEST_CODE_ADD_MATCHED_EXTRAS){
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    addUserFriendAsync(userBookFuid, remark, msg);
                }
            } catch (Exception e) {
                AppUtil.showTostMsg(this,e);
            }
        }
    }

    /**
     * Sends the friend request with the remark and message built into the URL, which can throw
     * UnsupportedEncodingException, and shows a loading dialog until the answer.
     */
    private void addUserFriendAsync(final long uid, String remark, String msg) throws UnsupportedEncodingException {
        final SweetAlertDialog dialog= AppUtil.showLoading(AddFriendActivity.this,"正在发送请求，请稍后...");
        String url= UserBiz.getAddUserFriendUrl(uid,remark,msg);
        APITRequest<UserFriend> userRequest=new APITRequest<>(url, "", UserFriend.class, new Response.Listener<UserFriend>() {
            @Override
            public void onResponse(UserFriend response) {
                try {
                    // The entry is marked as requested on any success response, whether the
                    // friendship is pending or immediate.
                    adapter.changeUserMatchBookToRequested(uid);
                    // A null body means the request awaits the other user's confirmation; a
                    // returned UserFriend means the friendship exists now and is saved locally,
                    // and listeners are notified.
                    if(response==null){
                        AppUtil.toSuccess(dialog,"已发送好友请求，等待对方确认。");
                    }else{
                        dialog.dismiss();
                        ContactsBiz.saveUserFriend(response);
                        AppUtil.showTostMsg(AddFriendActivity.this,"添加成功。");
                        EventCenter.ContactEvent.updateUserFriendEvent();
                    }
                }catch (Exception ex){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog shows the failure text with the error's message added.
                AppUtil.toError(dialog, "请求发送失败,原因："+ ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(AddFriendActivity.this,userRequest);
    }
}
