/*
 * Static helpers for Android screens: feature gating that opens a browser page and then aborts the
 * caller by throwing NoAlertException, a weekly whitelist reminder, transition animations, toasts
 * and SweetAlertDialog alerts, a length counter for EditText input, and file creation. The helpers
 * that take a Throwable skip NoAlertException, so the gating methods can stop a flow without a
 * second message. toSuccess, toSuccessAndFinish and toError change the type of an existing dialog
 * in place, so a dialog returned by showLoading can become the result. Delayed work is posted to
 * the application handler.
 */
package ucux.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import ms.tool.StringUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.common.FuncControl;
import ucux.frame.FrameApp;
import ucux.frame.R;
import ucux.frame.biz.SnsBiz;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.LibApp;
import ucux.lib.NoAlertException;
import ucux.mgr.cache.PBCache;

public class AppUtil {

    /**
     * Looks up the stored control record for this group and function. When one exists,
     * doFuncControl opens its page and throws, so code after this call runs only when no record is
     * found.
     */
    public static final void checkFuncControl(Context context, long gid, long funcId, boolean finishCurrent) throws NoAlertException {
        FuncControl func = SnsBiz.getFuncControlDb(gid, funcId);

        if (func != null) {
            doFuncControl(context, func, finishCurrent);
        }
    }

    /**
     * The same gate for the fblog feature, but only for positive group ids. A gid of 0 or below
     * skips the lookup and returns normally.
     */
    public static final void checkFblogFuncControl(Context context, long gid, boolean finishCurrent) throws NoAlertException {
        if (gid > 0) {
            FuncControl func = SnsBiz.getFblogFuncControlDb(gid);
            if (func != null) {
                doFuncControl(context, func, finishCurrent);
            }
        }
    }

    /**
     * Opens the control's custom URL in the inner browser if it is non-empty, otherwise its system
     * URL, then ends by throwing NoAlertException. finishCurrent closes the context only when it
     * is an Activity; any other context is left as is.
     */
    public static final void doFuncControl(Context context, FuncControl func, boolean finishCurrent) throws NoAlertException {
        String url = func.getSysUrl();
        if (!StringUtil.isNullOrEmpty(func.getCustomUrl()))
            url = func.getCustomUrl();
        DelegateManager.instance().runInnerBrowser(context, url);

        if (finishCurrent) {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }

        // This exception type is skipped by onActivityLoadError, showToast(Throwable) and the
        // Throwable forms of showExceptionMsg, so a caller that routes it there shows nothing
        // more.
        throw new NoAlertException("您暂时没有权限使用此功能。");//阻止后续调用
    }

    /**
     * 白名单弹出提醒
     *
     * @param activity
     */
    public static void checkWhiteListAlert(final Activity activity) {
        // Opens the reminder at most once per seven days. The stored last-check time is compared
        // with now, and the time is refreshed whether or not the page opens.
        try {
            long time = PBCache.getLastWhiteListCheckTime();
            long now = System.currentTimeMillis();
            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int; it is compared with the long
            // difference now - time.
            boolean isCheck = now - time > (7 * 24 * 60 * 60 * 1000);
            if (isCheck) {
                // The browser opens 500 ms later on the app handler. A failure inside the runnable
                // is only printed, because this method has already returned by then.
                FrameApp.Companion.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DelegateManager.instance().runInnerBrowser(activity, "www.app-host.example/whitelist/index.html");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
            PBCache.setLastWhiteListCheckTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block records the check time even when reading the cache or posting
            // fails, so a failed check is not repeated within the week.
            PBCache.setLastWhiteListCheckTime();
        }
    }


    /**
     * Applies the entry animation only when the context is an Activity. overridePendingTransition
     * must follow startActivity to affect that transition.
     */
    public static void startActivityAnim(Context context) {
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.start_activity_in, R.anim.start_activity_out);
    }

    /**
     * Pairs with startActivityAnim. Call it right after finish() so the closing transition uses
     * these animations.
     */
    public static void finishActivityAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.finish_activity_in, R.anim.finish_activity_out);
    }

    /**
     * Reports a load failure as a warning dialog unless it is NoAlertException, such as the one
     * doFuncControl throws after it has already opened a page.
     */
    public static void onActivityLoadError(Activity activity, Throwable e) {
        if (!(e instanceof NoAlertException))
            showExceptionMsg(activity, e);
    }

    /**
     * A null or empty message produces no toast.
     */
    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NoAlertException is not toasted. Any failure while building the toast is swallowed and a
     * stack trace is printed.
     */
    public static void showToast(Context context, Throwable e) {
        try {
            if (!(e instanceof NoAlertException))
                Toast.makeText(context, ExceptionUtil.getMessage(e), Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the throwable into text with ExceptionUtil.getMessage and shows a warning dialog with
     * an empty title, skipping NoAlertException.
     */
    public static void showExceptionMsg(Context context, Throwable e) {
        if (!(e instanceof NoAlertException)) {
            showExceptionMsg(context, ExceptionUtil.getMessage(e), "");
        }
    }

    public static void showExceptionMsg(Context activity, Throwable e, String title) {
        if (!(e instanceof NoAlertException))
            showExceptionMsg(activity, ExceptionUtil.getMessage(e), title);
    }

    /**
     * A null context is ignored. Unlike the Throwable overloads there is no NoAlertException
     * check, because the string is shown as given.
     */
    public static void showExceptionMsg(Context activity, String msg) {
        if (activity != null)
            showExceptionMsg(activity, msg, "");
    }

    /**
     * Shared builder for every showExceptionMsg overload: a warning dialog that back or an outside
     * touch can dismiss, with a single "确定" button.
     */
    private static void showExceptionMsg(Context activity, String msg, String title) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText(title)
                .setContentText(msg)
                .setConfirmText("确定")
                .show();
    }

    /**
     * Shows the text as the view's error popup with the warning icon, and the black span covers
     * the whole string. Focus is requested first because a TextView shows its error popup only
     * while it has focus.
     */
    public static void showErrorTip(TextView view, String estring) {
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
        view.requestFocus();
        view.setError(ssbuilder, view.getContext().getResources().getDrawable(R.drawable.sweet_warning_sigh));
    }

    /**
     * Same as the full overload with isHideWhenEmpty false, so the tip stays visible even when
     * nothing has been typed.
     */
    public static void showInputLimit(EditText editText, TextView editTip, int maxCnt, String content, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan) {
        showInputLimit(editText, editTip, maxCnt, content, textWatcher, remForegroundColorSpan, false);
    }

    /**
     * 输入限制
     * 如果超出，自动截断
     * 如果不超出，提示可输入字数
     *
     * @param editText
     * @param editTip
     * @param maxCnt   最大可输入字数
     * @param content
     * @param textWatcher
     */
    public static void showInputLimit(EditText editText, TextView editTip, int maxCnt, String content, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan, boolean isHideWhenEmpty) {
        ForegroundColorSpan fgcspan;
        String tip;
        SpannableStringBuilder style;
        int fstart, fend;
        // The remainder is counted in chars of content, so pass the editor's current text, for
        // example from the TextWatcher after each change.
        int remainder = maxCnt - content.length();
        // Over the limit, the text is cut to maxCnt chars with the caret at the end. The watcher
        // is removed around setText so that writing the shortened text does not re-enter this
        // method through it. For example, maxCnt 10 and 12 chars leaves the first 10 chars and the
        // caret at 10.
        if (remainder < 0) {
            editText.removeTextChangedListener(textWatcher);
            editText.setText(content.substring(0, maxCnt));
            editText.setSelection(maxCnt);
            editText.addTextChangedListener(textWatcher);
            tip = String.format("不能超过%d个字", maxCnt);
            // Finds the digits of maxCnt in the tip so that only the number is red. For maxCnt 140
            // the tip "不能超过140个字" gives fstart 4 and fend 7.
            fstart = tip.indexOf((String.valueOf(maxCnt)));
            fend = fstart + (String.valueOf(maxCnt)).length();
            fgcspan = new ForegroundColorSpan(Color.RED);//设置前景颜色
            style = new SpannableStringBuilder(tip);
            style.setSpan(fgcspan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置的前景颜色

            editTip.setText(style);
            editTip.setVisibility(View.VISIBLE);
        } else {
            // Within the limit, the remainder is coloured with the caller's span. For maxCnt 140
            // and 20 chars, remainder 120 gives "您还可以输入120个字！" with fstart 6 and fend 9.
            tip = String.format("您还可以输入%d个字！", remainder);
            fstart = tip.indexOf((String.valueOf(remainder)));
            fend = fstart + (String.valueOf(remainder)).length();
            style = new SpannableStringBuilder(tip);
            style.setSpan(remForegroundColorSpan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置的前景颜色

            editTip.setText(style);
            // remainder equals maxCnt only when content is empty, so with isHideWhenEmpty the tip
            // is hidden for an empty field.
            if (isHideWhenEmpty && remainder == maxCnt) {
                editTip.setVisibility(View.GONE);
            } else {
                editTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts to LibApp's handler. The delay is in milliseconds.
     */
    public static void postDelay(Runnable runnable, long mils) {
        LibApp.Companion.instance().getHandler().postDelayed(runnable, mils);
    }

    /**
     * A progress dialog that neither back nor an outside touch can cancel. The returned dialog can
     * later be passed to toSuccess, toSuccessAndFinish or toError.
     */
    public static SweetAlertDialog showLoading(Context context, String tips) {
        SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sad.setContentText(tips);
        sad.setCancelable(false);
        sad.setCanceledOnTouchOutside(false);
        sad.show();
        return sad;
    }

    public static SweetAlertDialog showAlertMsg(Context context, String content) {
        return showAlertMsg(context, content, "确定");
    }

    public static SweetAlertDialog showAlertMsg(Context context, String content, String okStr) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText(okStr);
        dialog.show();
        return dialog;
    }

    /**
     * Like the two-argument form, but runs okClickListener when confirm is pressed.
     */
    public static SweetAlertDialog showAlertMsg(Context context, String content, String okStr, SweetAlertDialog.OnSweetClickListener okClickListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText(okStr);
        dialog.setConfirmClickListener(okClickListener);
        dialog.show();
        return dialog;
    }

    /**
     * A two-button prompt in normal style. Only the confirm button gets a listener here.
     */
    public static SweetAlertDialog showPromptMsg(Context context, String title, String content, String cancelStr, String okStr, SweetAlertDialog.OnSweetClickListener okClickListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText(cancelStr);
        dialog.setConfirmText(okStr);
        dialog.setConfirmClickListener(okClickListener);
        dialog.show();
        return dialog;
    }

    /**
     * Switches the dialog to success, with a confirm button that only dismisses it.
     */
    public static void toSuccess(final SweetAlertDialog dialog, String content) {
        toSuccess(dialog, content, "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
    }

    public static void toSuccess(SweetAlertDialog dialog, String content, boolean cancelable, SweetAlertDialog.OnSweetClickListener listener) {
        toSuccess(dialog, content, "确定", cancelable, listener);
    }

    public static void toSuccess(SweetAlertDialog dialog, String content, SweetAlertDialog.OnSweetClickListener listener) {
        toSuccess(dialog, content, "确定", listener);
    }

    public static void toSuccess(SweetAlertDialog dialog, String content, String okStr, SweetAlertDialog.OnSweetClickListener listener) {
        toSuccess(dialog, content, okStr, true, listener);
    }

    /**
     * Core of the toSuccess overloads: changes the dialog to success style in place and hides the
     * cancel button. cancelable controls both back and outside-touch dismissal.
     */
    public static void toSuccess(SweetAlertDialog dialog, String content, String okStr, boolean cancelable, SweetAlertDialog.OnSweetClickListener listener) {
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.setContentText(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setConfirmText(okStr);
        dialog.setConfirmClickListener(listener);
        dialog.showCancelButton(false);
    }

    /**
     * Shows success with no buttons and makes the dialog uncancellable. After delay ms on the
     * LibApp handler it dismisses the dialog and then finishes the activity.
     */
    public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog dialog, final String content, long delay) {
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.setContentText(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showConfirmButton(false);
        AppUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                activity.finish();
            }
        }, delay);
    }

    public static void toSuccessAndFinish(Activity activity, SweetAlertDialog dialog, String content) {
        // Uses a default delay of 1600 ms.
        toSuccessAndFinish(activity, dialog, content, 1600);
    }

    /**
     * The error text comes from ExceptionUtil.getMessage. Unlike the showExceptionMsg family,
     * NoAlertException is not filtered here.
     */
    public static void toError(final SweetAlertDialog dialog, Throwable e) {
        toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    public static void toError(final SweetAlertDialog dialog, String content) {
        toError(dialog, content, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    public static void toError(final SweetAlertDialog dialog, String content, boolean cancelable) {
        toError(dialog, content, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", cancelable);
    }

    /**
     * Core of the toError overloads: turns the dialog into an error with only a confirm button. If
     * any step throws, the dialog is dismissed if it is still open.
     */
    public static void toError(SweetAlertDialog dialog, String content, SweetAlertDialog.OnSweetClickListener listener, String okStr, boolean cancelable) {
        try {
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setContentText(content);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setConfirmClickListener(listener);
            dialog.setConfirmText(okStr);
            dialog.showCancelButton(false);
        } catch (Exception e) {
            if (dialog != null && !dialog.isDissmissed()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns the File for dirPath/fileName, creating missing directories and an empty file first.
     * An existing file is returned unchanged, and createNewFile can throw IOException.
     */
    public static File createFile(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        // mkdir is tried a second time only when the directory is missing and mkdirs returned
        // false.
        if (!dir.exists() && !dir.mkdirs()){
            dir.mkdir();
        }
        String path = dirPath + File.separator + fileName;
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.createNewFile();
        }
        return mFile;
    }

    //提示当前无网络连接，点击“设置”打开系统设置
    public static void showWifiAlert(final Context context) {
        // A warning with a "设置" confirm button and a "取消" cancel button. Confirm dismisses the
        // dialog first, then opens the system settings.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("当前无网络连接,请检查你的网络.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // API levels above 10 open the general settings screen; older levels open
                        // the wireless settings screen.
                        if (Build.VERSION.SDK_INT > 10) {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                })
                .setConfirmText("设置")
                .setCancelText("取消");
        dialog.show();
    }
}
