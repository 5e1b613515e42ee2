/*
 * Turns scanned or tapped text into an app action. resolver and resolverForLink both first pass
 * the text to trySwitch, which pulls out a URI starting with UriConfig.SCHEMA if the text holds
 * one. When such a URI is found, resolverSchema starts the intent that UriBiz builds for it, or
 * falls back to resolverAction, which dispatches on the URI host. When none is found, resolver
 * sends the raw text to resolverNormal, while resolverForLink opens it in the inner browser. The
 * object keeps no state besides the log tag.
 */
package ucux.app.managers.uri

import android.content.Context
import android.net.Uri

import ms.frame.manager.MSLogger
import ms.tool.StringUtil

import ucux.app.entity.QRResult
import ucux.app.utils.PBIntentUtl
import ucux.frame.manager.Encoder
import ucux.frame.manager.uri.UriBiz
import ucux.lib.config.UriConfig

object UriResolver {
    val TAG = "UriResolver"

    /**
     * 尝试转换
     */
    fun trySwitch(content: String): String? {
        //统一地址
        val url = UriBiz.switchForCloudSchema(content)

        MSLogger.d(TAG, "［trySwitch］ URL:  " + content + "\n处理之后:  " + url)

        //查看当前URL 是不是以UriConfig.SCHEMA 开头
        val lurl = url.toLowerCase()
        // Prefix tests run on the lowercased copy, but each branch returns text cut from the
        // original url, so its casing is kept.
        if (lurl.startsWith(UriConfig.SCHEMA)) {
            return url
        } else if (lurl.startsWith("http") && lurl.contains(Encoder.urlEncode(UriConfig.SCHEMA).toLowerCase())) {
            //编码格式

            var decodeurl = Encoder.urlDecode(url)
            MSLogger.d(TAG, "［trySwitch］ 解码URL:  " + decodeurl)

            //忽略多余的Url
            val st = decodeurl.indexOf(UriConfig.SCHEMA)
            if (st > 0)
                decodeurl = decodeurl.substring(st)

            return decodeurl
        } else if (lurl.startsWith("http") && lurl.contains(UriConfig.SCHEMA)) {

            // The contains test above ran on lowercased text while this search is case-sensitive,
            // so st can be -1. In that case the url is returned whole.
            val st = url.indexOf(UriConfig.SCHEMA)
            var decodeurl = url
            //忽略多余的Url
            if (st > 0)
                decodeurl = decodeurl.substring(st)
            return decodeurl
        } else {
            // Null tells callers that the text holds no app-schema URI.
            return null
        }
    }

    /**
     * 处理Uri
     */
    fun resolver(context: Context, content: String) {
        val uri = trySwitch(content)
        // isNullOrEmpty covers both the null from trySwitch and an empty result, so the cast in
        // the else branch runs only on a non-null value.
        if (StringUtil.isNullOrEmpty(uri))
            resolverNormal(context, content)
        else
            resolverSchema(context, uri as String)
    }

    /**
     * 处理Link
     */
    fun resolverForLink(context: Context, url: String) {
        val uri = trySwitch(url)
        if (StringUtil.isNullOrEmpty(uri))
            // Unlike resolver, non-schema text is not sorted by type here; the original url goes
            // straight to the inner browser.
            PBIntentUtl.runInnerBrowser(context, url)
        else
            resolverSchema(context, uri as String)
    }

    /**
     * 根据Uri解析
     */
    private fun resolverSchema(activity: Context, content: String) {
        MSLogger.d(TAG, "resolverSchema:  " + content)

        val uri = Uri.parse(content)
        val it = UriBiz.genUxIntent(uri)
        // The built intent is started only when something can handle it; otherwise the URI host
        // picks a local action.
        if (UriBiz.isUxIntentExisting(activity, it)) {

            uri.getQueryParameter("callback")


            activity.startActivity(it)

        } else {
            resolverAction(activity, uri)
        }
    }

    /**
     * 处理本地Action
     */
    fun resolverAction(context: Context, uri: Uri) {
        MSLogger.d(TAG, "resolverAction:  " + uri.toString())

        // Hosts are compared ignoring case. A null host matches no literal and falls through to
        // unrecognizedAction.
        val ho = uri.host

        if ("vcard".equals(ho, ignoreCase = true)) {
            //显示名片
            UriHelper.showVCard(context, uri)
        } else if ("event".equals(ho, ignoreCase = true)) {
            //处理活动点击动作
            UriHelper.onEventHandle(context, uri)
        } else if ("weburl".equals(ho, ignoreCase = true)) {
            //显示外面浏览器
            UriHelper.showBrowser(context, uri)
        } else if ("sendinfo".equals(ho, ignoreCase = true)) {
            //发送信息
            UriHelper.sendInfo(context, uri)
        } else if ("getqrcode".equals(ho, ignoreCase = true)) {
            //获取动态二维码
            UriHelper.showQrCodeScan(context, uri)
        } else if ("sendfblog".equals(ho, ignoreCase = true)) {
            //发送微博
            UriHelper.sendBlog(context, uri)
        } else if ("viewfblog".equals(ho, ignoreCase = true)) {
            //查看用户微博
            UriHelper.viewFBlog(context, uri)
        } else if ("addfriend".equals(ho, ignoreCase = true)) {
            //添加好友
            UriHelper.openUriIntent(context, uri)
        } else if ("sendpm".equals(ho, ignoreCase = true)) {
            //发言
            UriHelper.sendPm(context, uri)
        } else if ("groupchat".equals(ho, ignoreCase = true)) {
            //进入群聊
            UriHelper.sendGroupChat(context, uri)
        } else if ("draftbox".equals(ho, ignoreCase = true)) {
            //草稿箱
            UriHelper.openUriIntent(context, uri)
        } else if ("addmpaccount".equals(ho, ignoreCase = true)) {
            //添加公众号
            UriHelper.openUriIntent(context, uri)
        } else if ("pay".equals(ho, ignoreCase = true)) {
            //微信支付
            UriHelper.wxPay(context, uri, null)
        } else if ("album".equals(ho, ignoreCase = true)) {
            //相册
            UriHelper.openUriIntent(context, uri)
        } else if ("gfile".equals(ho, ignoreCase = true)) {
            //共享文件
            UriHelper.openUriIntent(context, uri)
        } else if ("course".equals(ho, ignoreCase = true)) {
            //课程
            UriHelper.openUriIntent(context, uri)
        } else if ("system".equals(ho, ignoreCase = true)) {
            //处理系统命令
            resolverSystemAction(context, uri)
        } else {
            UriHelper.unrecognizedAction(context, uri)
        }
    }

    /**
     * System命令
     */
    private fun resolverSystemAction(act: Context, uri: Uri) {
        val path = uri.path

        // Paths are compared ignoring case. An unmatched path does nothing, unlike an unknown
        // host, which goes to unrecognizedAction.
        if ("/syncfunc".equals(path, ignoreCase = true)) {
            UriBsHelper.syncFuncControl(act, uri)
        } else if ("/openapp".equals(path, ignoreCase = true)) {
            UriHelper.openApp(act, uri)
        } else if ("/cmd".equals(path, ignoreCase = true)) {
            UriHelper.doSystemCmd(act, uri)
        }
    }

    /**
     * 处理常规
     */
    private fun resolverNormal(activity: Context, uri: String) {
        MSLogger.d(TAG, "resolverNormal:  " + uri)

        val curi = uri.toLowerCase()
        // All prefixes are ASCII, so their lengths measured on curi also index the original uri
        // correctly.
        if (curi.startsWith("urlto:") || curi.startsWith("http://") || curi.startsWith("https://") || curi.startsWith("www.")) {
            var url = uri
            if (curi.startsWith("urlto:"))
                url = uri.substring("urlto:".length)
            else if (curi.startsWith("www"))
                url = "http://" + uri

            PBIntentUtl.runInnerBrowser(activity, url)
        } else {
            // Non-web text is wrapped in a QRResult. Its type comes from the scheme prefix and its
            // content is whatever follows that prefix.
            val qr = QRResult()

            if (curi.startsWith("smsto:")) {
                //短信
                val st = "smsto:".length
                qr.content = uri.substring(st)
                qr.qrType = QRResult.QRType.SMS
            } else if (curi.startsWith("mailto:")) {
                //email
                qr.qrType = QRResult.QRType.MAIL
                val st = "mailto:".length
                qr.content = uri.substring(st)
            } else if (curi.startsWith("tel:")) {
                //电话
                qr.qrType = QRResult.QRType.TEL
                val st = "tel:".length
                // For example "TEL:123" gives type TEL with content "123".
                qr.content = uri.substring(st)
            } else if (curi.startsWith("geo:")) {
                //地理位置
                qr.qrType = QRResult.QRType.GEO
                val st = "geo:".length
                qr.content = uri.substring(st)
            } else if (curi.startsWith("wifi:")) {
                //WIFI
                qr.qrType = QRResult.QRType.WIFI
                val st = "wifi:".length
                qr.content = uri.substring(st)
            } else {
                // Text with no known prefix is passed on whole with type Other.
                qr.qrType = QRResult.QRType.Other
                qr.content = uri
            }

            UriHelper.showQrResultText(activity, qr)
        }
    }
}
