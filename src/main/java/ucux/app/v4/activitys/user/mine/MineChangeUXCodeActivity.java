/*
 * Screen for setting the user's code. The field is prefilled from the cached user, and the input
 * is checked locally on save. The server is then asked whether the code is taken, and if it is
 * free, the user is saved with a Volley request. One loading dialog stays open across both calls,
 * and whichever call ends the flow closes it with a success or an error.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.biz.UserBiz;
import ucux.app.managers.InputChecker;
import ucux.app.network.VolleyUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * Sets the user's code (account name): the code must be valid and not taken, then the user is
 * saved on the server.
 */
public class MineChangeUXCodeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private EditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_change_uxcode);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            findViewById(R.id.navMore).setOnClickListener(this);
            mCodeEdit = (EditText) findViewById(R.id.codeEdit);
            User user = AppDataCache.instance().getUser();
            // Left blank when there is no cached user or the user has no code yet.
            if (user != null && !TextUtils.isEmpty(user.getCode())) {
                mCodeEdit.setText(user.getCode());
            }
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
                // Trimmed before checking, so a code of only spaces counts as empty.
                String code = mCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AppUtil.showToast(this, "请输入帐号");
                } else if (!InputChecker.isValidUserCode(code)) {
                    AppUtil.showToast(this, InputChecker.getInValidUserCodeTipStr());
                } else {
                    checkAndSave(code);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The server check runs through Rx, and the save runs through Volley only when the check
     * reports the code as free.
     */
    private void checkAndSave(final String code) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交，请稍后...");
        Subscription subscription = UserApi.checkUserCodeAsync(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Boolean used) {
                        super.onNext(used);
                        // A null answer is treated as not taken, so the save goes ahead.
                        if (used != null && used) {
                            AppUtil.toError(dialog, "该帐号已被使用，请换一个。");
                        } else {
                            saveUserCode(dialog, code);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private void saveUserCode(final SweetAlertDialog dialog, final String code) {
        // The cached User object is changed before the request is queued; oldCode keeps the
        // previous value so the error path can put it back.
        final User user = AppDataCache.instance().getUser();
        final String oldCode = user.getCode();
        user.setCode(code);
        VolleyUtil.addToQueue(this, UserBiz.getSetUserRequest(new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                // The code is also stored through setUserCode and the cache is saved, so it lasts
                // beyond this screen.
                AppDataCache.instance().setUserCode(code);
                AppDataCache.instance().saveCache();
                AppUtil.toSuccessAndFinish(MineChangeUXCodeActivity.this, dialog, "帐号设置成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Puts back the code the cached user had before, so the cache does not keep a code
                // the server did not save.
                user.setCode(oldCode);
                AppUtil.toError(dialog, error);
            }
        }));
    }
}
