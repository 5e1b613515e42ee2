/*
 * Lists the phone's contacts matched against users and lets the user invite a contact who is not
 * yet a friend. onCreate builds the list and calls loadData, which reads the contacts on an io
 * thread and hands them to BookAdapter on the main thread. invite sends one registration invite
 * per tap and, on success, records the phone number in mInvitedTels so that row turns disabled.
 * The adapter decides each row's button from the book's friend flag first and from mInvitedTels
 * second.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactBookBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserBook;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * Adds friends from the phone's contacts (AddFriendActivity → phone contacts): lists the contacts
 * (ContactBookBiz.getMatchedUserBooks, friends marked) and invites a contact who is not yet a friend
 * to register and become a friend (User/InviteRegister).
 */
public class AddPhoContactActivity extends BaseActivityWithSkin implements View.OnClickListener {

    ListView mListView;
    TextView emptyView;
    BookAdapter mAdapter;
    /**
     * Phone numbers invited during this screen's lifetime. They are kept only in memory, so after
     * the screen is reopened a contact invited earlier shows as invitable again. Because this is a
     * set, inviting one number twice keeps a single entry.
     */
    final Set<String> mInvitedTels = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while building the screen, including a failed layout inflation, goes to
        // screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_pho_contact);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("添加手机联系人");
            mListView = (ListView) findViewById(R.id.listView);
            emptyView = (TextView) findViewById(R.id.empty_view);
            mAdapter = new BookAdapter();
            mListView.setAdapter(mAdapter);
            loadData();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void loadData() {
        // The dialog is closed by dismiss on success and by toError on failure.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在读取通讯录...");
        // fromCallable runs the contact lookup on the io scheduler and delivers the list on the
        // main thread, where the adapter and views may be touched.
        Subscription subscription = Observable.fromCallable(new Callable<List<UserBook>>() {
            @Override
            public List<UserBook> call() throws Exception {
                return ContactBookBiz.getMatchedUserBooks();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<UserBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(List<UserBook> books) {
                        super.onNext(books);
                        dialog.dismiss();
                        mAdapter.setDatas(books);
                        // A null result counts as empty. setDatas has already swapped null for an
                        // empty list, so the adapter itself never holds null.
                        boolean empty = books == null || books.isEmpty();
                        emptyView.setText("通讯录中没有联系人。");
                        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    }
                });
        // Kept with the activity's other subscriptions through addSubscription, as the invite
        // requests are.
        addSubscription(subscription);
    }

    private void invite(final UserBook book) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送邀请...");
        // Only the phone number varies: every invite from this screen passes an empty string as
        // the second argument and false as the flag.
        Subscription subscription = UserApi.inviteRegisterAsync(book.getTel(), "", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        dialog.dismiss();
                        // The number is recorded before notifyDataSetChanged, so the redraw shows
                        // this row as invited and without a click listener.
                        mInvitedTels.add(book.getTel());
                        mAdapter.notifyDataSetChanged();
                        AppUtil.showTostMsg(AddPhoContactActivity.this, "邀请已发送");
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    /**
     * Holds the rows in load order and builds each row's view, reusing convertView when one is
     * given.
     */
    class BookAdapter extends BaseAdapter {
        List<UserBook> mDatas = new ArrayList<>();

        void setDatas(List<UserBook> datas) {
            mDatas = datas == null ? new ArrayList<UserBook>() : datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public UserBook getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not tied to a contact across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AddPhoContactActivity.this).inflate(R.layout.adapter_pho_contact_item, parent, false);
            }
            final UserBook book = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(book.getName());
            ((TextView) convertView.findViewById(R.id.tv_tel)).setText(book.getTel());
            TextView tvAction = (TextView) convertView.findViewById(R.id.tv_action);
            // The checks run in order. A friend row reads as a friend even if its number is also
            // in mInvitedTels, and only the remaining rows get an enabled button.
            if (book.getIsUserFriend()) {
                tvAction.setText("已是好友");
                tvAction.setEnabled(false);
                // The listener is cleared because convertView may be a recycled row that still
                // carries an invite listener for an earlier book.
                tvAction.setOnClickListener(null);
            } else if (mInvitedTels.contains(book.getTel())) {
                tvAction.setText("已邀请");
                tvAction.setEnabled(false);
                tvAction.setOnClickListener(null);
            } else {
                tvAction.setText("邀请");
                tvAction.setEnabled(true);
                // A new listener per bind captures this row's book, so a recycled view never
                // invites the contact it showed before.
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite(book);
                    }
                });
            }
            return convertView;
        }
    }
}
