package ucux.server;

/** The server stand-in's endpoints for sign-in, registration, the user's account and settings, sub-apps and the app's background jobs (jobs A). */
final class AccountEndpoints {

    static void register(StubServer server) {
    }

    private AccountEndpoints() {
    }
}
