/*
 * Wraps one room id and one listener around the Easemob chat manager. A successful join marks the
 * room conversation read, sets mJoined and registers roomChangeListener once, guarded by
 * mListening. exitChatRoom clears both flags, unregisters the listener and leaves the room. Join
 * errors, the room being destroyed and the current user being kicked all reach the listener
 * through onChatRoomJoinFailed.
 */
package ucux.app.managers.chatroom;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;

/**
 * A live course's chat room on the Easemob chat service: joins it, sends text messages to it and
 * leaves it. The listener hears of the join, of a failure, and of the room being destroyed or the
 * user being removed while in it.
 */
public class LiveChatRoomHelper implements ILiveChatRoomManager {

    private static final String TAG = "LiveChatRoomHelper";

    private final String mRoomId;
    private final ILiveChatRoomListener mListener;
    /**
     * Gates the room events: destroy or kick notices that arrive before a join succeeds or after
     * exit are ignored.
     */
    private boolean mJoined;
    /**
     * Records whether roomChangeListener is registered, so repeated joins never add it twice and
     * exit removes it only once.
     */
    private boolean mListening;

    public LiveChatRoomHelper(String roomId, ILiveChatRoomListener listener) {
        mRoomId = roomId;
        mListener = listener;
    }

    @Override
    public void joinChatRoom() {
        EMChatManager.getInstance().joinChatRoom(mRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                EMConversation conversation = EMChatManager.getInstance()
                        .getConversationByType(mRoomId, EMConversation.EMConversationType.ChatRoom);
                // Messages already in the room are marked read on join so they do not show as
                // unread.
                conversation.markAllMessagesAsRead();
                mJoined = true;
                if (!mListening) {
                    mListening = true;
                    EMChatManager.getInstance().addChatRoomChangeListener(roomChangeListener);
                }
                mListener.onChatRoomJoined();
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, code + " 加入聊天室失败:" + message);
                mListener.onChatRoomJoinFailed(message);
            }
        });
    }

    @Override
    public void sendMessage(String content) {
        // The room id serves as both the conversation and the target; when toEMMessage returns
        // null nothing is sent.
        EMMessage message = ChatMessageManager.toEMMessage(mRoomId, mRoomId, content);
        if (message == null)
            return;
        // Send results are only logged; the caller hears of neither success nor failure.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, code + " 发送失败:" + msg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void exitChatRoom() {
        mJoined = false;
        if (mListening) {
            mListening = false;
            EMChatManager.getInstance().removeChatRoomChangeListener(roomChangeListener);
        }
        EMChatManager.getInstance().leaveChatRoom(mRoomId);
    }

    /**
     * Held in a field so the same instance is added on join and removed on exit.
     */
    private final EMChatRoomChangeListener roomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            if (mJoined && mRoomId.equals(roomId))
                mListener.onChatRoomJoinFailed("聊天室已解散.");
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
        }

        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            // Only a kick of the current user from this room counts. The helper exits first, which
            // unregisters this listener so no further room events arrive, and then reports the
            // removal.
            if (mJoined && mRoomId.equals(roomId)
                    && participant != null && participant.equals(EMChatManager.getInstance().getCurrentUser())) {
                exitChatRoom();
                mListener.onChatRoomJoinFailed("您已被移除聊天室");
            }
        }
    };
}
