package ucux.app.v4.mgr.unread;

import org.simple.eventbus.EventBus;

import ucux.entity.dao.SubAppDao;
import ucux.enums.EntranceType;
import ucux.mgr.db.DBManager;

/**
 * Counts of new (IsNew) sub-apps of the user's apps and of the discover apps. A reset recounts
 * from the SubApp table and posts the count (Integer) under its tag for the home tabs.
 */
public class UnreadManager {
    public static final String TAG_USER_APP_UNREAD = "tag_user_app_unread";
    public static final String TAG_FOUND_APP_UNREAD = "tag_found_app_unread";

    public static final UnreadManager INSTANCE = new UnreadManager();

    private volatile int userAppUnread;
    private volatile int foundAppUnread;

    private UnreadManager() {
    }

    public int getUserAppUnread() {
        return userAppUnread;
    }

    public int getFoundAppUnread() {
        return foundAppUnread;
    }

    public void resetUserAppUnread() {
        userAppUnread = countNew(EntranceType.User.getValue());
        EventBus.getDefault().post(userAppUnread, TAG_USER_APP_UNREAD);
    }

    public void resetFoundAppUnread() {
        foundAppUnread = countNew(EntranceType.Found.getValue());
        EventBus.getDefault().post(foundAppUnread, TAG_FOUND_APP_UNREAD);
    }

    private int countNew(int entranceType) {
        return (int) DBManager.instance().getDaoSession().getSubAppDao().queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(entranceType), SubAppDao.Properties.IsNew.eq(true))
                .count();
    }
}
