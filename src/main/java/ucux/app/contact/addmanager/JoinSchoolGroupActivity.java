/*
 * Screen for searching schools and classes and joining one. initViews reads three intent extras:
 * the join type, the search scene and a sub-scene. It then builds one shared row style for schools
 * and one for classes. Search hits at level 1 get the school style and all others the class style.
 * Tapping a school or company opens SubGroupListActivity for a result. A group picked there comes
 * back through onActivityResult and goes through the same runJoinActy check as a directly tapped
 * class. runJoinActy refuses forbidden groups and asks for an invite code when needed.
 * runJoinActivity then maps the join type to the commit-screen type.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.relation.contact.Groups;
import ucux.enums.JoinGroupMode;
import ucux.enums.SearchGroupScene;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;
import ucux.lib.UxException;

public class JoinSchoolGroupActivity extends JoinSearchBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared style objects used by every result row; they are created in initialStyle at the end
     * of initViews and must exist before handleSearchResult assigns them.
     */
    TempStyle schoolStyle;
    TempStyle classStyle;
    /**
     * searchType is the scene sent with the search; subScene is only forwarded to the sub-group
     * list screen.
     */
    private SearchGroupScene searchType;
    private SearchGroupScene subScene;
    /**
     * Join type from the intent, default 2; values 2 and 3 are passed through to the commit screen
     * and any other value becomes 1.
     */
    private int joinType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        // Missing extras fall back to join type 2 and the Other scene for both searchType and
        // subScene.
        joinType = getIntent().getIntExtra("extra_data", 2);
        searchType = SearchGroupScene.valueOf(getIntent().getIntExtra("extra_integer", SearchGroupScene.Other.getValue()));
        subScene = SearchGroupScene.valueOf(getIntent().getIntExtra("extra_type", SearchGroupScene.Other.getValue()));

        // Both branches set the same hint; only the title depends on whether joinType is 2.
        if (joinType == 2) {
            titleView.setText("加入班级/教师组");
            searchView.setHint("输入学校名称/班主任手机号/班号");
        } else {
            titleView.setText("加入班级");
            searchView.setHint("输入学校名称/班主任手机号/班号");
        }
        rightView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        initialStyle();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Rows are Groups; schools and companies drill down to their sub-groups, while
            // anything else goes straight to the join check.
            Groups book = (Groups) adapter.getItem(position);
            if (GroupsBiz.isCompanyOrSchool(book)) {
                runGetSubGroupsActy(book);
            } else {
                runJoinActy(book);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    @Override
    protected void onSearchClick() throws Exception {
        // Detaches the list's empty view before the new search runs; the empty-message text is
        // refreshed in handleSearchResult.
        listView.setEmptyView(null);
        onSearch(searchType, searchView.getText().toString().trim());
    }

    @Override
    protected void handleSearchResult(List<Groups> response) {
        try {
            emptyView.setText(String.format("小优没查到与“%s”相关的学校/班级", searchView.getText()));
            List<IContactBook> tjList = new ArrayList<>();
            if (response != null && response.size() > 0) {
                for (Groups groups : response) {
                    // Level 1 rows get the school style (school header, FName as name); every
                    // other level gets the class style.
                    if (groups.getLevel() == 1) {
                        groups.setAdapterStyle(schoolStyle);
                        groups.setStickHeaderStyle(schoolStyle);
                    } else {
                        groups.setAdapterStyle(classStyle);
                        groups.setStickHeaderStyle(classStyle);
                    }
                }
                tjList.addAll(response);
            }
            // A null or empty response yields an empty list, which replaces any previous results.
            setAdapterData(tjList);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private static final int REQEUEST_CODE_SUB_GROUPS = 1;//获取子群组

    private void runGetSubGroupsActy(Groups groups) {
        Intent it = new Intent(this, SubGroupListActivity.class);
        // The sub-list receives the sub-scene, the school's name as its title and its GID as the
        // parent to list.
        it.putExtra("extra_type", subScene.getValue());
        it.putExtra("extra_title", groups.getMainName());
        it.putExtra("extra_data", groups.getGID());
        startActivityForResult(it, REQEUEST_CODE_SUB_GROUPS);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and the superclass handler is also
        // called only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case REQEUEST_CODE_SUB_GROUPS:
                    try {
                        // The picked group comes back in extra_data; a null extra is skipped. A
                        // forbidden group makes runJoinActy throw, and the catch shows the
                        // message.
                        Groups datas = (Groups) data.getParcelableExtra("extra_data");
                        if (datas != null) {
                            runJoinActy(datas);
                        }
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(this, e);
                    }
                    break;
            }
        }
    }

    /**
     * Throws UxException for Forbid so callers show the message from their own catch. For
     * InviteCode the actual launch happens later, inside the dialog callback.
     */
    private void runJoinActy(final Groups book) throws UxException {
        if (book.getJMode() == JoinGroupMode.Forbid.getValue()) {
            throw new UxException("已设置禁止加入。");
        }
        if (book.getJMode() == JoinGroupMode.InviteCode.getValue()) {
            final InputAlertDialog dialog = new InputAlertDialog(this);
            dialog.setContentText("验证码");
            dialog.setHintText("请输入加群验证码");
            dialog.setConfirmText("确认");
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    try {
                        String incode = dialog.getEditText().toString();
                        // Exact string match against the group's invite code; a wrong code keeps
                        // the dialog open and shows a toast.
                        if (book.getInCode().equals(incode)) {
                            runJoinActivity(book);
                            dialog.dismiss();
                        } else {
                            AppUtil.showTostMsg(JoinSchoolGroupActivity.this, "验证码错误。");
                        }
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(JoinSchoolGroupActivity.this, e);
                    }
                }
            });
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setCancelable(true);
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            runJoinActivity(book);
        }
    }

    /**
     * Example: joinType 3 opens the commit screen with 3, while joinType 0 or 5 opens it with 1.
     */
    private void runJoinActivity(Groups book) {
        if (joinType == 2) {
            IntentUtil.runJoinGroupCommitActivity(JoinSchoolGroupActivity.this, 2, book);
        } else if (joinType == 3) {
            IntentUtil.runJoinGroupCommitActivity(JoinSchoolGroupActivity.this, 3, book);
        } else {
            IntentUtil.runJoinGroupCommitActivity(JoinSchoolGroupActivity.this, 1, book);
        }
    }

    /**
     * Both styles use the same default drawable and differ in PY code, first character, header
     * text and type.
     */
    private void initialStyle() {
        schoolStyle = new TempStyle(R.drawable.skin_ph_home_company, "a", "a", "学校", TempStyle.SCHOOL);
        classStyle = new TempStyle(R.drawable.skin_ph_home_company, "b", "b", "班级", TempStyle.CLASS);
    }

    /**
     * Row and sticky-header style for search results; type decides which Groups fields supply each
     * row's name and remark, and non-Groups objects yield empty strings.
     */
    public static class TempStyle implements IContactBookAdapterStyle, IStickHeader {
        public static final int SCHOOL = 1;
        public static final int CLASS = 2;

        private int defaultId;
        private String py;
        private String firstChar;
        private int type;
        private String headerStr;

        public TempStyle(int defRes, String py, String first, String header, int type) {
            this.defaultId = defRes;
            this.py = py;
            this.firstChar = first;
            this.type = type;
            this.headerStr = header;
        }

        @Override
        public int getDefResId() {
            return defaultId;
        }

        @Override
        public String getPYCode() {
            return py;
        }

        @Override
        public String getFirstChar() {
            return firstChar;
        }

        @Override
        public String getHeaderString() {
            return headerStr;
        }

        @Override
        public String getMainName(Object object) {
            // School rows show FName and class rows show Name; any non-Groups object gives "".
            String fName = "";
            if (object instanceof Groups) {
                if (type == SCHOOL) {
                    fName = ((Groups) object).getFName();
                } else {
                    Groups groups = (Groups) object;
                    fName = groups.getName();
                }
            }
            return fName;
        }

        @Override
        public String getRemarkName(Object object) {
            String rName = "";
            if (object instanceof Groups) {
                if (type == SCHOOL) {
                    // School rows show RName unchanged, with no extra line.
                    rName = ((Groups) object).getRName();
                } else {
                    Groups groups = (Groups) object;
                    rName = groups.getRName();
                    String midStr;
                    // For classes the extra line is the description for social groups and the
                    // PGName otherwise.
                    if (GroupsBiz.isSocialGroups(groups)) {
                        midStr = groups.getDesc();
                    } else {
                        midStr = groups.getPGName();
                    }
                    // For example, midStr "X" and RName "Y" give "X\nY"; an empty RName gives just
                    // "X"; an empty midStr leaves RName as it is.
                    if (!TextUtils.isEmpty(midStr)) {
                        if (TextUtils.isEmpty(rName)) {
                            rName = midStr;
                        } else {
                            rName = String.format("%s\n%s", midStr, groups.getRName());
                        }
                    }
                }
            }
            return rName;
        }

        @Override
        public boolean isShowArrow() {
            // Every result row shows an arrow, for both school and class rows.
            return true;
        }

        @Override
        public void setOtherViewStyle(View view) {

        }

        @Override
        public void setOtherView2Style(TextView view) {

        }
    }
}
