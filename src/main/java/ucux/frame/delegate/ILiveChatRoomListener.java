package ucux.frame.delegate;

/**
 * Listens to a live course's chat room (handed to IUxDelegate.genLiveDmHelper).
 */
public interface ILiveChatRoomListener {
}
