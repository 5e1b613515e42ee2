/*
 * Converts messages between the chat SDK's EMMessage and the app's own MP, BaseContent and Forward
 * objects. On incoming messages, the "ucux" string attribute holds URL-encoded JSON of a Forward.
 * The getters here decode that JSON and read its PMSID, cont, name and head, and the cont JSON
 * becomes a typed BaseContent through BaseContent.toRealContent. fastJsonToBc chooses display
 * content for an IPM by its numeric type, and builds it from the SDK body when no stored content
 * exists. BcToEmoease goes the other way: it turns an MP into an outgoing EMMessage, putting
 * card-like content into a Forward in the same attribute. Static fields hold intermediate results
 * between calls, so every caller shares them.
 */
package ucux.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.TextFormater;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.UUID;

import ucux.app.hxchat.EMPM;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.MultiWebPageContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebHtmlContent;
import ucux.entity.content.WebPageContent;
import ucux.entity.session.mp.MP;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionResult;
import ucux.enums.ContentType;
import ucux.impl.chat.IPM;
import ucux.lib.util.JsonUtil;

public class MessageTranslateUtil {
    /**
     * Result slot written by both TranformBasecont overloads; each call resets it to null first,
     * so a failed parse returns null rather than an earlier result.
     */
    private static BaseContent mBase;
    /**
     * Written only by TranformForward(IPM); fastJson and TranformBasecont declare locals of the
     * same name that hide it.
     */
    private static Forward lForward;
    /**
     * Reset to -1 by getPmsid and getPMSession; only getPmsid returns it.
     */
    private static long mPMSID;
    /**
     * Created on the first BcToEmoease call that gets past the null check, then reused for every
     * later outgoing message. Only cont and PMSID are overwritten before each serialization, so
     * any other field set on it persists across messages.
     */
    private static Forward mForward = null;

    /**
     * Builds an MP from an SDK message. PMSID and content come from the decoded "ucux" attribute
     * via fastJson; the chat type and, for text and image, the content come from the message
     * itself. If decoding throws (for example when the attribute is absent), the exception is
     * printed and the fresh empty MP is kept.
     */
    public static MP HxMessageToBc(EMMessage message) {
        MP mMPMessage = new MP();
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            mMPMessage = MessageTranslateUtil.fastJson(mMPMessage, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SDK chat type to integer: Chat 0, GroupChat 1, ChatRoom 2. BcToEmoease applies the
        // reverse of this mapping.
        switch (message.getChatType()) {
            case Chat: {
                mMPMessage.setChatType(0);
                break;
            }
            case ChatRoom: {
                mMPMessage.setChatType(2);
                break;
            }
            case GroupChat: {
                mMPMessage.setChatType(1);
                break;
            }
        }
        // Only TXT and IMAGE are handled here; every other message type keeps whatever content the
        // attribute supplied, or none.
        switch (message.getType()) {
            case TXT: {
                // A cont already taken from the attribute wins; otherwise the plain text body is
                // wrapped as a Text BaseContent and stored as JSON.
                if (mMPMessage.getContent() != null) break;
                BaseContent lbase = new BaseContent();
                TextMessageBody txtBody = (TextMessageBody)message.getBody();
                lbase.setType(ContentType.Text);
                lbase.setDesc(txtBody.getMessage());
                String content = JsonUtil.toJson(lbase);
                if (content == null) break;
                mMPMessage.setContent(content);
                break;
            }
            // Unlike text, an image always replaces any attribute content with the body's local
            // path and remote URL.
            case IMAGE: {
                ImageContent lImageContent = new ImageContent();
                lImageContent.setType(ContentType.Image);
                ImageMessageBody imgBody = (ImageMessageBody)message.getBody();
                lImageContent.setLocalPath(imgBody.getLocalUrl());
                lImageContent.setLUrl(imgBody.getRemoteUrl());
                String content = JsonUtil.toJson(lImageContent);
                mMPMessage.setContent(content);
                break;
            }
        }
        return mMPMessage;
    }

    /**
     * Picks the BaseContent to show for an IPM by its integer type. Stored base content is
     * preferred in most cases, and content is built from the SDK body when it is absent. position
     * matters only for type 8; any unlisted type returns the stored content unchanged, possibly
     * null.
     */
    public static BaseContent fastJsonToBc(IPM message, int position) {
        BaseContent lBaseCont;
        WebPageContent lWebPageCon;
        switch (message.getType()) {
            // Type 1: stored content, or else a TextContent carrying the message's display text.
            case 1: {
                lBaseCont = message.getBaseContent();
                if (lBaseCont != null) break;
                TextContent lTxtCont = new TextContent();
                lTxtCont.setDesc(message.getDisplayText());
                lBaseCont = lTxtCont;
                break;
            }
            // Type 2: starts from an empty ImageContent. For messages not created by the chat SDK,
            // it returns the stored content if there is one, otherwise the empty object.
            case 2: {
                ImageContent content = new ImageContent();
                lBaseCont = content;
                if (message.getInitType() != IPM.CHAT.HXCHAT) {
                    if (message.getBaseContent() == null) break;
                    lBaseCont = (ImageContent)message.getBaseContent();
                    break;
                }
                if (message.getBaseContent() != null && content.getLocalPath() == null && content.getLUrl() != null) {
                    lBaseCont = (ImageContent)message.getBaseContent();
                    break;
                }
                // The cast to EMPM relies on HXCHAT messages being EMPM instances that carry the
                // raw SDK body.
                MessageBody body = ((EMPM)message).getbody();
                ImageMessageBody Imgbody = (ImageMessageBody)body;
                try {
                    String url = Imgbody.getLocalUrl();
                    String urlBig = Imgbody.getRemoteUrl();
                    // new File throws NullPointerException for a null local URL. The catch below
                    // absorbs it and returns the ImageContent with nothing set.
                    File f = new File(url);
                    if (url != null && f.exists()) {
                        content.setLocalPath(url);
                    }
                    if (urlBig != null) {
                        content.setLUrl(urlBig);
                    }
                    if (Imgbody.getThumbnailUrl() != null) {
                        content.setThumbImg(Imgbody.getThumbnailUrl());
                    }
                    // The schema path is a file URI built from the local URL even when that file
                    // does not exist, so it is set whenever no exception occurred.
                    content.setSchemaPath(Uri.fromFile(f).toString());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Type 9: stored content, or a FileContent filled from the SDK file body.
            case 9: {
                if (message.getBaseContent() != null) {
                    lBaseCont = message.getBaseContent();
                    break;
                }
                NormalFileMessageBody fileBody = (NormalFileMessageBody) ((EMPM)message).getbody();
                String fileName = fileBody.getFileName();
                TextFormater.getDataSize(fileBody.getFileSize());
                String localUrl = fileBody.getLocalUrl();
                String remoteUrl = fileBody.getRemoteUrl();
                String secret = fileBody.getSecret();
                FileContent file_content = new FileContent();
                file_content.setTitle(fileName);
                // The raw byte count is stored here, whereas the video case below stores a
                // formatted size string.
                file_content.FileSize = fileBody.getFileSize();
                file_content.LocalFileUrl = localUrl;
                file_content.FileUrl = remoteUrl;
                file_content.secret = secret;
                lBaseCont = file_content;
                break;
            }
            // Type 5: stored content, or a VideoContent filled from the SDK video body. Length is
            // turned into a string, and the file length is formatted by TextFormater.getDataSize.
            case 5: {
                if (message.getBaseContent() != null) {
                    lBaseCont = message.getBaseContent();
                    break;
                }
                VideoMessageBody videoBody = (VideoMessageBody)((EMPM)message).getbody();
                String fileName = videoBody.getFileName();
                String length = String.valueOf(videoBody.getLength());
                String localThumb = videoBody.getLocalThumb();
                String localUrl = videoBody.getLocalUrl();
                String remoteUrl = videoBody.getRemoteUrl();
                String secret = videoBody.getSecret();
                String thumbnailSecret = videoBody.getThumbnailSecret();
                String thumbnailUrl = videoBody.getThumbnailUrl();
                String videoFileLength = TextFormater.getDataSize(videoBody.getVideoFileLength());
                VideoContent video_content = new VideoContent();
                video_content.setFileName(fileName);
                video_content.setLength(length);
                video_content.setLocalThumb(localThumb);
                video_content.setLocalUrl(localUrl);
                video_content.setRemoteUrl(remoteUrl);
                video_content.setSecret(secret);
                video_content.setThumbnailSecret(thumbnailSecret);
                video_content.setThumbnailUrl(thumbnailUrl);
                video_content.setVideoFileLength(videoFileLength);
                lBaseCont = video_content;
                break;
            }
            // Type 7: the stored content cast to WebPageContent; the result is null when none is
            // stored.
            case 7: {
                lWebPageCon = null;
                if (message.getBaseContent() != null) {
                    lWebPageCon = (WebPageContent)message.getBaseContent();
                }
                lBaseCont = lWebPageCon;
                break;
            }
            // Type 12: a stored SingleWebPageContent converted to a WebPageContent, or null.
            case 12: {
                lWebPageCon = null;
                if (message.getBaseContent() != null) {
                    lWebPageCon = ((SingleWebPageContent)message.getBaseContent()).toWebPageContent();
                }
                lBaseCont = lWebPageCon;
                break;
            }
            // Type 8: a negative position converts the whole MultiWebPageContent. For example, -1
            // gives the combined page, while 0 gives the first entry of MsgList as it is.
            case 8: {
                lWebPageCon = null;
                if (message.getBaseContent() != null) {
                    if (position < 0) {
                        lWebPageCon = ((MultiWebPageContent)message.getBaseContent()).ToWebPageContent();
                    } else {
                        lWebPageCon = ((MultiWebPageContent)message.getBaseContent()).MsgList.get(position);
                    }
                }
                lBaseCont = lWebPageCon;
                break;
            }
            default: {
                lBaseCont = message.getBaseContent();
                break;
            }
        }
        return lBaseCont;
    }

    /**
     * Fills an existing MP from Forward JSON and returns that same instance. A null MP, or a null
     * or empty string, gives null. Otherwise PMSID is always copied and cont only when non-null: a
     * payload with PMSID 5 and no cont sets PMSID 5 and leaves the earlier content in place.
     */
    public static MP fastJson(MP mMpMessage, String json) {
        if (mMpMessage == null || json == null || TextUtils.isEmpty(json)) {
            mMpMessage = null;
        } else {
            Forward lForward = JSON.parseObject(json, Forward.class);
            mMpMessage.setPMSID(lForward.getPMSID());
            if (lForward.getCont() != null) {
                mMpMessage.setContent(lForward.getCont());
            }
        }
        return mMpMessage;
    }

    /**
     * Returns 0 for a null message, and -1 when the attribute cannot be decoded or parsed or
     * parses to null. Otherwise it returns the payload's PMSID. The JSON is parsed twice, once for
     * the null test and once to read the value.
     */
    public static long getPmsid(EMMessage message) {
        mPMSID = -1;
        if (message == null) {
            return 0L;
        }

        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            if (json != null && JSON.parseObject(json, Forward.class) != null) {
                mPMSID = JSON.parseObject(json, Forward.class).getPMSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPMSID;
    }

    /**
     * Sender name from the payload. It is null for a null message, on any exception, or when the
     * payload parses to null.
     */
    public static String getUName(EMMessage message) {
        String lName = null;
        if (message == null) {
            lName = null;
        } else {
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null && JSON.parseObject(json, Forward.class) != null) {
                    lName = JSON.parseObject(json, Forward.class).getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
                lName = null;
            }
        }
        return lName;
    }

    /**
     * Sender head picture from the payload, with the same null cases as getUName.
     */
    public static String getUPic(EMMessage message) {
        String lHead = null;
        if (message == null) {
            lHead = null;
        } else {
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null && JSON.parseObject(json, Forward.class) != null) {
                    lHead = JSON.parseObject(json, Forward.class).getHead();
                }
            } catch (Exception e) {
                e.printStackTrace();
                lHead = null;
            }
        }
        return lHead;
    }

    /**
     * Updates the supplied session in place and returns it, or returns null for a null message.
     * Once the payload parses, the date is always set from the message time, but PMSID, picture
     * and name are copied only when the session type is 0. Any exception is printed and leaves the
     * session as updated so far.
     */
    public static PMSessionResult getPMSession(PMSessionResult mPMSession, EMMessage message) {
        mPMSID = -1;
        if (message == null) {
            mPMSession = null;
        } else {
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null && JSON.parseObject(json, Forward.class) != null) {
                    // The static mPMSID stays at -1 after this method.
                    Forward payload = JSON.parseObject(json, Forward.class);
                    mPMSession.setDate(new Date(message.getMsgTime()));
                    if (mPMSession.getType() == 0) {
                        mPMSession.setPMSID(payload.getPMSID());
                        mPMSession.setPic(payload.getHead());
                        mPMSession.setName(payload.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPMSession;
    }

    /**
     * Typed content from the payload's cont JSON. It is null when the attribute is blank, when
     * cont is null or whitespace-only, or on any exception, which is printed.
     */
    public static BaseContent TranformBasecont(EMMessage message) {
        BaseContent content = null;
        mBase = null;
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            // Trimming means a whitespace-only attribute counts as empty and returns null at once.
            if (message != null && json != null && !TextUtils.isEmpty(json.trim())) {
                Forward lForward = JSON.parseObject(json, Forward.class);
                if (lForward != null && lForward.getCont() != null && !TextUtils.isEmpty(lForward.getCont().trim())) {
                    mBase = BaseContent.toRealContent(lForward.getCont());
                }
            } else {
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        content = mBase;
        return content;
    }

    /**
     * Only messages whose init type is HXCHAT are parsed; every other init type returns null.
     */
    public static Forward TranformForward(IPM message) {
        Forward forward = null;
        switch (message.getInitType()) {
            case HXCHAT: {
                try {
                    // Clearing the shared field before parsing makes a failed decode return null
                    // instead of the previous call's Forward.
                    lForward = null;
                    String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                    if (message != null && json != null && !TextUtils.isEmpty(json.trim())) {
                        lForward = JSON.parseObject(json, Forward.class);
                    } else {
                        return null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                forward = lForward;
            }
        }
        return forward;
    }

    /**
     * Parses the payload directly. It returns null for a blank attribute or, after printing it,
     * any exception.
     */
    public static Forward TranformForward(EMMessage message) {
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            if (message != null && json != null && !TextUtils.isEmpty(json.trim())) {
                return JSON.parseObject(json, Forward.class);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return  null;
    }

    /**
     * Unlike the one-argument overload, this writes PMSID and content into the supplied mp through
     * fastJson. Only UnsupportedEncodingException is caught here; any other exception, including
     * the declared EaseMobException, reaches the caller.
     */
    public static BaseContent TranformBasecont(EMMessage message, MP mp) throws EaseMobException {
        mBase = null;
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            MP parsed = MessageTranslateUtil.fastJson(mp, json);
            if (parsed != null && parsed.getContent() != null && !TextUtils.isEmpty(parsed.getContent().trim())) {
                mBase = BaseContent.toRealContent(parsed.getContent());
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mBase;
    }

    /**
     * Builds an outgoing SDK message from an MP's content JSON. It returns null for a null MP,
     * null content, content that toRealContent cannot type, or a content type not listed below.
     * Text and image become native SDK bodies and are saved locally; the other types travel as
     * text messages with the content in the "ucux" attribute.
     */
    public static EMMessage BcToEmoease(MP lMpContet) {
        EMMessage mEmMesage = null;
        if (lMpContet == null) {
            mEmMesage = null;
        } else {
            BaseContent lbase = null;
            if (lMpContet != null && lMpContet.getContent() != null) {
                lbase = BaseContent.toRealContent(lMpContet.getContent());
            }
            if (mForward == null) {
                mForward = new Forward();
            }
            if (lbase != null) {
                switch (lbase.getType()) {
                    // Text is the only case both given a random UUID message id and saved through
                    // saveMessage.
                    case Text: {
                        TextContent lTContent = (TextContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        TextMessageBody txtBody = new TextMessageBody(lTContent.getDesc());
                        mEmMesage.addBody(txtBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        EMChatManager.getInstance().saveMessage(mEmMesage, false);
                        break;
                    }
                    case Image: {
                        ImageContent lImageContent = (ImageContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                        // The image body is built from the local picture; LUrl is the remote one.
                        ImageMessageBody imageBody = new ImageMessageBody(new File(lImageContent.getLocalPath()));
                        mEmMesage.addBody(imageBody);
                        EMChatManager.getInstance().saveMessage(mEmMesage, false);
                        break;
                    }
                    // Each card-like type below follows one pattern. The message is TXT with a
                    // fixed text body and a receipt of a single space. The real content is
                    // serialized into the shared Forward along with the MP's PMSID, and that JSON
                    // is attached under "ucux", where TranformBasecont reads it back. These
                    // messages are not saved here.
                    case MultiWebpage: {
                        MultiWebPageContent lMulWeb = (MultiWebPageContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody multiWebpageBody = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        // Because mForward is shared, its cont and PMSID must be set for each
                        // message before it is serialized.
                        mForward.setCont(JsonUtil.toJson(lMulWeb));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(multiWebpageBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        break;
                    }
                    case SingleWebPage: {
                        SingleWebPageContent lSingleWeb = (SingleWebPageContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody singleWebBody = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        mForward.setCont(JsonUtil.toJson(lSingleWeb));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(singleWebBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        break;
                    }
                    case InfoCmt: {
                        InfoCmtContent lInfoCmtContent = (InfoCmtContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody infoCmtBody = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        mForward.setCont(JsonUtil.toJson(lInfoCmtContent));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(infoCmtBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        break;
                    }
                    case Info: {
                        InfoContent lInfoContent = (InfoContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody infoBody = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        mForward.setCont(JsonUtil.toJson(lInfoContent));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(infoBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        break;
                    }
                    case VCard: {
                        VCardContent lVCardContent = (VCardContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody vCardBody = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        mForward.setCont(JsonUtil.toJson(lVCardContent));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(vCardBody);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                        break;
                    }
                    // WebHtml is the last case, so falling out of the switch needs no break.
                    case WebHtml: {
                        WebHtmlContent lWebHtmlContent = (WebHtmlContent)lbase;
                        mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        mEmMesage.setReceipt(" ");
                        TextMessageBody webHtmlContent = new TextMessageBody("\u805a\u51a0\u56e0\u5c1a");
                        mForward.setCont(JsonUtil.toJson(lWebHtmlContent));
                        mForward.setPMSID(lMpContet.getPMSID());
                        mEmMesage.setAttribute("ucux", JsonUtil.toJson(mForward));
                        mEmMesage.addBody(webHtmlContent);
                        mEmMesage.setMsgId(UUID.randomUUID().toString());
                    }
                }
            }
            // the chat type can only be set once a message has been created
            if (mEmMesage != null) {
                // Chat type integers outside 0 to 2 leave the type the SDK assigned when the
                // message was created.
                switch (lMpContet.getChatType()) {
                    case 0: {
                        mEmMesage.setChatType(EMMessage.ChatType.Chat);
                        break;
                    }
                    case 1: {
                        mEmMesage.setChatType(EMMessage.ChatType.GroupChat);
                        break;
                    }
                    case 2: {
                        mEmMesage.setChatType(EMMessage.ChatType.ChatRoom);
                        break;
                    }
                }
            }
        }
        return mEmMesage;
    }
}
