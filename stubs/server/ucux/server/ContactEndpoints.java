package ucux.server;

/** The server stand-in's endpoints for contacts, groups, friends, group chats and official accounts (jobs B). */
final class ContactEndpoints {

    static void register(StubServer server) {
    }
}
