package ucux.frame.delegate;

/**
 * Listens to a live course's chat room (handed to IUxDelegate.genLiveDmHelper). May be called off
 * the main thread.
 */
public interface ILiveChatRoomListener {

    /**
     * Listeners that touch views must post to the main thread first.
     */
    void onChatRoomJoined();

    void onChatRoomJoinFailed(String reason);

    /** A message from another member: the sender's name and the text. */
    void onChatMessageReceived(String senderName, String content);
}
