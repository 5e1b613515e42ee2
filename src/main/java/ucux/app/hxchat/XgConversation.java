package ucux.app.hxchat;

import ucux.mgr.db.DBManager;

/**
 * The locally stored official-account (MP) conversations.
 */
public class XgConversation {

    /** Deletes every stored MP message. */
    public static void deleteAllMsg() {
        // Removes every row of the MP message table; nothing is filtered.
        DBManager.instance().getDaoSession().getMPMsgDao().deleteAll();
    }
}
