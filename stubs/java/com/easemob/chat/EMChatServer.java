// Stand-in for the Easemob chat server's side of the SDK: hands an incoming message to the logged-in user, as the
// server would (used by the job tests, as no chat server is available).
package com.easemob.chat;

public final class EMChatServer {

    /**
     * Delivers a received message (EMMessage.createReceiveMessage, with its sender, receiver and attributes):
     * it is marked sent and kept in the conversation with the sender (a one-to-one chat) or the group, and the
     * SDK's event listeners hear of it.
     */
    public static void deliver(EMMessage message) {
        message.status = EMMessage.Status.SUCCESS;
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat;
        String id = type == EMConversation.EMConversationType.Chat ? message.getFrom() : message.getTo();
        EMChatManager.getInstance().getConversationByType(id, type).addMessage(message);
        EMChatManager.getInstance().notifyNewMessage(message);
    }

    private EMChatServer() {
    }
}
