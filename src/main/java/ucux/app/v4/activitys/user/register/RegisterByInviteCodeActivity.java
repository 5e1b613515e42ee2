/*
 * Runs invite-code registration in two steps hosted in one activity. The nav bar's Next button
 * first reads a code and name from RegisterByInviteCodeFragment and looks up matching members
 * through SnsApi. Zero matches show an error, one match is handled directly, and several are
 * offered in an identity-choice dialog. A match with a positive UID prompts the user to log in
 * instead, while any other match swaps in RegisterByInviteCodeInfoFragment on the back stack. Once
 * that swap has happened, Next is delegated to the info fragment's checkInput.
 */
package ucux.app.v4.activitys.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import easy.utils.ListUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.DialogUtils;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.MemberSearch;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2;
import ucux.frame.api.SnsApi;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

public class RegisterByInviteCodeActivity extends BaseReplaceToFragmentActivity2 {

    /**
     * Kept so the anonymous subscriber and dialog callbacks can reach the activity.
     */
    Activity mActivity = this;
    FragmentManager fm = getSupportFragmentManager();

    /**
     * Set each time getContentFragment runs; onNavMoreClick reads its inputs and its isAdded state
     * to tell which step is showing.
     */
    protected RegisterByInviteCodeFragment mFragment;
    /**
     * Created on the first match that needs the info step and reused on later ones.
     */
    protected RegisterByInviteCodeInfoFragment mInfoFragment;

    public static Intent newIntent(Context context) {
        Intent it = new Intent(context, RegisterByInviteCodeActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        mFragment = RegisterByInviteCodeFragment.newInstance();
        return mFragment;
    }

    @Override
    protected String getNavigationTitle() {
        return "邀请码注册";
    }

    @Override
    protected String getNavigationMoreText() {
        return "下一步";
    }

    @Override
    protected void onNavBackClick() {
        onBackPressed();
    }

    @Override
    protected void onNavMoreClick() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // showRegisterInfoFragment detaches this fragment, after which isAdded is false, so the
        // else branch sends Next to the info fragment with the code typed in step one.
        if (mFragment.isAdded()) {
            String code = mFragment.getCodeString();
            String name = mFragment.getNameString();

            // The code is checked before the name, so with both empty only the code prompt
            // appears.
            if (TextUtils.isEmpty(code)) {
                AppUtil.showToast(this, "请输入您的邀请码。");
                return;
            } else if (TextUtils.isEmpty(name)) {
                AppUtil.showToast(this, "请输入您的名字。");
                return;
            } else {


                // The loading dialog opened in onStart is kept in the subscriber and passed to
                // onMemberResult, so later steps can reuse it as an error, login or dismissed
                // dialog.
                SnsApi.getMembersForInviteCodeAsync(name, code, 0)
                        .compose(new MSApi.ApiSchedulers<List<MemberSearch>>())
                        .subscribe(new Subscriber<List<MemberSearch>>() {

                            SweetAlertDialog dialog;

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog = AppUtil.showLoading(mActivity, "正在校验，请稍后...");
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are shown through the loading dialog opened in onStart.
                                AppUtil.toError(dialog, e);
                            }

                            @Override
                            public void onNext(List<MemberSearch> memberSearches) {
                                onMemberResult(dialog, memberSearches);
                            }
                        });

            }
        } else {
            mInfoFragment.checkInput(mFragment.getCodeString());
        }

    }

    private void onMemberResult(final SweetAlertDialog dialog, final List<MemberSearch> memberSearches) {
        // A null list counts the same as no match.
        if (ListUtil.isNullOrEmpty(memberSearches)) {
            AppUtil.toError(dialog, "该邀请码未匹配到成员身份，请输入正确的邀请码和姓名。");
        } else if (memberSearches.size() == 1) {
            handleRegisterMemberSearch(dialog, memberSearches.get(0));
        } else {
            // The loading dialog closes before the choice list opens; the picked member goes on
            // with a null dialog, so handleRegisterMemberSearch builds its own dialog if it needs
            // one.
            dialog.dismiss();
            DialogUtils.showIdentityChoiceDialog(this, memberSearches, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        MemberSearch data = memberSearches.get(position);
                        handleRegisterMemberSearch(null, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showExceptionMsg(mActivity, e);
                    }
                }
            });
        }
    }

    private void handleRegisterMemberSearch(SweetAlertDialog dialog, final MemberSearch memberSearch) {
        // A positive UID marks a member who already has an account: the loading dialog, or a new
        // one, turns into a login prompt instead of continuing registration.
        if (memberSearch.UID > 0) {
            if (dialog == null) dialog = new SweetAlertDialog(mActivity);
            dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("").setContentText("该用户已注册，是否立即登录？")
                    .setConfirmText("登录")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            final String account = memberSearch.UCode;
                            // The member's UCode becomes the remembered login account and the
                            // stored password is set empty before the login screen starts.
                            PBCache.setLastLoginUserCode(account);
                            PBCache.setLastLoginPsd("");
                            IntentUtil.runLoginActy(mActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // RESULT_OK tells whoever started this activity that the flow ended by
                            // going to login.
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                        }
                    })
                    .setCancelText("取消");
            dialog.show();
        } else {
            // The dialog is null here when the member came from the choice list.
            if (dialog != null) dialog.dismiss();
            showRegisterInfoFragment(memberSearch);
        }
    }

    private void showRegisterInfoFragment(MemberSearch member) {
        // The first step is detached rather than removed and the transaction goes on the back
        // stack, so Back reverses it and shows the code fragment again.
        FragmentTransaction ft = fm.beginTransaction();
        ft.detach(mFragment);

        if (mInfoFragment == null) {
            mInfoFragment = RegisterByInviteCodeInfoFragment.newInstance(member);
            ft.add(contentId, mInfoFragment);
        } else {
            // A reused info fragment is attached if the manager still holds it, or added again
            // otherwise; newIntent then gives it the newly matched member.
            if (mInfoFragment.isAdded()) {
                ft.attach(mInfoFragment);
            } else {
                ft.add(contentId, mInfoFragment);
            }
            mInfoFragment.newIntent(member);
        }

        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }
}
