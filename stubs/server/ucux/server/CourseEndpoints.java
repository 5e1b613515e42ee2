package ucux.server;

/** The server stand-in's endpoints for live courses, orders and cameras (jobs D). */
final class CourseEndpoints {

    static void register(StubServer server) {
    }
}
