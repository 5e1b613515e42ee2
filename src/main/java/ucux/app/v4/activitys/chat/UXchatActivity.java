/*
 * Shows and sends the messages of one chat. onCreate reads the ChatScene, sets a title and calls
 * loadChat; for a user, group chat or group this resolves the PM session (locally or from the
 * server), and onSession then fixes mChatId and mGroupChat. An official account needs no session
 * and gets picture and voice buttons. refreshMessages rebuilds mRows from mMPMsgs or from the SDK
 * conversation, and sends, SDK events, picks and event-bus messages all end in it. Account
 * messages live only in mMPMsgs, so only those sent from this screen are listed.
 */
package ucux.app.v4.activitys.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;

import org.simple.eventbus.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MPBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.biz.UserBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.hxchat.EMPM;
import ucux.app.hxchat.MPSendPicService;
import ucux.app.hxchat.MPSendVoiceService;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.utils.MessageTranslateUtil;
import ucux.biz.GroupsBiz;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.frame.bean.ImageItem;
import ucux.entity.content.TextContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.mp.MP;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.enums.ContentType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.EventCenter;
import ucux.frame.util.AppUtil;
import ucux.impl.chat.IPM;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * The chat screen opened by ChatScene.startChat; the scene (extra "extra_data") names the chat:
 * a user, a group chat (PMSID), a group or an official account. A private or group chat is the
 * chat SDK's conversation (the chat id is the session's ExtTargetID, for a private chat the other
 * user's UID), its messages wrapped as EMPM; an official account's messages go through the app
 * server (MPBiz). A scene with AutoSendExtra sends its extra content (a forward) once.
 */
public class UXchatActivity extends BaseActivityWithSkin implements View.OnClickListener, EMEventListener {

    /**
     * Request codes of the picture picker and the audio picker, told apart in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VOICE = 2;

    private ChatScene mScene;
    private PMSessionResult mSession;
    private MPAccount mAccount;
    /** the chat SDK conversation: the user's UID or the group chat's id */
    private String mChatId;
    private boolean mGroupChat;
    /**
     * Rows of the list, each either an MPMsg or an EMPM. The adapter and the long-press menu index
     * it by position, and refreshMessages rebuilds it whole.
     */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Account messages sent from this screen. Status 0 shows as sending, 1 as sent and 2 as
     * failed.
     */
    private final List<MPMsg> mMPMsgs = new ArrayList<>();
    private MessageAdapter mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ux_chat);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            findViewById(R.id.navMore).setOnClickListener(this);
            findViewById(R.id.chat_send).setOnClickListener(this);
            mInput = (EditText) findViewById(R.id.chat_input);
            ListView list = (ListView) findViewById(R.id.chat_list);
            mAdapter = new MessageAdapter();
            list.setAdapter(mAdapter);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showMessageMenu(mRows.get(position));
                    return true;
                }
            });
            // Both listeners are removed again in onDestroy.
            ucux.app.utils.AppUtil.registEventBus(this);
            EMChatManager.getInstance().registerEventListener(this);
            mScene = ChatScene.getChatSceneFromIntent(getIntent());
            String title = getChatTitle(mScene);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findViewById(R.id.navTitle)).setText(title);
            }
            // Extra content is handled only on a fresh start, not when the activity is rebuilt
            // from saved state, so a forward is not sent twice.
            loadChat(savedInstanceState == null);
        } catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until loadChat has set mChatId or the account, this finds nothing to show for a chat.
        refreshMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ucux.app.utils.AppUtil.unregistEventBus(this);
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /** a message the chat SDK received: shown when it belongs to this chat */
    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) return;
        EMMessage message = (EMMessage) event.getData();
        // A private chat's conversation is named by the sender and a group's by the target group,
        // so the matching side is compared with mChatId.
        String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        if (id != null && id.equals(mChatId)) onSent();
    }

    /** 清空聊天记录 of the chat's settings (private or group): empties the open chat's conversation. */
    @Subscriber(tag = "CHATCLEAN")
    public void onChatClean(String[] tags) {
        // Clears this chat's SDK conversation, then redraws the now empty list.
        if (mChatId != null) EMChatManager.getInstance().clearConversation(mChatId);
        refreshMessages();
    }

    /** a picture sent to the official account (MPSendPicService): sent (Status 1) or failed (2) */
    @Subscriber(tag = "NOTIFY_VIEW")
    public void onMPMsgSent(MPMsg msg) {
        // Rows are matched by id; rows without an id are passed over.
        for (MPMsg row : mMPMsgs) {
            if (row.getId() != null && row.getId().equals(msg.getId())) {
                row.setStatus(msg.getStatus());
                if (msg.getCont() != null) row.setCont(msg.getCont());
            }
        }
        refreshMessages();
    }

    /** the group chat was left or dissolved (its settings) */
    @Subscriber(tag = EventCenter.MPorPM.FINISH_VIEW)
    public void onChatDeleted(String names) {
        // Closes the screen whatever names are given.
        finish();
    }

    /** the session changed (renamed in its settings) */
    @Subscriber(tag = EventCenter.MPorPM.UPDATE_PMSESSIONRES)
    public void onSessionUpdated(PMSessionResult session) {
        // Updates for other sessions are ignored. Only a group chat takes the new name; a private
        // chat keeps the user's name.
        if (mSession == null || session.getPMSID() != mSession.getPMSID()) return;
        mSession = session;
        if (mGroupChat && !TextUtils.isEmpty(session.getName()))
            ((TextView) findViewById(R.id.navTitle)).setText(session.getName());
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * A user's title falls back from the local user, to the friend entry, to the private session
     * name. A null result keeps the layout's title.
     */
    private static String getChatTitle(ChatScene scene) {
        switch (scene.IdType) {
            case ChatScene.ChatSceneIdType.TYPE_UID: {
                User user = UserBiz.getUserLocal(scene.Id);
                if (user != null) return user.getName();
                UserFriend friend = ContactsBiz.getUserFriend(scene.Id);
                if (friend != null) return friend.getFName();
                PMSessionResult session = PMBiz.getPrvtPMSessionByUser(scene.Id);
                return session == null ? null : session.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_PMSID: {
                PMSessionResult session = PMBiz.getPMSessionResultByPMSID(scene.Id);
                return session == null ? null : session.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_GID: {
                Groups group = GroupsBiz.queryGroups(scene.Id);
                return group == null ? null : group.getName();
            }
            case ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID: {
                MPAccount account = MPBiz.getMpAccount(scene.Id);
                return account == null ? null : account.getName();
            }
            default:
                return null;
        }
    }

    //#region the chat
    private void loadChat(final boolean sendExtra) throws Exception {
        switch (mScene.IdType) {
            case ChatScene.ChatSceneIdType.TYPE_UID:
                // The UID serves as chat id at once, so a private chat works even without a
                // session. onSession may replace it with the session's ExtTargetID.
                mChatId = String.valueOf(mScene.Id);
                onSession(PMBiz.getPrvtPMSessionByUser(mScene.Id), sendExtra);
                break;
            case ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID:
                mAccount = MPBiz.getMpAccount(mScene.Id);
                findViewById(R.id.chat_pic).setVisibility(View.VISIBLE);
                findViewById(R.id.chat_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.chat_pic).setOnClickListener(this);
                findViewById(R.id.chat_voice).setOnClickListener(this);
                // There is no session to wait for, so the extra content goes out right away.
                if (sendExtra) sendExtraContent();
                break;
            case ChatScene.ChatSceneIdType.TYPE_PMSID: {
                PMSessionResult session = PMBiz.getPMSessionResultByPMSID(mScene.Id);
                // A local session is used at once. Otherwise the server lookup calls onSession
                // later, and the extra content waits for it.
                if (session != null) onSession(session, sendExtra);
                else PMBiz.getPMSessionResult(mScene.Id, new PMBiz.IGetPMSByIDApiCallBack() {
                    @Override
                    public void onSuccess(PMSessionResult session, boolean requestNet) {
                        onSession(session, sendExtra);
                    }

                    @Override
                    public void onResultError(Exception e) {
                        AppUtil.showToast(UXchatActivity.this, e);
                    }

                    @Override
                    public void onError(Exception e) {
                        AppUtil.showToast(UXchatActivity.this, e);
                    }
                });
                break;
            }
            case ChatScene.ChatSceneIdType.TYPE_GID: {
                // Looked up by group ID and GExtType. A server answer is stored first (the
                // session, and its AppSD if any), then passed to onSession.
                PMSessionResult session = PMBiz.getPMSessionResultByGID(mScene.Id, mScene.GExtType);
                if (session != null) onSession(session, sendExtra);
                else VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<PMSessionAndAppSD>(
                        PMBiz.getGrpPMSByCompGidUrl(mScene.Id, mScene.GExtType), null, PMSessionAndAppSD.class,
                        new Response.Listener<PMSessionAndAppSD>() {
                            @Override
                            public void onResponse(PMSessionAndAppSD response) {
                                PMBiz.handGroupAsyncResult(response.getPMSession());
                                if (response.getAppSD() != null) SessionBiz.insertOrUpdate(response.getAppSD());
                                onSession(response.getPMSession(), sendExtra);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.showToast(UXchatActivity.this, error);
                    }
                }));
                break;
            }
        }
    }

    private void onSession(PMSessionResult session, boolean sendExtra) {
        // Type 0 is a private chat; in any other session a non-member is turned away. A null
        // session passes and leaves mChatId as loadChat set it.
        if (session != null && session.getType() != 0 && !session.getIsMember()) {
            AppUtil.showToast(this, "您不是该会话的成员");
            finish();
            return;
        }
        mSession = session;
        if (session != null) {
            mGroupChat = session.getType() != 0;
            if (!TextUtils.isEmpty(session.getExtTargetID())) mChatId = session.getExtTargetID();
            // A user scene keeps the title that getChatTitle gave.
            if (!TextUtils.isEmpty(session.getName()) && mScene.IdType != ChatScene.ChatSceneIdType.TYPE_UID)
                ((TextView) findViewById(R.id.navTitle)).setText(session.getName());
            // A chat opened by PMSID gets a PM AppSD record dated now when it has none.
            if (mScene.IdType == ChatScene.ChatSceneIdType.TYPE_PMSID && PMBiz.getAppSD(session.getPMSID()) == null)
                SessionBiz.insertOrUpdate(new AppSD(session.getPMSID(), SDType.PM.getValue(), session.getPMSID(), session.getName(), session.getPic(), null, new Date(), 0, 0, 0, 0, null, null, 0, null, null, null));
        }
        refreshMessages();
        if (sendExtra) sendExtraContent();
    }

    private void sendExtraContent() {
        // Without AutoSendExtra, the extra content only pre-fills the input with its description.
        // With it, ExtraContentStr is parsed and sent; an empty or unparsable one sends nothing.
        if (!mScene.AutoSendExtra && mScene.ExtraContent != null) ((EditText) findViewById(R.id.chat_input)).setText(mScene.ExtraContent.getDesc());
        if (!mScene.AutoSendExtra || TextUtils.isEmpty(mScene.ExtraContentStr)) return;
        BaseContent content = BaseContent.toRealContent(mScene.ExtraContentStr);
        if (content != null) sendContent(content);
    }

    private void refreshMessages() {
        if (mAdapter == null) return;
        mRows.clear();
        // The scene type also decides, because mAccount is null when the account lookup found
        // nothing.
        if (mAccount != null || mScene.IdType == ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID) {
            mRows.addAll(mMPMsgs);
        } else if (mChatId != null) {
            EMConversation conversation = EMChatManager.getInstance().getConversationByType(mChatId,
                    mGroupChat ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            // Every message is wrapped anew on each refresh, and the conversation is marked read
            // while it is shown.
            for (EMMessage message : conversation.getAllMessages()) mRows.add(new EMPM(this, message));
            conversation.markAllMessagesAsRead();
        }
        mAdapter.notifyDataSetChanged();
    }
    //#endregion

    //#region sending
    private void sendContent(BaseContent content) {
        try {
            String json = JsonUtil.toJson(content);
            // Account messages go to the app server through sendMPMsg, not through the chat SDK.
            if (mScene.IdType == ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID) {
                sendMPMsg(new MPMsg(null, content.getType().getValue(), json, 0));
                return;
            }
            // With no chat id yet, as while the session is still loading, the send is dropped.
            if (mChatId == null) return;
            long pmsid = mSession == null ? 0 : mSession.getPMSID();
            // The content is wrapped as an MP carrying the PMSID (0 without a session) and 1 for a
            // group or 0 for private, then turned into an SDK message.
            MP mp = new MP(null, pmsid, mGroupChat ? 1 : 0, json);
            EMMessage message = MessageTranslateUtil.BcToEmoease(mp);
            if (message == null) return;
            message.setReceipt(mChatId);
            Forward forward = new Forward();
            forward.setCont(json);
            forward.setPMSID(pmsid);
            AppDataCache cache = AppDataCache.instance();
            forward.setUID(cache.getUID());
            User me = cache.getUser();
            if (me != null) {
                forward.setName(me.getName());
                forward.setHead(me.getPic());
            }
            // The "ucux" attribute carries URL-encoded JSON of a Forward: the content, the PMSID,
            // and the sender's UID, name and picture.
            message.setAttribute("ucux", URLEncoder.encode(JsonUtil.toJson(forward), "utf-8"));
            final EMPM pm = new EMPM(this, message);
            // The row shows before the SDK answers. Success and error both redraw, so its status
            // text changes either way.
            mRows.add(pm);
            mAdapter.notifyDataSetChanged();
            pm.sendMessage(new IPM.ISendMessageListener() {
                @Override
                public void onSuccess(String msg) {
                    onSent();
                }

                @Override
                public void onError(int code, String msg) {
                    onSent();
                }

                @Override
                public void onprogress(int progress, String status) {
                }
            });
        } catch (Exception e) {
            AppUtil.showToast(this, e);
        }
    }

    /** the chat SDK answers (and delivers) on its own thread */
    private void onSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMessages();
            }
        });
    }

    private void sendMPMsg(final MPMsg msg) {
        // The message shows as sending (Status 0) before the request. On success
        // ChatUtilBiz.TransDataMPMsg takes the server result; on any error Status 2 marks it
        // failed.
        mMPMsgs.add(msg);
        refreshMessages();
        MPBiz.sendMPMessage(mScene.Id, msg, new MPBiz.ISendMPMsgApiCallBack() {
            @Override
            public void onSuccess(MPMsg result, boolean requestNet) {
                ChatUtilBiz.TransDataMPMsg(msg, result, mScene.Id);
                refreshMessages();
            }

            @Override
            public void onResultError(Exception e) {
                onError(e);
            }

            @Override
            public void onError(Exception e) {
                msg.setStatus(2);
                refreshMessages();
                AppUtil.showToast(UXchatActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, sends nothing.
        if (resultCode != RESULT_OK || data == null) return;
        try {
            if (requestCode == REQUEST_PICTURE) {
                List<ImageItem> items = data.getParcelableArrayListExtra("extra_data");
                if (items == null) return;
                // Each picked image becomes its own message with its own service start.
                for (ImageItem item : items) {
                    ImageContent content = new ImageContent();
                    content.setLocalPath(item.getLocalPath());
                    sendMPMsgByService(content, MPSendPicService.class);
                }
            } else if (requestCode == REQUEST_VOICE && data.getData() != null) {
                File file = copyVoiceToCache(data.getData());
                VoiceContent content = new VoiceContent();
                content.setFilePath(file.getPath());
                content.setFileName(file.getName());
                sendMPMsgByService(content, MPSendVoiceService.class);
            }
        } catch (Exception e) {
            AppUtil.showToast(this, e);
        }
    }

    /** the picked voice as a file of its own: a content address has no file path */
    private File copyVoiceToCache(Uri uri) throws Exception {
        // A file address is used as it is; any other address is copied into the cache directory.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        // The provider's display name is used when there is one, else "voice_" plus the current
        // milliseconds. getName() strips any directory part, so the copy stays in the cache
        // directory and replaces a file of the same name.
        if (TextUtils.isEmpty(name)) name = "voice_" + System.currentTimeMillis();
        File file = new File(getCacheDir(), new File(name).getName());
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks until read returns -1; both streams are closed even on
                // failure.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /** a picture or voice message: kept (for its id) and sent by its service, which uploads the file first */
    private void sendMPMsgByService(BaseContent content, Class<?> service) {
        MPMsg msg = new MPMsg(null, content.getType().getValue(), JsonUtil.toJson(content), 0);
        // The insert gives the message the id that onMPMsgSent later matches when the service
        // reports back.
        DBManager.instance().getDaoSession().getMPMsgDao().insert(msg);
        mMPMsgs.add(msg);
        refreshMessages();
        Intent it = new Intent(this, service);
        // The service gets the message and the account id to send it to.
        it.putExtra("extra_data", msg);
        it.putExtra("mpAccountID", mScene.Id);
        startService(it);
    }

    private void onSendClick() {
        String text = mInput.getText().toString().trim();
        // Text is trimmed, so whitespace alone is refused. The input is cleared before sending.
        if (TextUtils.isEmpty(text)) {
            AppUtil.showToast(this, "不能发送空消息");
            return;
        }
        TextContent content = new TextContent();
        content.setDesc(text);
        mInput.setText("");
        sendContent(content);
    }
    //#endregion

    //#region a message
    private BaseContent getContent(Object row) {
        // Account rows hold their content as JSON; SDK rows are converted by MessageTranslateUtil.
        if (row instanceof MPMsg) return BaseContent.toRealContent(((MPMsg) row).getCont());
        return MessageTranslateUtil.fastJsonToBc((IPM) row, -1);
    }

    private void showMessageMenu(final Object row) {
        new AlertDialog.Builder(this).setItems(new String[]{"转发"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseContent content = getContent(row);
                // Content that cannot be read is not forwarded. Otherwise its JSON opens the
                // session list in forward mode.
                if (content == null) return;
                startActivity(RecentChatSessionListActivity.newIntent(UXchatActivity.this,
                        RecentChatSessionListActivity.Type.TYPE_FORWORD_TO_PM, JsonUtil.toJson(content)));
            }
        }).show();
    }

    private static String contentText(BaseContent content) {
        if (content == null) return "";
        // Pictures and voice show as placeholders. Other content shows its description, or its
        // title when the description is empty.
        if (content.getType() == ContentType.Image) return "[图片]";
        if (content.getType() == ContentType.Voice) return "[语音]";
        return !TextUtils.isEmpty(content.getDesc()) ? content.getDesc() : content.getTitle();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused; only a missing one is inflated.
            if (view == null) view = getLayoutInflater().inflate(R.layout.adapter_chat_message, parent, false);
            TextView name = (TextView) view.findViewById(R.id.tv_chat_name);
            TextView content = (TextView) view.findViewById(R.id.tv_chat_content);
            TextView status = (TextView) view.findViewById(R.id.tv_chat_status);
            Object row = mRows.get(position);
            if (row instanceof MPMsg) {
                MPMsg msg = (MPMsg) row;
                name.setText("我");
                content.setText(contentText(getContent(msg)));
                // Status 1 reads as sent, 2 as failed, and anything else as still sending.
                status.setText(msg.getStatus() == 1 ? "已发送" : msg.getStatus() == 2 ? "发送失败" : "发送中...");
                return view;
            }
            IPM pm = (IPM) row;
            // A message not marked direct is one of ours and is shown as "我". A received one shows
            // the sender name, or the sender id when the name is empty. Only our own messages get
            // a status.
            name.setText(!pm.direct() ? "我" : !TextUtils.isEmpty(pm.getSendName()) ? pm.getSendName() : pm.getFrom());
            // Type 1 messages fill the text view themselves through handleTextMessage.
            if (pm.getType() == 1) pm.handleTextMessage(content);
            else content.setText(contentText(getContent(pm)));
            status.setText(pm.direct() ? "" : pm.status() == 1 ? "已发送" : pm.status() == 2 ? "发送失败" : "发送中...");
            return view;
        }
    }
    //#endregion

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.navBack:
                    finish();
                    break;
                case R.id.navMore:
                    // An account opens its subscription page, a private chat its settings by
                    // PMSID, and a group chat the group page. With no session yet, nothing opens.
                    if (mScene.IdType == ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID) {
                        IntentUtil.runSubscriAttribute(this, mScene.Id, mAccount);
                    } else if (mSession != null && !mGroupChat) {
                        Intent it = new Intent(this, ChatPersonsSettingDetailActivity.class);
                        it.putExtra("PMSID", mSession.getPMSID());
                        startActivity(it);
                    } else if (mSession != null) {
                        IntentUtil.runGroupAtributeActy(this, mSession.getPMSID(), 1);
                    }
                    break;
                case R.id.chat_send:
                    onSendClick();
                    break;
                case R.id.chat_pic:
                    PBIntentUtl.runSelectMultImg(this, REQUEST_PICTURE, 1);
                    break;
                case R.id.chat_voice:
                    // Asks a content picker for any audio file; the result comes back under
                    // REQUEST_VOICE.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), REQUEST_VOICE);
                    break;
            }
        } catch (Exception e) {
            AppUtil.showToast(this, e);
        }
    }
}
