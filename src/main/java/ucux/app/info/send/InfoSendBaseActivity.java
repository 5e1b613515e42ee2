/*
 * Runs a compose screen for one of three post kinds: notice, homework or circle. The kind comes
 * from the "extra_type" intent extra, and subclasses supply the back, send, receiver, subject,
 * camera and album actions. onCreate binds the views first, then initByType adds the kind-specific
 * config and subject stubs and the bottom plugin button, and only then does initViews attach the
 * image grid adapter. The draft lives in four places: the image adapter, the edit text,
 * forwordContent and fileEntities. genInfoContent packs them into an InfoContent and
 * reversInfoContent unpacks one back into the views. A dispatchTouchEvent hook turns short taps
 * into keyboard, emoji-panel and receiver-list actions, while ReceiveManger draws the chosen
 * receivers either collapsed to two names or fully expanded.
 */
package ucux.app.info.send;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.tool.ManifestUtil;
import ms.tool.StringUtil;
import ms.view.ExpandedGridView;
import ms.view.TapEditText;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.component.ui.flowlayout.FlowLayout;
import self.lucio.component.ui.widgets.SoftInputChangeRelativelayout;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.contact.SelectManager;
import ucux.app.info.PluginAdapter;
import ucux.app.info.fileshare.FileSelectWayActivity;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.managers.uri.UriHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.FileShareContentView;
import ucux.app.views.widgets.ReverseLayout;
import ucux.app.views.widgets.ThumbContentView;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VideoContent;
import ucux.enums.ContentType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.biz.PluginBiz;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.emojiutil.EmojiView;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.widget.SendGridAdapter;
import ucux.impl.IContactBook;
import ucux.impl.IContactSelect;
import ucux.lib.env.AppEnvType;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cpt.Comparators;
import ucux.lib.util.VersionUtil;

public abstract class InfoSendBaseActivity extends BaseActivityWithSkin
        implements View.OnClickListener,
        SoftInputChangeRelativelayout.ISoftInputStateChangeListener,
        SendGridAdapter.GridVisibilityListener,
        AdapterView.OnItemClickListener,
        TapEditText.OnEditTextTapListener {
    //绑定的类型
    public static final int SEND_TYPE_INFO=1; //通知
    public static final int SEND_TYPE_HOMEWORK = 11; //作业
    public static final int SEND_TYPE_CIRCLE = 101; //圈子
    /**
     * Static, so it is shared by every instance of every subclass and holds the kind of whichever
     * compose screen ran initByType last.
     */
    public static int sendType;
    /**
     * Request code for plugin pages opened in the inner browser; onActivityResult routes its
     * result to onPluginContentBack.
     */
    protected static final int REQUEST_PLUGIN_CONTENT = 257;
    /**
     * Request code for the file picker; its JSON result replaces fileEntities in onActivityResult.
     */
    protected static final int REQUEST_CODE_FILE_CHOOSE = 258;

    public static final int SEND_BY_GID_EXCATE = 1;
    public static final int SEND_BY_GID_UNKNOW = 2;

    /**
     * Outer-activity reference used where a Context or Activity is passed, such as error display
     * and soft-input toggling.
     */
    protected InfoSendBaseActivity maActivity = this;
    /**
     * Image limit handed to SendGridAdapter in initViews, so a subclass must change it before
     * initViews runs for the new limit to apply.
     */
    protected int maxImgCnt = 9;

    LinearLayout bottomLayout;//底部的工具栏目
    protected ExpandedGridView imgGrid;     //图片列表
    LinearLayout fileListContainer;
    protected TapEditText sendEdit;     //发送编辑框
    ScrollView mScrollView;
    protected RelativeLayout rootContent;

    protected TextView appTitle;    //标题
    RelativeLayout appHead;
    protected TextView headRightTxt;

    //接收人
    protected RelativeLayout receiveLayout;
    protected TextView receiveLabel;
    protected ImageButton receiveAddBtn;
    protected LinearLayout rvContainer;
    protected FlowLayout receiveContent;
    /**
     * Stays null until initReceives is first called; the touch hook and the receiver container
     * click both check for null before using it.
     */
    ReceiveManger receiveManger;
    protected SendGridAdapter adapter;

    protected TextView kemuText;
    protected View kemuView;

    //扩展配置项(通知)
    protected View configView;
    TextView configTextView;
    SwitchButton allowCmmtCheck;
    SwitchButton needSignCheck;
    SwitchButton checkSendSms;
    RelativeLayout timeConfigLayout;
    TextView configTimeTv;
    TextView configDateTv;
    ImageView configArrow;
    /**
     * Created when the config stub is inflated; the date and time pickers both write into this one
     * instance, so it holds the combined scheduled moment.
     */
    Calendar timerCalendar;

    //配置分隔项
    RelativeLayout allowCmtLayout;
    RelativeLayout needSighLayout;
    RelativeLayout sendSmsLayout;

    //底部菜单
    protected LinearLayout btmMenuContainer;
    protected Button cameraBtn;
    protected Button albumsBtn;
    protected Button emojiBtn;
    protected Button fileBtn;
    protected Button extpluginOne;

    EmojiView mEmojiView;

    FrameLayout forwordLayout;
    RelativeLayout rootLayout;
    View videoLayout;
    ImageView ivThumbnail;
    ImageView ivVideoPlay;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_info_send );
        applyThemeColorStatusBar();
        // Must run before initByType, which sets the title text and hides the receiver row through
        // fields bound here.
        findViews ();

        initByType();
        // Runs after initByType, so type-specific setup in a subclass override can still adjust
        // maxImgCnt before the adapter is built.
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Binds every view and routes the nav, receiver, bottom-menu and edit-tap events to this
     * activity; the right-hand nav text becomes the "发布" button that triggers onSendClick.
     */
    private void findViews() {
        appHead = ( RelativeLayout ) findViewById ( R.id.navBar );
        bottomLayout = ( LinearLayout )findViewById(R.id.bottom_layout);
        fileListContainer = ( LinearLayout ) findViewById ( R.id.grp_file_container );
        mScrollView = ( ScrollView ) findViewById ( R.id.scroll_view );
        rootLayout = ( RelativeLayout ) findViewById ( R.id.root_layout );
        receiveLayout = ( RelativeLayout ) findViewById ( R.id.receive_layout );

        findViewById ( R.id.navBack ).setOnClickListener ( this );
        appTitle = ( TextView ) findViewById ( R.id.navTitle );
        headRightTxt = ( TextView ) findViewById ( R.id.navMore );

        headRightTxt.setText("发布");
        headRightTxt.setOnClickListener(this);

        receiveLabel = ( TextView ) findViewById ( R.id.receive_label );
        receiveAddBtn = ( ImageButton ) findViewById ( R.id.receive_add );
        receiveAddBtn.setOnClickListener(this);
        rvContainer = ( LinearLayout ) findViewById ( R.id.f_lot_receive_container );
        rvContainer.setOnClickListener(this);

        receiveContent = ( FlowLayout ) findViewById ( R.id.receive_content );

        cameraBtn = ( Button ) findViewById ( R.id.camera_btn );
        cameraBtn.setOnClickListener ( this );
        albumsBtn = ( Button ) findViewById ( R.id.albums_btn );
        albumsBtn.setOnClickListener ( this );
        emojiBtn = ( Button ) findViewById ( R.id.emoji_btn );
        emojiBtn.setOnClickListener ( this );
        extpluginOne = ( Button ) findViewById ( R.id.extplugin_one );
        fileBtn = ( Button ) findViewById ( R.id.btn_file );
        fileBtn.setOnClickListener ( this );
        rootContent = ( RelativeLayout ) findViewById ( R.id.root_content );

        sendEdit = ( TapEditText ) findViewById ( R.id.send_edit );
        sendEdit.setOnEditTapListener(this);

        imgGrid = ( ExpandedGridView ) findViewById ( R.id.img_grid );
        imgGrid.setOnItemClickListener(this);
        forwordLayout = (FrameLayout) findViewById(R.id.forwordLayout);
        mEmojiView = ( EmojiView ) findViewById ( R.id.v_emoji );
        mEmojiView.setTargetEditText ( sendEdit );
        btmMenuContainer = (LinearLayout)findViewById(R.id.grp_bottom_menu_root);
        videoLayout = findViewById(R.id.layout_video);
        ivThumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        ivVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
    }


    /**
     * Any extra value other than 1 or 11, including a missing extra, is treated as a circle post.
     * Notice and homework both inflate the config panel, homework also adds the subject row, and a
     * circle post hides the receiver row.
     */
    protected void initByType() {
        sendType = getIntent ().getIntExtra ( "extra_type", SEND_TYPE_CIRCLE );

        if ( sendType == SEND_TYPE_INFO ) {
            appTitle.setText ( "发通知" );
            inflateConfigView();
        }
        else if ( sendType == SEND_TYPE_HOMEWORK ) {
            appTitle.setText ( "发作业" );
            inflateConfigView();

            inflateKemuLayout();
        }
        else {
            appTitle.setText ( "发圈子" );
            receiveLayout.setVisibility(View.GONE);
        }
        // Called last because initBottomMenus reads the sendType set above.
        initBottomMenus();
    }

    private void initBottomMenus() {
        // Maps the post kind to the scene key used to look up stored plugins: "Info_Notify",
        // "Info_Hw" or "FBlog".
        String scenseId = "";

        if (sendType == SEND_TYPE_INFO)
            scenseId = "Info_Notify";
        else if (sendType == SEND_TYPE_HOMEWORK) {
            scenseId = "Info_Hw";
        }
        else
            scenseId = "FBlog";

        final List<ExtPlugin> plugins = PluginBiz.getExtPluginListDb(scenseId);

        // INVISIBLE keeps the button's slot in the bottom row, and with no plugins it stays that
        // way.
        extpluginOne.setVisibility(View.INVISIBLE);

        if (!ListUtil.isNullOrEmpty(plugins)) {
            // With exactly one plugin, the button carries its name and icon but only becomes
            // visible once the icon drawable has loaded; its click listener is attached
            // regardless.
            if (plugins.size() == 1) {
                extpluginOne.setText(plugins.get(0).getName());

                // Width and height come from the same dimension, so the icon is drawn square.
                final int targetWidth = getResources().getDimensionPixelSize(R.dimen.info_plugin_bottom_size);
                final int targetHeight = getResources().getDimensionPixelSize(R.dimen.info_plugin_bottom_size);
                ImageLoader.load(this, plugins.get(0).getIcon(), new ImageLoader.DrawableListener() {
                    @Override
                    public void onDrawableLoaded(Drawable drawable) {
                        drawable.setBounds(0, 0, targetWidth, targetHeight);
                        extpluginOne.setCompoundDrawables(null, drawable, null, null);
                        extpluginOne.setVisibility(View.VISIBLE);
                        tryApplySkinView(extpluginOne);
                    }
                });

                extpluginOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPluginClick(plugins.get(0));
                    }
                });
            }
            else {
                extpluginOne.setVisibility(View.VISIBLE);
                extpluginOne.setText("更多");
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tint_writemsg_more, null);
                // A resource drawable's bounds are set to its own minimum size, since
                // setCompoundDrawables draws nothing without bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                extpluginOne.setCompoundDrawables(null, drawable, null, null);
                extpluginOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMorePlugin(plugins);
                    }
                });
                tryApplySkinView(extpluginOne);
            }
        }
    }

    /**
     * Sorts the caller's list in place, so the positions reported by the popup index the same
     * order that PluginAdapter displays; the button's listener keeps that sorted list for later
     * opens.
     */
    private void showMorePlugin(final List<ExtPlugin> plugins) {
        Collections.sort(plugins, Comparators.SNO_CPT_ASC);
        int columnCnt = 5;
        final ReverseLayout reverseLayout = new ReverseLayout(this);
        reverseLayout.setNumColumns(columnCnt);
        reverseLayout.setAdapter(new PluginAdapter(this, plugins));
        reverseLayout.setBackgroundColor(getResources().getColor(R.color.theme_dark_gray_bg));

        PopupWindow mPopupWindow = new PopupWindow(reverseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // Lets a touch outside the popup dismiss it, together with the non-null background set
        // below.
        mPopupWindow.setOutsideTouchable(true);
        // 设置一个空背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);

        int[] location = new int[2];
        extpluginOne.getLocationOnScreen(location);
        // Measures the unattached layout with UNSPECIFIED specs, where the size is only a hint, to
        // learn its natural height before it is shown.
        reverseLayout.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.UNSPECIFIED));
        // With Gravity.TOP the y offset is the button's top on screen minus the popup height, so
        // the popup's bottom meets the button's top; for example, a button at 1700 and a 400px
        // popup gives y 1300.
        mPopupWindow.showAtLocation(btmMenuContainer, Gravity.TOP, 0, location[1] - reverseLayout.getMeasuredHeight());

        reverseLayout.setOnItemClickListener(new ReverseLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onPluginClick(plugins.get(position));
            }
        });
    }

    private void onPluginClick(ExtPlugin plugin) {
        String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
        // The version check compares dot-separated parts numerically, so "10.0" sorts after
        // "9.0". An app version that sorts lower than the plugin's minimum
        // goes to the unrecognized-action handler.
        int compareValue = VersionUtil.compare(curVersionName, plugin.getMinAppVer());
        if (compareValue < 0) {
            UriHelper.unrecognizedAction(this, null);
        } else {
            // Action type 2 opens the plugin URL in the inner browser with REQUEST_PLUGIN_CONTENT
            // so its result comes back through onActivityResult; any other type is handed to
            // UriResolver with no result expected here.
            if (plugin.getActType() == 2) {
                PBIntentUtl.runInnerBrowser(this, plugin.getAction(), REQUEST_PLUGIN_CONTENT);
            } else {
                UriResolver.INSTANCE.resolver(this, plugin.getAction());
            }
        }
    }

    /**
     * The adapter starts with no images and the maxImgCnt limit, and reports empty or non-empty
     * states through OnInvisibility and OnVisibile.
     */
    protected void initViews() {
        adapter = new SendGridAdapter(this, null, maxImgCnt);
        adapter.setGridVisibilityListener(this);
        imgGrid.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit transition after the base finish call.
        AppUtil.finishActivityAnim(this);
    }

    /**
     * Event-bus handler for the image viewer's delete action: the posted data string identifies
     * the image to drop from the adapter, and failures are uploaded instead of thrown.
     */
    @Subscriber(tag = "IMAGE_DELETE")
    public void delImageByScan(String data) {
        try {
            adapter.delItemByData(data);
        } catch (Exception ex) {
            AppUtil.uploadError(this,ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position equal to the image count is the trailing add cell one past the last
            // image; with 3 images, position 3 opens the album.
            if (position == adapter.getImageDatas().size()) {
                onAlbumsClick();
            } else {
                // Any other position opens the image viewer over all images, starting at the
                // tapped one, with deletion enabled so deletes return through delImageByScan.
                ScanEntity scanEntity = new ScanEntity();
                scanEntity.setFirstPosition(position);
                scanEntity.setCanDel(true);
                scanEntity.setActions(null);

                List<ScanItem> items = new ArrayList<ScanItem>(adapter.getImageDatas().size());
                ScanItem scanItem = null;
                for (ImageItem img : adapter.getImageDatas()) {
                    scanItem = new ScanItem(R.drawable.ph_square_img, img.getSchemaPath(), 1);
                    items.add(scanItem);
                }
                scanEntity.setItems(items);
                PBIntentUtl.runImageScan(this, scanEntity);
            }
        } catch (Exception ex) {
        }
    }

    private void inflateConfigView() {
        // The null check makes repeat calls do nothing; a ViewStub can be inflated only once, and
        // the ids below resolve only after inflation.
        if (configView == null) {
            ViewStub configStub = (ViewStub) findViewById(R.id.config_viewstub);
            configStub.inflate();

            configTextView = ( TextView ) findViewById ( R.id.tv_config_text );
            allowCmmtCheck = ( SwitchButton ) findViewById ( R.id.allow_cmmt_check );
            needSignCheck = ( SwitchButton ) findViewById ( R.id.need_sign_check );
            // Only the sign and SMS switches refresh the summary text, because setConfigText
            // describes just those two.
            needSignCheck.setOnCheckedChangeListener(configCheckChangeListener);
            checkSendSms = ( SwitchButton ) findViewById ( R.id.check_send_sms );
            checkSendSms.setOnCheckedChangeListener ( configCheckChangeListener );
            configView = findViewById ( R.id.config_layout );

            findViewById ( R.id.config_head_layout ).setOnClickListener ( this );
            configArrow = ( ImageView ) findViewById ( R.id.config_arrow );

            timeConfigLayout = ( RelativeLayout ) findViewById ( R.id.time_config_layout );

            // The schedule starts at the current moment, shown as HH:mm and MM-dd.
            timerCalendar = Calendar.getInstance();
            configTimeTv = ( TextView ) findViewById ( R.id.config_time_text );
            configTimeTv.setText(DateFormater.toString(timerCalendar.getTime(), "HH:mm"));
            configTimeTv.setOnClickListener(this);
            configDateTv = ( TextView ) findViewById ( R.id.config_date_text );
            configDateTv.setText(DateFormater.toString(timerCalendar.getTime(), "MM-dd"));
            configDateTv.setOnClickListener(this);

            allowCmtLayout = ( RelativeLayout ) findViewById ( R.id.allow_cmmt_layout );
            needSighLayout = ( RelativeLayout ) findViewById ( R.id.need_sign_layout );
            sendSmsLayout = ( RelativeLayout ) findViewById ( R.id.rlot_send_sms );

            setConfigText();
        }
    }

    /**
     * Builds a summary such as "需要签收; 不发送短信" when signing is on and SMS is off; the null check
     * makes it a no-op while the config stub is not inflated.
     */
    private void setConfigText() {
        if (configTextView != null) {
            StringBuilder sb = new StringBuilder();
            if (needSignCheck.isChecked()) {
                sb.append("需要签收");
            }
            else {
                sb.append("不需要签收");
            }

            sb.append("; ");

            if (checkSendSms.isChecked()) {
                sb.append("发送短信");
            }
            else {
                sb.append("不发送短信");
            }

            configTextView.setText(sb.toString());
        }
    }

    /**
     * Restores a saved InfoContent into the screen; null leaves everything unchanged.
     */
    protected void reversInfoContent(InfoContent infoContent) {
        if (null != infoContent) {
            if (null != infoContent.getImageList() && infoContent.getImageList().size() > 0 ) {
                ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                for ( ImageContent imgItem : infoContent.getImageList () ) {
                    ImageItem img = new ImageItem ();
                    // 类型 0：远程图片，1：本地图片
                    if ( !TextUtils.isEmpty ( imgItem.getThumbImg () ) ) {
                        img.setType ( 0 );
                        img.setSchemaPath ( imgItem.getThumbImg () );
                    }
                    else {
                        img.setType ( 1 );
                        img.setLocalPath ( imgItem.getLocalPath () );
                        img.setSchemaPath ( imgItem.getSchemaPath () );
                    }
                    images.add ( img );
                }
                imgGrid.setVisibility ( View.VISIBLE );
                adapter.changeDatas ( images );
            }

            String content = infoContent.getDesc ();
            if (!TextUtils.isEmpty(content)) {
                // Converts emoji codes in the stored text to display form, then places the cursor
                // at the raw text's length.
                sendEdit.setText(EmojiUtil.instances().transferEmoji(this, content));
                sendEdit.setSelection(content.length());
            }

            // Called even for null, which hides the forward area and clears any earlier forward
            // content.
            showForwordContent ( infoContent.getForwordTContent () );

            List<BaseContent> attachContents = infoContent.getAttachContent();
            if (null != attachContents && attachContents.size() > 0) {
                // Only FileContent attachments become files here; other attachment types in the
                // list are skipped.
                List<GroupFile> fileEntities = new ArrayList<>();
                for (BaseContent bc : attachContents) {
                   if (bc instanceof FileContent) {
                       FileEntity item = FileShareUtil.toFileEntity((FileContent)bc);
                       fileEntities.add(item.convertToGroupFile());
                   }
                }
                setFileListContainerValue(fileEntities);
            }

            // A null video hides the video block.
            VideoContent videoContent = infoContent.getVideoContent();
            showVideoContent(videoContent);
        }
    }

    private void showVideoContent(VideoContent videoContent) {
        if (null != videoContent) {
            videoLayout.setVisibility(View.VISIBLE);
            // 视频缩略图
            Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoContent.getLocalUrl(), MediaStore.Images.Thumbnails.MICRO_KIND);
            ivThumbnail.setImageBitmap(videoThumbnail);

            String thumbnailUrl = videoContent.getThumbnailUrl();

        }
        else {
            videoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Collects the current draft into a new InfoContent, setting the image, forward and attachment
     * fields only when there is something to store.
     */
    protected InfoContent genInfoContent(String desc) {
        InfoContent infoContent = new InfoContent();
        infoContent.setDesc(desc);

        java.util.List<ImageContent> imageList = null;
        java.util.List<ImageItem> images = adapter.getImageDatas();
        if (images != null && images.size() > 0) {
            imageList = new ArrayList<ImageContent>(images.size());

            for (ImageItem image : images) {
                ImageContent ic = null;
                // Type 0 images store only the remote URL as thumb; local images store both paths,
                // matching the split in reversInfoContent.
                if (image.getType() == 0) {
                    ic = new ImageContent();
                    ic.setThumbImg(image.getSchemaPath());
                }
                else {
                    ic = new ImageContent();
                    ic.setLocalPath(image.getLocalPath());
                    ic.setSchemaPath(image.getSchemaPath());
                }
                imageList.add(ic);
            }
            infoContent.setImageList ( imageList );
        }

        // Forward content counts only while its thumbnail view is still in the layout, and it is
        // stored as JSON.
        if (null != forwordContent && forwordLayout.getChildCount() > 0) {
            infoContent.setForwordContentJson(JsonUtil.toJson(forwordContent));
        }

        // Each file is converted to a FileContent and serialized separately, giving one JSON
        // string per attachment.
        if (null != fileEntities && fileEntities.size() > 0) {
            ArrayList<String> fileContentsJson = new ArrayList<String>();
            for (FileEntity entity : fileEntities) {
                FileContent fc = FileShareUtil.toFileContent(entity);
                fileContentsJson.add(JsonUtil.toJson(fc));
            }
            infoContent.setAttachList(fileContentsJson);
        }
        return infoContent;
    }

    protected void inflateKemuLayout() {
        // Same inflate-once guard as the config stub, since the subject stub can only be inflated
        // once.
        if (null == kemuView) {
            ViewStub kemuStub = (ViewStub) findViewById(R.id.kemu_viewstub);
            kemuStub.inflate();
            kemuView = findViewById(R.id.kemu_layout);
            kemuText = (TextView) findViewById(R.id.kemu_text);
            kemuView.setOnClickListener(this);
        }

    }


    /** 转发的消息内容 */
    protected BaseContent forwordContent = null;
    /**
     * Replaces any previous forward view with a fresh thumbnail for the given content, or hides
     * the area when the content is null.
     */
    protected void showForwordContent(BaseContent baseContent) {
        forwordContent = baseContent;

        forwordLayout.removeAllViews();

        if (null == forwordContent) {
            forwordLayout.setVisibility(View.GONE);
        }
        else {
            forwordLayout.setVisibility(View.VISIBLE);
            ThumbContentView thumbView = new ThumbContentView(this);
            thumbView.bindValue(forwordContent);
            thumbView.setOnThumbContentDeleteClickListener(new ThumbContentView.OnThumbContentDeleteClickListener() {
                @Override
                public void onThumbContentDeleteClick(ThumbContentView target, BaseContent content) {
                    // Clears the field only if it still points at the deleted content, so removing
                    // an older view cannot drop newer forward content.
                    if (forwordContent == content) {
                        forwordContent = null;
                        forwordLayout.setVisibility(View.GONE);
                    }

                    forwordLayout.removeView(target);
                }
            });
            forwordLayout.addView(thumbView);
        }

    }

    /**
     * Called by SendGridAdapter; the visibility check avoids redundant setVisibility calls.
     */
    @Override
    public void OnInvisibility() {
        if (imgGrid.getVisibility() != View.GONE)
            imgGrid.setVisibility(View.GONE);
    }

    @Override
    public void OnVisibile() {
        if (imgGrid.getVisibility() != View.VISIBLE)
            imgGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the manager, which renders at once, and a null list there yields an
     * empty one. Later calls swap the data, and a null list then clears the current one.
     */
    protected void initReceives(List<IContactBook> receives) {
        if (receiveManger == null) {
            if (null == receives) {
                receiveManger = new ReceiveManger();
            }
            else {
                receiveManger = new ReceiveManger(receives);
            }
        }
        else {
            receiveManger.changeDatas(receives);
        }
    }

    /**
     * Down-event position, kept to decide on ACTION_UP whether the gesture was a tap.
     */
    float lastX;
    float lastY;
    @Override
    public boolean dispatchTouchEvent ( MotionEvent ev ) {
        try {
            if ( ev.getAction () == MotionEvent.ACTION_DOWN ) {
                lastX = ev.getX();
                lastY = ev.getY();
            }
            else if ( ev.getAction () == MotionEvent.ACTION_UP ) {
                //根据手势来过滤，避免和OnItem的Touch事件冲突
                if (ev.getEventTime()- ev.getDownTime() < 250 && Math.abs(ev.getX() - lastX) < 40 && Math.abs(ev.getY() - lastY) < 40) {
                    // Only taps between the header's baseline and the bottom toolbar's top are
                    // handled.
                    if ( ev.getY () > appHead.getBaseline () && ev.getY () < bottomLayout.getTop () ) {
                        int[] location = {
                                0, 0
                        };
                        sendEdit.getLocationInWindow ( location );
                        // The hit box spans the edit's width and twice its height while it has one
                        // line, or its own height at two or more lines; for example, a one-line
                        // edit 60px tall at y 300 accepts taps from 300 to 420.
                        int radio = 2;
                        if ( sendEdit.getLineCount () >= 2 )
                            radio = 1;
                        int stt = location[0];
                        int seb = location[1] + ( sendEdit.getHeight () * radio );
                        int enb = location[0] + sendEdit.getWidth ();
                        boolean cancelEvent = false;
                        if ( ev.getX () > stt && ev.getX () < enb && ev.getY () > location[1] && ev.getY () < seb ) {
                            onInputMethodShow2();
                            if (null != timeConfigLayout && timeConfigLayout.getVisibility() == View.VISIBLE) {
                                hideSendConfig();
                            }
                        }
                        else {
                            // The root layout ending more than 100px above the screen height is
                            // taken to mean the keyboard is open, so the tap closes it.
                            if ( rootLayout.getBottom () < getResources ().getDisplayMetrics ().heightPixels - 100 ) {
                                DeviceUtil.hideSoftInput ( this );
                                cancelEvent = true;
                            }
                            if ( mEmojiView.getVisibility () == View.VISIBLE ) {
                                mEmojiView.setVisibility ( View.GONE );
                                cancelEvent = true;
                            }
                        }

                        // Collapsing an expanded receiver list also counts as consuming the tap.
                        boolean isContainReceive = receiveManger != null && handleReceiveContent ( ev );
                        if ( !cancelEvent )
                            cancelEvent = isContainReceive;
                        if ( cancelEvent ) {
                            // Re-dispatches the up event as ACTION_CANCEL so that a child view
                            // does not also treat the tap as a click.
                            ev.setAction ( MotionEvent.ACTION_CANCEL );
                            return super.dispatchTouchEvent ( ev );
                        }
                    }
                }
            }
        }
        catch ( Exception ex ) {
            // Exceptions are only logged, and the event then goes through normal dispatch.
            ex.printStackTrace();
        }
        return super.dispatchTouchEvent ( ev );
    }


    private void hideSoftInput() {
        View view = getWindow().peekDecorView();

        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger.isActive()) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Empty hooks in this class; onInputMethodShow2 is called from the touch hook when a tap lands
     * inside the edit box.
     */
    @Override
    public void onInputMethodShow () {

    }

    public void onInputMethodShow2() {

    }

    @Override
    public void onInputMethodHide () {

    }

    //result:是否响应了事件
    private boolean handleReceiveContent(MotionEvent ev) {
        boolean result = false;
        if ( receiveManger.isExpand ()) {
            int[] location = {
                    0, 0
            };
            receiveContent.getLocationInWindow ( location );

            int stt = location[0];
            int seb = location[1] + receiveContent.getHeight ();
            int enb = location[0] + receiveContent.getWidth ();
            if ( ev.getY () < location[1] || ev.getY () > seb ) {
                //收起多行的接收人
                receiveManger.showOneLine ();
                result = true;
            }
        }
        return result;
    }

    /**
     * Defers entirely to the subclass's onBackClick; super is not called, so the screen stays open
     * unless the subclass closes it.
     */
    @Override
    public void onBackPressed () {
        onBackClick();
    }

    /**
     * Dispatches clicks by view id to the matching action.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId ();
        if (vid == R.id.navBack) {
            onBackClick ();
        } else if (vid == R.id.navMore) {
            onSendClick ();
        } else if (vid == R.id.receive_add) {
            onReceiveClick ();
        } else if (vid == R.id.f_lot_receive_container) {
            onReceiveContainerClick();
        } else if (vid == R.id.kemu_layout) {
            onSubjectClick ();
        } else if (vid == R.id.config_head_layout) {
            onConfigClick();
        } else if (vid == R.id.camera_btn) {
            onCameraClick ();
        } else if (vid == R.id.albums_btn) {
            onAlbumsClick ();
        } else if (vid == R.id.emoji_btn) {
            showEmojiInput ();
        }
        else if (vid == R.id.extplugin_one) {
            // The page depends on the environment: outside production a fixed test page is used
            // with the current token appended, and production uses the cached questionnaire URL.
            // Either way the result returns through REQUEST_PLUGIN_CONTENT.
            String url = "";
            if (AppDataCache.instance().getAppEnvType() != AppEnvType.PRD) {
                url = "http://plugin-host.example/teacherBill.html?contentjscall=GetGoabcWork&token=" + AppDataCache.instance().getToken();
            }
            else {
                url = AppDataCache.instance().getQuestionnaireUrl();
            }

            PBIntentUtl.runInnerBrowser(this, url, REQUEST_PLUGIN_CONTENT);
        }
        else if (vid == R.id.btn_file) {
            chooseFiles();
        }
        else if (vid == R.id.config_time_text) {
            onTimeConfigSet();
        }
        else if (vid == R.id.config_date_text) {
            onDateConfigSet();
        }
    }

    /**
     * Passes the current selection and a limit of 3 to the picker; its result replaces the
     * selection wholesale in onActivityResult.
     */
    protected void chooseFiles() {
        int maxFilesCount = 3;
        Intent it = FileSelectWayActivity.newIntent(this, fileEntities, maxFilesCount);
        startActivityForResult(it, REQUEST_CODE_FILE_CHOOSE);
    }

    /**
     * Actions each subclass must supply; onSendClick fires from the "发布" text and onAlbumsClick
     * also from the grid's add cell.
     */
    public abstract void onBackClick ();

    public abstract void onSendClick ();

    protected abstract void onReceiveClick ();

    protected abstract void onSubjectClick ();

    protected abstract void onCameraClick ();

    protected abstract void onAlbumsClick ();

    private class SkinFlowLayout extends FlowLayout {

        public SkinFlowLayout(Context context) {
            super(context);
        }

        public SkinFlowLayout(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public SkinFlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
        }
    }

    /**
     * 接收人管理类
     * Recieve:IContactBook
     */
    protected class ReceiveManger implements View.OnClickListener {
        /**
         * One layout-params instance used by the "..." view.
         */
        ViewGroup.LayoutParams lp;
        TextView moreText;

        private boolean isExpand = false;
        /**
         * Contact picked for removal, kept in a field so the confirm callback can read it after
         * the dialog opens.
         */
        IContactBook clickBean = null;
        List<IContactBook> receives;
        /**
         * Cache of inflated name views, reused by index across redraws so each index keeps a
         * single view.
         */
        List<TextView> receiveTexts;

        public ReceiveManger () {
            receives = new ArrayList<IContactBook> ();
            receiveTexts = new ArrayList<TextView> ();
            init ();
        }

        /**
         * Keeps the caller's list itself, so later removals here also change that list.
         */
        public ReceiveManger (List<IContactBook> datas) {
            this.receives = datas;
            receiveTexts = new ArrayList<TextView> ( receives.size () );
            init ();
        }

        /**
         * Builds the 22sp "..." view that expands the list, then renders the collapsed form at
         * once, so receiveContent must already be bound.
         */
        private void init () {
            lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreText = new TextView ( InfoSendBaseActivity.this );
            moreText.setText ( "..." );
            moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            moreText.setLayoutParams ( lp );
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAll();
                }
            });

            showOneLine ();
        }

        /**
         * Shows at most the first two names, plus "..." when there are three or more; five
         * receivers give two names and "...". Each view is tagged with the contact's primary key
         * for onClick.
         */
        public void showOneLine () {
            isExpand = false;
            receiveContent.removeAllViews ();

            if (receives.size() == 0)
                return;
            int cnt = Math.min ( receives.size (), 2 );

            if ( cnt == 0 ) {
                return;
            }
            for ( int i = 0; i < cnt; i++ ) {
                TextView tView = getTextView(i);
                IContactBook infoReceive = receives.get ( i );
                tView.setText (( (IContactSelect) infoReceive).getSelectName());
                tView.setTag ( infoReceive.getPrimaryKey () );
                receiveContent.addView ( tView );
            }

            if ( receives.size () >= 3 ) {
                receiveContent.addView ( moreText );
            }
        }

        /**
         * Inflates a new view when the cache holds fewer than index+1 entries; callers ask from 0
         * upward, so the cache grows one view at a time, for example a cache of 2 inflating a
         * third for index 2.
         */
        private TextView getTextView (int index) {
            TextView view = null;
            if ( receiveTexts.size () < index + 1 ) {
                view = ( TextView ) getLayoutInflater ().inflate ( R.layout.view_info_receive, receiveContent, false );
                receiveTexts.add ( view );
                view.setOnClickListener ( this );
            }
            else {
                view = receiveTexts.get ( index );
            }

            return view;
        }

        @Override
        public void onClick (final View v) {
            try {
                // Finds the contact by the primary key stored in the tag, and shows a toast when
                // no receiver matches.
                long receiveId = ( Long ) v.getTag ();
                clickBean = null;
                for (IContactBook item : receives) {
                    if (item.getPrimaryKey() == receiveId) {
                        clickBean = item;
                        break;
                    }
                }
                if (clickBean == null) {
                    AppUtil.showTostMsg(v.getContext(), "未找到联系人");
                    return;
                }

                String name = ((IContactSelect)clickBean).getSelectName();
                final SweetAlertDialog dialog = new SweetAlertDialog(v.getContext (), 3)
                        .setContentText("确定移除" + name + "?");
                dialog.setConfirmText("确定");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The contact leaves the local list and the view only if SelectManager
                        // removes it first. The collapsed form is then redrawn so the next
                        // receiver fills the freed slot, while the expanded form just drops the
                        // view.
                        if (SelectManager.getInstance().removeData((IContactSelect) clickBean)) {
                            receives.remove(clickBean);
                            clickBean = null;
                            receiveContent.removeView(v);
                            if (!isExpand) {
                                showOneLine();
                            }
                        }
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.setCancelText ( "取消" );
                dialog.setCanceledOnTouchOutside ( true );
                dialog.setCancelable ( true );

                dialog.show ();
            } catch (final Exception ex) {
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }

        /**
         * Shows every receiver with no "..." marker.
         */
        public void showAll () {
            isExpand = true;
            receiveContent.removeAllViews ();
            if(receives.size()==0)
                return;
            for ( int i = 0; i < receives.size (); i++ ) {
                TextView tView=getTextView(i);
                IContactBook receive = receives.get ( i );
                tView.setText (( (IContactSelect) receive).getSelectName());
                tView.setTag(receive.getPrimaryKey());
                receiveContent.addView ( tView );
            }
        }

        /**
         * A null argument clears the current list in place, which may be the caller's list from
         * the constructor; otherwise the new list is adopted. Either way the list is redrawn
         * collapsed.
         */
        public void changeDatas (List<IContactBook> datas) {
            if (null == datas) {
                receives.clear();
            }
            else {
                receives = datas;
            }

            showOneLine();
        }

        public boolean isExpand () {return isExpand;}
    }

    /**
     * Shared by the sign and SMS switches to keep the summary text current.
     */
    private CompoundButton.OnCheckedChangeListener configCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setConfigText();
        }
    };

    /**
     * Returns 0 unless a subclass overrides it.
     */
    protected long getGid() {return 0;}

    /**
     * Replaces fileEntities with the given list, null included, and rebuilds one delete-able view
     * per file; a null or empty list hides the container.
     */
    protected void setFileListContainerValue(List<GroupFile> files) {
        fileListContainer.removeAllViews();

        fileEntities = files;
        if (null != files && files.size() > 0) {
            fileListContainer.setVisibility(View.VISIBLE);

            for (FileEntity display : files) {
                FileShareContentView itemView = new FileShareContentView(this);
                itemView.bindValue(FileShareUtil.toFileContent(display));
                itemView.setOnFileShareDeleteClick( deleteClickListener );
                fileListContainer.addView(itemView);
            }
        }
        else {
            fileListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Current attachments, read by chooseFiles and genInfoContent; its elements are used as
     * FileEntity objects.
     */
    protected List<GroupFile> fileEntities;

    private FileShareContentView.OnFileShareDeleteClickListener deleteClickListener = new FileShareContentView.OnFileShareDeleteClickListener() {
        @Override
        public void onFileShareDeleteClick(FileShareContentView tartget, FileContent fileContent) {
            // With no list, only the view is removed.
            if (null == fileEntities) {
                fileListContainer.removeView(tartget);
                return;
            }

            FileEntity entity = FileShareUtil.toFileEntity(fileContent);

            // Removes the first file whose fid and remoteUrl both match the deleted one; the view
            // is removed whether or not a match is found.
            for (Iterator<GroupFile> iterator = fileEntities.iterator(); iterator.hasNext(); ) {
                FileEntity item = iterator.next();
                if (item.fid == entity.fid && item.remoteUrl.equals(entity.remoteUrl)) {
                    iterator.remove();
                    break;
                }
            }

            fileListContainer.removeView(tartget);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;

        try {
            if (requestCode == REQUEST_PLUGIN_CONTENT) {
                // 插件内容
                String json = data.getStringExtra("extra_data");
                onPluginContentBack(json);
            }
            else if (requestCode == REQUEST_CODE_FILE_CHOOSE) {
                if (null != data && null != data.getExtras()) {
                    String json = data.getStringExtra("extra_result_data");
                    if (!StringUtil.isNullOrEmpty(json)) {
                        // The parsed list replaces the previous selection, which the picker had
                        // received as its starting point.
                        List<GroupFile> files = JsonUtil.parseArray(json, GroupFile.class);
                        setFileListContainerValue(files);
                    }
                }
            }

        }
        catch (Exception e) {
            // Errors from parsing or from applying the result are shown to the user, not thrown.
            AppUtil.showExceptionMsg(maActivity, e);
        }
    }

    /**
     * Falls back to a TextContent carrying the raw string when it cannot be parsed as content.
     */
    private void onPluginContentBack(String json) {
        BaseContent bc = null;
        try {
            bc = BaseContent.toRealContent(json);
        }
        catch (Exception e) {
            bc = new TextContent();
            bc.setDesc(json);
        }

        // Text or unknown content with a non-empty description is appended to the typed text, for
        // example "Hi " and "there" becoming "Hi there" with the cursor at the end; anything else
        // replaces the forward content.
        if ((bc.getType() == ContentType.Text || bc.getType() == ContentType.Unknow) && !StringUtil.isNullOrEmpty(bc.getDesc())) {
            String content = sendEdit.getText().toString() + bc.getDesc();
            sendEdit.setText(content);
            sendEdit.setSelection(content.length());
        }
        else {
            showForwordContent(bc);
        }
    }


    private void showEmojiInput() {
        // Toggles the emoji panel so that it and the keyboard do not show together: opening the
        // panel hides the keyboard, and closing it shows the keyboard on sendEdit.
        if (mEmojiView.getVisibility() == View.GONE) {
            mEmojiView.setVisibility(View.VISIBLE);
            DeviceUtil.hideSoftInput(maActivity);
        }
        else {
            mEmojiView.setVisibility(View.GONE);
            DeviceUtil.showSoftInput(maActivity, sendEdit);
        }

    }

    private void onReceiveContainerClick() {
        // A tap on the receiver area collapses an expanded list, and otherwise opens the receiver
        // picker.
        if (null != receiveManger && receiveManger.isExpand) {
            receiveManger.showOneLine();
        }
        else {
            onReceiveClick();
        }
    }

    /**
     * The picker starts from timerCalendar, which is set when the config stub inflates, and the
     * date text is only clickable after that.
     */
    private void onDateConfigSet() {
        Calendar now=timerCalendar;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                timerCalendar.set(Calendar.YEAR, year);
                timerCalendar.set(Calendar.MONTH, monthOfYear);
                timerCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The month arrives zero-based, so it is shown plus one; picking March 5 gives
                // monthOfYear 2 and the text "03-05".
                configDateTv.setText(String.format("%02d-%02d", monthOfYear + 1, dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * A 24-hour picker seeded from timerCalendar; choosing 9 and 5 shows "09:05".
     */
    private void onTimeConfigSet() {
        Calendar now=timerCalendar;
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timerCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                timerCalendar.set(Calendar.MINUTE, minute);

                configTimeTv.setText(String.format("%02d:%02d", hourOfDay, minute));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);

        dialog.show();
    }

    private void onConfigClick() {
        // Visibility of the time row decides the toggle, and all four config rows are shown or
        // hidden together.
        if (timeConfigLayout.getVisibility() == View.VISIBLE) {
            hideSendConfig();
        }
        else {
            showSendConfig();
        }
    }

    private void showSendConfig() {
        timeConfigLayout.setVisibility(View.VISIBLE);
        allowCmtLayout.setVisibility(View.VISIBLE);
        needSighLayout.setVisibility(View.VISIBLE);
        sendSmsLayout.setVisibility(View.VISIBLE);
    }

    private void hideSendConfig() {
        timeConfigLayout.setVisibility(View.GONE);
        allowCmtLayout.setVisibility(View.GONE);
        needSighLayout.setVisibility(View.GONE);
        sendSmsLayout.setVisibility(View.GONE);
    }

    /**
     * A tap in the edit box closes the emoji panel if it is open.
     */
    @Override
    public void onEditTextTaped() {
        try {
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                mEmojiView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {}
    }

}
