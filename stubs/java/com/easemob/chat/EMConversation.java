// Stand-in for the unserved Easemob SDK's EMConversation: the messages exchanged with one user, group or chat room, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    /** Oldest first. */
    private final List<EMMessage> messages = new ArrayList<>();

    synchronized void addMessage(EMMessage message) {
        if (!messages.contains(message))
            messages.add(message);
    }


    /** The messages, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    synchronized void clear() {
        messages.clear();
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages)
            message.unread = false;
    }

}
