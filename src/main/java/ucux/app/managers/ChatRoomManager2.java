/*
 * Joins one chat room through the Easemob SDK and reports the result to an IChatRoomListener.
 * joinChatRoom fetches the room and its conversation, marks all messages read and registers a
 * room-change listener before it reports success. Afterwards, destruction of the room or removal
 * of the current user is reported through chatRoomJoinFailed, and a removal also leaves the room.
 * exitChatRoom unregisters the change listener and leaves the room.
 */
package ucux.app.managers;

import android.util.Log;

import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;

public class ChatRoomManager2 {

    public interface IChatRoomListener {
        void chatRoomJoinFailed(String reason);

        void chatRoomJoinSuccess();
    }

    static final String TAG = "ChatRoomManager";

    IChatRoomListener mListener;
    EMConversation mConversation;

    long mGid;
    String mRoomId = "265108502513451444";
    EMChatRoom mChatRoom;

    public ChatRoomManager2(long gid, IChatRoomListener listener) {
        mGid = gid;
        mListener = listener;
    }

    public void exitChatRoom() {
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        EMChatManager.getInstance().leaveChatRoom(mRoomId);
    }

    public void joinChatRoom() {
        EMChatManager.getInstance().joinChatRoom(mRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                // The room is read back from the SDK after joining; if it is missing, the join is
                // reported as failed even though the server accepted it.
                mChatRoom = EMChatManager.getInstance().getChatRoom(mRoomId);
                if (mChatRoom != null) {
                    mConversation = EMChatManager.getInstance().getConversationByType(mRoomId, EMConversation.EMConversationType.ChatRoom);
                    if (mConversation != null) {
                        mConversation.markAllMessagesAsRead();
                        // The change listener is registered only after a full success, so destroy
                        // or kick events are reported only for a room the caller was told it
                        // joined.
                        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);
                        mListener.chatRoomJoinSuccess();
                    } else {
                        mListener.chatRoomJoinFailed("加载聊天会话失败.");
                    }
                } else {
                    mListener.chatRoomJoinFailed("聊天室数据错误.");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                Log.d(TAG, error + "加入聊天室失败:" + errorMsg);
                // The SDK's message is passed on as the failure reason; the numeric code is only
                // logged.
                mListener.chatRoomJoinFailed(errorMsg);
            }
        });
    }

    private EMChatRoomChangeListener chatRoomChangeListener = new EMChatRoomChangeListener() {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            // The SDK reports changes for every room, so events for other rooms are ignored.
            if (roomId.equals(mRoomId)) {
                mListener.chatRoomJoinFailed("聊天室已解散.");
            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {

        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {

        }

        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            if (roomId.equals(mRoomId)) {
                String curUser = EMChatManager.getInstance().getCurrentUser();
                // Only a kick of the logged-in user matters. The room is left and the change
                // listener removed before the listener hears of it.
                if (curUser.equals(participant)) {
                    exitChatRoom();
                    mListener.chatRoomJoinFailed("您已被移除聊天室");
                }
            }
        }
    };
}
