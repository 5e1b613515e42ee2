/*
 * Lists the user's children and each child's parents, built from one flat server list of family
 * members, and lets the user open, add or remove a parent. A load runs on pull-to-refresh, once
 * shortly after the view is created, and on the "EVENT_UPDATE_MEMEBER" bus event; each load goes
 * through getRelationList, whose result replaces the adapter's rows. The adapter's listener sends
 * a parent tap to the member detail screen and the add button to AddGuardianParent with the child
 * as JSON. A long press opens an action sheet, then a confirm dialog, then the server delete.
 * After a successful delete the parent is removed locally without reloading.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.view.alert.ActionSheet;

import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.entity.ContactRelationDisplay;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.MultiSwipeRefreshLayout;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.JsonUtil;

public class ContactFamilyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private MultiSwipeRefreshLayout mSwipeRefreshLayout;
    private ContactFamilyAdapter mContactFamilyAdapter;
    private ListView mListView;
    /**
     * The only extra entry in the action sheet, which is why onOtherButtonClick does not check the
     * index.
     */
    static final String ACTION_MENU_DEL_MEMBER = "删除家属";

    /**
     * The arguments Bundle is left empty; nothing is read back from it.
     */
    public static ContactFamilyFragment newInstance() {
        ContactFamilyFragment fragment = new ContactFamilyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is what lets updateRelationByEvent
        // receive the update tag.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_family);
        mListView.setEmptyView(view.findViewById(R.id.empty_view));
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Lets the pull gesture start from either the list or the empty view, so refreshing works
        // when there are no rows.
        mSwipeRefreshLayout.setSwipeableChildren(new int[]{R.id.list_family, R.id.empty_view});
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The refresh is posted 300 ms later, so it runs after the adapter below is in place.
        autoRefresh();

        mContactFamilyAdapter = new ContactFamilyAdapter(getActivity());
        mListView.setAdapter(mContactFamilyAdapter);
        mContactFamilyAdapter.setContactFamilyOpListener(new ContactFamilyAdapter.ContactFamilyOpListener() {
            @Override
            public void onParentClick(UserFamilyMember parent) {
                // Opens the detail screen with the parent's own group, user and member IDs.
                ContactDetailMgr.runMemberDetailActy(getActivity(), parent.getGID(), parent.getUID(), parent.getMID());
            }

            @Override
            public void onAddParent(UserFamilyMember child) {
                Intent it = new Intent(getActivity(), AddGuardianParent.class);
                // AddGuardianParent reads this key and parses it as a Member, using its GID and
                // MID for the request.
                it.putExtra("extra_data", JsonUtil.toJson(child));
                startActivity(it);
            }

            @Override
            public void onPreDeleteParent(final UserFamilyMember child, final UserFamilyMember parent) {
                ActionSheet.createBuilder(getActivity(),
                        getActivity().getSupportFragmentManager())
                        .setOtherButtonTitles(ACTION_MENU_DEL_MEMBER).setCancelButtonTitle("取消")
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Any non-cancel button leads to the confirm dialog; the sheet has
                                // just one.
                                showConfirmWhenDeleteMember(child, parent);
                            }
                        }).show();
            }
        });
    }

    private void getRelationList() {
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // adapter and spinner are touched; the subscription is tracked through addSubscription.
        Subscription subscribe = getDataFromRemote().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<ContactRelationDisplay>>() {
                    @Override
                    public void onNext(List<ContactRelationDisplay> contactRelationDisplays) {
                        super.onNext(contactRelationDisplays);
                        renderRelationList(contactRelationDisplays);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Stops the spinner once the request finishes.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        addSubscription(subscribe);
    }


    private void renderRelationList(List<ContactRelationDisplay> contactRelationDisplayList) {
        // Rows are replaced only when the result has items; an empty or null result keeps what is
        // already shown.
        if (!ListUtil.isNullOrEmpty(contactRelationDisplayList)) {
            mContactFamilyAdapter.replaceAll(contactRelationDisplayList);
        }
    }

    private Observable<List<ContactRelationDisplay>> getDataFromRemote() {
        // Builds one display row per child. Children and parents come in one flat list, told apart
        // by type ID, and parents are grouped by the MID of the child they belong to.
        return SnsApi.getUserFamiliesAsync().map(new Func1<List<UserFamilyMember>, List<ContactRelationDisplay>>() {
            @Override
            public List<ContactRelationDisplay> call(List<UserFamilyMember> userFamilyMembers) {
                List<ContactRelationDisplay> result = new ArrayList<>();
                // childMap is keyed by the child's MID, so a repeated child keeps the last copy;
                // parentMap is keyed by each parent's getChildMID.
                Map<Long, UserFamilyMember> childMap = new HashMap<>();
                Map<Long, List<UserFamilyMember>> parentMap = new HashMap<>();
                if (!ListUtil.isNullOrEmpty(userFamilyMembers)) {
                    // Members with any other type ID fall through both branches and are dropped.
                    for (UserFamilyMember member : userFamilyMembers) {
                        // 13: child member, 12: parent member
                        if (member.getMTypeID() == 13) {
                            childMap.put(member.getMID(), member);
                        } else if (member.getMTypeID() == 12) {
                            List<UserFamilyMember> parentList = parentMap.get(member.getChildMID());
                            if (parentList == null) {
                                parentList = new ArrayList<>();
                                parentMap.put(member.getChildMID(), parentList);
                            }
                            // Example: parents A and B that both have childMID 7 end up as
                            // parentMap[7] = [A, B], in input order.
                            parentList.add(member);
                        }
                    }
                }

                // Row order follows HashMap iteration, not the server's order. A child with no
                // parents gets a null list, which the adapter binds as empty, and parents whose
                // child is absent are dropped.
                for (Map.Entry<Long, UserFamilyMember> childEntry : childMap.entrySet()) {
                    ContactRelationDisplay contactRelationDisplay = new ContactRelationDisplay();
                    contactRelationDisplay.setChild(childEntry.getValue());
                    contactRelationDisplay.setParents(parentMap.get(childEntry.getKey()));
                    result.add(contactRelationDisplay);
                }
                return result;
            }
        });
    }


    private void autoRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing does not call the listener, so the spinner is shown by hand and
                // the load is started through onRefresh.
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    /**
     * The group ID carried by the event is ignored; any update reloads the whole family list.
     */
    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    public void updateRelationByEvent(Long gidLong) {
        getRelationList();
    }


    @Override
    public void onRefresh() {
        getRelationList();
    }

    void showConfirmWhenDeleteMember(final UserFamilyMember child, final UserFamilyMember parent) {
        // 3: warning style
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
        // The message names the child and the parent's title: a child named X with a parent titled
        // Y gives 确定删除X Y？
        String tipStr = String.format("确定删除%s %s？", child.getName(), parent.getTitle());
        dialog.setContentText(tipStr);
        // The cancel button carries the label 确定 and its listener runs the delete, while the
        // confirm button carries 取消 and gets no listener here.
        dialog.setConfirmText("取消").setCancelText("确定")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The same dialog is passed on so it can switch to a progress, error or
                        // dismissed state.
                        delMemberAsync(dialog, parent);
                    }
                });
        dialog.show();
    }

    private void delMemberAsync(final SweetAlertDialog dialog, final UserFamilyMember member) {
        // 5: progress style
        dialog.changeAlertType(5);
        // The waiting message is set as the dialog's confirm text.
        dialog.setConfirmText("正在处理请稍后...");

        // Removal is keyed by the parent's own GID and MID; the child is not sent.
        Subscription subscription = SnsApi.removeParentAsync(member.getGID(), member.getMID())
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
                        // On success the parent is dropped from the local rows instead of
                        // reloading, then the dialog closes.
                        mContactFamilyAdapter.deleteParent(member);
                        AppUtil.showTostMsg(getActivity(), "删除成功");
                        dialog.dismiss();
                    }
                });
        addSubscription(subscription);

    }

}
