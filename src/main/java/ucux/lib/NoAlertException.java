package ucux.lib;

/**
 * Stops the caller's normal path without showing anything: the error display helpers in AppUtil
 * skip it.
 */
public class NoAlertException extends UxException {

    /**
     * Still a UxException, so a handler for UxException also catches it. Check for this type
     * first.
     */
    public NoAlertException(String message) {
        super(message);
    }
}
