// Stand-in for the unserved Easemob SDK's EMChatConfig: the SDK settings, of which the app reads the app key.
package com.easemob.chat;

public class EMChatConfig {

    private static final EMChatConfig INSTANCE = new EMChatConfig();

    /** The Easemob app key; empty as no chat server account is configured. */
    public String APPKEY = "";

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }
}
