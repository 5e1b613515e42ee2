package ucux.entity.content;

import ucux.enums.ContentType;

/**
 * Notification of a PM session (type PMNOTIFY); only the BaseContent fields are read by the app.
 */
public class SysNotifyContent extends BaseContent {
    public SysNotifyContent() {
        // Tagged PMNOTIFY, so it is told apart from other contents only by its type.
        type = ContentType.PMNOTIFY;
    }
}
