package ucux.app.hxchat;

/**
 * A chat contact, as kept in the chat helper's contact map (keyed by chat user name).
 */
public class User {
}
