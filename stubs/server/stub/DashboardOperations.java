package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dashboard and the screens of the side menu: balance and account status, the profile with its banners and
 * counts, bank deposit history (from the {@link Ledger}) and the merchant terminals, ATMs and bank branches near
 * the customer.
 * Data that {@link State.Customer} does not hold is kept here, per customer id (custId) or for the whole service;
 * the banners, cashback rates, terminals and ATMs are read from stubs/data/dashboard/.
 */
public final class DashboardOperations {

    static final String DATA = "stubs/data/dashboard/";
    /** Counts of what the service lists near customers: "atm", "restro", "taxi". */
    public static final Map<String, Integer> nearbyCounts = new ConcurrentHashMap<>();

    /** Per customer: profile photo URL. */
    public static final Map<String, String> profileImages = new ConcurrentHashMap<>();
    /** Per customer: unread chat messages. */
    public static final Map<String, Integer> unreadChats = new ConcurrentHashMap<>();
    /** Per customer: whether international payments are enabled (off unless set). */
    public static final Map<String, Boolean> internationalPayments = new ConcurrentHashMap<>();
    /** Per customer: whether bank deposit is offered (on unless set). */
    public static final Map<String, Boolean> bankDepositAllowed = new ConcurrentHashMap<>();

    private DashboardOperations() {
    }

    static void register(StubBackend b) {
        // Balance and account state. A suspended, unauthorised or overdrawn account gets its state as resp_code.
        b.on("checkmystatus", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            JSONObject r = new JSONObject();
            if (c == null) {
                r.put("status", "99").put("resp_code", "99");
            } else {
                String state = "A".equals(c.status) && c.balance < 0 ? "NB" : c.status;
                r.put("status", "00").put("resp_code", "A".equals(state) ? "00" : state)
                        .put("avail_bal", String.format("%.2f", c.balance)).put("bonus", String.format("%.2f", c.bonus))
                        .put("reward_point", String.valueOf(c.rewardPoint));
            }
            return Operations.result("checkmystatus", r);
        });

        // The profile the dashboard shows: name, flags, KYC status, counts, banners, cashback rates, photo.
        b.on("checkmystatusbg", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            JSONObject r = new JSONObject();
            if (c == null) {
                r.put("resp_code", "99");
            } else {
                r.put("resp_code", "00").put("adUrl", new JSONArray(data("banners.json")))
                        .put("cust_name", (c.firstName + " " + c.lastName).trim())
                        .put("is_mpin_set", c.mpin != null).put("is_biometric_set", c.biometric)
                        .put("is_int_txn_enabled", internationalPayments.getOrDefault(c.custId, false))
                        .put("allow_bank_deposit", bankDepositAllowed.getOrDefault(c.custId, true))
                        .put("kyc_status", c.kycStatus).put("rebate", rebates().toString())
                        .put("atm_count", nearbyCounts.getOrDefault("atm", 0))
                        .put("number_of_restro", nearbyCounts.getOrDefault("restro", 0))
                        .put("taxiCount", nearbyCounts.getOrDefault("taxi", 0))
                        .put("newChatMessageCount", unreadChats.getOrDefault(c.custId, 0))
                        .put("image_url", profileImages.getOrDefault(c.custId, ""));
            }
            return Operations.result("checkmystatusbg", r);
        });

        // Bank deposits of the customer (ledger transactions of type "bankdeposit", whose detail names bank, branch,
        // accountName and accountNumber), a page at a time, with the total of all of them.
        b.on("History", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("Id"), req.optString("AppId", null));
            if (c == null) {
                return new JSONObject().put("success", false).put("message", "Customer not found");
            }
            List<JSONObject> rows = new ArrayList<>();
            double total = 0;
            for (Ledger.Txn t : b.ledger.of(c)) {
                if ("bankdeposit".equals(t.type)) {
                    String bank = t.detail.optString("bank", t.description);
                    rows.add(new JSONObject().put("AccountName", t.detail.optString("accountName"))
                            .put("AccountNumber", t.detail.optString("accountNumber")).put("Date", t.date)
                            .put("Amount", String.format("%.2f", -t.amount)).put("BranchName", t.detail.optString("branch"))
                            .put("ImageUrl", t.detail.optString("imageUrl", "https://logo.example/" + bank.toLowerCase().replaceAll("[^a-z]", "") + ".png"))
                            .put("InstitutionName", bank).put("TrnId", t.id));
                    total -= t.amount;
                }
            }
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("History", page(rows, req)).put("TotalDeposit", String.format("%.2f", total)));
        });

        // Merchant terminals within 5 km of the customer's position, nearest first, with their distance (km).
        b.on("terminalnearby", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            JSONObject r = new JSONObject();
            if (c == null) {
                return Operations.result("TerminalNearby", r.put("status", "99").put("resp_code", "99"));
            }
            JSONArray list = near(new JSONArray(data("terminals.json")), req);
            return Operations.result("TerminalNearby", r.put("status", "00").put("resp_code", list.length() > 0 ? "00" : "01").put("terminalsNearby", list));
        });

        // ATMs and bank branches within 5 km of the position sent, nearest first, with their distance (km).
        b.on("atmnearbycustomer", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            JSONObject r = new JSONObject();
            if (c == null) {
                return Operations.result("AtmNearbyCustomer", r.put("status", "99").put("resp_code", "99"));
            }
            JSONArray list = near(new JSONArray(data("atms.json")), req);
            return Operations.result("AtmNearbyCustomer", r.put("status", "00").put("resp_code", "00").put("atmsNearby", list));
        });
    }

    /** Cashback rate by bill-pay code, e.g. "402" → "2%", sent to the app as the "rebate" JSON string. */
    static JSONObject rebates() throws Exception {
        return new JSONObject(data("rebates.json"));
    }

    static String data(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
    }

    /** The places (with lat and lng) within 5 km of the request's lat and lng, nearest first, each with its "rad". */
    private static JSONArray near(JSONArray places, JSONObject req) throws Exception {
        double lat = req.optDouble("lat", 0), lng = req.optDouble("lng", 0);
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = km(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d <= 5) {
                near.add(p.put("rad", String.format("%.2f", d)));
            }
        }
        near.sort((x, y) -> Double.compare(x.optDouble("rad"), y.optDouble("rad")));
        return new JSONArray(near);
    }

    /** Page "page" (from 1) of "offset" rows. */
    private static JSONArray page(List<JSONObject> all, JSONObject req) {
        JSONArray out = new JSONArray();
        int size = Math.max(1, req.optInt("offset", 10));
        for (int i = (Math.max(1, req.optInt("page", 1)) - 1) * size; i < all.size() && out.length() < size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
