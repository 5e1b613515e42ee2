/*
 * Uploads the images of a public-account message and then sends it, as a Runnable that reports
 * through IFollowMPMsgCallBack instead of the event bus. The constructor stores the message and
 * account id; start, called from run, parses the content into one image or an image list, uploads
 * each image without a thumbnail URL, and counts finished images in fields that the upload
 * callbacks update. The call that brings the count to total serializes the content into the
 * message and sends it through MPBiz, whose result ends in onSuccess or onResultError.
 */
package ucux.app.hxchat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ms.tool.BitmapUtil2;

import okhttp3.Request;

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
import ucux.enums.Scence;
import ucux.lib.util.JsonUtil;
import ucux.pb.APITResult;

public class MPSendPicThread  implements Runnable{
    @Override
    public void run() {
        // start() is public as well; called directly, it runs on the caller's thread.
        start();
    }

    /**
     * onSuccess receives the sent message and true; onResultError receives the message with status
     * 2, or null when the constructor stored none.
     */
    public interface IFollowMPMsgCallBack {
        void onSuccess(Object isSuccess, boolean requestNet);
        void onResultError(Object msg);
        void onError(Object msg);
    }
    AttachmentProcessInfo aMp;
    BaseContent MpContent;
    /**
     * Stays -1 unless the constructor got a positive id and a non-null message.
     */
    private long mpAccountID  = -1;
    int imageCurrentTaskIndex = 0;
    int total = 0;
    private List<ImageContent> mListImc = new ArrayList<>();
    private List<ImageContent> mAllImc;
    public MPSendPicThread(long MPAccountID,MPMsg msg,IFollowMPMsgCallBack callBack){
        // When the message is null or the account id is not positive, only the callback is set:
        // lmp stays null, and start fails with an exception.
        mCallBack = callBack;
        if(msg != null && MPAccountID > 0 ) {
            lmp = msg;
            mpAccountID = MPAccountID;
        }
    }
    private MPMsg lmp;
    private IFollowMPMsgCallBack mCallBack;
    public void start(){

        try{

            // With lmp null this throws, and the catch calls sendFailed(null), so the callback
            // receives null.
            ContentType contentType = ContentType.valueOf(lmp.getContType());
            List<ImageContent> icList = null;
            if(lmp.getCont() != null ) {
                BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                if (lBase != null) {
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
            // With no images, index and total are both 0, so checkImageTaskFinish sends at once.
            if(icList != null && icList.size() > 0 ){
                initAttachProcessInfo();
                total = icList.size();
                mAllImc = icList;
                imageCurrentTaskIndex = 0;
                for(final ImageContent ic:icList)
                {
                    // Images that already have a thumbnail URL skip the upload and are only
                    // counted, so total is reached once every started upload has answered
                    // successfully.
                    if(TextUtils.isEmpty(ic.getThumbImg()))
                    {
                        final Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(),ic.getLocalPath(),
                                800, 800, 80);

                        AttachmentManager.instance().uploadAttacementAsync(aMp, "a.jpg", bitmap, new AttachmentManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // The failure goes to the callback, and the counter is not raised,
                                // so no send follows.
                                sendFailed(lmp);
                            }

                            @Override
                            public void onResponse(APITResult<AttachmentApi> response) {
                                imageCurrentTaskIndex += 1;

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
     * Built once and reused by every upload of this run; the upload path comes from Scence.MP.
     */
    private void initAttachProcessInfo(){
        if(aMp == null){
            aMp = new AttachmentProcessInfo();
            aMp.setResizeMode(1);
            aMp.setCreateThumb(true);
            aMp.setExtName(".jpg");
            aMp.setJpegQuality(100);
            aMp.setName("Picture");
            aMp.setsImgMaxWidth(300);
            aMp.setPath(Scence.MP.toString());
            aMp.setAttachType(AttachmentType.Picture);
        }
    }

    private void sendFailed(MPMsg info){
        // info is null when the constructor rejected its arguments; the callback is still called,
        // with null.
        if(info != null) {
            info.setStatus(2);
        }
        mCallBack.onResultError(info);
    }

    private void sendSuccess(MPMsg info){
        // Status is set on lmp, the message given to the constructor, and lmp rather than the
        // message returned by the send is what the callback receives.
        lmp.setStatus(1);
        ChatUtilBiz.TransDataMPMsg(lmp, info, mpAccountID);
        mCallBack.onSuccess(lmp, true);
    }

    private void checkImageTaskFinish(ContentType tyep, long mpAccountID){
        // Only the call that brings the counter to total sends. Example: one image without a
        // thumbnail; its upload response raises the index from 0 to 1, equal to total 1, and the
        // send starts from that callback.
        if(imageCurrentTaskIndex == total) {
            if(mListImc != null && mListImc.size() > 0) {
                // For Image the uploaded object replaces MpContent; for Info and InfoCmt the full
                // image list is set back on the content.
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
            // The updated content is serialized to JSON into lmp, which is then sent.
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
