package ucux.app.v4.com;

/**
 * A runtime permission the user did not grant.
 */
public class PermissionException extends RuntimeException {
    /**
     * Unchecked, so callers need neither declare nor catch it. The message carries the text to
     * show.
     */
    public PermissionException(String message) {
        super(message);
    }
}
