package ucux.server;

/** The server stand-in's shared endpoints: attachments, OSS and HTTP downloads, regions, verify codes, versions, group cards and the push queue. */
final class CommonEndpoints {

    static void register(StubServer server) {
    }

    private CommonEndpoints() {
    }
}
