package ucux.server;

/** The server stand-in's endpoints for chat sessions (PM), system messages and official-account messages (jobs B, messages). */
final class ChatEndpoints {

    static void register(StubServer server) {
    }

    private ChatEndpoints() {
    }
}
