/*
 * Shows a QR-code business card for the VCardContent passed as "extra_data", with the tip text
 * from "extra_string". initViews stores the card, then showQRImg draws its URL as a QR bitmap with
 * a logo, and initTopViews fills the header. When the URL carries UriConfig.SCHEMA, it is parsed
 * through WebViewJsBL; a VCARD method supplies the title, description and a placeholder avatar
 * chosen by TYPE. The share button passes the same card and URL to PBIntentUtl.shareContent.
 */
package ucux.app.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.zxing.ZXingManager;

import ucux.app.R;
import ucux.app.browser.WebViewJsBL;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.content.VCardContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.lib.config.UriConfig;

public class QRCodeCardAcitivity extends BaseActivityWithSkin implements View.OnClickListener {

    private static final String TAG = QRCodeCardAcitivity.class.getSimpleName();
    private ImageView headImgV;
    private TextView text1;
    private TextView text2;
    private ImageView qrImgV;
    private TextView qrTipTxt;
    private TextView appTitle;
    VCardContent vCardContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_qrcode_card);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "QRCodeCardAcitivity->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.navTitle);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        qrTipTxt = (TextView) findViewById(R.id.qrTipTxt);
        headImgV = (ImageView) findViewById(R.id.head_img);
        qrImgV = (ImageView) findViewById(R.id.qrImgV);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    private void initViews() throws Exception {
        Intent it = getIntent();
        appTitle.setText("二维码名片");
        // If this extra is absent, getUrl in initTopViews throws and onCreate reports a load
        // error.
        vCardContent = (VCardContent) it.getSerializableExtra("extra_data");
        qrTipTxt.setText(it.getStringExtra("extra_string"));
        showQRImg();
        initTopViews();
    }

    @SuppressLint("DefaultLocale")
    private void initTopViews() {
        // Both sides are lower-cased so the schema match ignores case.
        final String qrStrLower = vCardContent.getUrl().toLowerCase();
        final String protocalLower = UriConfig.SCHEMA.toLowerCase();
        int headResId = R.drawable.skin_ph_avatar;
        // Accepts a URL that starts with the schema, or an http(s) link with a schema URL embedded
        // somewhere inside it.
        if (qrStrLower.startsWith(protocalLower)
                || (qrStrLower.startsWith("http")
                && qrStrLower.contains(protocalLower))) {
            int pos = qrStrLower.indexOf(protocalLower);
            final String encodedStr = vCardContent.getUrl().substring(UriConfig.SCHEMA.length() + pos);
            final String ucuxStr = UriConfig.SCHEMA + encodedStr;
            WebViewJsBridge mJsMethod = WebViewJsBL.getJsMethod(this,
                    ucuxStr, ucuxStr);

            if ("VCARD".equalsIgnoreCase(mJsMethod.getMethod())) {
                String title = mJsMethod.getParams("TITLE");
                String desc = mJsMethod.getParams("DESC");
                // TYPE is lower-cased before matching; an unknown type keeps the default avatar
                // drawable.
                String typeStr = mJsMethod.getParams("TYPE").toLowerCase();
                if ("contact".equals(typeStr)) {
                    headResId = R.drawable.skin_ph_avatar;
                } else if ("group".equals(typeStr)) {
                    headResId = R.drawable.placeholder_group;
                } else if ("fblog".equals(typeStr)) {
                    headResId = R.drawable.placeholder_room;
                } else if ("mp".equals(typeStr)) {
                    headResId = R.drawable.skin_ph_home_company;
                } else if ("pmgroup".equals(typeStr)) {
                    headResId = R.drawable.skin_contact_groupchat;
                }
                text1.setText(title);
                // An empty description hides the second line rather than leaving a blank row.
                if (TextUtils.isEmpty(desc))
                    text2.setVisibility(View.GONE);
                else
                    text2.setText(desc);
            }
        }
        ImageLoader.load(vCardContent.getThumbImg(), headImgV, headResId);
    }

    private void showQRImg() {
        // The view is 3/5 of the screen width, and the bitmap is capped at 480 px: on a 1080 px
        // screen the view is 648 px square while the code is generated at 480 px.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;

        //生成二维码的宽
        int qrWidth = Math.min(width, 480);

        //设置显示二维码的大小
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qrImgV.getLayoutParams();
        lp.width = width;
        lp.height = width;
        qrImgV.setLayoutParams(lp);

        try {
            //生成带logo的二维码
            Bitmap qrBitmap = ZXingManager.createQRCodeBitmapWithMark(this,
                    R.drawable.qr_logo, vCardContent.getUrl(), qrWidth);
            if (qrBitmap != null) {
                qrImgV.setImageBitmap(qrBitmap);
            }
        } catch (Exception e) {
            // A generation failure only shows a message; the rest of the card still loads.
            AppUtil.showExceptionMsg(this, "二维码图片生成失败");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.btn_share){
                PBIntentUtl.shareContent(this, vCardContent, ShareConfig.ShareType.All, vCardContent.getUrl());
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }
}
