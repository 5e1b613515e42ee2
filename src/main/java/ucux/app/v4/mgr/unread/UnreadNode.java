package ucux.app.v4.mgr.unread;

/**
 * An unread mark: the count, and how to show it (alert type 0: a dot only; otherwise the count).
 */
public class UnreadNode {
    private final int unreadCount;
    private final int alertType;

    public UnreadNode(int unreadCount, int alertType) {
        this.unreadCount = unreadCount;
        this.alertType = alertType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getAlertType() {
        return alertType;
    }
}
