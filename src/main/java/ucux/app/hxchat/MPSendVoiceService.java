package ucux.app.hxchat;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

import okhttp3.Request;

import org.simple.eventbus.EventBus;

import ucux.app.UXApp;
import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.utils.AppUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.AttachmentType;
import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;
import ucux.pb.APITResult;

/**
 * Uploads a voice file for a public-account message and then sends the message. The result is
 * shown to the user as a toast and posted on the event bus under "NOTIFY_VIEW".
 */
public class MPSendVoiceService extends IntentService {
    private long mpAccountID;
    public MPSendVoiceService() {
        super(MPSendVoiceService.class.getName());
    }

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public MPSendVoiceService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try
        {
            if(intent.getExtras() != null &&
                    intent.getExtras().containsKey("extra_data"))
            {
                MPMsg mpMsg = (MPMsg) intent.getExtras().getSerializable("extra_data");
                // Defaults to -1 when the extra is missing.
                mpAccountID = intent.getLongExtra("mpAccountID",-1);
                MPSendTask task = new MPSendTask(mpMsg);
                task.start();
            }
        }
        catch (Exception e)
        {

        }
    }

    public class MPSendTask{
        AttachmentProcessInfo aMp;
        /**
         * This field is null unless the stored content is Voice. In that case
         * initAttachProcessInfo throws, and start reports the failure.
         */
        VoiceContent MpContent;
        int imageCurrentTaskIndex = 0;
        int total = 0;
        long mpAccountID = MPSendVoiceService.this.mpAccountID;
        public MPSendTask(MPMsg msg){
            lmp = msg;
        }
        MPMsg lmp;
        private void initAttachProcessInfo(){
            if(aMp == null){
                aMp = new AttachmentProcessInfo();
                aMp.setAttachType(AttachmentType.File);
                aMp.setExtName(".amr");
                // The upload takes its name from the voice content, so MpContent must be set
                // before this runs.
                aMp.setName(MpContent.getFileName());
            }
        }
        public void start(){

            try{

                ContentType contentType = ContentType.valueOf(lmp.getContType());
                if(lmp.getCont() != null ) {
                    BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                    if (lBase != null && lBase.getType() == ContentType.Voice) {
                        MpContent=(VoiceContent)lBase;
                    }
                }
                // Must run after MpContent has been parsed, because the settings read its file
                // name.
                initAttachProcessInfo();
                File lFile = new File(MpContent.getFilePath());

                AttachmentManager.instance().uploadAttacementAsync(aMp, MpContent.getFileName(), lFile, new AttachmentManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        sendFailed(e);
                    }

                    @Override
                    public void onResponse(APITResult<AttachmentApi> response) {
                        // Both counters stay 0, so the check passes and the message is sent, with
                        // the uploaded file's URL, after the upload finishes.
                        MpContent.setNetFilePath(response.getData().getUrl());
                        checkVoiceTaskFinish(contentType, mpAccountID);
                    }
                });

            }catch(Exception ex){
                sendFailed(ex);
            }
        }

        /**
         * The toast text means "send failed"; the exception is not used. The message, with status
         * 2, is posted on the event bus under "NOTIFY_VIEW".
         */
        private void sendFailed(Exception e){
            AppUtil.showTostMsg(UXApp.mInstance, "发送失败");
            lmp.setStatus(2);
            EventBus.getDefault().post(lmp, "NOTIFY_VIEW");

        }

        private void sendSuccess(MPMsg info){
            // The toast text means "send succeeded"; the result, with status 1, is posted on the
            // event bus under "NOTIFY_VIEW".
            AppUtil.showTostMsg(UXApp.mInstance, "发送成功");
            info.setStatus(1);
            ChatUtilBiz.TransDataMPMsg(lmp, info, mpAccountID);
            EventBus.getDefault().post(info, "NOTIFY_VIEW");
        }

        private void checkVoiceTaskFinish(ContentType tyep, long mpAccountID){
            // imageCurrentTaskIndex and total are never changed from 0, so this condition is
            // always true.
            if(imageCurrentTaskIndex == total || mpAccountID > 0) {
                lmp.setCont(JsonUtil.toJson(MpContent));
                MPBiz.sendMPMessage(mpAccountID, lmp, new MPBiz.ISendMPMsgApiCallBack() {
                    @Override
                    public void onSuccess(MPMsg isSuccess, boolean requestNet) {
                        sendSuccess(isSuccess);
                    }

                    @Override
                    public void onResultError(Exception msg) {
                        sendFailed(msg);
                    }

                    @Override
                    public void onError(Exception msg) {
                        sendFailed(msg);

                    }
                });
            }
        }
    }
}
