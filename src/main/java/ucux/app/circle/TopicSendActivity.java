/*
 * Edits and sends a Topic passed in through the intent: it fills the inherited editor from the
 * topic's content, adds images from the camera or the album, sets a subject from a chooser, and
 * checks the text before sending. On send or draft save, the editor's content is turned into JSON
 * and stored on the same Topic object through prepareTopic. Leaving with text or images offers to
 * save a draft. The camera target's URI and file path are kept in the saved instance state, so a
 * camera result can still be handled after the activity is recreated.
 */
package ucux.app.circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.DraftBoxBiz;
import ucux.app.info.send.InfoSendBaseActivity;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.InfoContent;
import ucux.entity.session.blog.Topic;
import ucux.frame.bean.ImageItem;
import ucux.frame.util.PathUtil;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;

public class TopicSendActivity extends InfoSendBaseActivity {

    /**
     * Each request code tells onActivityResult which picker the result comes from; the three
     * values must differ.
     */
    private static final int REQUEST_CODE_ALBUMS = 17;
    private static final int REQUEST_CODE_CAMERA = 18;
    private static final int REQUEST_CODE_SUBJECT = 19;

    Topic mTopic;

    /**
     * Set in onCameraClick before the camera starts and read when its result comes back; both
     * values are kept across recreation by onSaveInstanceState.
     */
    Uri cameraUri = null;
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Restores the pending camera target first, so a photo result that arrives after
            // recreation still has its path.
            if (savedInstanceState != null) {
                cameraUri = savedInstanceState.getParcelable("camera_uri");
                filePath = savedInstanceState.getString("camera_file_path", "");
            }
            EventBus.getDefault().register(this);
            // The topic must be in the intent; if it is missing, initInitalValue throws, and the
            // catch shows the load-error screen.
            mTopic = getIntent().getParcelableExtra("extra_data");
            initInitalValue();
        } catch (Exception e) {
            AppUtil.screenLoadError(this,e);
        }
    }

    private void initInitalValue(){
        // reversInfoContent from the base class loads the topic's existing content into the
        // editor.
        InfoContent content = mTopic.getContent();
        reversInfoContent(content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
        outState.putString("camera_file_path", filePath);
    }

    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        try {
            // Text that is empty after trimming, with no images, closes the screen with no prompt;
            // text made only of spaces counts as empty.
            if (TextUtils.isEmpty(sendEdit.getText().toString().trim()) && adapter.getImageDatas().size() <= 0) {
                finish();
            } else {
                final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setContentText("您已编辑内容，是否保存到草稿箱？");
                dialog.setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    // The topic is filled from the current editor before
                                    // DraftBoxBiz.save, so the draft holds what is on screen; the
                                    // screen closes whether the save succeeds or fails.
                                    prepareTopic(sendEdit.getText().toString().trim());
                                    DraftBoxBiz.save(mTopic, false, 2);
                                    maActivity.finish();
                                    AppUtil.showTostMsg(maActivity, "已保存");
                                } catch (Exception ex) {
                                    maActivity.finish();
                                    AppUtil.showTostMsg(maActivity, "保存草稿失败：" + ExceptionUtil.getMessage(ex));
                                }

                            }
                        })
                        .setCancelText("取消")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                maActivity.finish();
                            }
                        });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        } catch (Exception e) {
            AppUtil.showTostMsg(this, ExceptionUtil.getMessage(e));
            finish();
        }
    }

    @Override
    public void onSendClick() {
        try {
            String txt = sendEdit.getText().toString().trim();
            if (TextUtils.isEmpty(txt)) {
                throw new UxException("内容不能为空，快去编辑吧！");
            }

            // The limit applies to the trimmed text: 501 characters show this message, and the
            // screen stays open so the user can edit.
            if (txt.length() > 500) {
                throw new UxException("正文内容超过最大长度500");
            }

            prepareTopic(txt);
            // The topic is handed to IntentUtil.sendTopic and this screen closes right away; any
            // send result is handled outside this activity.
            IntentUtil.sendTopic(this,mTopic);
            finish();
        } catch (Exception e) {
            AppUtil.showTostMsg(this,e);
        }
    }

    /**
     * The content built from the text by the base class is stored on the topic as a JSON string,
     * so both sending and saving a draft go through here.
     */
    private void prepareTopic(String desc){
        InfoContent infoContent = genInfoContent(desc);
        String cont = JsonUtil.toJson(infoContent);
        mTopic.setCont(cont);
    }

    @Override
    protected void onReceiveClick() {

    }

    @Override
    protected void onCameraClick() {
        // Stops at maxImgCnt images and shows the limit before creating any file.
        if (!adapter.isCanAddImage()){
            AppUtil.showTostMsg(this,String.format("最多添加%d张图片",maxImgCnt));
            return;
        }

        File mFile = null;
        try {
            // The photo file is named by the current time in yyyyMMddHHmmss form inside the app's
            // image folder. On IOException the file is removed if it exists, and the camera is not
            // started.
            mFile = AppUtil.createFile(PathUtil.getImageDir(this), DateFormater.toString(new Date(), "yyyyMMddHHmmss"));
            filePath = mFile.getAbsolutePath();
        } catch (IOException e) {
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            return;
        }
        cameraUri = Uri.fromFile(mFile);
        PBIntentUtl.runTakePhoto(this, cameraUri, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onAlbumsClick() {
        // The current images are passed to the picker; the cast means getImageDatas() must return
        // an ArrayList.
        PBIntentUtl.runSelectMultImg(this, REQUEST_CODE_ALBUMS,maxImgCnt, (ArrayList<ImageItem>) adapter.getImageDatas());
    }
    @Override
    protected void onSubjectClick() {
        IntentUtil.runChoiceSubjectActy(this, REQUEST_CODE_SUBJECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the camera file path stays unused.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ALBUMS) {
                    List<ImageItem> list = data.getParcelableArrayListExtra("extra_data");
                    // The album result replaces the whole image list, because the picker received
                    // the current selection; a camera result instead appends one image.
                    adapter.changeDatas(list);
                    adapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // The file URI becomes the schema path, and the absolute file path from
                    // onCameraClick becomes the local path.
                    String imgPath = cameraUri.toString();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setId(0);
                    imageItem.setName("本地图片");
                    imageItem.setLocalPath(filePath);
                    imageItem.setSchemaPath(imgPath);
                    imageItem.setType(1);
                    adapter.addImage(imageItem);
                } else if (requestCode == REQUEST_CODE_SUBJECT) {
                    String subjectName = data.getStringExtra("extra_string");
                    // The chosen subject name from the chooser is shown in the subject field.
                    kemuText.setText(subjectName);
                }

            } catch (Exception e) {
                AppUtil.showExceptionMsg(this,e);
            }
        }
    }
}
