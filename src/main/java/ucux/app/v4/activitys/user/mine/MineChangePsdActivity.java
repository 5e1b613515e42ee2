/*
 * Screen for changing the password: it takes the current password, the new one and a confirmation.
 * When the save button is pressed, the inputs are checked against the cached password and the
 * password rules, then the server is called with MD5 forms of the old and new passwords. On
 * success, the hash of the new password replaces the cached password, the cache is saved, and the
 * activity finishes.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import ms.tool.Encoder;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * Changes the password: the current one (checked against the cached one), the new one twice.
 */
public class MineChangePsdActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private EditText mOldPsdEdit;
    private EditText mPsdEdit;
    private EditText mPsdConfirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while setting up the layout or views goes to onActivityLoadError instead of
        // crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_change_psd);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            findViewById(R.id.navMore).setOnClickListener(this);
            mOldPsdEdit = (EditText) findViewById(R.id.oldPsdEdit);
            mPsdEdit = (EditText) findViewById(R.id.psdEdit);
            mPsdConfirmEdit = (EditText) findViewById(R.id.psdConfirmEdit);
        } catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onSaveClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast. The current
     * password is not trimmed but the new ones are, so spaces at either end count in the old
     * password and are dropped from the new one.
     */
    private void onSaveClick() throws Exception {
        String oldPsd = mOldPsdEdit.getText().toString();
        String psd = mPsdEdit.getText().toString().trim();
        String psdConfirm = mPsdConfirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd)) {
            AppUtil.showToast(this, "请输入当前密码");
        } else if (!BaseApi.wrapMd5Password(oldPsd).equals(BaseApi.wrapMd5Password(AppDataCache.instance().getPassword()))) {
            AppUtil.showToast(this, "当前密码不正确");
        } else if (TextUtils.isEmpty(psd)) {
            AppUtil.showToast(this, "请输入新密码");
        } else if (!InputChecker.isValidPassword(psd)) {
            AppUtil.showToast(this, InputChecker.getInvalidPsdTipStr());
        } else if (!psd.equals(psdConfirm)) {
            AppUtil.showToast(this, "两次输入不一致");
        } else {
            // The old password is sent through wrapMd5Password, while the new one goes straight
            // through Encoder.toMD5String.
            changePassword(BaseApi.wrapMd5Password(oldPsd), Encoder.toMD5String(psd));
        }
    }

    private void changePassword(String md5Old, final String md5New) {
        // The same dialog is handed to toError on failure or to toSuccessAndFinish on success, and
        // each of them receives it.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改密码...");
        Subscription subscription = UserApi.changePasswordAsync(md5Old, md5New)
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
                        // The cache now holds the MD5 of the new password, so a later check in
                        // onSaveClick wraps this hash.
                        AppDataCache.instance().setPassword(md5New);
                        AppDataCache.instance().saveCache();
                        AppUtil.toSuccessAndFinish(MineChangePsdActivity.this, dialog, "密码修改成功");
                    }
                });
        addSubscription(subscription);
    }
}
