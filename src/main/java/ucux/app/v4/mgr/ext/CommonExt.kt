package ucux.app.v4.mgr.ext

import android.content.Context
import android.util.Log

import ucux.frame.util.AppUtil
import ucux.frame.util.ExceptionUtil

/**
 * Small helpers for the Kotlin screens: a debug log line, a toast, an error message.
 */
fun printDebug(msg: String, tag: String) {
    Log.d(tag, msg)
}

fun toast(context: Context, msg: String) {
    AppUtil.showToast(context, msg)
}

fun showExceptionMsg(e: Throwable, context: Context) {
    AppUtil.showExceptionMsg(context, e)
}

/**
 * The message to show the user for an error.
 */
fun getFriendlyMessage(e: Throwable): String {
    return ExceptionUtil.getMessage(e) ?: "抱歉，运行出错了。"
}
