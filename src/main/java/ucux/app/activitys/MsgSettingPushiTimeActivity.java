/*
 * Edits the push time window of a UserMsgSetting received as the "extra_data" parcelable. An
 * all-day switch hides the start and end rows, and two 24-hour TimePickerDialogs set "HH:mm"
 * texts. On save, UserEvent.postMsgSettingChanged fires only if the hours, minutes or switch
 * differ from the snapshot taken at startup. A Handler and a tag counter let only the latest
 * message scheduled by receiveMessage reset the counter.
 */
package ucux.app.activitys;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.event.UserEvent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class MsgSettingPushiTimeActivity extends BaseActivityWithSkin implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MsgSettingPushiTimeActivity";

    RelativeLayout startRlot;
    TextView startTxt;
    RelativeLayout endRlot;
    TextView endTxt;
    LinearLayout container;
    SwitchButton allDayCheck;
    TextView appTitle;
    TextView headRightTxt;

    /**
     * Snapshot of the values loaded in onCreate, compared in onSaveClick to decide whether
     * anything changed.
     */
    private int cacheStartH, cacheStartM, cacheEndH, cacheEndM;
    private boolean cacheIsCheck;
    private int startH;
    private int endH;
    private int startM;
    private int endM;
    TranslateAnimation transIn;
    TranslateAnimation transOut;

    UserMsgSetting setting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing setting raises UxException from initViews, which stops the remaining setup and
        // is reported through screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_push_time_setting);
            applyThemeColorStatusBar();

            findViews();
            initViews();
            // saveCache runs after initViews, so the snapshot holds the parsed or fallback times.
            saveCache();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MsgSettingPushiTimeActivity->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        startRlot = (RelativeLayout) findViewById(R.id.startRlot);
        startRlot.setOnClickListener(this);
        endRlot = (RelativeLayout) findViewById(R.id.endRlot);
        endRlot.setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.container);
        allDayCheck = (SwitchButton) findViewById(R.id.allDayCheck);
        allDayCheck.setOnCheckedChangeListener(this);
        appTitle = (TextView) findViewById(R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        startTxt = (TextView) findViewById(R.id.startTxt);
        endTxt = (TextView) findViewById(R.id.endTxt);
    }

    private void initViews() throws UxException {
        appTitle.setText("推送时间段");
        headRightTxt.setText("保存");
        setting = getIntent().getParcelableExtra("extra_data");
        if (setting == null)
            throw new UxException("获取数据失败");

        boolean isAllday = setting.isIsAllDay();
        allDayCheck.setChecked(isAllday);
        try {
            String startTimeStr = setting.getRvMsgTimeFrom();
            startTxt.setText(startTimeStr);
            // Expects "hours:minutes". Any failure (null, no colon, non-numeric part) falls back
            // to 08:00. For example, "7:30" gives startH 7 and startM 30, and the label shows
            // "7:30" as received.
            String[] startA = startTimeStr.split(":");
            startH = Integer.parseInt(startA[0]);
            startM = Integer.parseInt(startA[1]);
        } catch (Exception e) {
            startH = 8;
            startM = 0;
            startTxt.setText("08:00");
        }

        try {
            String endTimeStr = setting.getRvMsgTimeTo();
            endTxt.setText(setting.getRvMsgTimeTo());
            String[] endStrings = endTimeStr.split(":");
            endH = Integer.parseInt(endStrings[0]);
            endM = Integer.parseInt(endStrings[1]);
        } catch (Exception e) {
            // The end time uses the same parsing, with a fallback of 23:59.
            endH = 23;
            endM = 59;
            endTxt.setText("23:59");
        }
    }

    private void saveCache(){
        cacheStartH = startH;
        cacheStartM = startM;
        cacheEndH = endH;
        cacheEndM = endM;
        // The flag is read from setting rather than the switch; both hold the same value here
        // because initViews sets the switch from it.
        cacheIsCheck = setting.isIsAllDay();
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.startRlot) {
                onStartTimeClick();
            } else if (vid == R.id.endRlot) {
                onEndTimeClick();
            } else if (vid == R.id.navMore) {
                onSaveClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSaveClick(){
        //值有修改再通知更新
        if ((cacheStartH != startH || cacheStartM != startM || cacheEndH != endH || cacheEndM != endM
                || cacheIsCheck != allDayCheck.isChecked())) {
            setting.setIsAllDay(allDayCheck.isChecked());
            // The times are written from the labels, so a fallback such as "08:00" is saved when
            // anything changed, even if the stored string could not be parsed.
            setting.setRvMsgTimeFrom(startTxt.getText().toString());
            setting.setRvMsgTimeTo(endTxt.getText().toString());
            UserEvent.postMsgSettingChanged(setting);
        }
        finish();
    }

    public void doSomething(Message msg) {
        // A message whose arg1 is older than the current tag is ignored, so only the newest
        // scheduled message resets the counter.
        if (msg.arg1 == tag) {
            tag = 0;
        }
    }

    private int tag = 0;

    public void receiveMessage(Message message) {
        // Each call bumps the tag and schedules a message (what 1, arg1 = tag) 500 ms later.
        // Several calls within that window leave only the last one matching.
        tag++;
        Message msg = Message.obtain(null, 1, tag, 0);
        mHandler.sendMessageDelayed(msg, 500);
    }

    private void onStartTimeClick() {
        // The dialog opens at the current start time in 24-hour mode.
        TimePickerDialog startDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    startH = hourOfDay;
                    startM = minute;
                    // Zero-pads both parts; for example, hour 7 and minute 5 give "07:05".
                    String startTimeStr = String.format("%02d:%02d", startH, startM);
                    setting.setRvMsgTimeFrom(startTimeStr);
                    startTxt.setText(startTimeStr);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, e);
                }
            }
        }, startH, startM, true);
        startDialog.show();
    }

    private void onEndTimeClick(){
        // This mirrors the start picker for the end time. Start and end are not compared, so an
        // end earlier than the start is accepted.
        TimePickerDialog endDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    endH = hourOfDay;
                    endM = minute;
                    String endTimeStr = String.format("%02d:%02d", endH, endM);
                    setting.setRvMsgTimeTo(endTimeStr);
                    endTxt.setText(endTimeStr);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, e);
                }
            }
        }, endH, endM, true);
        endDialog.show();
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread constructing the
     * activity, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doSomething(msg);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        container.clearAnimation();
        container.getHeight();
        // Checking all-day hides the time rows; unchecking shows them again.
        if (isChecked) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
}
