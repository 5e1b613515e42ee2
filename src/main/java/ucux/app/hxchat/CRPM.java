/*
 * Wraps one Easemob EMMessage so chat screens can read it through the app's IPM interface. The
 * constructor URL-decodes the message's "ucux" attribute, parses it as JSON into a Forward, and
 * builds a BaseContent from it. Later getters answer from the wrapped message, from that Forward
 * (avatar head, sender name) or from the built content. Status, direction and chat type are mapped
 * to the plain ints and booleans IPM uses. Sending passes the message to EMChatManager and relays
 * the SDK callback to the caller's listener.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.net.URLDecoder;

import ucux.entity.content.BaseContent;
import ucux.entity.session.pm.Forward;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.impl.chat.IPM;

public class CRPM implements  IPM
{

    /**
     * Stays null when the "ucux" attribute is absent, blank or fails to parse; handleTextMessage
     * then falls back to the raw text body.
     */
    private BaseContent mBaseContent = null;

    public EMMessage mEmMesage;
    private Context mContext;
    /**
     * Null under the same conditions as mBaseContent, which is why getHead and getSendName check
     * it before use.
     */
    private Forward lForward;

    public CRPM(Context context,EMMessage mEmMesage) {
        this.mEmMesage =mEmMesage;
        this.mContext=context;
        try
        {
            // If reading or decoding the attribute throws, the catch below leaves both lForward
            // and mBaseContent null, so construction never fails on a bad attribute.
            String json=URLDecoder.decode(this.mEmMesage.getStringAttribute("ucux"), "utf-8");
            // The trim makes a whitespace-only payload count as empty, so no parse is attempted
            // for it.
            if(!TextUtils.isEmpty(json.trim()))
            {
                this.lForward = JSON.parseObject(json, Forward.class);
                // Must run after lForward is assigned because TranformBasecont reads it;
                // mBaseContent is still null while it runs.
                mBaseContent =TranformBasecont();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



    }

    @Override
    public CHAT getInitType() {
        return CHAT.HXCHAT;
    }

    @Override
    public int getType()
    {
        // 1 for text messages, 0 for every other kind
        int type=1;

        try {
            switch (mEmMesage.getType()) {
                case TXT:
                    // While the constructor runs, getBaseContent() is still null, so this block is
                    // skipped; the result stays 1 either way.
                    if (getStringAttribute("ucux") != null && getBaseContent() != null) {

                        // With only a default case, the content type never changes the result, so
                        // any TXT message yields 1.
                        switch (getBaseContent().getType()) {
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    type=0;
                    break;
            }
        } catch (Exception e) {
            type=0;
            e.printStackTrace();
        }



        return type;
    }

    @Override
    public boolean direct()
    {

        boolean direct=true;
        try {
            // The result is true for received messages and false only for sent ones; other
            // directions, or a thrown exception, leave it true.
            switch (mEmMesage.direct) {
                case SEND:
                    direct=false;
                    break;
                case RECEIVE:
                    direct=true;
                    break;
                default:
                    direct=true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return direct;
    }

    @Override
    public String getFrom()
    {
        return mEmMesage.getFrom();
    }

    @Override
    public String getTo()
    {
        return mEmMesage.getTo();
    }
    @Override
    public boolean getBooleanAttribute(String constant)
    {
        return mEmMesage.getBooleanAttribute(constant, false);
    }
    @Override
    public String getStringAttribute(String jsonString)
    {
        String attribute=null;
        try {
            attribute=URLDecoder.decode(mEmMesage.getStringAttribute(jsonString), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attribute;
    }

    @Override
    public int status()
    {
        int direct=0;
        // Maps SDK send status to ints, for example SUCCESS gives 1, FAIL 2, INPROGRESS 3, and any
        // other state 4.
        switch (mEmMesage.status)
        {
            case SUCCESS:
                direct=1;
                break;
            case FAIL:
                direct=2;
                break;
            case INPROGRESS:
                direct=3;
                break;
            default:
                direct=4;
                break;

        }

        return direct;

    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public String getDisplayText()
    {
        // The cast throws ClassCastException for non-text bodies and nothing here catches it, so
        // callers must use this only on text messages.
        TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
        Spannable span = SmileUtils.getSmiledText(mContext, txtBody.getMessage());
        return span.toString();

    }

    @Override
    public int getChatType()
    {
        // Yields 0 for one-to-one chats and for a null message, 50 for group chats and 51 for chat
        // rooms.
        int Type=0;
        if(mEmMesage!=null)
        {
            if (mEmMesage.getChatType() == EMMessage.ChatType.GroupChat)
            {
                Type=50;
            }
            else if(mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom)
            {
                Type=51;

            }
        }

        return Type;

    }

    @Override
    public Long getMsgTime()
    {
        return mEmMesage!=null?mEmMesage.getMsgTime():null;
    }

    @Override
    public boolean isDelivered()
    {
        return mEmMesage!=null?mEmMesage.isDelivered():false;
    }
    @Override
    public boolean isAcked()
    {
        return mEmMesage!=null?mEmMesage.isAcked():false;
    }
    @Override
    public void setIsAcked(boolean isAcked)
    {
        // Unlike the getters above, this writes the SDK field directly and assumes mEmMesage is
        // non-null.
        mEmMesage.isAcked=isAcked;
    }

    @Override
    public String getMsgId()
    {
        return mEmMesage!=null? mEmMesage.getMsgId():null;
    }
    @Override
    public void sendMsgInBackground(final ISendMessageListener lListener)
    {


        // sendMessage below makes the same call. On success the listener always receives the
        // literal "success"; error codes and progress values pass through unchanged.
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack()
        {

            @Override
            public void onSuccess()
            {
                lListener.onSuccess("success");

            }

            @Override
            public void onError(int i, String s)
            {
                lListener.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s)
            {
                lListener.onprogress(i, s);
            }
        });

    }

    @Override
    public void showDownloadImageProgress(ISendMessageListener lListener)
    {

    }

    @Override
    public void sendMessage(final ISendMessageListener lListener)
    {
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                lListener.onSuccess("success");

            }

            @Override
            public void onError(int i, String s)
            {
                lListener.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s)
            {
                lListener.onprogress(i, s);
            }
        });

    }

    @Override
    public void handleTextMessage(TextView holder)
    {
        try
        {
            mBaseContent=getBaseContent();
            Spannable span = null;
            String lContain=null;
            // Content text from the "ucux" payload takes priority; the raw text body is used only
            // when there is no content or it has no description.
            if (mBaseContent!=null&&mBaseContent.getDesc()!=null&&holder!=null)
            {
                lContain=mBaseContent.getDesc();

            }
            else
            {
                TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
                lContain=txtBody.getMessage();

            }
            if(lContain!=null)
            {
                // Converts emoji markers in the chosen text into a Spannable. The TextView is
                // updated only if that conversion returns a result.
                span = EmojiUtil.instances().transferEmoji(mContext, lContain);
            }
            if(span!=null)
            {
                holder.setText(span, TextView.BufferType.SPANNABLE);

            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    @Override
    public void handleCallMessage(TextView tv)
    {

    }

    @Override
    public void handleImageMessage(final String IMAGE_DIR, final IHandleMessageListener lListener)
    {

    }

    @Override
    public int progress()
    {

        // Returns the SDK's progress field unchanged, with no null check on the message.
        return mEmMesage.progress;
    }

    @Override
    public void handleVoiceMessage(TextView tv ,ImageView iv,ImageView iv_read_status,Activity activity, BaseAdapter adapter, final String username)
    {

    }

    @Override
    public void ImageMessageBody(Intent intent, String username)
    {

    }

    @Override
    public void showVideoThumbView(Intent intent)
    {

    }

    @Override
    public void LoadVideoImageTask( String localThumb,String thumbnailUrl, ImageView iv,Activity activity, BaseAdapter adapter)
    {

    }

    @Override
    public void LoadImageTask(String thumbernailPath, String localFullSizePath,String remote, int chattype,ImageView iv,Activity activity)
    {

    }

    @Override
    public void handleLocationMessage(IHandleClickListener lListener)
    {

    }

    @Override
    public boolean isListened()
    {
        return false;
    }

    @Override
    public void handleVideoMessage(IhandleVideoMessageLner mLner)
    {

    }

    @Override
    public String handleFileMessage(TextView tv_file_size, TextView tv_file_name, LinearLayout ll_container)
    {
        return null;

    }

    @Override
    public void FileMessageBody(IPM.ISendMessageListener lListener)
    {

    }

    @Override
    public boolean getChatTypeState()
    {
        // For a non-null message this is true exactly when getChatType() returns a non-zero value.
        return mEmMesage.getChatType() == EMMessage.ChatType.GroupChat|| mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom;

    }

    @Override
    public BaseContent getBaseContent() {
        return mBaseContent;
    }

    /**
     * Precondition: lForward is non-null, which the constructor guarantees before calling. A
     * non-empty cont string is turned into its concrete content type. Otherwise a plain text
     * message gets a bare BaseContent whose desc is the body text, so a "hi" message with empty
     * cont gives desc "hi". Any other case returns null.
     */
    private BaseContent TranformBasecont()
    {
         BaseContent mBase=null;
         if(!TextUtils.isEmpty(lForward.getCont()))
         {
            mBase=BaseContent.toRealContent(lForward.getCont());
         }
         else if(getType()== 1)
         {
              // Rechecks the body type because getType() reports 1 for every TXT message, and the
              // cast below needs a TextMessageBody.
              if(mEmMesage.getBody()instanceof TextMessageBody)
              {
                  mBase=new BaseContent();
                  mBase.setDesc(((TextMessageBody) mEmMesage.getBody()).getMessage());
              }
         }

         return  mBase;

    }

    @Override
    public boolean IsChatType(int chattype)
    {
        // every known filter type (1-5) accepts the message, anything else is rejected
        boolean isCome=true;
        switch (chattype)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                isCome=false;
                break;
        }

        return isCome;
    }

    @Override
    public String getHead()
    {
        // Null when the "ucux" attribute was missing or could not be parsed, as in getSendName
        // below.
        return lForward!=null?lForward.getHead():null;
    }

    @Override
    public String getSendName()
    {
        return lForward!=null?lForward.getName():null;
    }
}
