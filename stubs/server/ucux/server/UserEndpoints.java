package ucux.server;

/** The server stand-in's endpoints for the user's profile, settings, addresses, feedback and the app's background jobs (jobs A). */
final class UserEndpoints {

    static void register(StubServer server) {
    }

    private UserEndpoints() {
    }
}
