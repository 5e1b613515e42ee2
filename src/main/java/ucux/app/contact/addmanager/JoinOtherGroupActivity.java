/*
 * Screen for finding and joining a group by typed number or phone, shown with a list of
 * recommended groups. The base class supplies the views, the adapter and the search call.
 * initViews sets up the screen and starts loading recommendations. Search results come back
 * through handleSearchResult, which puts the recommendations in front of the hits. Tapping a
 * recommended group runs the join-mode check in onTJGroupClick. That check refuses forbidden
 * groups, asks for an invite code when one is required, and otherwise opens the join-commit screen
 * with type 4.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;

import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.JoinGroupMode;
import ucux.enums.SearchGroupScene;
import ucux.impl.IContactBook;
import ucux.lib.UxException;

public class JoinOtherGroupActivity extends JoinSearchBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure while the base class builds the screen is caught and reported through
        // screenLoadError instead of propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        // The exit animation is applied after super.finish(), so it replaces the default
        // transition for this screen.
        super.finish();
        AppUtil.finishActivityAnim(this);
    }


    @Override
    protected void initViews() {
        titleView.setText("加入群组");
        searchView.setHint("请输入群号/班主任或群主手机号");
        rightView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        // Recommended groups start loading as soon as the views are configured, before any search
        // is made.
        getRecommentListAsyc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onSearchClick() throws Exception {
        // Trimmed input is searched under the fixed StaffGroup scene; this screen offers no other
        // scene.
        onSearch(SearchGroupScene.StaffGroup, searchView.getText().toString().trim());
    }

    @Override
    protected void handleSearchResult(List<Groups> response) {
        try {
            List<IContactBook> results = new ArrayList<>();
            // A null or empty response leaves the list empty, so the recommendations are cleared
            // too. Otherwise recommendations come first; for example, 2 recommendations and 3 hits
            // give 5 rows, and the hits are rows 3 to 5.
            if (response != null && response.size() > 0) {
                for (Groups groups : response) {
                    // Every hit gets the same resultStyle for both row rendering and sticky
                    // header, so all hits share one header section.
                    groups.setAdapterStyle(resultStyle);
                    groups.setStickHeaderStyle(resultStyle);
                }
                if (tjGroups != null && tjGroups.size() > 0) {
                    results.addAll(tjGroups);
                }
                results.addAll(response);
            }
            setAdapterData(results);
            // The empty text uses the untrimmed search field text, and it is set after the data,
            // so it reflects the latest query.
            emptyView.setText(String.format("未查到到与'%s'相关的群组。", searchView.getText()));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onTJGroupClick(final Groups book) {
        try {
            // Forbid is checked first; the UxException goes to the outer catch, which shows its
            // message, so nothing is launched.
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
                            // The entered text must equal the group's invite code exactly. On a
                            // mismatch a toast is shown and the dialog stays open for another try.
                            String incode = dialog.getEditText().toString();
                            if (book.getInCode().equals(incode)) {
                                // The commit screen is launched before the dialog is dismissed; 4
                                // is the join type this screen always passes.
                                IntentUtil.runJoinGroupCommitActivity(JoinOtherGroupActivity.this, 4, book);
                                dialog.dismiss();
                            } else {
                                AppUtil.showTostMsg(JoinOtherGroupActivity.this, "验证码错误。");
                            }
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(JoinOtherGroupActivity.this, e);
                        }
                    }
                });
                // Numeric keyboard, since the invite code is entered as digits.
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setCancelable(true);
                dialog.setCancelText("取消");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                IntentUtil.runJoinGroupCommitActivity(this, 4, book);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
