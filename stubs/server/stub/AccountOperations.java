package stub;

/** The operations of one area of the app that the stand-in backend answers. */
final class AccountOperations {

    private AccountOperations() {
    }

    static void register(StubBackend b) {
    }
}
