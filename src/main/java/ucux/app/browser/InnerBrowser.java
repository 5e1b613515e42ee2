package ucux.app.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import easy.widget.StatusBarCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.App;
import ucux.app.R;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.entity.content.WebPageContent;
import ucux.frame.view.RTPopWinUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * The activity is its own click listener for the header buttons and its own item listener for the
 * more-menu popup list.
 */
public class InnerBrowser extends BaseUriBsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final static String TAG = "InnerBrowser";
    /**
     * Sent as "extra_type" on an intent delivered to a running instance; onNewIntent reloads only
     * when the extra equals this value.
     */
    public final static int TYPE_SERVER_MAINTAIN = -1;

    WebView mWebView;
    InnerBrowserEntity mData;
    InnerBrowserChromeClient mChromeClient;
    InnerBrowserClient mWebViewClient;
    InnerBrowser mActivity = this;
    InnerBrowserMenuAdapter moreMenuAdapter;

    /**
     * Starts as "2" until setMoreMenuType replaces it; onMoreClick hands the current value to the
     * menu adapter.
     */
    String mMoreMenuType = "2";

    FrameLayout wvContainer;
    RelativeLayout appHead;
    ImageButton backBtn;
    ImageButton closeBtn;
    ImageButton moreBtn;
    Button btnCmt;

    TextView appTitle;
    ProgressBar loading;
    RTPopWinUtil popWinUtil;

    /**
     * Set again by checkPluginContent on each load: true with the parameter's value when
     * "contentjscall=" is present, otherwise false with an empty callback.
     */
    boolean isPluginContent=false;
    String pluginCallBack="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_innerbrowser);
            applyThemeColorStatusBar();
            findViews();
            initViews();

            // Runs after initViews, because restoreState needs the WebView that initViews creates.
            if (savedInstanceState != null) {
                mWebView.restoreState(savedInstanceState);
            }

        } catch (Exception e) {
            // Any setup failure, including the UxException initViews throws for an empty home URL,
            // goes to the app's load-error handler.
            AppUtil.screenLoadError(this, "InnerBrowser->onCreate:", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // The extra defaults to 0 when absent, so only an explicit TYPE_SERVER_MAINTAIN
            // triggers the reload.
            int newType = intent.getIntExtra("extra_type", 0);
            if (newType == InnerBrowser.TYPE_SERVER_MAINTAIN) {
                //来自系统维护通知的界面再次访问
                InnerBrowserEntity temp = intent.getParcelableExtra("extra_data");
                if (temp != null) {
                    mData = temp;
                    // History is cleared before the new home URL loads, so back navigation cannot
                    // return to pages from the previous entity.
                    mWebView.clearHistory();
                    loadUrl(mData.getHomeUrl());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }



    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                // resumeTimers and pauseTimers affect every WebView in the process, not just this
                // one.
                mWebView.resumeTimers();

                // The WebView's own onResume is reached by name through the client helper instead
                // of being called directly.
                mWebViewClient.callHiddenWebViewMethod("onResume");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();

            mWebViewClient.callHiddenWebViewMethod("onPause");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Stores the back/forward list in the bundle that onCreate passes to restoreState;
            // failures are only logged.
            mWebView.saveState(outState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its container, stopped, blanked and destroyed in that
            // order; clearCache(false) clears only the in-memory cache, not disk files.
            wvContainer.removeAllViews();
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.loadUrl("about:blank");
            mWebView.clearCache(false);
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
            wvContainer = null;
        } catch (Exception e) {
            e.printStackTrace();
            MTAManager.reportMsg(this, "内置浏览器onDestroy异常", e);
        }
    }

    @Override
    protected WebPageContent getFirstPageWebPageContent() {
        // Supplies the base class with the page content held on the entity;
        // onFirstPageWebPageContentBack writes the base class's result back onto it.
        return mData.getWebPageContent();
    }

    @Override
    protected void onFirstPageWebPageContentBack(WebPageContent content) {
        mData.setWebPageContent(content);
    }

    private void findViews() {
        appHead = (RelativeLayout)findViewById(R.id.navBar);

        // The view with id btnNavClose acts as back navigation in onClick, while closeBtn finishes
        // the activity outright.
        backBtn = (ImageButton) findViewById(R.id.btnNavClose);
        backBtn.setOnClickListener(this);

        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);

        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);

        loading = (ProgressBar) findViewById(R.id.loading);
        appTitle = (TextView) findViewById(R.id.navTitle);

        btnCmt = (Button) findViewById(R.id.btn_commit);
        btnCmt.setOnClickListener(this);
    }

    private void initViews()
            throws UnsupportedEncodingException, UxException {
        // The WebView is inserted at index 0 of the FrameLayout, so it is drawn beneath any other
        // children of the container.
        wvContainer = (FrameLayout)findViewById(R.id.wvContainer);

        // 创建一个webview
        mWebView = new WebView(this);

        // One InnerBrowserClient serves as both the WebViewClient and the download listener.
        mWebViewClient = new InnerBrowserClient(this, mWebView, this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);

        // 并添加到可变webview容器中
        wvContainer.addView(mWebView, 0);

        mChromeClient = new InnerBrowserChromeClient(this, mWebView, this);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setDownloadListener(mWebViewClient);
        // Page scripts reach JsMethodInterface through the global name "insight", the same name
        // onCmmitClick passes to the page callback.
        mWebView.addJavascriptInterface(new JsMethodInterface(this), "insight");
        mWebView.requestFocusFromTouch();

        initWebViewSettings();

        // The entity must be present in the intent; an empty home URL throws UxException, which
        // onCreate catches.
        mData = (InnerBrowserEntity)getIntent().getParcelableExtra("extra_data");
        if (TextUtils.isEmpty(mData.getHomeUrl())) {
            throw new UxException("链接地址不存在。");
        }

        mData.setHomeUrl(URLDecoder.decode(mData.getHomeUrl(), "utf-8"));
        if (!mData.getHomeUrl().toLowerCase().startsWith("http")) {
            mData.setHomeUrl("http://" + mData.getHomeUrl());
        }

        loadUrl(mData.getHomeUrl());
    }

    @Override
    protected void loadUrl(final String url) {
        // Only URLs with placeholders wait for the trust check; other URLs load at once and leave
        // the entity's home URL unchanged.
        if (url.contains("{token}") || url.contains("{uid}")) {
            // MSApi.ApiSchedulers sets the threads for the check, and the resulting subscription
            // is handed to addSubscription.
            addSubscription(BrowserBiz.isTrustUrlAsync(url)
                    .compose(new MSApi.ApiSchedulers<Boolean>())
                    .subscribe(new Subscriber<Boolean>() {
                        SweetAlertDialog dialog = null;

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mActivity, "正在准备加载...");
                            // Unsubscribing also dismisses the loading dialog, which covers the
                            // case where neither onCompleted nor onError runs.
                            add(Subscriptions.create(new Action0() {
                                @Override
                                public void call() {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                }
                            }));
                        }

                        @Override
                        public void onCompleted() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // A failed check is handled like an untrusted URL:
                            // "?t={token}&u={uid}" becomes "?t=token&u=uid".
                            String temUrl = url.replace("{token}", "token")
                                    .replace("{uid}", "uid");
                            checkPluginContent(temUrl);
                            mData.setHomeUrl(temUrl);
                                mWebView.loadUrl(temUrl);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean != null && aBoolean) {
                                String temUrl = url;

                                //受信任域名地址, 加载地址时替换 token 和 uid
                                if (url.contains("{token}")) {
                                    temUrl = url.replace("{token}", AppDataCache.instance().getToken());
                                }

                                if (url.contains("{uid}")) {
                                    temUrl = temUrl.replace("{uid}", AppDataCache.instance().getUID() + "");
                                }

                                checkPluginContent(temUrl);
                                // The substituted URL replaces the home URL, so the entity no
                                // longer holds placeholders after this load.
                                mData.setHomeUrl(temUrl);
                                mWebView.loadUrl(temUrl);
                            } else {
                                //非受信任域名地址,只传入 token 和 uid 到 js 处理
                                String temUrl = url.replace("{token}", "token")
                                        .replace("{uid}", "uid");

                                checkPluginContent(temUrl);
                                mData.setHomeUrl(temUrl);
                                mWebView.loadUrl(temUrl);
                            }
                        }
                    }));
        } else {
            checkPluginContent(url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        try {
            // Portrait shows the header, reapplies the theme status bar and leaves fullscreen;
            // landscape hides the header, makes the status bar transparent and goes fullscreen.
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                appHead.setVisibility(View.VISIBLE);
                applyThemeColorStatusBar();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                appHead.setVisibility(View.GONE);

                // The getColor overload that takes a theme exists from API 23; older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(android.R.color.transparent, getTheme()));
                } else {
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(android.R.color.transparent));
                }

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // On failure the header is forced visible so the navigation buttons stay reachable.
            if (appHead != null) {
                appHead.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkPluginContent(String url){
        if(url.contains("contentjscall=")){

            int start = url.indexOf("contentjscall=")+"contentjscall=".length();
            String contentJsCall = url.substring(start);

            if(contentJsCall.indexOf("&") > 0) {
                contentJsCall = contentJsCall.substring(0, contentJsCall.indexOf("&"));
            }

            isPluginContent = true;
            pluginCallBack = contentJsCall;

            moreBtn.setVisibility(View.GONE);
            btnCmt.setVisibility(View.VISIBLE);

            // Turns off the client's menu-type check; the more button hidden just above is the one
            // setMoreMenuType controls.
            mWebViewClient.setIsCheckMenuType(false);
        }else{
            isPluginContent = false;
            pluginCallBack = "";
        }
    }

    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();

        // Lets media start without a tap; the guard follows the platform API level check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(false);

//         支持多点触控
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Scripts may open windows, and with multiple-window support on, such requests go to the
        // chrome client's onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设定支持js？
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setGeolocationEnabled(true);

        //加入UserAgent的信息
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + ";" + App.instance().getAreaConfig().getBrowserUserAgent() + ";");

        // Before KitKat images start switched off, and onPageFinished turns them on once the first
        // page has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            // Any exception from the chosen action is shown to the user instead of crashing.
            if (vid == R.id.btnNavClose) {
                onBackPressed();
            } else if (vid == R.id.closeBtn) {
                finish();
            } else if (vid == R.id.moreBtn) {
                //弹出更多按钮，搜索、清除缓存、关闭等
                onMoreClick();
            }else if (vid == R.id.btn_commit) {
                onCmmitClick(pluginCallBack);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Steps back through the WebView history before leaving the activity; if anything
            // throws, default back handling still runs.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            super.onBackPressed();
        }
    }

    private void onCmmitClick(String jsMethod){
        if (!TextUtils.isEmpty(jsMethod)) {
            // Example: jsMethod "onSave" loads javascript:onSave('insight.getPluginContent'),
            // passing the page the name of the bridge method as a string.
            String callBack = String.format("javascript:%s('%s')", jsMethod, "insight.getPluginContent");
            mWebView.loadUrl(callBack);
        }
    }

    private void onMoreClick() {
        // The popup is built once, 40% of the screen width wide; on a 1080-pixel-wide screen that
        // is 432 pixels.
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(this);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
            //position传视点下方，把源点偏离一下
            popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11, width, mWebView.getHeight());
            popWinUtil.getListView().setOnItemClickListener(this);
        }

        // The adapter is created once; later clicks only switch its menu type to the current
        // mMoreMenuType.
        if (moreMenuAdapter == null) {
            moreMenuAdapter = new InnerBrowserMenuAdapter(this, mMoreMenuType);
            popWinUtil.getListView().setAdapter(moreMenuAdapter);
        } else {
            moreMenuAdapter.changeMenuTyle(mMoreMenuType);
        }

        //必须要update一下，不然内部标签显示空白
        popWinUtil.update();
        popWinUtil.showAsDropDown(moreBtn, -2, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The popup closes before the action runs, so it is already hidden if the action
            // throws; the chosen row's URI goes to jsWebViewAction.
            popWinUtil.hide();
            Uri uri = moreMenuAdapter.getMenuUri(position);
            jsWebViewAction(mWebView, uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        appTitle.setText(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The before-load script runs only once: it is cleared from the entity after the first
        // page start, so later navigations skip it.
        loading.setVisibility(View.VISIBLE);
        String beforeJs = mData.getJsLoadBefore();
        if (!TextUtils.isEmpty(beforeJs)) {
            view.loadUrl(beforeJs);
            mData.setJsLoadBefore(null);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            loading.setVisibility(View.GONE);
            // The after-load script is likewise cleared once run, so only the first finished page
            // receives it.
            String afterJs = mData.getJsLoadAfter();
            if (!TextUtils.isEmpty(afterJs)) {
                view.loadUrl(afterJs);
                mData.setJsLoadAfter(null);
            }

            //加载完成后再加载图片
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void setMoreMenuType(String menuType) {
        mMoreMenuType = menuType;

        // "0" hides the more button; "1" and every other value show it.
        if ("0".equalsIgnoreCase(mMoreMenuType)) {
            moreBtn.setVisibility(View.GONE);
        } else if ("1".equalsIgnoreCase(mMoreMenuType)) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBrowserTitle(String title) {
        appTitle.setText(title);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Called from the client classes, so a page can hide or show the navigation header.
        appHead.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
