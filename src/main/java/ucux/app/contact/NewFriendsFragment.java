/*
 * Shows address-book matches as friend recommendations and lets the user add a matched user or
 * invite contacts who are not registered. onCreate creates a NewFriendPresenter and attaches this
 * fragment as its view, onViewCreated builds the list, its banner header and the adapter, then
 * asks the presenter for match data. The presenter answers through renderMatchResult and the
 * success callbacks, which update adapter rows and reuse the progress dialog from showLoading.
 * Adding a friend is split across an extra-input activity and onActivityResult, with the chosen
 * uid held in mFriendUid between the two steps. Invites go through an input dialog before reaching
 * the presenter.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import easy.utils.ListUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RatioImageView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.mgr.cache.AppDataCache;

public class NewFriendsFragment extends BaseFragment implements NewfriendMvpView {

    private ListView mListView;
    private TextView mEmptyView;
    private NewFriendsAdapter mAdapter;
    /**
     * Uid of the row last picked in onAddFriend, held so onActivityResult knows whom to add; a
     * later pick overwrites it.
     */
    private long mFriendUid;
    /**
     * Banner image inside mHeadContainer; renderMatchResult detaches it when there is no picture
     * and reattaches it when there is one.
     */
    private RatioImageView mImgView;
    private LinearLayout mHeadContainer;
    /**
     * Set by showLoading; the success callbacks turn it into a success message while it is still
     * showing, otherwise they fall back to a toast.
     */
    private SweetAlertDialog mProgressDialog;
    /**
     * Matched in onActivityResult to recognise the add-friend extra-input activity.
     */
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS = 4;

    private NewFriendPresenter mPresenter;

    public static NewFriendsFragment newInstance() {
        NewFriendsFragment fragment = new NewFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter exists before any view is built, so the load in initView always has a
        // target; detachView in onDestroy is its counterpart.
        mPresenter = new NewFriendPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_new_friend, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.recycler_friend_rec);
        // The header is added before setAdapter, since older ListView versions reject header views
        // added after an adapter is set.
        addHeadView();
        mAdapter = newAdapter();
        mListView.setAdapter(mAdapter);

        mEmptyView = (TextView) view.findViewById(R.id.tv_emptyView);
        mEmptyView.setText("暂无好友推荐信息");
        // Loading starts only after the header and adapter exist, because renderMatchResult writes
        // to both.
        mPresenter.getUserBookMatchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this request code is handled; remark and message come from
        // the two extras the extra-input activity returns, and the uid from mFriendUid.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_MATCHED_EXTRAS) {
            String remark = data.getStringExtra("extra_string");
            String msg = data.getStringExtra("extra_string2");
            try {
                addUserFriendAsync(mFriendUid,remark,msg);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showToast(getActivity(), e);
            }
        }
    }

    /**
     * Forwards straight to the presenter; any exception reaches the caller's catch, which shows it
     * as a toast.
     */
    private void addUserFriendAsync(final long uid,final String remark,final String msg) throws UnsupportedEncodingException {
        mPresenter.addUserFriend(uid,remark,msg);
    }


    @Override
    public void showLoading(String message) {
        mProgressDialog = AppUtil.showLoading(getActivity(), message);
        // The loading dialog can be dismissed with the back key, so later callbacks check
        // isShowing before reusing it.
        mProgressDialog.setCancelable(true);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mProgressDialog);
    }

    @Override
    public void showError(String message) {
        AppUtil.showExceptionMsg(getActivity(), message);
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void renderMatchResult(UserMatchDisplay userMatchDisplay) {
        // A null result leaves the screen unchanged.
        if (userMatchDisplay != null) {
            if (!TextUtils.isEmpty(userMatchDisplay.picUrl)) {
                // Children are removed before addView because a view that still has a parent
                // cannot be added again; with no picture URL the header stays empty and takes no
                // space.
                mHeadContainer.removeAllViews();
                mHeadContainer.addView(mImgView);
                ImageLoader.load(userMatchDisplay.picUrl, mImgView, R.drawable.banner_holder);
            } else {
                mHeadContainer.removeAllViews();
            }
            // An empty or null category list keeps the rows already shown instead of clearing
            // them.
            if (!ListUtil.isNullOrEmpty(userMatchDisplay.categoryList))
                mAdapter.replaceAll(userMatchDisplay.categoryList);

            // The empty view is attached only when the adapter ends up with no rows, for example
            // on a first load that returns no categories.
            if (mAdapter.getCount() == 0) {
                mListView.setEmptyView(mEmptyView);
            }
        }
    }

    @Override
    public void onAddUserFriendSuccess(long fuid,UserFriend userFriend) {
        try {
            // The row is marked as requested in both outcomes. A null friend means the request
            // awaits confirmation; a non-null friend means the friendship exists at once, so it is
            // stored locally and a contact-update event is sent.
            mAdapter.changeUserMatchBookToRequested(fuid);
            if(userFriend==null){
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    AppUtil.toSuccess(mProgressDialog, "已发送好友请求，等待对方确认。");
                else AppUtil.showToast(getActivity(), "已发送好友请求，等待对方确认。");
            }else {
                ContactsBiz.saveUserFriend(userFriend);

                if (mProgressDialog != null && mProgressDialog.isShowing())
                    AppUtil.toSuccess(mProgressDialog, "添加成功。");
                else AppUtil.showToast(getActivity(), "添加成功。");
                EventCenter.ContactEvent.updateUserFriendEvent();
            }
        }catch (Exception e){}
    }

    @Override
    public void onBatchInviteRegisterSuccess() {
        // Every row covered by the batch invite changes state at once, unlike
        // onInviteRegisterSuccess, which changes only the row with the given phone number.
        mAdapter.changeUserMatchBookToBatchInvited();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            AppUtil.toSuccess(mProgressDialog, "发送邀请成功");
        else AppUtil.showToast(getActivity(), "发送邀请成功");
    }

    @Override
    public void onInviteRegisterSuccess(String tel) {
        mAdapter.changeUserMatchBookToInvited(tel);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            AppUtil.toSuccess(mProgressDialog, "发送邀请成功");
        else AppUtil.showToast(getActivity(), "发送邀请成功");
    }

    public void addHeadView() {
        // The header count check keeps repeated calls from adding a second banner.
        if (mListView.getHeaderViewsCount() < 1) {
            mHeadContainer = new LinearLayout(getActivity());
            mHeadContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mImgView = new RatioImageView(getActivity());
            mImgView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mImgView.setRatio((float) 1 / 6);
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mHeadContainer.addView(mImgView);
            // The third argument makes the header selectable, so its click listener fires.
            mListView.addHeaderView(mHeadContainer, null, true);
            mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite targets are read from the adapter at click time; with none, an
                    // alert replaces the dialog.
                    List<UserAddrBookMatchModel> bookList = mAdapter.getInviteTelList();
                    if (ListUtil.isNullOrEmpty(bookList)) {
                        AppUtil.showAlertMsg(getActivity(), "暂无邀请对象");
                    } else {
                        showBatchInviteInputMsgDialog(bookList);
                    }
                }
            });
        }
    }


    public NewFriendsAdapter newAdapter() {
        NewFriendsAdapter adapter = new NewFriendsAdapter(getActivity());
        adapter.setNewFriendActionListener(new NewFriendsAdapter.NewFriendActionListener() {
            @Override
            public void onAddFriend(UserAddrBookMatchModel userMatchModel) {
                // The uid is stored before the extra-input activity starts, because the result
                // carries only the remark and message. The contact's name prefills the remark and
                // a greeting built from the current user's name prefills the message.
                mFriendUid = userMatchModel.getFUID();
                IntentUtil.runRequestExtraActivity(NewFriendsFragment.this,REQUEST_CODE_ADD_MATCHED_EXTRAS,
                        "添加好友",
                        "请输入好友备注名和备注信息",
                        userMatchModel.getName(),
                        "我是" + AppDataCache.instance().getUser().getName());
            }

            @Override
            public void onInviteFriend(UserAddrBookMatchModel userMatchModel,boolean inviteOnly) {
                // inviteOnly is passed through unchanged to the presenter.
                showInviteInputMsgDialog(userMatchModel.getTel(),inviteOnly);
            }
        });
        return adapter;
    }

    private InputAlertDialog createInviteInputAlertDialog(boolean isBatch){
        InputAlertDialog iadDialog = new InputAlertDialog(getActivity());
        // Only the batch dialog gets a title; the single-invite dialog has an empty one.
        iadDialog.setTitleText(isBatch ?  "一键邀请":"");
        iadDialog.setContentText("邀请语");
        // The message field is prefilled with a greeting built from the current user's name, so
        // confirming without editing still sends text.
        iadDialog.setEditContentText("我是"+AppDataCache.instance().getUser().getName());
        iadDialog.setHintText("请输入邀请语");
        iadDialog.setConfirmText("确定")
                .setCancelText("取消");
        iadDialog.setCancelable(true);
        iadDialog.setCanceledOnTouchOutside(true);
        return iadDialog;
    }

    private void showInviteInputMsgDialog(final String tel, final boolean inviteOnly){
        createInviteInputAlertDialog(false)
                .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                String msg = dialog.getEditText();
                // An empty message shows a toast and leaves the dialog open; only a non-empty
                // message dismisses it and calls the presenter.
                if (TextUtils.isEmpty(msg)) {
                    AppUtil.showToast(getActivity(), "请输入邀请语");
                } else {
                    dialog.dismiss();
                    mPresenter.inviteToRegister(tel,msg,inviteOnly);
                }
            }
        }).show();
    }

    private void showBatchInviteInputMsgDialog(final List<UserAddrBookMatchModel> telList){
        createInviteInputAlertDialog(true).setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                String msg = dialog.getEditText();
                if (TextUtils.isEmpty(msg)) {
                    AppUtil.showToast(getActivity(), "请输入邀请语");
                } else {
                    dialog.dismiss();
                    // telList is the list captured when the banner was clicked, not read again
                    // from the adapter.
                    mPresenter.batchInviteToRegister(msg,telList);
                }
            }
        }).show();
    }
}
