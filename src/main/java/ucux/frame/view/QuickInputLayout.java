/*
 * A compound input bar that inflates a text field with send, image and emoji buttons, and adds a
 * plugin frame beneath it that hosts either an emoji panel or an image grid, each created on first
 * use. The two panels are kept exclusive: opening one hides the other, and tapping the text field
 * or sending hides both. Picking images goes through an action sheet to either a camera capture or
 * a multi-image picker, whose results come back only when the host activity forwards them to
 * onActivityResult. The typed text and attached images are then packed into InfoContent or
 * InfoCmtContent for sending.
 */
package ucux.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.tool.IntentUtil;
import ms.tool.UriUtil;
import ms.view.ExpandedGridView;
import ms.view.TapEditText;
import ms.view.alert.ActionSheet;

import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.frame.R;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.emojiutil.EmojiView;
import ucux.frame.util.AppUtil;
import ucux.frame.util.PathUtil;
import ucux.frame.widget.SendGridAdapter;
import ucux.lib.util.DateFormater;

public class QuickInputLayout extends LinearLayout implements View.OnClickListener
        , TapEditText.OnEditTextTapListener, AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener,
        SendGridAdapter.GridVisibilityListener {

    /**
     * Optional host callbacks run after the built-in handling; the add and face callbacks fire
     * only on later toggles, not on the click that first creates the panel.
     */
    View.OnClickListener sendClickListener;
    View.OnClickListener addClickListener;
    View.OnClickListener faceClickListener;

    LinearLayout mInputLayout;
    ExpandedGridView mImgGrid;
    Button btnSend;
    ImageButton btnAdd, btnFace;
    TextView tvImgCount;
    TapEditText mInputEt;
    FrameLayout mPluginLayout;
    /**
     * Held as FragmentActivity because the action sheet needs getSupportFragmentManager and the
     * image delegates take it as their host.
     */
    FragmentActivity mContext;

    EmojiView mEmojiView;
    SendGridAdapter mImgAdapter;
    /**
     * Distinct request codes let onActivityResult tell an album result from a camera result.
     */
    public final static int REQUEST_CODE_ALBUMS = 0xfe11;

    public int getMaxImageCount() {
        return mMaxImageCnt;
    }

    /**
     * Read only when the grid and adapter are first built in onAddClick, so changing it afterwards
     * does not resize an existing grid.
     */
    public void setMaxImageCount(int mMaxImageCnt) {
        this.mMaxImageCnt = mMaxImageCnt;
    }

    public int getImageColumnCount() {
        return mImageColumnCnt;
    }

    public void setImageColumnCount(int mImageColumCount) {
        this.mImageColumnCnt = mImageColumCount;
    }

    private int mMaxImageCnt = 9;
    private int mImageColumnCnt = 3;

    /**
     * Each constructor rejects any context that is not a FragmentActivity before building the
     * views.
     */
    public QuickInputLayout(Context context) {
        super(context);
        if (!(context instanceof FragmentActivity))
            throw new IllegalArgumentException("必须是FragmentActivity");

        mContext = (FragmentActivity) context;
        initViews();
    }

    public QuickInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof FragmentActivity))
            throw new IllegalArgumentException("必须是FragmentActivity");

        mContext = (FragmentActivity) context;
        initViews();
    }

    public QuickInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!(context instanceof FragmentActivity))
            throw new IllegalArgumentException("必须是FragmentActivity");

        mContext = (FragmentActivity) context;
        initViews();
    }


    private void initViews() {

        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent and added below, so the input row sits above the plugin frame in
        // this vertical layout.
        View view = inflater.inflate(R.layout.layout_quick_reply, null);

        mInputLayout = (LinearLayout) view.findViewById(R.id.l_lot_quick_input_root);

        btnAdd = (ImageButton) view.findViewById(R.id.img_btn);
        btnAdd.setOnClickListener(this);

        tvImgCount = (TextView) view.findViewById(R.id.tv_img_count);

        btnSend = (Button) view.findViewById(R.id.send_btn);
        btnSend.setOnClickListener(this);

        btnFace = (ImageButton) view.findViewById(R.id.img_btn_face);
        btnFace.setOnClickListener(this);

        mInputEt = (TapEditText) view.findViewById(R.id.reply_edit);
        mInputEt.setOnEditTapListener(this);

        this.addView(view);

        // Created empty; the emoji view and image grid are added into it lazily, so both can share
        // the frame and be shown one at a time.
        mPluginLayout = new FrameLayout(mContext);

        LinearLayout.LayoutParams lParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mPluginLayout.setBackgroundResource(R.drawable.bg_border_top_white_gray);
        this.addView(mPluginLayout, lParams);
    }

    public EditText getInputEditText() {
        return mInputEt;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public ImageButton getBtnFace() {
        return btnFace;
    }

    public FrameLayout getPluginLayout() {
        return mPluginLayout;
    }

    public void setSendClickListener(View.OnClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setFaceClickListener(View.OnClickListener faceClickListener) {
        this.faceClickListener = faceClickListener;
    }

    /**
     * Counts the panel as showing only if both this view and the frame are visible and the frame
     * is taller than 100 pixels, so an empty or collapsed frame reads as closed.
     */
    public boolean isPlugShowing() {
        return this.getVisibility() == VISIBLE
                && this.mPluginLayout.getVisibility() == VISIBLE &&
                this.mPluginLayout.getHeight() > 100;
    }

    @Override
    public void onClick(View v) {
        // Any exception from a button handler is shown as a message instead of escaping the click.
        try {
            if (v.getId() == R.id.img_btn) {
                onAddClick(v);
            } else if (v.getId() == R.id.send_btn) {
                onSendClick(v);
            } else if (v.getId() == R.id.img_btn_face) {
                onFaceBtnClick(v);
            }

        } catch (Exception ex) {
            AppUtil.showExceptionMsg(mContext, ex);
        }
    }

    public void hidePlugin() {
        hideImagePlugin();
        hideFavePlugin();
    }

    /**
     * Both hide methods do nothing when their panel was never created.
     */
    public void hideImagePlugin() {
        if (mImgGrid != null && mImgGrid.getVisibility() != View.GONE) {
            mImgGrid.setVisibility(View.GONE);
        }
    }

    public void hideFavePlugin() {

        if (mEmojiView != null && mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
    }

    private void onFaceBtnClick(View v) {

        if (mImgGrid != null && mImgGrid.getVisibility() != View.GONE) {
            mImgGrid.setVisibility(View.GONE);
        }

        // First click builds the emoji panel, binds it to the input field and shows it without
        // notifying faceClickListener.
        if (mEmojiView == null) {
            DeviceUtil.hideSoftInput(mContext);

            mEmojiView = new EmojiView(mContext);
            mEmojiView.setTargetEditText(mInputEt);

            mPluginLayout.addView(mEmojiView);

            String content = mInputEt.getText().toString();
            // With empty text the caret is put at 0 and focus requested so picked emoji have a
            // target position.
            if (TextUtils.isEmpty(content)) {
                mInputEt.setSelection(0);
                mInputEt.requestFocus();
            }

        } else {
            // A second click on a visible panel hides it; otherwise the soft keyboard is toggled
            // and the panel shown again.
            if (mEmojiView.getVisibility() == VISIBLE) {
                mEmojiView.setVisibility(View.GONE);
            } else {
                DeviceUtil.toggleSoftInput(mContext);
                mEmojiView.setVisibility(VISIBLE);

                String content = mInputEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    mInputEt.setSelection(0);
                    mInputEt.requestFocus();
                }
            }

            if (faceClickListener != null)
                faceClickListener.onClick(v);

        }
    }

    private void onAddClick(View v) {

        if (mEmojiView != null && mEmojiView.getVisibility() != View.GONE) {
            mEmojiView.setVisibility(View.GONE);
        }

        // First click builds the image grid and its adapter; the adapter starts with no data and a
        // cap of mMaxImageCnt.
        if (mImgGrid == null) {
            DeviceUtil.hideSoftInput(mContext);
            mImgGrid = new ExpandedGridView(mContext);
            mImgGrid.setNumColumns(mImageColumnCnt);
            mImgGrid.setOnItemClickListener(this);
            mPluginLayout.addView(mImgGrid);

            int spacing = 8;
            mImgGrid.setHorizontalSpacing(spacing);
            mImgGrid.setVerticalSpacing(spacing);
            // Column width is screen width minus 48 pixels, split over the columns; on a
            // 1080-pixel screen with 3 columns that is (1080 - 48) / 3 = 344.
            int columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 48) / mImageColumnCnt;

            mImgAdapter = new SendGridAdapter(mContext, null, mMaxImageCnt, columnWidth);
            mImgAdapter.setGridVisibilityListener(this);
            // Reserves two rows plus spacing, e.g. (344 + 8) * 2 = 704 pixels, so the grid keeps
            // that height even with few items.
            mImgGrid.setMinimumHeight((columnWidth + spacing) * 2);

            mImgGrid.setAdapter(mImgAdapter);

        } else {
            if (mImgGrid.getVisibility() == VISIBLE) {
                mImgGrid.setVisibility(GONE);
            } else {
                DeviceUtil.hideSoftInput(mContext);
                mImgGrid.setVisibility(VISIBLE);
            }

            if (addClickListener != null)
                addClickListener.onClick(v);
        }
    }

    /**
     * Throws inside the try if the grid was never opened, since the adapter is null until then;
     * the failure is only logged.
     */
    public void delImageByScan(String imgPath) {
        try {
            mImgAdapter.delItemByData(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position equal to the image count is the tile after the last image, which opens
            // the camera/album choice; any other position previews the images.
            if (position == mImgAdapter.getImageDatas().size()) {
                onAddImageClick();

            } else {

                ScanEntity scanEntity = new ScanEntity();
                scanEntity.setFirstPosition(position);
                scanEntity.setCanDel(true);
                scanEntity.setActions(null);

                // Every current image becomes a scan item with a placeholder drawable, and the
                // preview starts at the tapped position with deletion allowed.
                List<ScanItem> items = new ArrayList<ScanItem>(mImgAdapter.getImageDatas().size());
                for (ImageItem img : mImgAdapter.getImageDatas()) {
                    ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getSchemaPath(), 1);
                    items.add(scanItem);
                }

                scanEntity.setItems(items);

                DelegateManager.instance().runImageScan(mContext, scanEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(mContext, ex);
        }
    }

    private void onAddImageClick() {
        // The theme is set on the activity before the sheet is built so the sheet picks up that
        // style.
        mContext.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    private void onSendClick(View v) {
        hidePlugin();

        if (sendClickListener != null)
            sendClickListener.onClick(v);
    }

    public final static int REQUEST_CODE_CAMERA = 0xfe12;

    @Override
    public void onEditTextTaped() {
        hidePlugin();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            // Index 0 is the first other-button title, which starts the camera; any other index
            // opens the multi-image picker, passed the cap and the current list.
            if (index == 0) {
                onCameraClick();

            } else {
                DelegateManager.instance().runSelectMultImg(
                        mContext, REQUEST_CODE_ALBUMS, mMaxImageCnt, (ArrayList) mImgAdapter.getImageDatas());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mContext, e);
        }
    }

    /**
     * Set by onCameraClick and read when the camera result arrives, so the capture must go through
     * onCameraClick first.
     */
    Uri cameraUri = null;

    protected void onCameraClick() {

        // When the adapter reports no room, only a toast naming the cap is shown, e.g. 9 images.
        if (!mImgAdapter.isCanAddImage()) {
            AppUtil.showToast(mContext, String.format("最多添加%d张图片", mMaxImageCnt));
        } else {
            boolean errorFlag = false;
            File mFile = null;
            try {
                // The target file is named from the current time to the second, e.g.
                // 20240101123045 for that instant.
                mFile = AppUtil.createFile(PathUtil.getImageDir(mContext),
                        DateFormater.toString(new Date(), "yyyyMMddHHmmss"));
            } catch (IOException e) {
                errorFlag = true;
                e.printStackTrace();
            }

            // On a failed file creation any partial file is deleted and the capture is not
            // started.
            if (errorFlag) {
                if (mFile != null && mFile.exists()) {
                    mFile.delete();
                }
                return;
            }

            cameraUri = Uri.fromFile(mFile);

            IntentUtil.getPhotoByCapture(mContext, cameraUri, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Not an override, since View receives no activity results; the host activity must call this
     * with its own results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == REQUEST_CODE_ALBUMS) {
                // The picker result replaces the adapter data with the list under extra_data,
                // without checking the result code; exceptions are shown as a message.
                List<ImageItem> datas = data.getParcelableArrayListExtra("extra_data");
                mImgAdapter.changeDatas(datas);
                mImgAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                // Only a completed capture adds the prepared file path as an image.
                String schemaPath = cameraUri.toString();
                // The uri string and a filesystem path are both stored so later packing can send
                // either one.
                String localPath = UriUtil.getPath(mContext, cameraUri);

                ImageItem item = new ImageItem();
                item.setId(0L);
                item.setName("本地图片");
                item.setSchemaPath(schemaPath);
                item.setLocalPath(localPath);
                // Type 1 marks a local image, which prepareInfo packs with local and schema paths
                // rather than as a thumbnail.
                item.setType(1);
                mImgAdapter.addImage(item);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(mContext, e);
        }
    }

    @Override
    public void OnInvisibility() {
        try {
            tvImgCount.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void OnVisibile() {
        try {
            tvImgCount.setVisibility(VISIBLE);
            // The badge shows how many images the adapter currently holds.
            tvImgCount.setText(String.valueOf(mImgAdapter.getImageDatas().size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets text, images, panels and badge; the adapter is only cleared if the grid was ever
     * opened.
     */
    public void clearContent() {
        mInputEt.setText("");
        if (mImgAdapter != null)
            mImgAdapter.clearData();
        hidePlugin();
        tvImgCount.setVisibility(GONE);
    }

    /**
     * With no grid opened or no images, the content carries only the text and no image list.
     */
    public InfoContent prepareInfo() {
        InfoContent infoContent = new InfoContent();
        infoContent.setDesc(mInputEt.getText().toString());

        if (mImgAdapter != null) {
            List<ImageItem> images = mImgAdapter.getImageDatas();
            if (images != null && images.size() > 0) {

                List<ImageContent> imageList = new ArrayList<ImageContent>(images.size());
                ImageContent ic = null;
                for (ImageItem image : images) {
                    // Type 0 images go out as thumbnail-only content using the schema path; any
                    // other type carries both local and schema paths.
                    if (image.getType() == 0) {
                        ic = new ImageContent();
                        ic.setThumbImg(image.getSchemaPath());
                    } else {
                        ic = new ImageContent();
                        ic.setLocalPath(image.getLocalPath());
                        ic.setSchemaPath(image.getSchemaPath());
                    }

                    imageList.add(ic);
                }

                infoContent.setImageList(imageList);
            }
        }

        return infoContent;
    }

    /**
     * Packs the same text and images as prepareInfo, but into a comment content object.
     */
    public InfoCmtContent prepareInfoCmtContent() {
        InfoCmtContent cmtContent = new InfoCmtContent();
        cmtContent.setDesc(mInputEt.getText().toString());

        if (mImgAdapter != null && mImgAdapter.getImageDatas() != null && mImgAdapter.getImageDatas().size() > 0) {
            List<ImageContent> imageList = new ArrayList<ImageContent>(mImgAdapter.getImageDatas().size());

            ImageContent ic = null;
            for (ImageItem image : mImgAdapter.getImageDatas()) {

                if (image.getType() == 0) {
                    ic = new ImageContent();
                    ic.setThumbImg(image.getSchemaPath());
                } else {
                    ic = new ImageContent();
                    ic.setLocalPath(image.getLocalPath());
                    ic.setSchemaPath(image.getSchemaPath());
                }

                imageList.add(ic);
            }

            cmtContent.setImageList(imageList);
        }

        return cmtContent;
    }
}
