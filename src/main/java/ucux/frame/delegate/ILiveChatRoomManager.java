package ucux.frame.delegate;

/**
 * A live course's chat room, as made by IUxDelegate.genLiveDmHelper.
 */
public interface ILiveChatRoomManager {
}
