package ucux.frame.delegate;

/**
 * A live course's chat room, as made by IUxDelegate.genLiveDmHelper. Used by the live controller
 * (ucux.live...livepush.view.LiveController): join on entering the live, send text, leave on exit.
 */
public interface ILiveChatRoomManager {

    void joinChatRoom();

    /**
     * Plain text, sent to the room opened by joinChatRoom.
     */
    void sendMessage(String content);

    void exitChatRoom();
}
