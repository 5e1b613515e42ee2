/*
 * Converts chat-room messages between the chat SDK's EMMessage and the app's own message types.
 * toRealMessage wraps an incoming EMMessage in CRPM. toEMMessage builds an outgoing text message
 * and attaches a Forward, filled from the current cached user, as URL-encoded JSON under the
 * "ucux" attribute.
 */
package ucux.app.managers.chatroom;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ucux.app.hxchat.CRPM;
import ucux.entity.session.pm.CRSessionResult;
import ucux.entity.session.pm.Forward;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

public class ChatMessageManager {

    /**
     * Returns null instead of throwing when CRPM construction fails, so callers must handle a null
     * result.
     */
    public static IPM toRealMessage(Context mContext, EMMessage hxMsg) {
        CRPM pm = null;
        try {
            pm = new CRPM(mContext, hxMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pm;
    }

    public CRSessionResult getCRSessionResult(long chatRoomID, String name) {

        return new CRSessionResult(chatRoomID, name);

    }

    public static EMMessage toEMMessage(String toChatUsername, String chatRoomId,String content) {

        EMMessage emMsg = null;
        // Empty content yields null and no message is created; null content throws
        // NullPointerException here.
        if (content.length() > 0) {
            emMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
            emMsg.setChatType(EMMessage.ChatType.ChatRoom);
            TextMessageBody txtBody = new TextMessageBody(content);
            emMsg.addBody(txtBody);
            emMsg.setReceipt(toChatUsername);
            emMsg.setAttribute("em_apns_ext", String.valueOf(chatRoomId));
            Forward mForward = getForward();
            mForward.setCont("");
            // Long.parseLong throws NumberFormatException, not caught here, when toChatUsername is
            // not a decimal number.
            mForward.setChatRoomID(Long.parseLong(toChatUsername));
            try {
                // If the UTF-8 encoding step throws, the "ucux" attribute is left unset and the
                // message is still returned.
                emMsg.setAttribute("ucux", URLEncoder.encode(JSON.toJSONString(mForward), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return emMsg;
    }
    private static Forward getForward() {
        Forward mForward = new Forward();
        // With no cached user, the Forward is returned with none of its sender fields set.
        if (AppDataCache.instance().getUser()!=null) {
            if (AppDataCache.instance().getUser().getHead() != null) {
                mForward.setHead(AppDataCache.instance().getUser().getPic());
            }
            if (AppDataCache.instance().getUser().getName() != null) {
                mForward.setName(AppDataCache.instance().getUser().getName());
            }
            mForward.setUID(AppDataCache.instance().getUser().getUID());
        }
        return mForward;
    }
}
