/*
 * Sends a public-account message that contains images from a background IntentService:
 * onHandleIntent reads the MPMsg from the "extra_data" extra and the account id, then hands them
 * to a new MPSendTask. The task parses the message content, uploads every image that has no
 * thumbnail URL yet, and counts each image as done, either at once or in its upload callback. When
 * the count reaches the number of images, the content is serialized back into the message and sent
 * through MPBiz. Upload failures and the send result are posted on the event bus under
 * "NOTIFY_VIEW", with status 1 on success and 2 on failure.
 */
package ucux.app.hxchat;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ms.tool.BitmapUtil2;

import okhttp3.Request;

import org.simple.eventbus.EventBus;

import ucux.app.UXApp;
import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.AttachmentType;
import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;
import ucux.pb.APITResult;

public class MPSendPicService extends IntentService {
    /**
     * Stays -1 until an intent with extras is handled; a task reads it through
     * MPSendPicService.this when it is constructed.
     */
    private long mpAccountID = -1;
    public MPSendPicService() {
        super(MPSendPicService.class.getName());
    }

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public MPSendPicService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception here, such as a failed cast of the extra to MPMsg, is printed and dropped,
        // and nothing is posted to the event bus.
        try
        {
            // Intents without an "extra_data" extra are ignored.
            if(intent.getExtras() != null &&
                    intent.getExtras().containsKey("extra_data"))
            {
                MPMsg mpMsg = (MPMsg) intent.getExtras().getSerializable("extra_data");
                // Defaults to -1 when the intent carries no "mpAccountID" extra; each task keeps
                // its own copy of the value, taken when the task is created.
                mpAccountID = intent.getLongExtra("mpAccountID",-1);
                // start() returns once the uploads are started; the send happens later from an
                // upload callback, or right away when no upload is needed.
                MPSendTask task = new MPSendTask(mpMsg);
                task.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Holds the state of one send: the parsed content, the image list, and the count of finished
     * images, which the upload callbacks raise and checkImageTaskFinish compares with total.
     */
    public class MPSendTask{
        AttachmentProcessInfo aMp;
        BaseContent MpContent;
        int imageCurrentTaskIndex = 0;
        int total = 0;
        /**
         * Only images uploaded by this task are collected here; images that already had a
         * thumbnail URL are counted but not added.
         */
        private List<ImageContent> mListImc = new ArrayList<>();
        private List<ImageContent> mAllImc;
        long mpAccountID = MPSendPicService.this.mpAccountID;
        public MPSendTask(MPMsg msg){
            lmp = msg;
        }
        MPMsg lmp;
        /**
         * Built once per task and reused by every upload of that task.
         */
        private void initAttachProcessInfo(){
            if(aMp == null){
                aMp = new AttachmentProcessInfo();
                aMp.setResizeMode(1);
                aMp.setCreateThumb(true);
                aMp.setExtName(".jpg");
                aMp.setJpegQuality(100);
                aMp.setName("Picture");
                aMp.setAttachType(AttachmentType.Picture);
            }
        }
        public void start(){

            try{

                // Exceptions from here on, in parsing or in starting uploads, land in the catch
                // below and mark the message failed.
                ContentType contentType = ContentType.valueOf(lmp.getContType());
                List<ImageContent> icList = null;
                if(lmp.getCont() != null ) {
                    BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                    if (lBase != null) {
                        // Only Image, InfoCmt and Info contents carry images; for any other type
                        // MpContent and icList both stay null.
                        switch (lBase.getType()) {
                            case Image:
                                MpContent = lBase;
                                icList = new ArrayList<>();
                                icList.add((ImageContent) MpContent);
                                break;
                            case InfoCmt:
                                MpContent = lBase;
                                icList = ((InfoCmtContent) lBase).getImageList();
                                break;
                            case Info:
                                MpContent = lBase;
                                icList = ((InfoContent) lBase).getImageList();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // With no images the message is sent at once, because index and total are both 0
                // and checkImageTaskFinish passes its check.
                if(icList != null && icList.size() > 0 ){
                    initAttachProcessInfo();
                    total = icList.size();
                    mAllImc = icList;
                    imageCurrentTaskIndex = 0;
                    for(final ImageContent ic:icList)
                    {
                        // An image with a thumbnail URL is taken as already uploaded and only
                        // counted. Example: three images, the first with a thumbnail; the loop
                        // counts it (index 1), the two upload responses bring the index to 2 and
                        // 3, and the response that reaches 3 sends the message.
                        if(TextUtils.isEmpty(ic.getThumbImg()))
                        {
                            // The compressed bitmap, not the file at the local path, is what gets
                            // uploaded.
                            final Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(),ic.getLocalPath(),
                                    800, 800, 80);

                            AttachmentManager.instance().uploadAttacementAsync(aMp, "a.jpg", bitmap, new AttachmentManager.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // A failed upload posts the failure but does not raise the
                                    // counter, so the count never reaches total and the message is
                                    // not sent.
                                    sendFailed(lmp);
                                }

                                @Override
                                public void onResponse(APITResult<AttachmentApi> response) {
                                    imageCurrentTaskIndex += 1;

                                    // The server URLs and size are written into the same
                                    // ImageContent object that mAllImc holds, so the later
                                    // serialization carries them.
                                    ic.setThumbImg(response.getData().getThumbUrl());
                                    ic.setLUrl(response.getData().getUrl());
                                    ic.setWidth(response.getData().getSWidth());
                                    ic.setHeight(response.getData().getSHeight());
                                    mListImc.add(ic);
                                    checkImageTaskFinish(contentType, mpAccountID);
                                }
                            });
                        }else
                        {
                            imageCurrentTaskIndex += 1;
                            checkImageTaskFinish(contentType, mpAccountID);
                        }
                    }
                }else
                    checkImageTaskFinish(contentType, mpAccountID);

            }catch(Exception ex){
                System.out.println(ex);
                sendFailed(lmp);
            }
        }

        /**
         * Status 2 marks the message failed for listeners of "NOTIFY_VIEW".
         */
        private void sendFailed(MPMsg info){
            info.setStatus(2);
            EventBus.getDefault().post(info, "NOTIFY_VIEW");
        }

        private void sendSuccess(MPMsg info){
            info.setStatus(1);
            // The original message and the one returned by the send both go to
            // ChatUtilBiz.TransDataMPMsg before the returned one is posted with status 1.
            ChatUtilBiz.TransDataMPMsg(lmp, info, mpAccountID);
            EventBus.getDefault().post(info, "NOTIFY_VIEW");
        }

        private void checkImageTaskFinish(ContentType tyep, long mpAccountID){
            // Runs after every counted image; only the call that makes the index equal total goes
            // on to send.
            if(imageCurrentTaskIndex == total) {
                if(mListImc != null && mListImc.size() > 0) {
                    // For Image the single uploaded object replaces MpContent; for Info and
                    // InfoCmt the full list, uploaded and skipped images alike, is set back on the
                    // content.
                    switch(MpContent.getType()){
                        case Image:
                            MpContent = mListImc.get(0);
                            break;
                        case Info:
                            ((InfoContent) MpContent).setImageList(mAllImc);
                            break;
                        case InfoCmt:
                            ((InfoCmtContent) MpContent).setImageList(mAllImc);
                            break;
                    }
                }
                // The content, now carrying the server URLs, is serialized to JSON into the
                // message before it is sent.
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
}
