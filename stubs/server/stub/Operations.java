package stub;

import org.json.JSONObject;

/** The operations the stand-in backend answers, by the last segment of the request path. */
final class Operations {

    private Operations() {
    }

    static void register(StubBackend b) {
        // A new device asks for a customer id before registering.
        b.on("getcustid", (req, ex) -> {
            State.Customer c = b.state.newCustomer(req.optString("dev_token"));
            return result("getcustid", new JSONObject().put("cust_id", c.custId).put("app_id", c.appId).put("status", "00"));
        });
    }

    /** The backend wraps each reply as {"<operation>Result": {...}}. */
    static JSONObject result(String operation, JSONObject body) throws Exception {
        return new JSONObject().put(operation + "Result", body);
    }
}
