package ucux.app.info;

import ucux.entity.common.SubApp;

/**
 * Holder of the local (built-in) menu entries shown beside the server sub-apps in menu pagers.
 */
public class UXMenuPagerManager {

    /**
     * A built-in menu entry: a negative app id and a local icon resource instead of an icon URL.
     */
    public static class LocalSubApp extends SubApp {
        private int iconResId;

        public LocalSubApp(long appId, long gid, String name, int iconResId) {
            // Only the id, group id and name are set; every other SubApp field keeps its default.
            setSubAppID(appId);
            setGID(gid);
            setName(name);
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
