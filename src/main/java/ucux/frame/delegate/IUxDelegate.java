/*
 * Declares the operations the host app must supply so that frame code can open screens and run
 * app-specific actions without depending on the app. DelegateManager is the caller that forwards
 * to it.
 */
package ucux.frame.delegate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import ucux.entity.base.PayOrderSign;
import ucux.entity.content.BaseContent;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.network.IApiTokenInvalidateListener;

/**
 * Implementations also have to satisfy both parent interfaces, because DelegateManager calls
 * clearApiService, onServerMaintain and onApiTokenInvalidate through this type.
 */
public interface IUxDelegate extends ICommonDelegate, IApiTokenInvalidateListener{
    void runImageScan(Context context, ScanEntity scanEntity);
    void runSelectMultImg(Activity activity, int requestCode, int maxCnt);
    void runSelectMultImg(Activity activity, int requestCode, int maxCnt, ArrayList<ImageItem> selectedImages);
    void runInnerBrowser(Context context, String url);
    void runInnerBrowser(Activity context, String url, int requestCode);
    void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType);
    void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType, String uxUrl);
    String getExceptionMessage(Throwable e);
    ILiveChatRoomManager genLiveDmHelper(String rid, ILiveChatRoomListener roomListener);
    void onLinkTextUrlClick(Context context, String url);
    boolean uxPay(Context context, PayOrderSign orderSign, WxPayCallbackListener listener);
    void handleQRResult(Context context, String result);
}
