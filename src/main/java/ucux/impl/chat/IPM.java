/*
 * Declares a chat message as the chat screens use it. It covers reading fields such as type,
 * sender, time and attributes, and tracking status and acknowledgement. It also covers sending
 * with callbacks and filling the views of each message kind: text, call, voice, image, video,
 * location and file. CHAT tells which backend built the message. The listener types are the
 * callback shapes those operations take.
 */
package ucux.impl.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ucux.entity.content.BaseContent;

/**
 * A chat message as the chat screens read it, whatever the message came from.
 */
public interface IPM {

    /**
     * Where a message came from.
     */
    enum CHAT {
        /**
         * The only source listed, so getInitType can only return this value.
         */
        HXCHAT  // an Easemob message
    }

    /**
     * Taken by sendMsgInBackground, showDownloadImageProgress, sendMessage and FileMessageBody,
     * which report their outcome and progress through it.
     */
    interface ISendMessageListener {
        void onSuccess(String msg);

        void onError(int code, String msg);

        void onprogress(int progress, String status);
    }

    /**
     * Declares no methods; handleImageMessage takes it only as a parameter type.
     */
    interface IHandleMessageListener {
    }

    /**
     * Declares no methods; handleLocationMessage takes it only as a parameter type.
     */
    interface IHandleClickListener {
    }

    /**
     * Declares no methods; handleVideoMessage takes it only as a parameter type.
     */
    interface IhandleVideoMessageLner {
    }

    /**
     * Which CHAT source created this message.
     */
    CHAT getInitType();

    /**
     * Message type code: 1 text, 2 image, 5 video, 7/8/12 web pages, 9 file (see
     * MessageTranslateUtil.fastJsonToBc).
     */
    int getType();

    /**
     * True for a received message, false for a sent one.
     */
    boolean direct();

    String getFrom();

    String getTo();

    boolean getBooleanAttribute(String constant);

    String getStringAttribute(String jsonString);

    int status();

    void setStatus(int status);

    String getDisplayText();

    int getChatType();

    Long getMsgTime();

    boolean isDelivered();

    boolean isAcked();

    void setIsAcked(boolean isAcked);

    String getMsgId();

    void sendMsgInBackground(ISendMessageListener lListener);

    void showDownloadImageProgress(ISendMessageListener lListener);

    void sendMessage(ISendMessageListener lListener);

    void handleTextMessage(TextView holder);

    void handleCallMessage(TextView tv);

    void handleImageMessage(String IMAGE_DIR, IHandleMessageListener lListener);

    int progress();

    void handleVoiceMessage(TextView tv, ImageView iv, ImageView iv_read_status, Activity activity, BaseAdapter adapter, String username);

    void ImageMessageBody(Intent intent, String username);

    void showVideoThumbView(Intent intent);

    void LoadVideoImageTask(String localThumb, String thumbnailUrl, ImageView iv, Activity activity, BaseAdapter adapter);

    void LoadImageTask(String thumbernailPath, String localFullSizePath, String remote, int chattype, ImageView iv, Activity activity);

    void handleLocationMessage(IHandleClickListener lListener);

    boolean isListened();

    void handleVideoMessage(IhandleVideoMessageLner mLner);

    String handleFileMessage(TextView tv_file_size, TextView tv_file_name, LinearLayout ll_container);

    void FileMessageBody(ISendMessageListener lListener);

    boolean getChatTypeState();

    BaseContent getBaseContent();

    boolean IsChatType(int chattype);

    String getHead();

    String getSendName();
}
