// Stand-in for the unserved Easemob SDK's EMChat: SDK-wide switches.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private volatile boolean debugMode;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** When on, the chat manager logs its operations. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    boolean isDebugMode() {
        return debugMode;
    }
}
