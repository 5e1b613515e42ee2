/*
 * Static helpers for the app layer: event-bus registration, error reporting through MTAManager,
 * and overloads that forward to ucux.frame.util.AppUtil. The toSuccess and toError overloads fill
 * in defaults and funnel into one full-argument call. Behaviour changes therefore belong in that
 * last overload or in the frame method it calls.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.managers.MTAManager;
import ucux.lib.util.DateFormater;

public class AppUtil {
    public static String getLastUpdateTimeString() {
        final String format = "MM-dd HH:mm:ss";
        // Uses the current time with month, day and time of day but no year, prefixed with "上次更新:"
        // for display.
        String timeStr = DateFormater.toString(new Date(), format);
        return "上次更新:" + timeStr;
    }

    /**
     * 注册事件
     */
    public static void registEventBus(Object obj) {
        // Null is rejected here before it reaches EventBus, whereas unregistEventBus silently
        // ignores null.
        if (obj == null)
            throw new NullPointerException("注册参数不能为空。");
        EventBus.getDefault().register(obj);
    }

    /**
     * 取消事件注册
     */
    public static void unregistEventBus(Object obj) {
        // Any exception from the bus is printed and swallowed, so teardown code can call this
        // without its own try block.
        try {
            if (obj != null)
                EventBus.getDefault().unregister(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void screenLoadError(Activity activity, String tag, Exception e){
        // Shows the load error on the activity, then reports it with the tag through reportMsg;
        // the untagged overload below reports through reportEx instead.
        ucux.frame.util.AppUtil.onActivityLoadError(activity, e);
        MTAManager.reportMsg(activity, tag, e);
    }

    public static void screenLoadError(Activity activity, Exception e){
        ucux.frame.util.AppUtil.onActivityLoadError(activity, e);
        MTAManager.reportEx(activity, e);
    }

    /**
     * Reports only; nothing is shown to the user.
     */
    public static void uploadError(Context act, Exception e){
        MTAManager.reportEx(act, e);
    }

    public static void uploadMsg(Context act, String e){
        MTAManager.reportMsg(act, e);
    }

    //region 以下是重定向到同名FrameLib Api，已经标注废弃，仅用于过渡

    @Deprecated
    public static void startActivityAnim(Context activity){
        // The methods in this region add no logic beyond forwarding, apart from the overloads that
        // fill in default arguments before calling another overload.
        ucux.frame.util.AppUtil.startActivityAnim(activity);
    }

    @Deprecated
    public static void finishActivityAnim(Activity activity){
        ucux.frame.util.AppUtil.finishActivityAnim(activity);
    }

    @Deprecated
    public static void showExceptionMsg(Context activity, Exception e){
        ucux.frame.util.AppUtil.showExceptionMsg(activity, e);
    }

    @Deprecated
    public static void showExceptionMsg(Context activity, Throwable e){
       ucux.frame.util.AppUtil.showExceptionMsg(activity, e);
    }

    @Deprecated
    public static void showExceptionMsg(Fragment fragment, Throwable e){
        // Passes the fragment's host activity and an empty header. getActivity returns null while
        // the fragment is detached, and that null is passed on.
        ucux.frame.util.AppUtil.showExceptionMsg(fragment.getActivity(), e, "");
    }

    @Deprecated
    public static void showExceptionMsg(Context activity, Exception e, String headerString){
        ucux.frame.util.AppUtil.showExceptionMsg(activity, e, headerString);
    }

    @Deprecated
    public static void showExceptionMsg(Context activity, String errMsg){
        ucux.frame.util.AppUtil.showExceptionMsg(activity, errMsg);
    }

    @Deprecated
    public static void showTostMsg(Context activity, String msg){
        ucux.frame.util.AppUtil.showToast(activity, msg);
    }

    @Deprecated
    public static void showTostMsg(Context activity, Exception e){
        ucux.frame.util.AppUtil.showToast(activity, e);
    }

    @Deprecated
    public static void showTostMsg(Context activity, Throwable e){
        ucux.frame.util.AppUtil.showToast(activity, e);
    }

    /**
     * Unlike its neighbours, this forward is not deprecated.
     */
    public static void showErrorTip(TextView tipView, String estring){
       ucux.frame.util.AppUtil.showErrorTip(tipView, estring);
    }


    @Deprecated
    public static void showInputLimit(EditText edit, TextView tipText, int tip_cnt, String limitString, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan, boolean forceShowTip) {
        ucux.frame.util.AppUtil.showInputLimit(edit, tipText, tip_cnt, limitString, textWatcher, remForegroundColorSpan, forceShowTip);
    }

    @Deprecated
    public static void showInputLimit(EditText edit, TextView tipText, int tip_cnt, String limitString, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan) {
        // Defaults forceShowTip to false.
        showInputLimit(edit, tipText, tip_cnt, limitString, textWatcher, remForegroundColorSpan, false);
    }

    @Deprecated
    public static void postDelay(Runnable runnable, long mil){
        ucux.frame.util.AppUtil.postDelay(runnable, mil);
    }

    @Deprecated
    public static SweetAlertDialog showLoading(Context act, String text){
        return ucux.frame.util.AppUtil.showLoading(act, text);
    }

    @Deprecated
    public static SweetAlertDialog showAlertMsg(Context act, String context){
        // Fills in "确定" as the confirm text.
        return ucux.frame.util.AppUtil.showAlertMsg(act, context, "确定");
    }

    @Deprecated
    public static SweetAlertDialog showAlertMsg(Context act, String context, String confirmText){
        return ucux.frame.util.AppUtil.showAlertMsg(act, context, confirmText);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String content){
        final String confirmText="确定";
        // The default listener only dismisses the dialog. The call then passes through the
        // four-argument overload, which sets changeAlertDialog to true.
        toSuccess(dialog, content, confirmText, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
    }


    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String content, boolean changeAlertDialog, SweetAlertDialog.OnSweetClickListener listener){
        final String confirmText="确定";
        // Keeps the caller's changeAlertDialog and fills in only the confirm text.
        toSuccess(dialog, content, confirmText, changeAlertDialog, listener);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String content, SweetAlertDialog.OnSweetClickListener listener){
        final String confirmText="确定";
        toSuccess(dialog, content, confirmText, listener);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String content, String confirmText, SweetAlertDialog.OnSweetClickListener listener){
        final boolean changeAlertDialog=true;
        // Every toSuccess overload ends in the five-argument version below; for example,
        // toSuccess(d, c) becomes toSuccess(d, c, "确定", true, dismiss listener).
        toSuccess(dialog, content, confirmText, changeAlertDialog, listener);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String content, String confirmText, boolean changeAlertDialog, SweetAlertDialog.OnSweetClickListener listener){
        ucux.frame.util.AppUtil.toSuccess(dialog, content, confirmText, changeAlertDialog, listener);
    }

    @Deprecated
    public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog dialog, String content, long delay){
        ucux.frame.util.AppUtil.toSuccessAndFinish(activity, dialog, content, delay);
    }

    public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog dialog, String content){
        // Not deprecated, but it only supplies the default delay of 1600 to the deprecated
        // overload above.
        toSuccessAndFinish(activity, dialog, content, 1600);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, Throwable throwable){
        // The message comes from ExceptionUtil.getMessage, so its text follows that mapping.
        String errString = ExceptionUtil.getMessage(throwable);
        String confirmText = "确定";
        // The listener comes before the confirm text in this argument order, unlike toSuccess.
        toError(dialog, errString, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, confirmText, true);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, String errString){
        String confirmText="确定";
        toError(dialog, errString, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, confirmText, true);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, String errString, boolean changeAlertDialog){
        // Uses the same dismiss-only listener as the other toError overloads, but the caller
        // chooses changeAlertDialog.
        final String confirmText="确定";
        toError(dialog, errString, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, confirmText, changeAlertDialog);
    }

    @Deprecated
    public static void toError(SweetAlertDialog dialog, String errString, SweetAlertDialog.OnSweetClickListener listener, String confirmText, boolean changeAlertDialog){
        // Every toError overload ends here.
        ucux.frame.util.AppUtil.toError(dialog, errString, listener, confirmText, changeAlertDialog);
    }

    //endregion

    /*** 创建文件夹和文件
     * parameter path+fileName 为 文件绝对路径地址，如： MNTSD+"/sale_initem.log"
     */
    public static File createFile(String path, String filename) throws IOException {
        // The IOException from the frame call is not caught and reaches the caller.
        return ucux.frame.util.AppUtil.createFile(path, filename);
    }
}
