package stub;

/** The operations of one area of the app that the stand-in backend answers. */
final class DashboardOperations {

    private DashboardOperations() {
    }

    static void register(StubBackend b) {
    }
}
