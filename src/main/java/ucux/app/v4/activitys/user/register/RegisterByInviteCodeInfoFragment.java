/*
 * Account-details step of invite-code registration for a previously found member. The MemberSearch
 * travels as JSON in the arguments, is shown by name and group, and supplies a suggested account
 * code. checkInput validates the account and the password pair locally, hashes the password, and
 * asks the server whether the account code is taken. If the code is free, it builds the
 * registration map and opens RegisterByInviteCodeCompleteInfoActivity with it. newIntent swaps in
 * a different member and refreshes the labels.
 */
package ucux.app.v4.activitys.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ms.frame.network.MSApi;
import ms.tool.Encoder;
import ms.tool.StringUtil;
import ms.view.ClearEditText;
import ms.widget.CacheViewFragment;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.entity.relation.contact.MemberSearch;
import ucux.frame.api.UserApi;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;

public class RegisterByInviteCodeInfoFragment extends CacheViewFragment {

    ClearEditText etPwd;
    ClearEditText etAcc;
    ClearEditText etPwd2;
    Button btnAutoAcc;
    ClearEditText etNickName;
    TextView tvExtraName;
    TextView tvExtraDesc;
    TextView tvRegion;

    /**
     * Never null after onCreate, because an empty MemberSearch replaces a missing or empty
     * argument.
     */
    MemberSearch mMemberSearch;

    private long regionId = 0;

    public RegisterByInviteCodeInfoFragment() {

    }

    /**
     * The member is stored as JSON under "extra_data" in the arguments Bundle, which onCreate
     * parses back.
     */
    public static RegisterByInviteCodeInfoFragment newInstance(MemberSearch mMember) {

        RegisterByInviteCodeInfoFragment fragment = new RegisterByInviteCodeInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_data", JsonUtil.toJson(mMember));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString("extra_data");
            if (!StringUtil.isNullOrEmpty(json)) {
                mMemberSearch = JsonUtil.parseObject(json, MemberSearch.class);
            }
        }

        // This fallback keeps setValues and the auto-account button from dereferencing a null
        // member.
        if (mMemberSearch == null) {
            mMemberSearch = new MemberSearch();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_info_by_invite_code, container, false);
    }

    @Override
    protected void initViews(View view) {
        tvExtraName = (TextView) view.findViewById(R.id.tv_extra_name);
        tvExtraDesc = (TextView) view.findViewById(R.id.tv_extra_desc);

        tvRegion = (TextView) view.findViewById(R.id.regionText);

        etAcc = (ClearEditText) view.findViewById(R.id.accEt);
        // The watcher reads btnAutoAcc only when the text changes, and by then initViews has
        // already assigned the button.
        etAcc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The auto-fill button is enabled only while the account field is empty; a single
                // typed character disables it.
                btnAutoAcc.setEnabled(etAcc.getText().length() == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnAutoAcc = (Button) view.findViewById(R.id.btn_acc_auto);
        btnAutoAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the member's UCode into the account field and moves the cursor to its
                // end; nothing happens when UCode is null or empty.
                String ac = mMemberSearch.UCode;
                if (!StringUtil.isNullOrEmpty(ac)) {
                    etAcc.setText(ac);
                    etAcc.setSelection(ac.length());
                }
            }
        });

        etPwd = (ClearEditText) view.findViewById(R.id.psdEdit);
        etPwd2 = (ClearEditText) view.findViewById(R.id.confirmPsdEdit);

        setValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 0xff01 updates the region; any exception while
        // reading it is printed and the label is left as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 0xff01) {
            try {
                String region = data.getStringExtra("extra_string2");
                // Falls back to 0 when the extra is absent.
                regionId = data.getLongExtra("extra_data", 0);
                tvRegion.setText(region);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setValues() {
        tvExtraName.setText(mMemberSearch.MName);
        tvExtraDesc.setText(mMemberSearch.PGName + " " + mMemberSearch.GName);
    }

    /**
     * Also rewrites the arguments so that a recreated fragment parses the new member; this needs
     * the arguments to exist, and newInstance always sets them.
     */
    public void newIntent(MemberSearch search) {
        getArguments().putString("extra_data", JsonUtil.toJson(search));
        mMemberSearch = search;

        setValues();
    }

    /**
     * initCode is passed straight into the map. The checks run in order and stop at the first
     * failure with an alert: account format, both passwords present, passwords equal, then the
     * password rule.
     */
    public void checkInput(String initCode) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        final String userCode = etAcc.getText().toString();
        if (!InputChecker.isValidUserCode(userCode)) {
            AppUtil.showAlertMsg(getActivity(), InputChecker.getInValidUserCodeTipStr());
            return;
        }

        String psd = etPwd.getText().toString();
        String psd2 = etPwd2.getText().toString();

        if (StringUtil.isNullOrEmpty(psd) || StringUtil.isNullOrEmpty(psd2)) {
            AppUtil.showAlertMsg(getActivity(), "请输入密码。");
            return;
        }

        if (!psd.equals(psd2)) {
            AppUtil.showAlertMsg(getActivity(), "两次密码输入不一致。");
            return;
        }

        if (!InputChecker.isValidPassword(psd)) {
            AppUtil.showAlertMsg(getActivity(), InputChecker.getInvalidPsdTipStr());
            return;
        }


        // Only the MD5 of the password goes into the map, never the typed text.
        final String passwod = Encoder.toMD5String(psd);

        UserApi.checkUserCodeAsync(userCode)
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<Boolean>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(getActivity(), "正在处理，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // true means the account code is already registered, so the loading dialog
                        // turns into an error; false moves on to the next step.
                        if (aBoolean) {
                            AppUtil.toError(dialog, "该帐号已被注册,请使用其他帐号注册。");
                        } else {
                            dialog.dismiss();

                            // uPwd carries the hash rather than the typed password, and gender is
                            // always sent as -1.
                            HashMap<String, String> data = new HashMap<String, String>();
                            data.put("initCode", initCode);
                            data.put("mName", mMemberSearch.MName);
                            data.put("mid", String.valueOf(mMemberSearch.MID));
                            data.put("uCode", userCode);
                            data.put("gender", String.valueOf(-1));
                            data.put("uPwd", passwod);

                            Intent it = RegisterByInviteCodeCompleteInfoActivity.newIntent(getContext(), data);
                            startActivity(it);
                        }
                    }
                });
    }
}
