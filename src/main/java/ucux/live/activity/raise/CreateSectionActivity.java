/*
 * Form for creating or editing one course section, which is returned to the caller rather than
 * saved. The "extra_type" extra picks the mode: 1 builds a new section, 2 edits the serialized
 * section passed in "extra_data". mCalendar holds the chosen live date and time; the date and time
 * pickers update it, and save writes it into the section. The result carries the section under
 * "extra_data" and the caller's list position under "extra_integer", which stays -1 for a new
 * section.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;

import ms.tool.DateUtil;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionSave;
import ucux.live.biz.CourseBiz;

public class CreateSectionActivity extends BaseActivityWithSkin {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.grp_date)
    RelativeLayout grpDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.grp_charge_root)
    RelativeLayout grpChargeRoot;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.nav_title)
    TextView navTitle;
    @BindView(R.id.nav_more)
    TextView navMore;

    Activity mActivity = this;
    CourseSectionSave mSection;
    int mActivityType;
    Calendar mCalendar;
    boolean isChargeCourse;
    /**
     * Index of the edited section in the caller's list, passed back unchanged; -1 when creating.
     */
    int sectionPosition = -1;

    /**
     * Create-mode intent; no position is passed, so sectionPosition stays -1.
     */
    public static Intent newIntent(Context context, boolean isChargeCourse, String title) {
        Intent it = new Intent(context, CreateSectionActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("extra_boolean", isChargeCourse);
        it.putExtra("extra_title", title);
        return it;
    }

    /**
     * Edit-mode intent carrying the section to edit and its position, so the caller can match the
     * result back to it.
     */
    public static Intent newIntent(Context context, String title, boolean isChargeCourse, CourseSectionSave section, int sectionPosition) {
        Intent it = new Intent(context, CreateSectionActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("extra_title", title);
        it.putExtra("extra_boolean", isChargeCourse);
        it.putExtra("extra_data", section);
        it.putExtra("extra_integer", sectionPosition);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_section);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        sectionPosition = getIntent().getIntExtra("extra_integer", -1);
        String title = getIntent().getStringExtra("extra_title");
        navTitle.setText(title);
        mActivityType = getIntent().getIntExtra("extra_type", 1);
        mCalendar = Calendar.getInstance();
        // A missing flag defaults to a charged course, which shows the charge/free choice;
        // otherwise that row is hidden.
        isChargeCourse = getIntent().getBooleanExtra("extra_boolean", true);
        grpChargeRoot.setVisibility(isChargeCourse ? View.VISIBLE : View.GONE);
        // Create mode starts at the current moment. Edit mode takes the section's date, puts the
        // cursor at the end of the name, and shows the date row only for live sections. A hidden
        // row also makes save skip the time check and leave Date untouched.
        if (1 == mActivityType) {
            setDateText();
            setTimeText();
        } else {
            mSection = (CourseSectionSave) getIntent().getSerializableExtra("extra_data");
            mCalendar.setTime(mSection.Date);
            etName.setText(mSection.Title);
            etName.setSelection(mSection.Title.length());
            if (CourseBiz.isLiveCourse(mSection.ST)) {
                setDateText();
                setTimeText();
            } else {
                grpDate.setVisibility(View.GONE);
            }
            if (mSection.IsCharge) {
                rgType.check(R.id.rb_charge);
            } else {
                rgType.check(R.id.rb_free);
            }
        }
        navMore.setText("保存");
    }

    private void setDateText() {
        tvDate.setText(DateUtil.toString(mCalendar.getTime(), "yyyy-MM-dd"));
    }

    private void setTimeText() {
        tvTime.setText(DateUtil.toString(mCalendar.getTime(), "HH:mm"));
    }

    @OnClick(R.id.nav_more)
    void onSaveClick(View v) {
        try {
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                AppUtil.showToast(mActivity, "请输入名称.");
            } else if (grpDate.getVisibility() == View.VISIBLE && mCalendar.getTime().before(new Date())) {
                AppUtil.showToast(mActivity, "直播时间必须大于当前时间.");
            } else {
                boolean isCharge = false;
                if (rgType.getCheckedRadioButtonId() == R.id.rb_charge) {
                    isCharge = true;
                }
                // New sections get ST 1; in edit mode the section read from the intent is updated
                // and returned.
                CourseSectionSave bean = null;
                if (mActivityType == 1) {
                    bean = new CourseSectionSave();
                    bean.ST = 1;

                } else {
                    bean = mSection;
                }
                bean.Title = name;
                bean.IsCharge = isCharge;
                if (grpDate.getVisibility() == View.VISIBLE) {
                    bean.Date = mCalendar.getTime();
                }
                Intent it = new Intent();
                it.putExtra("extra_data", bean);
                it.putExtra("extra_integer", sectionPosition);
                setResult(RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick({R.id.tv_date})
    void onDateClick(View v) {
        try {
            // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored as is;
            // hour and minute are left unchanged.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setDateText();
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.tv_time)
    void onTimeClick(View v) {
        try {
            // The picker runs in 24-hour mode. Only hour and minute change, so seconds and
            // milliseconds from the initial time remain.
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);
                    setTimeText();
                }
            }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.nav_back)
    void onNavBackClick(View v) {
        mActivity.finish();
    }
}
