/*
 * A ZXing-based QR scanner screen that either acts on a scanned code or hands it back to the
 * caller, chosen by the extra_type intent extra. Codes come from the camera through the base
 * class, or from a gallery image picked with the nav bar's text button and decoded on a background
 * thread. Both paths end in handleResult. In execute mode it resolves the text with UriResolver,
 * and in return mode it sets the text as the activity result under the key result. It then
 * finishes the activity either way.
 */
package ucux.app.pbcoms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import easy.widget.StatusBarCompat;

import ms.tool.UriUtil;
import ms.zxing.ZXingCustomerScannerActivity;
import ms.zxing.ZXingManager;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.lib.util.SkinUtil;

public class QRCodeScannerActivity extends ZXingCustomerScannerActivity {

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE = 200;

    public static final int TYPE_EXCUTE = 1;//执行标识
    public static final int TYPE_RETURN = 2;//返回标识
    /**
     * Defaults to execute mode when the caller passes no extra_type.
     */
    private int type = TYPE_EXCUTE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, SkinUtil.getColor(this, R.color.skin_color_primary));
        //是否要返回结果
        type = getIntent().getIntExtra("extra_type", TYPE_EXCUTE);
    }

    @Override
    protected void createViews() {
        super.createViews();

        // Makes the first content child fit system windows and tints the status bar on KitKat and
        // above.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        setFitsSystemWindows(contentFrameLayout);
    }

    public void setFitsSystemWindows(View rootGroup) {
        if (rootGroup != null) {
            View parentView = ((ViewGroup) rootGroup).getChildAt(0);
            if (parentView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    parentView.setFitsSystemWindows(true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //设置状态栏颜色
                    Resources.Theme tintTheme = getTheme();
                    if (tintTheme != null) {
                        // Reads colorPrimary from the current theme. A missing attribute yields
                        // the default 0, which skips tinting below.
                        TypedArray a = tintTheme.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                        if (a != null) {
                            int primaryColor = a.getColor(0, 0);
                            // The TypedArray is recycled right after reading, before the tint
                            // manager is created.
                            a.recycle();
                            if (primaryColor != 0) {
                                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                                tintManager.setStatusBarTintColor(primaryColor);
                                tintManager.setStatusBarTintEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void createNavigationLayout(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.nav_back_title_moretext, container, true);
        View backRLot = view.findViewById(R.id.navBack);
        backRLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View head = view.findViewById(R.id.navBar);
        head.setBackgroundColor(SkinUtil.getColor(this, R.color.skin_color_primary));

        // navMore is looked up on the whole activity rather than on the inflated view. This works
        // because inflating with attachToRoot true has already added the layout to the container.
        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setText("选择图片");

        headRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBIntentUtl.runSelectAlbums(QRCodeScannerActivity.this, REQUEST_CODE_FILE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing, and the progress dialog is created only for a successful
        // pick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE:
                    // Resolves the picked content URI to a file path for ZXing to decode.
                    final String photo_path = UriUtil.getPath(QRCodeScannerActivity.this, data.getData());
                    final ProgressDialog mProgress = new ProgressDialog(QRCodeScannerActivity.this);
                    mProgress.setMessage("正在扫描...");
                    mProgress.setCancelable(false);
                    mProgress.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Decoding runs off the main thread. The result is passed back to the
                            // UI thread because handleResult shows toasts, starts resolution and
                            // finishes the activity.
                            final Result result = ZXingManager.scanImageFile(photo_path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null) {
                                            String resultStr = result.getText();
                                            handleResult(resultStr);
                                        } else {
                                            AppUtil.showTostMsg(QRCodeScannerActivity.this, "扫描失败");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The dialog is dismissed in finally so it closes even if
                                        // handleResult throws, since the non-cancelable dialog
                                        // would otherwise stay on screen.
                                        mProgress.dismiss();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
            }
        }
    }

    @Override
    protected void handleResult(String result) {
        // An empty result still finishes the activity after the toast.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            if (this.type == TYPE_EXCUTE) {
                UriResolver.INSTANCE.resolver(this, result);
            } else {
                // In return mode the text goes back under the key result. Nothing is set for an
                // empty result, so the caller then gets the activity's default result.
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
            }
        }
        this.finish();
    }
}
