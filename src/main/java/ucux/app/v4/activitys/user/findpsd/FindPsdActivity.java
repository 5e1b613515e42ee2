package ucux.app.v4.activitys.user.findpsd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

/**
 * Finds a forgotten password in steps (StepFragments): the phone number or e-mail, its code, then
 * the new password. The first step is by e-mail when the account given looks like one; the link
 * at the bottom switches between phone and e-mail on that step.
 */
public class FindPsdActivity extends BaseActivityWithSkin implements StepFragment.StepHost, View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "extra_string";

    private TextView mTitleText;
    private TextView mNextText;
    private TextView mSwitchText;
    private String mAccount;
    private boolean mByEmail;

    public static Intent newIntent(Context context, String account) {
        Intent it = new Intent(context, FindPsdActivity.class);
        it.putExtra(EXTRA_ACCOUNT, account);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_find_psd);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            mTitleText = (TextView) findViewById(R.id.navTitle);
            mNextText = (TextView) findViewById(R.id.navMore);
            mSwitchText = (TextView) findViewById(R.id.findpsd_switch);
            mSwitchText.setOnClickListener(this);
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    updateSwitchText();
                }
            });

            mAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
            if (savedInstanceState == null) {
                showFirstStep(mAccount != null && mAccount.contains("@"));
            } else {
                mByEmail = getSupportFragmentManager().findFragmentById(R.id.findpsd_content) instanceof FindPsdSubmitEmailFragment;
                updateSwitchText();
            }
        } catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void showFirstStep(boolean byEmail) {
        mByEmail = byEmail;
        Fragment step;
        if (byEmail) {
            step = new FindPsdSubmitEmailFragment();
            step.setArguments(FindPsdSubmitEmailFragment.newArguments(mAccount));
        } else {
            step = new FindPsdSubmitPhoneFragment();
            step.setArguments(FindPsdSubmitPhoneFragment.newArguments(mAccount));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.findpsd_content, step).commit();
        updateSwitchText();
    }

    private void updateSwitchText() {
        boolean firstStep = getSupportFragmentManager().getBackStackEntryCount() == 0;
        mSwitchText.setVisibility(firstStep ? View.VISIBLE : View.GONE);
        mSwitchText.setText(mByEmail ? "通过手机找回" : "通过邮箱找回");
    }

    @Override
    public void onStepShown(StepFragment step) {
        mTitleText.setText(step.getStepTitle());
        mNextText.setText(step.getStepNextText());
        mNextText.setOnClickListener(step.getStepNextListener());
    }

    @Override
    public void startNextStep(Class<? extends StepFragment> stepClass, Bundle args) {
        try {
            StepFragment step = stepClass.newInstance();
            step.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.findpsd_content, step)
                    .addToBackStack(stepClass.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            onBackPressed();
        } else if (v.getId() == R.id.findpsd_switch) {
            showFirstStep(!mByEmail);
        }
    }
}
