/*
 * Invite-code entry step that inflates a form with an invite code field and a name field and
 * exposes their current text through getCodeString and getNameString.
 */
package ucux.app.v4.activitys.user.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ms.view.ClearEditText;
import ms.widget.CacheViewFragment;

import ucux.app.R;

public class RegisterByInviteCodeFragment extends CacheViewFragment {

    ClearEditText mCodeEt;
    ClearEditText mNameEt;

    public RegisterByInviteCodeFragment() {

    }

    public static RegisterByInviteCodeFragment newInstance() {
        RegisterByInviteCodeFragment fragment = new RegisterByInviteCodeFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_by_invite_code, container, false);
    }

    @Override
    protected void initViews(View view) {
        mCodeEt = (ClearEditText) view.findViewById(R.id.et_invite_code);
        mNameEt = (ClearEditText) view.findViewById(R.id.et_name);
    }

    /**
     * Reads the live text, so it reflects the latest edits; the fields are only bound once
     * initViews has run.
     */
    public String getNameString() {
        return mNameEt.getText().toString();
    }

    public String getCodeString() {
        return mCodeEt.getText().toString();
    }
}
