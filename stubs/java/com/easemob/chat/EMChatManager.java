// Stand-in for the unserved Easemob SDK's EMChatManager: login state, conversations and chat rooms kept in memory, as no chat server is available.
package com.easemob.chat;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login, sending and joining a room run on the manager's own background thread, and their
 * callbacks are called there, as a server round trip would be; the other calls act at once.
 */
public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final int ERROR_INVALID_USER = 101;
    private static final int ERROR_NOT_LOGGED_IN = 201;
    private static final int ERROR_NO_RECEIVER = 400;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<EMChatRoomChangeListener> chatRoomListeners = new CopyOnWriteArrayList<>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /** Both maps are guarded by this. Ids are unique across conversation types. */
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty user logs in; the password is not checked, as there is no account server. */
    public void login(final String user, String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user)) {
                    callback.onError(ERROR_INVALID_USER, "user name is empty");
                    return;
                }
                currentUser = user;
                log("logged in as " + user);
                callback.onSuccess();
            }
        });
    }

    /** Forgets the user with the user's conversations and rooms; the callback is called at once. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            conversations.clear();
            chatRooms.clear();
        }
        log("logged out");
        callback.onSuccess();
    }


    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Stores the message in the conversation of its receiver and marks it sent. File bodies
     * report their upload as done (100) before the success.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String user = currentUser;
                if (user == null) {
                    message.status = EMMessage.Status.FAIL;
                    callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                if (TextUtils.isEmpty(message.getTo())) {
                    message.status = EMMessage.Status.FAIL;
                    callback.onError(ERROR_NO_RECEIVER, "message has no receiver");
                    return;
                }
                message.setFrom(user);
                // In this stub a sent message reaches no one, unlike the SDK, which passes it to
                // the chat server; only EMChatServer.deliver makes a message arrive.
                saveMessage(message, true);
                if (message.getBody() instanceof FileMessageBody) {
                    message.progress = 100;
                    callback.onProgress(100, "");
                }
                message.status = EMMessage.Status.SUCCESS;
                log("sent " + message.getMsgId() + " to " + message.getTo());
                callback.onSuccess();
            }
        });
    }

    /**
     * Stores the message in the conversation of its receiver; a message without a receiver
     * belongs to no conversation and is not kept. All messages stay in memory, so
     * addToConversationList makes no difference.
     */
    public void saveMessage(EMMessage message, boolean addToConversationList) {
        if (TextUtils.isEmpty(message.getTo()))
            return;
        getConversationByType(message.getTo(), conversationType(message.getChatType())).addMessage(message);
    }

    private static EMConversation.EMConversationType conversationType(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }


    /** The conversation with the user, group or chat room, created empty if there is none. */
    public synchronized EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
        // The type argument is ignored in this stub, where conversations carry no type, while the
        // SDK creates the conversation with the given type.
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }




    /** Empties the conversation with the user, group or chat room; false when there is none. */
    public synchronized boolean clearConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null)
            return false;
        conversation.clear();
        return true;
    }

    public synchronized void deleteAllConversation() {
        conversations.clear();
    }

    /** Conversations live in memory only, so there is nothing stored to load. */
    public void loadAllConversations() {
    }

    /** Joins the room, creating its conversation; listeners hear of the current user joining. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String user = currentUser;
                if (user == null) {
                    callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                EMChatRoom room;
                synchronized (EMChatManager.this) {
                    room = chatRooms.get(roomId);
                    if (room == null) {
                        room = new EMChatRoom(roomId);
                        chatRooms.put(roomId, room);
                    }
                    getConversationByType(roomId, EMConversation.EMConversationType.ChatRoom);
                }
                log(user + " joined chat room " + roomId);
                for (EMChatRoomChangeListener listener : chatRoomListeners)
                    listener.onMemberJoined(roomId, user);
                callback.onSuccess(room);
            }
        });
    }

    /**
     * Leaves the room and drops its conversation; listeners hear of the current user leaving
     * (with a null room name, as rooms have no names without a server).
     */
    public void leaveChatRoom(String roomId) {
        String user = currentUser;
        synchronized (this) {
            if (chatRooms.remove(roomId) == null)
                return;
            conversations.remove(roomId);
        }
        log(user + " left chat room " + roomId);
        for (EMChatRoomChangeListener listener : chatRoomListeners)
            listener.onMemberExited(roomId, null, user);
    }

    /** The joined room with that id, or null. */
    public synchronized EMChatRoom getChatRoom(String roomId) {
        return chatRooms.get(roomId);
    }

    /** Listeners hear of each message the server delivers (EMChatServer), on the manager's thread. */
    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    void notifyNewMessage(final EMMessage message) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (EMEventListener listener : eventListeners)
                    listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
            }
        });
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        chatRoomListeners.add(listener);
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        chatRoomListeners.remove(listener);
    }

    private static void log(String message) {
        if (EMChat.getInstance().isDebugMode())
            Log.d(TAG, message);
    }
}
