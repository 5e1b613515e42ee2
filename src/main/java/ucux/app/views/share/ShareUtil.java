/*
 * Starts sending content as an in-app info message, choosing the target by how many sessions can
 * send. The message body is the JSON of ForwordBiz's forwarded form of the content, with info type
 * 1.
 */
package ucux.app.views.share;

import android.content.Context;

import java.util.List;

import ucux.app.biz.ForwordBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.lib.util.JsonUtil;

public class ShareUtil {

    /**
     * 分享到信息
     */
    public static void shareToInfo(Context context, BaseContent baseContent) {
        // A null or empty session list only shows a toast. With exactly one session, the Info is
        // bound to that session's BID and the send screen opens with mode 1. With more than one,
        // the Info is created with id 0L and the send screen opens with mode 2.
        List<AppSD> appSDs = SDBiz.getAppSdListCanSend(1);
        if (appSDs == null || appSDs.size() == 0) {
            AppUtil.showTostMsg(context, "找不可发消息的会话。");
        } else if (appSDs.size() == 1) {
            Info info = InfoBiz.createNewInfo(appSDs.get(0).getBID());
            info.setInfoTypeID(1);
            info.setCont(JsonUtil.toJson(ForwordBiz.getUXForwardInfoContent(baseContent, false)));
            IntentUtil.runInfoSendActy(context, info, 1);
        } else {
            Info info = InfoBiz.createNewInfo(0L);
            info.setInfoTypeID(1);
            info.setCont(JsonUtil.toJson(ForwordBiz.getUXForwardInfoContent(baseContent, false)));
            IntentUtil.runInfoSendActy(context, info, 2);
        }
    }
}
