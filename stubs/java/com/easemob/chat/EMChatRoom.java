// Stand-in for the unserved Easemob SDK's EMChatRoom: a chat room the user has joined.
package com.easemob.chat;

public class EMChatRoom {

    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
