/*
 * Lets the user send a registration invitation to one phone number with a personal message.
 * invite() shows an editable dialog filled with "我是" plus the cached current user's name.
 * Confirming it hands the edited text to inviteUserToFriendAsync. That method shows a loading
 * dialog and starts a Volley request to /User/InviteRegister, passing the phone, the message and
 * the inviteOnly flag as query parameters. The request's response then turns the same loading
 * dialog into a success or error state.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLEncoder;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.PBBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

public class InviteToRegistHelper {
    Activity mActivity;
    String tel;
    int inviteType;
    /**
     * Sent as the inviteOnly query parameter; %b formats it as "true" or "false".
     */
    boolean inviteOnly = false;

    public InviteToRegistHelper(Activity activity, String pho, boolean inviteOnly) {
        this.mActivity = activity;
        this.tel = pho;
        this.inviteOnly = inviteOnly;
    }

    public void invite() {
        try {
            InputAlertDialog iadDialog = new InputAlertDialog(this.mActivity);
            iadDialog.setTitleText("");
            iadDialog.setContentText("邀请语");
            // Any exception while building or showing the dialog, including one from reading the
            // cached user, is caught below and shown as a message.
            iadDialog.setEditContentText("我是" + AppDataCache.instance().getUser().getName());
            iadDialog.setHintText("请输入邀请语");
            iadDialog.setConfirmText("确定")
                    .setCancelText("取消")
                    .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                        @Override
                        public void onClick(InputAlertDialog dialog) {
                            String msg = dialog.getEditText();
                            // The input dialog is dismissed before the request starts, so the
                            // loading dialog from inviteUserToFriendAsync appears alone.
                            dialog.dismiss();
                            inviteUserToFriendAsync(msg);
                        }
                    });
            iadDialog.setCancelable(true);
            iadDialog.setCanceledOnTouchOutside(true);
            iadDialog.show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this.mActivity, e);
        }
    }

    /**
     * 发送注册邀请
     */
    private void inviteUserToFriendAsync(String msg) {
        try {


            final SweetAlertDialog dialog = AppUtil.showLoading(this.mActivity, "正在发送邀请...");

            // Only msg is URL-encoded as UTF-8, so spaces and Chinese text survive in the query
            // string; for example "hi there" becomes "hi+there". The tel value is inserted
            // unencoded.
            String url = PBBiz.getBaseCompleteUrl(String.format("/User/InviteRegister?tel=%s&msg=%s&inviteOnly=%b", this.tel,
                    URLEncoder.encode(msg, "utf-8"), this.inviteOnly, true));
            // The request body is an empty string; all data travels in the URL.
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    AppUtil.toSuccess(dialog, "发送邀请成功。");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }

            });

            VolleyUtil.start(this.mActivity, request);

        } catch (Exception e) {
            AppUtil.showTostMsg(this.mActivity, e);
        }
    }
}
