package ucux.app.contact.detail;

/**
 * Where a tapped avatar or name was seen (a contact list, a circle topic, a notice); passed on to
 * the user detail screen.
 */
public enum DetailType {
    /**
     * Sent in "extra_type"; receivers compare the constants themselves.
     */
    USER,
    FBlog,
    Info
}
