/*
 * Describes which conversation to open and is carried to UXchatActivity as JSON in the intent
 * extra "extra_data". Factory methods set the target Id and its IdType, plus the session ids
 * FrMsid and DstSid, either defaulted per type or supplied by the caller. Variants that take extra
 * content also keep its JSON snapshot in ExtraContentStr. getChatIntent serializes the scene, and
 * getChatSceneFromIntent restores it and rebuilds ExtraContent from that string, so the string
 * must be refreshed whenever ExtraContent changes.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.content.Intent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ms.tool.StringUtil;

import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.lib.util.JsonUtil;

/**
 * 聊天场景类
 */
public class ChatScene {

    /**
     * Source retention means this annotation only guides tooling; IdType is still a plain int, and
     * nothing stops other values.
     */
    @SuppressWarnings("WeakerAccess")
     @Retention(RetentionPolicy.SOURCE)
    public @interface ChatSceneIdType {
        /**
         * 用户id
         */
        int TYPE_UID = 1;
        /**
         * PmSid
         */
        int TYPE_PMSID = 2;
        /**
         * 群id
         */
        int TYPE_GID = 3;
        /**
         * 官方帐号id
         */
        int TYPE_MP_ACC_ID = 4;
    }

    public long Id;
    @ChatSceneIdType
    public int IdType;
    public int GExtType;
    public boolean AutoSendExtra = false;
    /**
     * Set together with ExtraContentStr by the content-taking factories; after a round trip
     * through an intent, only the string form carries the data.
     */
    public BaseContent ExtraContent;
    public String ExtraContentStr;
    public String FrMsid;
    public String DstSid;

    private ChatScene() {
    }

    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType) {
        ChatScene chatScene = new ChatScene();
        chatScene.Id = id;
        chatScene.IdType = idType;
        // Only UID, GID and MP_ACC_ID get default session ids, for example TYPE_GID sets both to
        // "PM_Group". TYPE_PMSID and any other value leave both null.
        switch (idType) {
            case ChatSceneIdType.TYPE_UID:
                chatScene.DstSid = "PM";
                chatScene.FrMsid = "PM";
                break;
            case ChatSceneIdType.TYPE_GID:
                chatScene.DstSid = "PM_Group";
                chatScene.FrMsid = "PM_Group";
                break;
            case ChatSceneIdType.TYPE_MP_ACC_ID:
                chatScene.DstSid = "MP";
                chatScene.FrMsid = "MP";
                break;
        }
        return chatScene;
    }

    /**
     * Builds on the default-sid factory, then records the content and its JSON snapshot.
     */
    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, BaseContent ExtraContent, boolean autoSendExtra) {
        ChatScene chatScene = createChatScene(id, idType);
        chatScene.AutoSendExtra = autoSendExtra;
        chatScene.ExtraContent = ExtraContent;
        dealWithBaseContent(chatScene, ExtraContent);
        return chatScene;
    }

    /**
     * Uses the caller's session ids as given, with no per-type defaults.
     */
    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, String fr_sid, String dst_sid) {
        ChatScene chatScene = new ChatScene();
        chatScene.Id = id;
        chatScene.IdType = idType;
        chatScene.FrMsid = fr_sid;
        chatScene.DstSid = dst_sid;
        return chatScene;
    }

    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, BaseContent ExtraContent, boolean autoSendExtra, String fr_sid, String dst_sid) {
        ChatScene chatScene = createChatScene(id, idType, fr_sid, dst_sid);
        chatScene.AutoSendExtra = autoSendExtra;
        chatScene.ExtraContent = ExtraContent;
        dealWithBaseContent(chatScene, ExtraContent);
        return chatScene;
    }

    /**
     * A null or empty string gives no extra content; otherwise the text becomes the desc of a
     * TextContent.
     */
    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, String extraContent, boolean autoSendExtra, String fr_sid, String dst_sid) {
        BaseContent baseContent = null;
        if (!StringUtil.isNullOrEmpty(extraContent)) {
            baseContent = new TextContent();
            baseContent.setDesc(extraContent);
        }

        return createChatScene(id, idType, baseContent, autoSendExtra, fr_sid, dst_sid);
    }

    /**
     * Sets only the id and type, leaving the session ids null for every type.
     */
    public static ChatScene createChatScene_other(long id, @ChatSceneIdType int idType) {
        ChatScene chatScene = new ChatScene();
        chatScene.Id = id;
        chatScene.IdType = idType;
        return chatScene;
    }

    public static void startChat(Context context, ChatScene chatScene) {
        context.startActivity(getChatIntent(context, chatScene));
    }

    public static Intent getChatIntent(Context context, ChatScene chatScene) {
        // Reserializes in case ExtraContent was changed after creation. When it is null, the
        // existing ExtraContentStr is kept unchanged.
        if (chatScene.ExtraContent != null) {
            dealWithBaseContent(chatScene, chatScene.ExtraContent);
        }
        Intent it = new Intent(context, UXchatActivity.class);
        // The key "extra_data" must match the one read in getChatSceneFromIntent.
        it.putExtra("extra_data", JsonUtil.toJson(chatScene));
        return it;
    }

    public static ChatScene getChatSceneFromIntent(Intent intent) {
        String chatSceneJson = intent.getStringExtra("extra_data");
        ChatScene chatScene = JsonUtil.parseObject(chatSceneJson, ChatScene.class);
        // ExtraContent is rebuilt from ExtraContentStr rather than from the parsed object, because
        // the generic JSON parse yields only a base BaseContent; toRealContent picks the subclass
        // by the content's Type. A missing "extra_data" extra makes chatScene null and this line
        // throws.
        chatScene.ExtraContent = BaseContent.toRealContent(chatScene.ExtraContentStr);
        return chatScene;
    }

    /**
     * Keeps the string form in step with the object, since the receiving side rebuilds content
     * only from ExtraContentStr.
     */
    private static void dealWithBaseContent(ChatScene chatScene, BaseContent extraContent) {
        chatScene.ExtraContentStr = JsonUtil.toJson(extraContent);
    }
}
