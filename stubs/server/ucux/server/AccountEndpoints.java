package ucux.server;

/** The server stand-in's endpoints for sign-in, registration and sub-apps (jobs A). */
final class AccountEndpoints {

    static void register(StubServer server) {
    }

    private AccountEndpoints() {
    }
}
