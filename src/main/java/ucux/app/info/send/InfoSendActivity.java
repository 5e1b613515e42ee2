/*
 * Drives the compose screen for a notice, on top of InfoSendBaseActivity. onCreate takes the Info
 * from the launching intent and refills the text, images, subject, options and receivers from it,
 * then shows an editable signature. Receivers live in the shared SelectManager singleton, which
 * the contact picker edits and which both onDestroy and a successful send clear. When no group is
 * fixed (gidType other than 1), picking receivers first resolves a group, either automatically or
 * through a group picker, and then opens the contact picker. Sending validates the input, copies
 * form state into the Info through prepareInfo and hands it to InfoBiz.sendInfo. Leaving with
 * unsent text or images offers to keep it as a draft instead.
 */
package ucux.app.info.send;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import easy.utils.ListUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ms.tool.UriUtil;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.SDBiz;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.biz.GroupsBiz;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.SDType;
import ucux.frame.bean.ImageItem;
import ucux.frame.util.PathUtil;
import ucux.impl.IContactBook;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;

/**
 * 发布消息
 */

public class InfoSendActivity extends InfoSendBaseActivity {
    /**
     * Scene for the contact picker, built on the first receiver click for a fixed group and reused
     * afterwards, so later picks keep the same scene type and parent group.
     */
    ContactScene contactScene;
    RelativeLayout grpSendName;
    TextView tvSendName;

    /**
     * The Info being edited; it must come from the intent, and prepareInfo writes form values back
     * into it before a send or a draft save.
     */
    Info mInfoBean;
    /**
     * 1 means the Info's group is fixed and receivers can be picked directly; any other value
     * makes onReceiveClick resolve a group first. The field starts at 0, but onCreate reads it
     * with a fallback of 2.
     */
    int gidType = 0;
    /**
     * File URI handed to the camera app; it is kept across recreation through saved state, because
     * the camera result is read from this field and not from the returned intent.
     */
    Uri cameraUri = null;

    /**
     * Request codes for the screens started for a result; onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_ALBUMS = 17;
    private static final int REQUEST_CODE_CAMERA = 18;
    private static final int REQUEST_CODE_SUBJECT = 19;
    private static final int REQUEST_CODE_CONTACT = 20;
    private static final int REQUEST_CODE_GID = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // cameraUri is restored before anything else, so a camera result that arrives after
            // the activity was recreated can still find the photo.
            if (savedInstanceState != null) {
                cameraUri = savedInstanceState.getParcelable("camera_uri");
            }
            mInfoBean = getIntent().getParcelableExtra("extra_data");
            // Without an Info there is no target group or content. The throw lands in the catch
            // below, which reports it through AppUtil.screenLoadError.
            if (mInfoBean == null) {
                throw new UxException("发送对象不确定。");
            }
            gidType = getIntent().getIntExtra("EXTRA_EXTRA", 2);
            initInitalValue();
            // Registration happens only after initialisation succeeded; onDestroy unregisters
            // either way, inside its own try.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
           AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onDestroy() {
        try {
            AppUtil.unregistEventBus(this);
           // The selection singleton outlives this screen, so it is emptied here to keep these
           // receivers out of the next compose screen.
           SelectManager.getInstance().clearAll();
        } catch (Exception e){}
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initInitalValue() {
        InfoContent infoContent = mInfoBean.getInfoContent();
        // Refills the editor from the stored content through the base class.
        reversInfoContent(infoContent);

        // Rvs holds a JSON array of GroupPermission records; it is turned back into contact books
        // and loaded into SelectManager, so both the receiver list and the send check see them.
        // Any parse or lookup failure is swallowed, which leaves the receivers empty.
        if (!TextUtils.isEmpty(mInfoBean.getRvs())){
            try {
                Groups groups = GroupsBiz.queryGroups(mInfoBean.getGID());
                List<GroupPermission> models = JSON.parseArray(mInfoBean.getRvs(), GroupPermission.class);
                List<IContactBook> list = InfoBiz.getContactBooksFromRvList(!GroupsBiz.isCompanyOrSchool(groups), models);
                if (list != null) {
                   SelectManager.getInstance().setBooks(list);
                    initReceives(list);
                }
            } catch (Exception e){}
        }

        // Type 11 also carries a subject name, shown in kemuText; onSendClick requires it for that
        // type.
        if (sendType == 11) {
            kemuText.setText(mInfoBean.getSubjectName());
        }

        allowCmmtCheck.setChecked(mInfoBean.getAllowComm());
        needSignCheck.setChecked(mInfoBean.getSign());
        checkSendSms.setChecked(mInfoBean.getSendSms());

        grpSendName = (RelativeLayout) findViewById(R.id.grp_send_name);
        grpSendName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSendName();
            }
        });
        grpSendName.setVisibility(View.VISIBLE);
        tvSendName = (TextView) findViewById(R.id.tv_send_name_value);
        // The default signature depends on the group id, so it is looked up only when the group is
        // fixed.
        if (gidType == 1) {
            setSendNameValue();
        }
    }

    /**
     * Fills the signature with the member's default for the Info's GID, but only while the field
     * is empty, so a name the user typed or one set earlier is kept.
     */
    void setSendNameValue() {
        String name = tvSendName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            String sendName = MemberBiz.getDefaultSendName(mInfoBean.getGID());
            tvSendName.setText(sendName);
        }
    }

    /**
     * Opens an input dialog prefilled with the current signature. An empty entry shows a toast and
     * keeps the dialog open; a non-empty one replaces the text and closes the dialog.
     */
    void resetSendName() {
        InputAlertDialog dialog = new InputAlertDialog(this)
                .setContentText("请输入您的署名")
                .setTitleText("更改署名")
                .setConfirmText("确定")
                .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                    @Override
                    public void onClick(InputAlertDialog dialog) {
                        String input = dialog.getEditText();
                        if (TextUtils.isEmpty(input)) {
                            ucux.frame.util.AppUtil.showToast(maActivity, "发送署名不能为空.");
                        } else {
                            tvSendName.setText(input);
                            dialog.dismiss();
                        }
                    }
                }).setCancelText("取消");
        dialog.setEditContentText(tvSendName.getText().toString());
        dialog.show();
    }

    @Override
    public void onBackClick() {
        try {
            // Closes at once when the trimmed text is empty and no images were added; otherwise
            // asks whether to keep the work.
            if (TextUtils.isEmpty(sendEdit.getText().toString().trim()) && adapter.getImageDatas().size() <= 0) {
                finish();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setContentText("辛苦编辑的内容，需要保存到草稿箱吗？");
                dialog.setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    // Passing false skips the timer-window check, so a draft can
                                    // be saved whatever time is set; the result is not inspected
                                    // here.
                                    prepareInfo(sendEdit.getText().toString().trim(), false);
                                    // The screen closes whether saving succeeds or fails, with a
                                    // toast either way.
                                    DraftBoxBiz.save(mInfoBean, false, 2);
                                    maActivity.finish();
                                    AppUtil.showTostMsg(maActivity, "已保存");
                                } catch (Exception e) {
                                    maActivity.finish();
                                    AppUtil.showTostMsg(maActivity, "保存草稿失败：" + ExceptionUtil.getMessage(e));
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
                // Dismissing by back or an outside touch only closes the dialog and leaves the
                // screen open, unlike Cancel, which finishes.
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
            // Checks run in this order, and the first failure is shown: empty text, text over 500
            // characters (500 passes, 501 fails), no receivers, and for type 11 an empty subject.
            // Each failure is thrown as a UxException and shown as a toast by the catch.
            String content = sendEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                throw new UxException("内容不能为空，快去编辑吧！");
            } else if (content.length() > 500) {
                throw new UxException("正文内容超过最大长度500");
            } else if (!SelectManager.getInstance().hasData()) {
                throw new UxException("您忘了选择接收人喔！");
            }

            if (sendType == 11) {
                if (TextUtils.isEmpty(kemuText.getText().toString().trim())) {
                    throw new UxException("您忘了选择科目喔！");
                } else {
                    mInfoBean.setSubjectName(kemuText.getText().toString().trim());
                }
            }
            // prepareInfo returns false only when a timer lies outside the allowed window, after
            // showing its own alert; the screen then stays open for correction.
            boolean isReady = prepareInfo(content, true);
            if (isReady) {
                mInfoBean.setAuthor(tvSendName.getText().toString());
                InfoBiz.sendInfo(this, mInfoBean);
                // The selection is cleared after the hand-off so a later compose screen starts
                // empty.
                SelectManager.getInstance().clearAll();
                finish();
            }
        } catch (Exception e) {
            AppUtil.showTostMsg(this, e);
        }
    }

    /**
     * Copies form state into mInfoBean: the optional timer, content as JSON and as an object, the
     * forwarded item id, receivers as permission models plus a joined description, and the three
     * option checks.
     */
    private boolean prepareInfo(String content, boolean checkDelayTime) {
        if (checkDelayTime) {
            Calendar now = Calendar.getInstance();
            // A timer counts only when it lies in the future; a past or current time leaves the
            // timer fields untouched.
            boolean isTimer = timerCalendar.after(now);
            if (isTimer) {
                long mintime = now.getTimeInMillis() + 1000 * 60 * 30; //半小时
                // The allowed window lies strictly between now plus 30 minutes and now plus 30
                // days: exactly 30 minutes fails, 31 passes. The long cast matters because 30 days
                // is 2,592,000,000 ms, which is above the int limit of 2,147,483,647.
                long maxTime = now.getTimeInMillis() + (long) 1000 * 60 * 60 * 24 * 30; //30 days
                if (timerCalendar.getTimeInMillis() >= maxTime || timerCalendar.getTimeInMillis() <= mintime) {
                    AppUtil.showAlertMsg(maActivity, "定时信息只支持发送30分钟之后，30天以内的设置，请检查您设置的时间。");
                    return false;
                }
                mInfoBean.setTimerDate(DateFormater.toTZoneString(timerCalendar.getTime()));
                mInfoBean.setTimer(true);
            }
        }

        InfoContent infoContent = genInfoContent(content);
        // The forwarded item's BGuid is attached only while its preview is still in the layout, so
        // removing the preview drops it.
        if (forwordContent != null && forwordLayout.getChildCount() > 0) {
            mInfoBean.setBGuid(forwordContent.BGuid);
        }
        String contentJson = JsonUtil.toJson(infoContent);
        mInfoBean.setCont(contentJson);
        mInfoBean.setInfoContent(infoContent);

        List<IContactBook> books = SelectManager.getInstance().getBooks();
        // With receivers "Class 1" and "Class 2", desc becomes "Class 1,Class 2". With no
        // receivers, the earlier permission models and desc stay as they were.
        if (books != null && books.size() > 0) {

            List<GroupPermission> gpModels = InfoBiz.getRvsListFromContacts(books);
            mInfoBean.setGroupPermissionModels(gpModels);

            String infoDesc = books.get(0).getMainName();
            for (int i = 1; i < books.size(); i++) {
                infoDesc += "," + books.get(i).getMainName();
            }
            mInfoBean.setDesc(infoDesc);
        }
        mInfoBean.setAllowComm(allowCmmtCheck.isChecked());
        mInfoBean.setSign(needSignCheck.isChecked());
        mInfoBean.setSendSms(checkSendSms.isChecked());
        return true;
    }

    @Override
    protected void onCameraClick() {
        if (!adapter.isCanAddImage()) {
            AppUtil.showTostMsg(this, String.format("最多添加%d张图片", maxImgCnt));
        } else {
            File mFile = null;
            try {
                mFile = AppUtil.createFile(PathUtil.getImageDir(this),
                        DateFormater.toString(new Date(), "yyyyMMddHHmmss"));
            } catch (IOException e) {
                if (mFile != null && mFile.exists())
                    mFile.delete();
                return;
            }
            // The URI is stored before launching, so both onActivityResult and saved state can
            // find the photo.
            cameraUri = Uri.fromFile(mFile);
            PBIntentUtl.runTakePhoto(this, cameraUri, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void onAlbumsClick() {
        // Passes the current images to the picker; its result replaces the adapter's list
        // wholesale.
        PBIntentUtl.runSelectMultImg(this, REQUEST_CODE_ALBUMS, maxImgCnt, (ArrayList) adapter.getImageDatas());
    }

    @Override
    protected void onSubjectClick() {
        IntentUtil.runChoiceSubjectActy(this, REQUEST_CODE_SUBJECT);
    }

    @Override
    protected void onReceiveClick() {
        // For a fixed group, the scene follows the group's kind. Company or school groups and
        // social groups use the group itself as parent; other groups use their parent group, with
        // a homework scene for type 11.
        if (gidType == 1) {
            if (contactScene == null) {
                contactScene = new ContactScene();
                contactScene.setActionType(ContactSceneActionType.Return);
                contactScene.setClearSelected(false);
                contactScene.setCloneSelected(true);
                contactScene.setMultiSelection(true);

                Groups groups = GroupsBiz.queryGroups(mInfoBean.getGID());

                if (GroupsBiz.isCompanyOrSchool(groups)) {
                    contactScene.setSceneType(ContactSceneDataType.SendInfoInnerOrgan);
                    contactScene.setPGID(mInfoBean.getGID());
                } else if (GroupsBiz.isSocialGroups(groups)) {
                    contactScene.setSceneType(ContactSceneDataType.SendInfoInnerGroup);
                    contactScene.setPGID(mInfoBean.getGID());
                } else {
                    contactScene.setPGID(groups.getPGID());
                    if (sendType == 11)
                        contactScene.setSceneType(ContactSceneDataType.SendHomeWorkInnerOrganSubGroup);
                    else
                        contactScene.setSceneType(ContactSceneDataType.SendInfoInnerOrganSubGroup);
                }
            }
            PBIntentUtl.runSelectContact(maActivity, contactScene, REQUEST_CODE_CONTACT);
        } else {
            prepareSendHomeWorkGid();
        }
    }

    /**
     * Picks the group automatically only for type 11 with no GID yet. Every sendable entry must be
     * of Info type, and all their groups must share one parent: groups A and B both under parent 5
     * give pgids [5], and A's GID is used. If B were under parent 6, or any entry were not of Info
     * type, the group picker opens instead.
     */
    private void prepareSendHomeWorkGid() {
        if (mInfoBean.getGID() == 0 && sendType == 11) {
            long tempGid = 0;
            List<AppSD> sd = SDBiz.getAppSdListCanSend(sendType);
            if (!ListUtil.isNullOrEmpty(sd)) {
                List<Long> pgids = new ArrayList<>(sd.size());
                for (AppSD item : sd) {
                    if (item.getSDType() != SDType.Info.getValue()) {
                        IntentUtil.runGetCanSendAppSdActivity(maActivity, sendType, REQUEST_CODE_GID);
                        return;
                    }

                    Groups gp = GroupsBiz.queryGroups(item.getBID());
                    if (gp == null) {
                        // Entries whose group is not found locally are skipped and do not block
                        // the automatic choice.
                        continue;
                    }

                    // A group without a parent rules out the automatic choice; tempGid is reset so
                    // the check after the loop fails.
                    if (gp.getPGID() <= 0) {
                        tempGid = 0;
                        break;
                    }

                    // Keeps the first valid group's id; later groups only add their parent ids.
                    if (tempGid <= 0)
                        tempGid = gp.getGID();

                    if (!pgids.contains(gp.getPGID()))
                        pgids.add(gp.getPGID());
                }

                if (pgids.size() == 1 && tempGid > 0) {
                    mInfoBean.setGID(tempGid);
                    gidType = 1;
                    setSendNameValue();
                    // Now that the GID is fixed and gidType is 1, calling onReceiveClick again
                    // goes straight to the contact picker.
                    onReceiveClick();
                } else {
                    IntentUtil.runGetCanSendAppSdActivity(maActivity, sendType, REQUEST_CODE_GID);
                }
            } else {
                IntentUtil.runGetCanSendAppSdActivity(maActivity, sendType, REQUEST_CODE_GID);
            }
        } else {
            IntentUtil.runGetCanSendAppSdActivity(maActivity, sendType, REQUEST_CODE_GID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so an abandoned camera shot adds no image.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ALBUMS) {
                    List<ImageItem> datas = data.getParcelableArrayListExtra("extra_data");
                    adapter.changeDatas(datas);
                    adapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // Relies on cameraUri set in onCameraClick and kept in the saved state.
                    // Both the URI string and the resolved file path are stored on the item.
                    String schemaPath = cameraUri.toString();
                    String filePath = UriUtil.getPath(this, cameraUri);
                    ImageItem item = new ImageItem();
                    item.setId(0);
                    item.setName("本地图片");
                    item.setSchemaPath(schemaPath);
                    item.setLocalPath(filePath);
                    item.setType(1);
                    adapter.addImage(item);
                } else if (requestCode == REQUEST_CODE_SUBJECT) {
                    String subject = data.getStringExtra("extra_string");
                    kemuText.setText(subject);
                } else if (requestCode == REQUEST_CODE_CONTACT) {//对数据源进行了修改
                    // The contact picker edits SelectManager directly, so the refreshed list is
                    // read from there and not from the intent.
                    List<IContactBook> datas = SelectManager.getInstance().getBooks();
                    initReceives(datas);
                } else if (requestCode == REQUEST_CODE_GID) {
                    // The group picker returns an AppSD whose BID becomes the group id. From there
                    // it follows the same path as the automatic choice: fixed group, default
                    // signature, then the contact picker.
                    AppSD sd = (AppSD) data.getSerializableExtra("extra_data");
                    if (sd != null) {
                        mInfoBean.setGID(sd.getBID());
                        gidType = 1;
                        setSendNameValue();
                        onReceiveClick();
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
