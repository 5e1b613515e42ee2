package ucux.frame.util;

import ucux.frame.delegate.DelegateManager;

public class ExceptionUtil {

    /**
     * The message shown to the user for an error. The app decides it (through the frame delegate,
     * IUxDelegate.getExceptionMessage); if that fails, the error's own message is used.
     */
    public static String getMessage(Throwable e) {
        try {
            return DelegateManager.instance().getExceptionMessage(e);
        } catch (Exception ex) {
            // A null error gets a fixed generic text instead of a NullPointerException. Otherwise
            // its own message is used, which may be null.
            return e == null ? "抱歉，运行出错了。" : e.getMessage();
        }
    }
}
