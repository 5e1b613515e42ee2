// Stand-in for the unserved Easemob SDK's EMGroupManager: chat groups, of which the app only asks to load the stored ones.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups would come from the local database of a chat server's data; there is none, so nothing loads. */
    public void loadAllGroups() {
    }
}
