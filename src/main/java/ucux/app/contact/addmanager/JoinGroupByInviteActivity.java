/*
 * Screen that invites people into one chosen group. The group comes from the shared contact
 * selector in single-group mode. The invitees come from JoinGroupByInviteTypeActivity, whose
 * result type says where the picks are: 1 means contacts held in SelectManager, 2 means a JSON
 * list of UserBook, and 3 means a single UserBook. On commit, the activity gathers phone numbers
 * from whichever source memberType names and checks connectivity. It then asks for an invitation
 * message, showing a live preview built from a cached template. Finally it posts the numbers as a
 * JSON array to the group-invite URL and closes the screen once the user confirms the success
 * dialog.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ms.tool.DeviceUtil;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.managers.MTAManager;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserBook;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.IContactBook;
import ucux.pb.APIResult;

public class JoinGroupByInviteActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * The two request codes let onActivityResult tell the invitee picker's result from the group
     * picker's result.
     */
    private static final int REQUEST_CODE_ADD_MEMBER = 1;
    private static final int REQUEST_CODE_ADD_GROUP = 2;
    /**
     * Stays null until the group picker returns; onCommitClick refuses to proceed without it.
     */
    Groups mGroups;
    List<IContactBook> members;
    UserBook searchBook;
    List<UserBook> userBooks;
    /**
     * Selects which invitee field holds the current picks: 1 uses members, 2 uses userBooks, 3
     * uses searchBook. 0 means nothing has been picked yet. Only the field matching this value is
     * read at commit, so stale data in the others is ignored.
     */
    int memberType = 0;
    TextView tvMembers;
    TextView tvGroup;
    TextView tvMemberAdd;
    TextView tvGroupAdd;
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_invite_to_join);
            applyThemeColorStatusBar();
            findViews();
            MTAManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this, getPageId());
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    public String getPageId() {
        // Page id reported to MTAManager at page begin and page end.
        return "2015";
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.navTitle);
        tvTitle.setText("邀请加入");
        tvMembers = (TextView) findViewById(R.id.tv_members);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        tvMemberAdd = (TextView) findViewById(R.id.tv_member_add);
        tvMemberAdd.setOnClickListener(this);
        tvGroupAdd = (TextView) findViewById(R.id.tv_group_add);
        tvGroupAdd.setOnClickListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            final int id = v.getId();
            if (id == R.id.navBack) {
                finish();
            } else if (id == R.id.tv_member_add) {
                onAddMemberClick();
            } else if (id == R.id.tv_group_add) {
                onAddGroupClick();
            } else if (id == R.id.btn_commit) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        if (mGroups == null) {
            AppUtil.showTostMsg(this, "您忘了选择加入的群组喔！");
            return;
        }

        // Receives only phone strings; it becomes the JSON request body in inviteAsync.
        ArrayList<String> phoList = new ArrayList<>();
        if (memberType == 1) {
            if (members == null || members.size() == 0) {
                AppUtil.showTostMsg(this, "您忘了选择邀请的人员喔！");
                return;
            }
            // Only UserFriend and Member entries contribute a number. Entries with an empty tel
            // are skipped, and any other IContactBook type is ignored.
            for (IContactBook iBook : members) {
                if (iBook instanceof UserFriend) {
                    UserFriend uf = (UserFriend) iBook;
                    if (TextUtils.isEmpty(uf.getTel())) {
                        continue;
                    }
                    phoList.add(uf.getTel());
                }

                if (iBook instanceof Member) {
                    Member uf = (Member) iBook;
                    if (TextUtils.isEmpty(uf.getTel())) {
                        continue;
                    }
                    phoList.add(uf.getTel());
                }

            }

        } else if (memberType == 2) {
            if (userBooks == null || userBooks.size() == 0) {
                AppUtil.showTostMsg(this, "您忘了选择邀请的人员喔！");
                return;
            }

            for (UserBook book : userBooks) {
                phoList.add(book.getTel());
            }
        } else if (memberType == 3) {
            if (searchBook == null) {
                AppUtil.showTostMsg(this, "您忘了选择邀请的人员喔！");
                return;
            }

            phoList.add(searchBook.getTel());
        } else {
            // Reached when memberType is still 0, meaning no invitee picker result has been
            // accepted yet.
            AppUtil.showTostMsg(this, "您忘了选择邀请的人员喔！");
            return;
        }

        // Connectivity is checked before the message dialog opens, so the user does not type a
        // message that cannot be sent.
        if (!DeviceUtil.isOnLine(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }

        // The template is the name of the first locally cached InviteSmsSuffix value. If the list
        // is absent, empty or has an empty name, the template falls back to "{0}", and the preview
        // then equals the typed text.
        String model = "";
        List<ValueListApiModel> valueListApiModels =
                OtherBiz.getValueListApiModelsLocal(ValueListType.InviteSmsSuffix);
        if (valueListApiModels != null && valueListApiModels.size() > 0) {
            model = valueListApiModels.get(0).getName();
        }

        if (TextUtils.isEmpty(model)) model = "{0}";
        final String contentModel = model;
        final InputAlertDialog dialog = new InputAlertDialog(this);
        // Rebuilds the preview on every keystroke. For example, a template "{0}, join us" with
        // input "Hi" previews "Hi, join us". Clearing the input restores the plain "邀请语" label.
        // Formatting exceptions are only printed, so a bad template leaves the previous preview in
        // place.
        dialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String content = dialog.getEditText();
                    if (TextUtils.isEmpty(content)) {
                        dialog.setTitleText("");
                        dialog.setContentText("邀请语");
                    } else {
                        dialog.setTitleText("邀请语预览");
                        dialog.setContentText(MessageFormat.format(contentModel, content));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setContentText("邀请语");
        dialog.setHintText("请输入邀请语...");
        dialog.setConfirmText("确定")
            .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                 @Override
                 public void onClick(InputAlertDialog dialog) {
                     // Only the raw typed text is passed on; the template is used here just for
                     // the preview.
                     dialog.dismiss();
                     inviteAsync(phoList, dialog.getEditText());
                 }
             });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void inviteAsync(ArrayList<String> phoList, String msg) {
        try {

            final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");

            // The group id and the message go into the URL built by GroupBiz. The phone list goes
            // in the body as a JSON array of strings.
            String url = GroupBiz.getInviteJoinGroupUrl(mGroups.getGID(), msg);

            APIRequest request = new APIRequest(url, JSON.toJSONString(phoList), new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    // The activity finishes only when the user confirms the success dialog; an
                    // error leaves the screen open so the user can retry.
                    AppUtil.toSuccess(dialog, "发送邀请成功。",new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            JoinGroupByInviteActivity.this.finish();
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });

            VolleyUtil.start(this, request);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onAddMemberClick() {
        Intent it = new Intent(this, JoinGroupByInviteTypeActivity.class);
        startActivityForResult(it, REQUEST_CODE_ADD_MEMBER);
    }

    /**
     * Built on the first group-pick click and reused for every later one.
     */
    ContactScene gScene;

    private void onAddGroupClick() {
        // The scene allows a single selection, clears any earlier selection and shows only groups.
        // Its Return action returns the pick to this screen through SelectManager.
        if (gScene == null) {
            gScene = new ContactScene();
            gScene.setMultiSelection(false);
            gScene.setClearSelected(true);
            gScene.setCloneSelected(false);
            gScene.setSceneType(ContactSceneDataType.OnlyGroup);
            gScene.setActionType(ContactSceneActionType.Return);
        }

        PBIntentUtl.runSelectContact(this, gScene, REQUEST_CODE_ADD_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing, so earlier selections stay.
        if (resultCode ==RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ADD_GROUP) {

                    // The chosen group is the first book in the shared SelectManager. The manager
                    // is then cleared so later pickers start empty. An empty selection would throw
                    // here, and the catch below shows that error.
                    mGroups = (Groups) SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    tvGroup.setText(mGroups.getName());
                }
                if (requestCode == REQUEST_CODE_ADD_MEMBER) {
                    // A missing extra_type defaults to 1, the SelectManager contact path.
                    memberType = data.getIntExtra("extra_type", 1);
                    if (memberType == 1) {
                        // The selection is copied into a new list before the shared SelectManager
                        // is cleared.
                        members = new ArrayList<>(SelectManager.getInstance().getBooks().size());
                         members.addAll(SelectManager.getInstance().getBooks());
                        SelectManager.getInstance().clearAll();
                        // Each name is prefixed with "、" and the leading one is then removed. For
                        // example, names A and B give "、A、B", which becomes "A、B".
                        StringBuilder sb = new StringBuilder();
                        for (IContactBook book : members) {
                            sb.append("、");
                            sb.append(book.getMainName());
                        }
                        if (sb.length() > 0) {
                            sb.replace(0, 1, "");
                        }
                        tvMembers.setText(sb.toString());

                    } else if (memberType == 2) {
                        // For types 2 and 3, the picker returns its choice as JSON in extra_data
                        // instead of through SelectManager.
                        String json = data.getStringExtra("extra_data");
                        userBooks = JSON.parseArray(json, UserBook.class);
                        StringBuilder sb = new StringBuilder();
                        for (UserBook book : userBooks) {
                            sb.append("、");
                            sb.append(book.getName());
                        }
                        if (sb.length() > 0) {
                            sb.replace(0, 1, "");
                        }
                        tvMembers.setText(sb.toString());

                    } else if (memberType == 3) {
                        String json = data.getStringExtra("extra_data");
                        searchBook = JSON.parseObject(json, UserBook.class);
                        tvMembers.setText(searchBook.getName());
                    }
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }
}
