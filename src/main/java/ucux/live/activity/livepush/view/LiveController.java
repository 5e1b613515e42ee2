/*
 * Inflates layout_live_controller, binds it with ButterKnife and fills the middle menu with the
 * host's buttons. Chat lines reach the list two ways: sendDmMessage adds the user's own text
 * directly, while the room's callbacks go through runOnUi to the UI thread. initDmManager must run
 * before sending can work, and exitDm leaves the room. onMsgButtonClick, the emoji indicator and
 * hideInput switch between input bar, keyboard and emoji panel.
 */
package ucux.live.activity.livepush.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ms.tool.DeviceUtil;
import ms.tool.ResourceUtil;
import ms.view.TapEditText;

import ucux.annotation.Annotations;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;
import ucux.frame.emojiutil.EmojiView;
import ucux.frame.util.AppUtil;
import ucux.live.R;

/**
 * Overlay over a live picture: close button, viewer count, the host's middle menu (shown or hidden
 * by the switch button), the right-hand button, the live chat (danmaku list) and its input bar with
 * emoji. The chat room comes from DelegateManager.genLiveDmHelper.
 */
public class LiveController implements ILiveChatRoomListener {

    @BindView(R.id.tv_play_cnt)
    TextView tvPlayCnt;
    @BindView(R.id.btn_close)
    ImageButton btnClose;
    @BindView(R.id.btn_menu_switch)
    ImageButton btnMenuSwitch;
    @BindView(R.id.btn_menu_screen)
    public ImageButton btnRightMenu;
    @BindView(R.id.grp_menu_root)
    LinearLayout grpMenuRoot;
    @BindView(R.id.grp_menu_input)
    RelativeLayout grpInputRoot;
    @BindView(R.id.et_menu_input)
    TapEditText etInput;
    @BindView(R.id.v_emoji)
    EmojiView vEmoji;
    @BindView(R.id.iv_emoji_indicator)
    ImageView ivEmojiIndicator;
    @BindView(R.id.lv_dm)
    ListView lvTm;

    public View mRootView;

    Activity mActivity;
    ILiveController mListener;
    ILiveChatRoomManager mDmManager;
    /**
     * Stays CHAT_ROOM_ST_NORMAL until initDmManager stores the caller's value; sendDmMessage
     * checks it.
     */
    int mChatST = Annotations.CHAT_ROOM_ST_NORMAL;
    ArrayAdapter<String> mDmAdapter;

    public LiveController(Activity activity, ILiveController listener) {
        mActivity = activity;
        mListener = listener;
        // Inflated with no parent, so the host has to add mRootView to its own view tree.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.layout_live_controller, null);
        ButterKnife.bind(this, mRootView);

        for (ImageButton menu : listener.getMidControllerMenus()) {
            grpMenuRoot.addView(menu);
        }
        vEmoji.setTargetEditText(etInput);
        etInput.setOnEditTapListener(new TapEditText.OnEditTextTapListener() {
            @Override
            public void onEditTextTaped() {
                // A tap on the text field hides the emoji panel, the reverse of what
                // onEmojiIndicatorClick does when opening it.
                vEmoji.setVisibility(View.GONE);
            }
        });
        mDmAdapter = new ArrayAdapter<>(activity, R.layout.holder_live_dm_item);
        lvTm.setAdapter(mDmAdapter);
    }

    /**
     * A square button for the middle menu.
     */
    public static ImageButton createControllerMenu(Context context, int id, int drawableId) {
        ImageButton button = new ImageButton(context);
        button.setId(id);
        button.setImageResource(drawableId);
        button.setBackgroundColor(0);
        // A 40 dp square with an 8 dp gap to the previous button, both turned into pixels by
        // dip2px.
        int size = ResourceUtil.dip2px(context, 40);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = ResourceUtil.dip2px(context, 8);
        button.setLayoutParams(lp);
        return button;
    }

    /**
     * Joins the chat room (the messages show in the danmaku list). ChatST -1 (forbidden) still
     * shows the messages but sending is refused.
     */
    public void initDmManager(long chatRoomId, int chatST) {
        // Stored before the id check, so a forbidden state still blocks sending even when no room
        // is joined.
        mChatST = chatST;
        // A room id of zero or less joins nothing and leaves mDmManager as it was.
        if (chatRoomId <= 0)
            return;
        // This controller is the room's listener, so joins, failures and incoming messages come
        // back through the ILiveChatRoomListener methods below.
        mDmManager = DelegateManager.instance().genLiveDmHelper(String.valueOf(chatRoomId), this);
        mDmManager.joinChatRoom();
    }

    public void sendDmMessage(String content) {
        // The forbid check comes first, so a muted user sees that message even with no room
        // connection.
        if (mChatST == Annotations.CHAT_ROOM_ST_FORBID) {
            AppUtil.showToast(mActivity, "当前已禁止发言.");
            return;
        }
        if (mDmManager == null) {
            AppUtil.showToast(mActivity, "未能连接聊天室.");
            return;
        }
        mDmManager.sendMessage(content);
        // The own line is shown at once, prefixed 我, whatever sendMessage does.
        addDm("我: " + content);
    }

    public void exitDm() {
        if (mDmManager != null) {
            mDmManager.exitChatRoom();
            // Nulling the manager makes a repeat call do nothing and makes later sends report no
            // connection.
            mDmManager = null;
        }
    }

    public void setPlayCntText(String text) {
        tvPlayCnt.setText(text);
    }

    /**
     * Opens the message input bar.
     */
    public void onMsgButtonClick() {
        grpInputRoot.setVisibility(View.VISIBLE);
        vEmoji.setVisibility(View.GONE);
        etInput.requestFocus();
        DeviceUtil.showSoftInput(mActivity, etInput);
    }

    /**
     * A tap on the free area closes the input bar; returns whether the tap was used for that.
     */
    public boolean onSpaceClick() {
        // Only an open input bar consumes the tap; otherwise the host is free to use it.
        if (grpInputRoot.getVisibility() != View.VISIBLE)
            return false;
        hideInput();
        return true;
    }

    private void hideInput() {
        DeviceUtil.hideSoftInput(mActivity);
        vEmoji.setVisibility(View.GONE);
        grpInputRoot.setVisibility(View.GONE);
    }

    private void addDm(String text) {
        mDmAdapter.add(text);
        // Scrolls to the newest line; count minus one is its index, e.g. the fifth line sits at 4.
        lvTm.setSelection(mDmAdapter.getCount() - 1);
    }

    @OnClick(R.id.btn_close)
    void onCloseClick(View v) {
        mListener.onCloseButtonClick();
    }

    @OnClick(R.id.btn_menu_switch)
    void onMenuSwitchClick(View v) {
        grpMenuRoot.setVisibility(grpMenuRoot.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_menu_screen)
    void onScreenOrientationClick(View v) {
        mListener.onRightButtonClick(v);
    }

    @OnClick(R.id.iv_emoji_indicator)
    void onEmojiIndicatorClick(View v) {
        // The emoji panel and the keyboard swap: showing one hides the other.
        if (vEmoji.getVisibility() == View.VISIBLE) {
            vEmoji.setVisibility(View.GONE);
            DeviceUtil.showSoftInput(mActivity, etInput);
        } else {
            DeviceUtil.hideSoftInput(mActivity);
            vEmoji.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_menu_send)
    void onSendMenuClick(View v) {
        // Trimmed, so input of only spaces counts as empty and is refused with a toast.
        String content = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AppUtil.showToast(mActivity, "请输入内容.");
            return;
        }
        sendDmMessage(content);
        // The field is cleared and the bar closed even when sendDmMessage refused to send.
        etInput.setText("");
        hideInput();
    }

    @Override
    public void onChatRoomJoined() {
        runOnUi("已进入聊天室.");
    }

    @Override
    public void onChatRoomJoinFailed(String reason) {
        runOnUi("聊天室: " + reason);
    }

    @Override
    public void onChatMessageReceived(String senderName, String content) {
        runOnUi(senderName + ": " + content);
    }

    /**
     * List adapters must be changed on the UI thread, so each callback line is posted through the
     * activity.
     */
    private void runOnUi(final String dm) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addDm(dm);
            }
        });
    }
}
