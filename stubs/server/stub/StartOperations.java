package stub;

import org.json.JSONObject;

/** Registration and activation: the operations of the app's start. */
final class StartOperations {

    private StartOperations() {
    }

    static void register(StubBackend b) {
        // A new device asks for a customer id before registering.
        b.on("getcustid", (req, ex) -> {
            State.Customer c = b.state.newCustomer(req.optString("dev_token"));
            return Operations.result("getcustid", new JSONObject().put("cust_id", c.custId).put("app_id", c.appId).put("status", "00"));
        });
    }
}
