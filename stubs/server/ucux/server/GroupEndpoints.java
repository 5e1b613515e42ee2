package ucux.server;

/** The server stand-in's endpoints for group requests and notices, member records and claims, and group admin (jobs B). */
final class GroupEndpoints {

    static void register(StubServer server) {
    }

    private GroupEndpoints() {
    }
}
