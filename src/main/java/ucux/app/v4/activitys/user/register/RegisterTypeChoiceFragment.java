/*
 * Lets the user choose how to register. The phone option opens the phone-submit screen, seeded
 * with a number taken from the host activity's intent. The invite-code option opens
 * RegisterByInviteCodeActivity with the app's enter animation. onCreateContentView inflates the
 * layout and initViews wires its two options to onClick.
 */
package ucux.app.v4.activitys.user.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.utils.IntentUtil;
import ucux.frame.util.AppUtil;

/**
 * 注册方式选择：手机号注册（发送验证码）或邀请码注册。
 */
public class RegisterTypeChoiceFragment extends CacheViewFragment implements View.OnClickListener {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public RegisterTypeChoiceFragment() {

    }

    public static RegisterTypeChoiceFragment newInstance() {
        RegisterTypeChoiceFragment fragment = new RegisterTypeChoiceFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_type_choice, container, false);
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.tv_register_by_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_register_by_invite_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any failure while starting the next screen is shown to the user as a message instead of
        // propagating.
        try {
            int vid = v.getId();
            if (vid == R.id.tv_register_by_phone) {
                // The login screen passes the number already typed there as "extra_extra".
                String phone = getActivity().getIntent().getStringExtra("extra_extra");
                // phone is null when the host intent has no such extra, and it is passed on as it
                // is.
                IntentUtil.runSubmitPhoActivity(getActivity(), phone);
            } else if (vid == R.id.tv_register_by_invite_code) {
                startActivity(RegisterByInviteCodeActivity.newIntent(getActivity()));
                // Called right after startActivity so the transition applies to the screen just
                // started.
                AppUtil.startActivityAnim(getActivity());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
