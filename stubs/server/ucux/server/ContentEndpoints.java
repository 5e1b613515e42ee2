package ucux.server;

/** The server stand-in's endpoints for notices, homework, circles, albums, the file cabinet and the browser (jobs C). */
final class ContentEndpoints {

    static void register(StubServer server) {
    }
}
