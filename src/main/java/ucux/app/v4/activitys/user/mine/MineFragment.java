/*
 * Builds the personal page: a pull-to-zoom scroll view with a header showing the cached user's
 * name, phone and avatar over a skinned background, and a list of rows that open browsers,
 * activities, a share flow or a logout. initViews inflates the three parts into the scroll view
 * and wires every row to this fragment as the click listener. onResume refreshes the header from
 * AppDataCache each time the page is shown. onClick sends each click to its action by view id,
 * inside one try/catch. Logout asks for confirmation, starts a background request that drops the
 * server token, and then runs the app logout.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.easemob.chat.EMChatConfig;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import ms.tool.DeviceUtil;
import ms.tool.ManifestUtil;
import ms.tool.ValidUtil;
import ms.view.CircleImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.pulltozoomview.PullToZoomScrollViewEx;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PBBiz;
import ucux.app.managers.MTAManager;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.WebPageContent;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.SkinRes;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APIResult;

public class MineFragment extends UxFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";
    /**
     * Content part of the scroll view; loadViews sets it and findViews looks up every row in it,
     * so loadViews must run first.
     */
    View contentView;

    public static MineFragment newInstance(){
        return new MineFragment();
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }


    @Override
    protected void initViews(View view) {
        // Order matters: findViews reads contentView, which is null until loadViews has inflated
        // it.
        loadViews(getActivity().getLayoutInflater());
        findViews();
    }

    View headView;
    private ImageView zoomView;
    /**
     * Inflates the header, zoom image and content separately with a null parent and hands them to
     * the scroll view, which places them. headView and zoomView are kept for initViewsValue to
     * fill later.
     */
    private void loadViews(LayoutInflater inflater){
        PullToZoomScrollViewEx mineScrV = mRootView.findViewById(R.id.mineScrV);
        headView = inflater.inflate(R.layout.layout_mine_header_view, null, false);
        zoomView = (ImageView) inflater.inflate(R.layout.layout_mine_zoom_view, null, false);
        // Keeps the zoom image at least half the screen width tall, for example 540 px on a 1080
        // px wide screen.
        zoomView.setMinimumHeight(getScreenWidth() / 2);

        SkinRes.applyUserTopBgSkinAttr(getSkinDelegate(), zoomView, true);

        contentView = inflater.inflate(R.layout.layout_mine_content_view, null, false);

        mineScrV.setHeaderView(headView);
        mineScrV.setZoomView(zoomView);
        mineScrV.setScrollContentView(contentView);

    }

    private void findViews(){


        contentView.findViewById(R.id.myFudoTxt).setOnClickListener(this);
        contentView.findViewById(R.id.myWalletTxt).setOnClickListener(this);
        contentView.findViewById(R.id.myCollectTxt).setOnClickListener(this);
        contentView.findViewById(R.id.grp_subs_service).setOnClickListener(this);

        RelativeLayout accRLot = contentView.findViewById(R.id.accRLot);
        accRLot.setOnClickListener(this);

        RelativeLayout msgRLot = contentView.findViewById(R.id.msgRLot);
        msgRLot.setOnClickListener(this);

        RelativeLayout tjRLot = contentView.findViewById(R.id.tj_fri_layout);
        tjRLot.setOnClickListener(this);

        RelativeLayout clearRLot = contentView.findViewById(R.id.clearRLot);
        clearRLot.setOnClickListener(this);

        RelativeLayout quickHelpRlot = contentView.findViewById(R.id.lot_quick_help);
        quickHelpRlot.setOnClickListener(this);

        RelativeLayout helpRLot = contentView.findViewById(R.id.helpRLot);
        helpRLot.setOnClickListener(this);

        RelativeLayout checkVersionRlot = contentView.findViewById(R.id.check_version_layout);
        checkVersionRlot.setOnClickListener(this);
        TextView tvVersion = contentView.findViewById(R.id.tv_version);
        // With no environment description only the version name is shown. Otherwise the label
        // joins the version name, the description, a colon and the chat SDK app key, so version V,
        // description D and key K read "VD:K".
        if(TextUtils.isEmpty(AppDataCache.instance().getAppEnvDesc())) {
            tvVersion.setText(ManifestUtil.getAppVersionName(getActivity()));
        }
        else {
            tvVersion.setText(String.format("%s%s",
                    ManifestUtil.getAppVersionName(getActivity()),
                    AppDataCache.instance().getAppEnvDesc() + ":"
                            + EMChatConfig.getInstance().APPKEY));
        }

        RelativeLayout exitRLot = contentView.findViewById(R.id.exit_layout);
        exitRLot.setOnClickListener(this);

    }

    /**
     * Runs on every resume, so the header follows changes to the cached user. It relies on
     * loadViews having set zoomView and headView. With no cached user, the name, phone and avatar
     * keep whatever they last showed.
     */
    private void initViewsValue(){
        zoomView.setImageDrawable(SkinRes.buildMineBgDrawable(getContext()));
        headView.findViewById(R.id.navBack).setOnClickListener(this);

        User mUser = AppDataCache.instance().getUser();
        if(mUser != null){
            TextView nameTxt = headView.findViewById(R.id.name_text);
            nameTxt.setText(mUser.getName());
            TextView phoTxt = headView.findViewById(R.id.mobile_text);
            phoTxt.setText(mUser.getTel());
            loadHeadImg(mUser.getPic());
        }
    }

    private void loadHeadImg(String url){
        CircleImageView headImgV = headView.findViewById(R.id.head_image);
        // The tag holds the URL last applied to this image view, so repeated resumes with the same
        // avatar URL skip the resize and the reload.
        String headUrlCache = (String) headImgV.getTag(R.id.tag_data);
        if(TextUtils.isEmpty(headUrlCache) || !headUrlCache.equals(url)){
            //头像边长取屏幕宽度的1/5，最大180
            int width = Math.min(getScreenWidth()/5, 180);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)headImgV.getLayoutParams();
            lp.width = width;
            lp.height = width;
            headImgV.setLayoutParams(lp);

            // Only a non-empty string that ValidUtil accepts as a URL is loaded. Anything else
            // cancels any pending load and shows the placeholder avatar.
            if(!TextUtils.isEmpty(url) && ValidUtil.isUrl(url)) {
                ImageLoader.loadProfile(url, headImgV);
                headImgV.setTag(R.id.tag_data, url);
            }
            else{
                ImageLoader.cancel(headImgV);
                // An empty tag makes the check above pass again on the next call, so the
                // placeholder and size are applied again even if the URL is still invalid.
                headImgV.setTag(R.id.tag_data, "");
                headImgV.setImageResource(R.drawable.skin_ph_avatar);
            }
        }
    }

    private int getScreenWidth(){
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        initViewsValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // One try/catch covers every branch, including onExitClick's checked exceptions. A failure
        // is reported through MTAManager with the tag and shown to the user instead of being
        // thrown out of the click.
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                getActivity().finish();
            } else if (vid == R.id.myFudoTxt) {
                // The URL is read at click time, so a value refreshed in the cache after the view
                // was built is used.
                String url = AppDataCache.instance().getFDPointUrl();
                PBIntentUtl.runInnerBrowser(getActivity(), url);
            } else if (vid == R.id.myWalletTxt) {
                PBIntentUtl.runInnerBrowser(getActivity(), PBBiz.getAgreementUrl());
            } else if (vid == R.id.myCollectTxt) {
                startActivity(MineFavoriteActivity.newIntent(getActivity()));
            } else if (vid == R.id.grp_subs_service) {
                PBIntentUtl.runInnerBrowser(getActivity(), AppDataCache.instance().getSubscribeServiceUrl());
            } else if (vid == R.id.accRLot) {
                IntentUtil.runMineManagerActy(getActivity());
            } else if (vid == R.id.msgRLot) {
                IntentUtil.runMsgSettingActy(getActivity());
            } else if (vid == R.id.tj_fri_layout) {
                onRecommandClick();
            } else if (vid == R.id.clearRLot) {
                IntentUtil.runClearCacheActy(getActivity());
            } else if (vid == R.id.lot_quick_help) {
                PBIntentUtl.runInnerBrowser(getActivity(), "http://h5.app.example/quickhelp");
            } else if (vid == R.id.helpRLot) {
                IntentUtil.runHelpActy(getActivity());
            } else if (vid == R.id.check_version_layout) {
                IntentUtil.runDownloadApkActy(getActivity(), false);
            } else if (vid == R.id.exit_layout) {
                onExitClick();
            }
        }
        catch (Exception e){
            MTAManager.reportMsg(getActivity(), TAG + "->onClick:", e);
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * 推荐分享
     */
    private void onRecommandClick(){
        // Stops before any dialog or request when the device is offline, so no loading dialog is
        // left open.
        if (!DeviceUtil.isOnLine(getActivity())) {
            AppUtil.showTostMsg(getActivity(), "当前无网络连接。");
            return;
        }

        final SweetAlertDialog dialog = AppUtil.showLoading(getActivity(), "请稍后...");
        // Fetches the share content from the server's recommend-page endpoint, and the loading
        // dialog stays up until a callback ends it.
        String url = PBBiz.getBaseCompleteUrl("/Common/GetRcmdWebPageContent", true);
        APITRequest<WebPageContent> request = new APITRequest<WebPageContent>(url, null, WebPageContent.class,
                new Response.Listener<WebPageContent>() {
                    @Override
                    public void onResponse(WebPageContent response) {
                        dialog.dismiss();
                        // A successful call with an empty body still closes the dialog and shows a
                        // failure toast instead of sharing.
                        if (response == null) {
                            AppUtil.showTostMsg(getActivity(), "获取分享信息失败。");
                        } else {
                            PBIntentUtl.shareContent(getActivity(), response, ShareConfig.ShareType.OutUX);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog and the error go to AppUtil.toError, and
                // this listener does not dismiss the dialog itself.
                AppUtil.toError(dialog, error);
            }
        });
        // Queued with the activity as context. Both callbacks call getActivity(), so they assume
        // the fragment is still attached when the response arrives.
        VolleyUtil.addToQueue(getActivity(), request);
    }

    /**
     * 退出登录
     */
    private void onExitClick() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Nothing happens on cancel. Only the confirm button starts the logout steps below.
        new SweetAlertDialog(getActivity(), 3)
                .setTitleText("温馨提示").setContentText("退出后将不能收到优信信息，您确定退出程序？")
                .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                try {
                    // The same dialog is reused to show progress and is passed to UXApp.logout,
                    // which takes it over from here.
                    sweetAlertDialog.changeAlertType(5);
                    sweetAlertDialog.setContentText("正在退出，请稍候...");

                    //注销服务器端的token
                    unregistToken();

                    UXApp.instance().logout(getActivity(), sweetAlertDialog, false, true);

                    //清空api信息
                    DelegateManager.instance().clearApi();


                } catch (Exception e) {
                    // Any failure in the three steps is shown through the fragment. Steps after
                    // the failing one are skipped.
                    AppUtil.showExceptionMsg(MineFragment.this, e);
                }
            }
        }).setCancelText("取消").show();
    }

    private void unregistToken(){
        // Runs on a pool thread, so the blocking future.get() below never holds up the UI thread.
        // Logout continues without waiting for this request, so the address and the token it drops
        // are taken here, before the logout clears them.
        final String url = PBBiz.getBaseCompleteUrl("/Auth/LogoutToken", true);
        final String token = AppDataCache.instance().getToken();
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The future is used as both success and error listener, so get() returns once
                    // the request finishes and throws if it fails.
                    RequestFuture<APIResult> future = RequestFuture.newFuture();
                    APIRequest request = new APIRequest(url, null, future, future) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = super.getHeaders();
                            headers.put("token", token);
                            return headers;
                        }
                    };
                    VolleyUtil.addToQueue(UXApp.instance(), request);

                    // The result is discarded. Waiting only keeps the pool thread alive until the
                    // request ends.
                    future.get();
                }
                catch (Exception e){
                    // A failed token logout is only printed, and the local logout goes ahead
                    // either way.
                    e.printStackTrace();
                }
            }
        });
    }

}
