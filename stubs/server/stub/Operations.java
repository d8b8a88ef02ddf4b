package stub;

import org.json.JSONObject;

/** Helpers shared by the operations of each area. */
final class Operations {

    private Operations() {
    }

    /** The backend wraps each reply as {"<operation>Result": {...}}. */
    static JSONObject result(String operation, JSONObject body) throws Exception {
        return new JSONObject().put(operation + "Result", body);
    }
}
