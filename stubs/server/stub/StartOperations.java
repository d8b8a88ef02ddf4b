package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registration and activation, and the master code of a blocked app: the operations of the app's start. */
public final class StartOperations {

    /** The master code each customer's blocked app sent (customer id to code); support reads it out to the customer. */
    public static final Map<String, String> masterCodes = new ConcurrentHashMap<>();

    private StartOperations() {
    }

    static void register(StubBackend b) {
        // The key the app's sendHTTPDataCP calls must carry (header QUnlockPrivateKey), as set for this run.
        String unlockKey = System.getProperty("qpay.unlock.key");

        // A new device asks for a customer id before registering.
        b.on("getcustid", (req, ex) -> {
            State.Customer c = b.state.newCustomer(req.optString("dev_token"));
            return Operations.result("getcustid", new JSONObject().put("cust_id", c.custId).put("app_id", c.appId).put("status", "00"));
        });

        // "00" new number, "A" registered already (an SMS code for reactivation is sent), "S" suspended.
        b.on("checkcustcellphone", (req, ex) -> {
            if (!unlocked(ex, unlockKey)) {
                return refused();
            }
            State.Customer c = b.state.registered(req.optString("cellphone"));
            String status = "00";
            if (c != null && "S".equals(c.status)) {
                status = "S";
            } else if (c != null) {
                c.activationCode = b.state.code(6);
                status = "A";
            }
            return new JSONObject().put("checkphoneResult", new JSONObject().put("status", status));
        });

        // Details of the new customer; an activation code is sent to the phone.
        b.on("registercustomerinfo", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id"));
            JSONObject r = new JSONObject().put("c_code", "").put("c_type", "").put("status", "99");
            if (c != null && "I".equals(c.status) && b.state.registered(req.optString("cell")) == null) {
                c.firstName = req.optString("fname");
                c.lastName = req.optString("lname");
                c.phone = req.optString("cell");
                c.email = req.optString("email");
                c.activationCode = b.state.code(6);
                r.put("c_code", State.CURRENCY_CODE).put("c_type", State.CURRENCY_TYPE).put("status", "00");
            }
            return Operations.result("registercustomerinfo", r);
        });

        b.on("activatecustomer", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id"));
            JSONObject r = new JSONObject().put("status", "01").put("enc_cust_id", "");
            if (c != null && "I".equals(c.status) && c.activationCode != null && c.activationCode.equals(req.optString("act_code"))) {
                b.state.activate(c);
                r.put("status", "00").put("enc_cust_id", c.encCustId);
            }
            return Operations.result("ActivateCustomer", r);
        });

        // A new code for the registration in progress (cust_id) or for a reactivation (custId, sent with the key).
        b.on("resendactivationcodecon", (req, ex) -> {
            String phone = req.optString("cell_phone");
            State.Customer c;
            if (req.has("custId")) {
                if (!unlocked(ex, unlockKey)) {
                    return refused();
                }
                c = b.state.customer(req.optString("custId"), req.optString("app_id")) == null ? null : b.state.registered(phone);
            } else {
                c = b.state.customer(req.optString("cust_id"), req.optString("app_id"));
                c = c != null && "I".equals(c.status) ? c : null;
            }
            String status = "99";
            if (c != null && phone.equals(c.phone) && !"S".equals(c.status)) {
                c.activationCode = b.state.code(6);
                status = "00";
            }
            return Operations.result("resendactivationcode", new JSONObject().put("status", status));
        });

        // The registered customer of cell_phone, confirmed by the code sent to it, moves to the new device (new_cust_id).
        b.on("reactivateCustomer", (req, ex) -> {
            State.Customer device = b.state.customer(req.optString("new_cust_id"), req.optString("app_id"));
            State.Customer c = b.state.registered(req.optString("cell_phone"));
            JSONObject r = new JSONObject().put("status", "01").put("enc_cust_id", "").put("cell_phone", "")
                    .put("first_name", "").put("last_name", "").put("email_id", "").put("c_code", "").put("c_type", "");
            if (device != null && c != null && !"S".equals(c.status) && c.activationCode != null
                    && c.activationCode.equals(req.optString("act_code"))) {
                c.activationCode = null;
                c.reactivatingCustId = device.custId;
                r.put("status", "00").put("enc_cust_id", c.encCustId).put("cell_phone", c.phone).put("first_name", c.firstName)
                        .put("last_name", c.lastName).put("email_id", c.email)
                        .put("c_code", State.CURRENCY_CODE).put("c_type", State.CURRENCY_TYPE);
            }
            return Operations.result("reactivatecustomer", r);
        });

        // Second step of reactivation: the new device's own customer record is dropped.
        b.on("deletenewcustinfo", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("old_cust_id"), null);
            State.Customer device = b.state.customer(req.optString("new_cust_id"), req.optString("app_id"));
            String status = "99";
            if (c != null && device != null && device.custId.equals(c.reactivatingCustId)) {
                b.state.moveToDevice(c, device);
                status = "00";
            }
            return Operations.result("DeleteNewCustInfo", new JSONObject().put("status", status));
        });

        // The app blocked after five wrong passcodes sends the master code that unblocks it.
        b.on("storeresetpin", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id"));
            if (c != null) {
                masterCodes.put(c.custId, req.optString("reset_pin"));
            }
            return new JSONObject().put("status", c == null ? "99" : "00");
        });
    }

    private static boolean unlocked(HttpExchange ex, String unlockKey) {
        return unlockKey != null && unlockKey.equals(ex.getRequestHeaders().getFirst("QUnlockPrivateKey"));
    }

    private static JSONObject refused() throws Exception {
        return new JSONObject().put("error", "QUnlockPrivateKey missing or wrong");
    }
}
