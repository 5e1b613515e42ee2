/*
 * Uploads a voice recording for a public-account message and then sends it, as a Runnable that
 * reports through MPSendPicThread.IFollowMPMsgCallBack. start parses the message content as
 * VoiceContent, uploads the file at its local path as a File attachment named by the content,
 * writes the returned URL into the content and sends the re-serialized message through MPBiz.
 * Failures at any step end in onResultError, with the message set to status 2 when one was stored;
 * a successful send ends in onSuccess with status 1.
 */
package ucux.app.hxchat;

import java.io.File;

import okhttp3.Request;

import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.AttachmentType;
import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;
import ucux.pb.APITResult;

public class MPSendVoiceThread implements Runnable{
    @Override
    public void run() {
        start();
    }
    private long mpAccountID;
    private MPSendPicThread.IFollowMPMsgCallBack mCallBack;
    public MPSendVoiceThread(long MPAccountID,MPMsg msg,MPSendPicThread.IFollowMPMsgCallBack callBack){
        // When the message is null or the account id is not positive, only the callback is stored, and start
        // fails with an exception.
        mCallBack = callBack;
        if(msg != null && MPAccountID > 0 ){
            lmp = msg;
            mpAccountID = MPAccountID;
        }
    }

    AttachmentProcessInfo aMp;
    VoiceContent MpContent;
    int imageCurrentTaskIndex = 0;
    int total = 0;
    MPMsg lmp;
    public void start(){

        try{

            // Declared final so the upload callback can capture it.
            final ContentType contentType = ContentType.valueOf(lmp.getContType());
            if(lmp.getCont() != null ) {
                BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                if (lBase != null && lBase.getType() == ContentType.Voice) {
                    // If the content is missing or not Voice, MpContent stays null and
                    // initAttachProcessInfo throws, which the catch reports as a failure.
                    MpContent=(VoiceContent)lBase;
                }
            }
            // Must follow the parsing above, because the attachment name is read from MpContent.
            initAttachProcessInfo();
            File lFile = new File(MpContent.getFilePath());

            AttachmentManager.instance().uploadAttacementAsync(aMp, MpContent.getFileName(), lFile, new AttachmentManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // An upload error goes straight to the callback, and no send is tried.
                    sendFailed(lmp);
                }

                @Override
                public void onResponse(APITResult<AttachmentApi> response) {
                    // The uploaded file's URL goes into the voice content, which is then sent.
                    MpContent.setNetFilePath(response.getData().getUrl());
                    checkVoiceTaskFinish(contentType, mpAccountID);
                }
            });

        }catch(Exception ex){
            sendFailed(lmp);
        }
    }
    private void initAttachProcessInfo(){
        if(aMp == null){
            aMp = new AttachmentProcessInfo();
            aMp.setAttachType(AttachmentType.File);
            aMp.setExtName(".amr");
            aMp.setName(MpContent.getFileName());
        }
    }

    /**
     * info is null when the constructor rejected its inputs; the callback is still called, with
     * null.
     */
    private void sendFailed(MPMsg info){
        if(info != null) {
            info.setStatus(2);
        }
        mCallBack.onResultError(info);

    }

    private void sendSuccess(MPMsg info){

        // Success reports the message returned by the send, with status 1, after
        // ChatUtilBiz.TransDataMPMsg has been given both messages.
        info.setStatus(1);
        ChatUtilBiz.TransDataMPMsg(lmp,info, mpAccountID);
        mCallBack.onSuccess(info,true);
    }

    private void checkVoiceTaskFinish(ContentType tyep, long mpAccountID){
        // Both counters stay 0 in this class, so this check passes on every call.
        if(imageCurrentTaskIndex == total || mpAccountID > 0) {
            lmp.setCont(JsonUtil.toJson(MpContent));
            MPBiz.sendMPMessage(mpAccountID, lmp, new MPBiz.ISendMPMsgApiCallBack() {
                @Override
                public void onSuccess(MPMsg isSuccess, boolean requestNet) {
                    sendSuccess(isSuccess);
                }

                @Override
                public void onResultError(Exception msg) {
                    sendFailed(lmp);
                }

                @Override
                public void onError(Exception msg) {
                    sendFailed(lmp);

                }
            });
        }
    }
}
