/*
 * Holds two copies of the message settings: the one on screen and the one last confirmed by the
 * server. Switch flips and the push-time event edit the on-screen copy, then saveChanges sends
 * only the fields that differ. On success the on-screen copy becomes the new saved one and is
 * written to the cache and the alarm settings. On failure the screen rolls back to the saved copy.
 * bindViews pushes the on-screen copy into the widgets behind a guard so this does not count as a
 * user edit.
 */
package ucux.app.activitys.user;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.simple.eventbus.Subscriber;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.utils.AlarmUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.relation.user.UserSetting;
import ucux.event.UserEvent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

/**
 * Message notification settings (Mine tab): new-message notification, sound, vibration, messages
 * from strangers, and the push time period (MsgSettingPushiTimeActivity). Each change is sent to the
 * server (only the settings that differ) and kept in the user cache and the alarm settings.
 */
public class MsgSettingActivity extends BaseActivityWithSkin
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    SwitchButton sbAllowNotifi, sbAllowVoice, sbAllowVibra, sbRvStranger;
    TextView tvPushTime;
    /** The settings shown. */
    UserMsgSetting mSetting;
    /** The settings last stored on the server. */
    UserMsgSetting mSaved;
    /**
     * True while bindViews sets the switches, so onCheckedChanged ignores the change events this
     * triggers. Without it, every bind would start another save.
     */
    boolean mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_msg_setting);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("新消息通知");
            findViewById(R.id.navMore).setVisibility(View.GONE);
            sbAllowNotifi = (SwitchButton) findViewById(R.id.sb_allow_notifi);
            sbAllowVoice = (SwitchButton) findViewById(R.id.sb_allow_voice);
            sbAllowVibra = (SwitchButton) findViewById(R.id.sb_allow_vibra);
            sbRvStranger = (SwitchButton) findViewById(R.id.sb_rv_stranger);
            tvPushTime = (TextView) findViewById(R.id.tv_push_time);
            findViewById(R.id.rl_push_time).setOnClickListener(this);
            sbAllowNotifi.setOnCheckedChangeListener(this);
            sbAllowVoice.setOnCheckedChangeListener(this);
            sbAllowVibra.setOnCheckedChangeListener(this);
            sbRvStranger.setOnCheckedChangeListener(this);

            // When nothing is stored locally, defaults are shown at once and replaced if the
            // server copy arrives.
            UserMsgSetting local = UserSettingBiz.getUserMsgSettingDB();
            if (local == null) {
                local = new UserMsgSetting();
                syncFromServer();
            }
            setSetting(local);
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * Makes a deep copy by writing to a Parcel and reading it back, so the two copies share no
     * mutable state. The position reset is needed to read from the start. The parcel is recycled
     * even if reading throws.
     */
    private static UserMsgSetting copy(UserMsgSetting setting) {
        Parcel parcel = Parcel.obtain();
        try {
            setting.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return UserMsgSetting.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Treats the given settings as already stored: the saved copy equals the shown one, so nothing
     * differs until the user changes something.
     */
    private void setSetting(UserMsgSetting setting) {
        mSetting = setting;
        mSaved = copy(setting);
        bindViews();
    }

    private void bindViews() {
        mBinding = true;
        sbAllowNotifi.setChecked(mSetting.isIsAllowNotifi());
        sbAllowVoice.setChecked(mSetting.isIsAllowVoice());
        sbAllowVibra.setChecked(mSetting.isIsAllowVibra());
        sbRvStranger.setChecked(mSetting.isRvStrangerMsg());
        // Sound and vibration can only be toggled while notifications are on. Their values are
        // left as they are when disabled.
        boolean enabled = mSetting.isIsAllowNotifi();
        sbAllowVoice.setEnabled(enabled);
        sbAllowVibra.setEnabled(enabled);
        tvPushTime.setText(mSetting.isIsAllDay() ? "全天"
                : String.format("%s-%s", mSetting.getRvMsgTimeFrom(), mSetting.getRvMsgTimeTo()));
        mBinding = false;
    }

    private void syncFromServer() {
        Subscription subscription = UserSettingBiz.syncUserSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserMsgSetting>() {
                    @Override
                    public void onNext(UserMsgSetting setting) {
                        super.onNext(setting);
                        // A null from the server keeps the current settings on screen.
                        if (setting != null) setSetting(setting);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends the settings that differ from the stored ones; on failure the switches go back.
     */
    private void saveChanges() {
        // For example, if only the sound switch was flipped, one setting is sent. When nothing
        // differs, no request is made and the views are just rebound to the current state.
        List<UserSetting> changed = UserSettingBiz.filterUnequalUserSettings(mSetting, mSaved);
        if (changed == null || changed.isEmpty()) {
            bindViews();
            return;
        }
        Subscription subscription = UserApi.setUserSettingAsync(changed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(MsgSettingActivity.this, e);
                        // Restores a fresh copy of the saved settings, so later edits never touch
                        // mSaved, and rebinds so the switches go back.
                        mSetting = copy(mSaved);
                        bindViews();
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Copied, not shared, so further edits to mSetting don't change what
                        // counts as stored.
                        mSaved = copy(mSetting);
                        UserCache.saveUserMsgSetting(AppDataCache.instance().getUID(), mSaved);
                        AlarmUtil.instance().setUserMsgSetting(mSaved);
                        bindViews();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Takes only the three push-time fields from the posted settings. The switches keep their
     * on-screen values, and the difference is then saved like a switch change.
     */
    @Subscriber(tag = UserEvent.TAG_MSG_SETTING_CHANGED)
    public void onMsgSettingChanged(UserMsgSetting setting) {
        mSetting.setIsAllDay(setting.isIsAllDay());
        mSetting.setRvMsgTimeFrom(setting.getRvMsgTimeFrom());
        mSetting.setRvMsgTimeTo(setting.getRvMsgTimeTo());
        saveChanges();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mBinding) return;
        int vid = buttonView.getId();
        if (vid == R.id.sb_allow_notifi) {
            mSetting.setIsAllowNotifi(isChecked);
        } else if (vid == R.id.sb_allow_voice) {
            mSetting.setIsAllowVoice(isChecked);
        } else if (vid == R.id.sb_allow_vibra) {
            mSetting.setIsAllowVibra(isChecked);
        } else if (vid == R.id.sb_rv_stranger) {
            mSetting.setRvStrangerMsg(isChecked);
        }
        saveChanges();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navBack) {
            finish();
        } else if (vid == R.id.rl_push_time) {
            // The push-time screen gets a copy, so edits made there cannot change mSetting
            // directly.
            IntentUtil.runMsgPushTimeActy(this, copy(mSetting));
        }
    }
}
