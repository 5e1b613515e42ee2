/*
 * Adds a guardian to one family member. The member arrives as JSON under "extra_data". The user
 * types a phone number and picks a relationship title on a separate chooser screen, and both are
 * posted to the server. The chosen title comes back through onActivityResult into tvCw, and
 * onMoreClick reads it back from that label, so the label's text is the only place the choice is
 * kept. On success the returned Member is saved locally and a contact update event is raised for
 * its group, and the screen closes once the success dialog is tapped.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;

/**
 *添加监护人
 */
public class AddGuardianParent extends BaseActivityWithSkin implements View.OnClickListener {
    TextView navBack;
    TextView navTitle;
    TextView navMore;
    EditText etTel;
    RelativeLayout grpCw;
    TextView tvCw;
    /**
     * Request code for the relationship chooser; onActivityResult matches on it to know the
     * returned string is a title.
     */
    static final int REQUEST_CODE_RELATIONSHIP = 200;

    /**
     * Member the guardian is added to, parsed from the intent in onCreate; its GID and MID key the
     * server request.
     */
    Member mMember;
    /**
     * Kept so the anonymous subscriber and dialog listener can reach the activity, since inside
     * them this refers to those objects.
     */
    Activity mActivity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a failed JSON parse, goes to AppUtil.onActivityLoadError
        // instead of crashing; initViews is then skipped and the view fields stay null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_guardian_parent);
            applyThemeColorStatusBar();

            String json = getIntent().getStringExtra("extra_data");
            mMember = JsonUtil.parseObject(json, Member.class);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Called on a skin switch so the status bar follows the new theme colour, as it is set
        // once in onCreate.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        navTitle = (TextView)findViewById(R.id.navTitle);
        navTitle.setText("添加监护人");
        navMore = (TextView)findViewById(R.id.navMore);
        // The right-hand nav item is the submit button; its click is routed to onMoreClick.
        navMore.setText("确定");
        navMore.setOnClickListener(this);

        etTel = (EditText) findViewById(R.id.et_tel);

        grpCw = (RelativeLayout) findViewById(R.id.grp_cw);
        grpCw.setOnClickListener(this);
        tvCw = (TextView) findViewById(R.id.tv_cw);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            }
            else if (v.getId() == R.id.navMore)
            {
                onMoreClick();
            }
            else if(v.getId() == R.id.grp_cw)
            {
                // Opens the relationship chooser; its answer comes back in onActivityResult under
                // REQUEST_CODE_RELATIONSHIP.
                PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_RELATIONSHIP);
            }
        } catch (Exception e) {
            // Click failures are only logged, so a failed tap leaves the screen as it was.
            e.printStackTrace();
        }
    }

    /**
     * Checks both inputs, then submits. TextUtils.isEmpty only rejects an empty string, so a phone
     * number of spaces passes, and no format check is made here.
     */
    private void onMoreClick() {
        String tel = etTel.getText().toString();
        if(TextUtils.isEmpty(tel))
        {
            AppUtil.showToast(this, "请输入电话号码.");
            return;
        }

        // The title is read back from the label, which stays empty until the chooser returns a
        // result.
        String cw = tvCw.getText().toString();
        if(TextUtils.isEmpty(cw))
        {
            AppUtil.showToast(this, "请选择称谓.");
            return;
        }

        // compose applies the API's scheduler setup, and map saves the returned member in the
        // local store before the subscriber's onNext sees it, so the save happens before the
        // success dialog.
        SnsApi.addGuardianParent(mMember.getGID(),mMember.getMID(), tel, cw)
                .compose(new MSApi.ApiSchedulers<Member>())
                .map(new Func1<Member, Member>() {
                    @Override
                    public Member call(Member member) {
                        MemberBiz.saveMember(member);
                        return member;
                    }
                })
                .subscribe(new Subscriber<Member>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is kept in a field so onError and onNext turn this
                        // same dialog into an error or success state.
                        dialog = AppUtil.showLoading(mActivity, "正在处理,请稍后...");

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(final Member member) {
                        // The activity closes only when the user taps the success dialog, right
                        // after the update event is raised with the member's group ID.
                        AppUtil.toSuccess(dialog, "添加成功.", false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                EventCenter.ContactEvent.updateMemberEvent(member.getGID());
                                mActivity.finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled chooser results are ignored, leaving any earlier title in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RELATIONSHIP:
                    // The chooser returns the title under "extra_string"; it is shown as-is and
                    // later sent to the server as the relationship.
                    String cw = data.getStringExtra("extra_string");
                    tvCw.setText(cw);
                    break;
                default:
                    break;
            }
        }
    }
}
