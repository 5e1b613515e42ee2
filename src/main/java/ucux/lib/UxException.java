package ucux.lib;

/**
 * An error whose message is meant for the user; ExceptionUtil shows the message as it is.
 */
public class UxException extends Exception {

    /**
     * Checked, so every caller must catch or declare it.
     */
    public UxException(String message) {
        super(message);
    }
}
