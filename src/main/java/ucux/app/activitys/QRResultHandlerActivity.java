/*
 * Shows a decoded QR scan result and offers one action that fits its type. newIntent packs the
 * QRResult under "extra_data", and initExtras reads it back, throwing UxException when it is
 * missing so screenLoadError reports it. initByQRresult sets the label and button text per qrType,
 * and onBtnClick dispatches on the same type. For SMS, initByQRresult also rewrites
 * qrResult.content and subContent, so it must run before any button click reads them.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ms.tool.IntentUtil;

import ucux.app.R;
import ucux.app.entity.QRResult;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class QRResultHandlerActivity extends BaseActivityWithSkin implements View.OnClickListener {


    TextView content;
    TextView subContent;
    Button handlBtn;
    QRResult qrResult;

    /**
     * The key here must match the one initExtras reads.
     */
    public static Intent newIntent(Context context, QRResult qrResult){
        Intent it = new Intent(context, QRResultHandlerActivity.class);
        it.putExtra("extra_data", qrResult);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_zxing_result);
            applyThemeColorStatusBar();

            initExtras();
            initViews();
            initByQRresult();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() throws UxException {
        qrResult = (QRResult) getIntent().getSerializableExtra("extra_data");
        if (qrResult == null) {
            throw new UxException("获取扫描结果失败");
        }
    }

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("扫描结果");

        handlBtn = (Button) findViewById(R.id.btn_handle);
        handlBtn.setOnClickListener(this);
        content = (TextView) findViewById(R.id.tv_main_text);
        subContent = (TextView) findViewById(R.id.tv_sub_text);

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.btn_handle) {
                onBtnClick();
            }
        } catch (Exception ex) {
            AppUtil.showTostMsg(this, ex);
        }
    }

    private void initByQRresult() {
        switch (qrResult.qrType) {
            case URL:
                content.setText("网页地址:" + qrResult.content);
                handlBtn.setText("访问网页");
                break;
            case TEL:
                content.setText("电话号码:" + qrResult.content);
                handlBtn.setText("拨打电话");
                break;
            case SMS:
                // SMS content is split on ':': "10086:hello" gives number "10086" and message
                // "hello". Text after a second colon is dropped. Without a colon, content is left
                // as is and the message line stays hidden.
                String[] smsArray = qrResult.content.split(":");
                content.setText("电话号码:" + smsArray[0]);
                if (smsArray.length > 1) {
                    qrResult.content = smsArray[0];
                    qrResult.subContent = smsArray[1];
                    subContent.setVisibility(View.VISIBLE);
                    subContent.setText("短信内容:" + smsArray[1]);
                }
                handlBtn.setText("发送短信");
                break;
            case MAIL:
                content.setText("邮箱地址:" + qrResult.content);
                handlBtn.setText("发送邮件");
                break;
            case GEO:
                content.setText(qrResult.content);
                handlBtn.setText("查看位置");
                break;
            case WIFI:
                // WIFI payloads are split on ';', and the T:, S: and P: prefixes are matched
                // case-insensitively. For example, "T:WPA;S:home;P:pw" becomes three labelled
                // lines; any other segment is skipped.
                String[] duan = qrResult.content.split(";");
                StringBuilder sb = new StringBuilder();
                for (String item : duan) {
                    if (item.toUpperCase().startsWith("T:")) {
                        sb.append("加密方式:");
                        sb.append(item.substring("T:".length()));
                        sb.append("\n");
                    } else if (item.toUpperCase().startsWith("S:")) {
                        sb.append("账户名:");
                        sb.append(item.substring("S:".length()));
                        sb.append("\n");
                    } else if (item.toUpperCase().startsWith("P:")) {
                        sb.append("密码:");
                        sb.append(item.substring("P:".length()));
                        sb.append("\n");
                    }
                }
                content.setText(sb.toString());
                handlBtn.setText("复制信息");
                break;
            default:
                content.setText(qrResult.content);
                handlBtn.setText("复制内容");
                break;
        }
    }

    private void onBtnClick() {
        switch (qrResult.qrType) {
            case URL:
                PBIntentUtl.runInnerBrowser(this, qrResult.content);
                break;
            case TEL:
                IntentUtil.callPhone(this, qrResult.content);
                break;
            case SMS:
                // A null or empty message body is passed on as "".
                IntentUtil.sendSMS(this, qrResult.content, TextUtils.isEmpty(qrResult.subContent) ? "" : qrResult.subContent);
                break;
            case MAIL:
                IntentUtil.sendMail(this, new String[]{qrResult.content}, "发送邮件", "", "");
                break;
            // GEO has no action; the button does nothing.
            case GEO:
                break;
            case WIFI:
                // Copies the formatted text shown on screen, not the raw payload, and shows no
                // toast.
                IntentUtil.copyToClipboard(this, content.getText().toString());
                break;
            default:
                // Copies the displayed content text, then confirms with a toast.
                IntentUtil.copyToClipboard(this, content.getText().toString());
                AppUtil.showTostMsg(this, "已复制");
                break;
        }
    }
}
