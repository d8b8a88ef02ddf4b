/*
 * Stands in for the service's bill-payment handlers, each registered on the backend by name
 * through register, with billers, denominations and packs read again from the JSON files under
 * DATA on every call. A wallet payment passes refusal, the hold checks for bus or movie seats and
 * the MPIN or fingerprint check before Ledger.post takes the amount off the balance; a null
 * transaction becomes the insufficient-balance reply. An e-PIN purchase also gets a new PIN and
 * serial, kept in pins for rechargepins and deleterechargepin. A card payment is only stored in
 * cardPayments under a new crrn: its first status poll replies "LO", and the second removes it and
 * charges the card through MoneyOperations.cardCharge.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bill payments: the reward check before paying, paying a bill from the wallet (MPIN or fingerprint), recharge PIN
 * denominations and the PINs the service makes and keeps per customer, and the NTC and Ncell pack catalogues.
 * The billers, denominations and packs are read from stubs/data/bills/; payments go through the {@link Ledger}.
 */
public final class BillOperations {

    static final String DATA = "stubs/data/bills/";

    /** Per customer: the recharge PINs bought, as the app lists them (Date, Amount, BillPayCode, PinNo, SerialNo, Crrn, Stan). */
    public static final Map<String, List<JSONObject>> pins = new ConcurrentHashMap<>();

    /**
     * Saved payment cards the service knows, by card token: custId, last4, pin. Filled where cards are registered
     * (the card area), read here when a bill is paid with a card.
     */
    public static final Map<String, JSONObject> cards = new ConcurrentHashMap<>();
    /** Card bill payments by crrn, until the status poll finds them done: the request, plus "polls". */
    static final Map<String, JSONObject> cardPayments = new ConcurrentHashMap<>();

    private BillOperations() {
    }

    static JSONObject data(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    private static JSONObject listReply(String message, String key, JSONArray items) throws Exception {
        return new JSONObject().put("status", "00").put("message", message)
                .put("data", new JSONArray().put(new JSONObject().put(key, items)));
    }

    /** The customer a request names, by app_id/cust_id or appId/id. */
    static State.Customer customer(StubBackend b, JSONObject req) {
        String id = req.optString("cust_id", req.optString("id"));
        String appId = req.has("app_id") ? req.optString("app_id") : req.optString("appId", null);
        return b.state.customer(id, appId);
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Why the service refuses to sell this item, or null: a PIN of an unknown denomination, an unknown pack or price. */
    private static String refusal(JSONObject biller, String code, double amount, JSONObject req) throws Exception {
        if (amount <= 0) {
            return "Invalid amount.";
        }
        String kind = biller == null ? "" : biller.getString("kind");
        switch (kind) {
            case "epin": {
                JSONArray denoms = data("denominations.json").getJSONArray(code);
                for (int i = 0; i < denoms.length(); i++) {
                    if (amount(denoms.getString(i)) == amount) {
                        return null;
                    }
                }
                return "No PIN of NPR " + req.optString("amount") + " is available.";
            }
            case "topup":
                return req.optString("opt1").length() < 7 ? "Invalid phone number." : null;
            case "ntcpack":
            case "ncellpack": {
                JSONArray packs = "ntcpack".equals(kind) ? data("ntc_packs.json").getJSONArray(code)
                        : data("ncell_packs.json").getJSONArray("213".equals(code) ? "NcellDataServicePackage" : "NcellVoiceServicePackage");
                for (int i = 0; i < packs.length(); i++) {
                    JSONObject p = packs.getJSONObject(i);
                    String ref = p.optString("PackageRef", p.optString("ProductCode"));
                    String cost = p.optString("PackageCost", p.optString("ProductCost"));
                    if (ref.equals(req.optString("opt2")) && amount(cost) == amount) {
                        return null;
                    }
                }
                return "The selected pack is not available.";
            }
            default:
                return null;
        }
    }

    /**
     * Pays a bill from the wallet. checkMpin: the MPIN (or, with fingerprint on, the biometric key) must be right.
     * Replies with the wrapper and fields the pay screens read.
     */
    private static JSONObject payFromWallet(StubBackend b, JSONObject req, boolean checkMpin) throws Exception {
        JSONObject r = new JSONObject().put("pin", "").put("serial_no", "").put("stan", "").put("crrn", "").put("avail_bal", "");
        State.Customer c = customer(b, req);
        String code = req.optString("billpaycode");
        double amount = amount(req.optString("amount"));
        JSONObject biller = data("billers.json").optJSONObject(code);
        String refusal = c == null ? "Customer not found." : refusal(biller, code, amount, req);
        if (c != null) {
            r.put("avail_bal", String.format("%.2f", c.balance));
        }
        boolean bus = biller != null && "bus".equals(biller.getString("kind"));
        if (refusal == null && bus && TravelOperations.busPayable(c.custId, req.optString("opt1"), req.optString("opt3"), amount) == null) {
            refusal = "The seats are no longer held for this trip.";
        }
        boolean movie = biller != null && "movie".equals(biller.getString("kind"));
        if (refusal == null && movie && !FunOperations.moviePayable(c.custId, req.optString("opt1"), amount)) {
            refusal = "The seats are no longer held for this show.";
        }
        if (refusal != null) {
            return r.put("status", "99").put("resp_code", "99").put("dsplyMsg", refusal);
        }
        if (checkMpin) {
            boolean byFingerprint = !req.optString("biometricId").isEmpty() && c.biometric;
            if (!byFingerprint && (c.mpin == null || !c.mpin.equals(req.optString("mpin")))) {
                return r.put("status", "00").put("resp_code", "KE").put("dsplyMsg", "Invalid MPIN. Please try again.");
            }
        }
        String name = biller == null ? "biller " + code : biller.getString("name");
        String to = req.optString("opt1");
        JSONObject detail = new JSONObject().put("billPayCode", code).put("opt1", to).put("opt2", req.optString("opt2"));
        Ledger.Txn t = b.ledger.post(c, "billpay", -amount, name + " " + to, detail);
        if (t == null) {
            return r.put("status", "00").put("resp_code", "NE").put("dsplyMsg", "Insufficient balance in your QPay account.");
        }
        String stan = t.id.substring(t.id.length() - 6);
        String crrn = "8" + t.id + String.format("%04d", Math.abs(c.custId.hashCode()) % 10000);
        r.put("stan", stan).put("crrn", crrn).put("avail_bal", String.format("%.2f", c.balance));
        if (bus) {
            TravelOperations.busPaid(c.custId, to, req.optString("opt3"), amount, stan, crrn);
        }
        if (movie) {
            FunOperations.moviePaid(c.custId, to, stan, crrn);
        }
        String msg = String.format("NPR %.2f paid to %s", amount, name) + (to.length() > 1 ? " for " + to : "") + ".";
        if (biller != null && "epin".equals(biller.getString("kind"))) {
            String pin = b.state.code(16), serial = b.state.code(10);
            detail.put("pin", pin).put("serial", serial);
            pins.computeIfAbsent(c.custId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                    .put("Date", t.date).put("Amount", String.format("%.2f", amount)).put("BillPayCode", code)
                    .put("PinNo", pin).put("SerialNo", serial).put("Crrn", crrn).put("Stan", stan));
            r.put("pin", pin).put("serial_no", serial);
            msg += " PIN: " + pin + ", Serial No: " + serial + ".";
        }
        return r.put("status", "00").put("resp_code", "00").put("dsplyMsg", msg);
    }

    static void register(StubBackend b) {
        // Reward on a payment: the cashback rate the service keeps per code (DashboardOperations.rebates), one point per
        // full NPR of reward.
        b.on("checkreward", (req, ex) -> {
            String rate = DashboardOperations.rebates().optString(req.optString("billPayCode"), "0%").replace("%", "");
            double reward = amount(req.optString("amount")) * amount(rate) / 100;
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(new JSONObject()
                    .put("Amount", String.format("%.2f", reward)).put("RewardPoint", String.valueOf((int) reward)).put("ServiceCharge", "0")));
        });
        b.on("billpaydenomination", (req, ex) -> {
            JSONArray denoms = data("denominations.json").optJSONArray(req.optString("billPayCode"));
            if (denoms == null) {
                return new JSONObject().put("status", "99").put("message", "No denominations for this biller.");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < denoms.length(); i++) {
                list.put(new JSONObject().put("Denom", denoms.getString(i)));
            }
            return listReply("Success", "BillPayDenomination", list);
        });
        // The pay sheet (MPIN or fingerprint) and the older BillpayList screen (no MPIN), both read this wrapper.
        b.on("billpaywithwalletaccount", (req, ex) -> Operations.result("BillPayWithQPayAccount", payFromWallet(b, req, true)));
        b.on("billpaywithaccount", (req, ex) -> Operations.result("BillPayWithQPayAccount", payFromWallet(b, req, false)));
        // A card payment is taken for processing; the status poll finds it pending once ("LO"), then the card's bank account pays.
        b.on("BillPayWithCard", (req, ex) -> {
            JSONObject r = new JSONObject().put("auth_code", "").put("crrn", "").put("stan", "").put("msg", "");
            State.Customer c = customer(b, req);
            JSONObject card = cards.get(req.optString("card_token"));
            if (c == null || card == null || !c.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last_4"))) {
                return Operations.result("BillPayWithCard", r.put("status", "CN").put("msg", "Card not found."));
            }
            String code = req.optString("billpaycode");
            String refusal = refusal(data("billers.json").optJSONObject(code), code, amount(req.optString("amount")), req);
            if (refusal == null && !card.optString("pin").equals(req.optString("pin"))) {
                refusal = "Invalid card PIN.";
            }
            if (refusal != null) {
                return Operations.result("BillPayWithCard", r.put("status", "99").put("msg", refusal));
            }
            String stan = b.state.code(6), crrn = "7" + b.state.code(11);
            cardPayments.put(crrn, new JSONObject(req.toString()).put("polls", 0).put("stan", stan).put("custId", c.custId));
            return Operations.result("BillPayWithCard", r.put("status", "00").put("auth_code", "00").put("crrn", crrn).put("stan", stan).put("msg", "Processing"));
        });
        b.on("BillPayWithCardStatus", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONObject p = cardPayments.get(req.optString("crrn"));
            JSONObject r = new JSONObject().put("crrn", req.optString("crrn")).put("stan", req.optString("stan"))
                    .put("avail_bal", c == null ? "" : String.format("%.2f", c.balance));
            if (c == null || p == null || !c.custId.equals(p.optString("custId"))) {
                return Operations.result("BillPayWithCardStatus", r.put("status", "99").put("resp_code", "99").put("dsplyMsg", "Transaction not found."));
            }
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                return Operations.result("BillPayWithCardStatus", r.put("status", "00").put("resp_code", "LO").put("dsplyMsg", "Processing"));
            }
            cardPayments.remove(req.optString("crrn"));
            JSONObject biller = data("billers.json").optJSONObject(p.optString("billpaycode"));
            String msg = String.format("NPR %.2f paid to %s for %s with card ending %s.", amount(p.optString("amount")),
                    biller == null ? "biller " + p.optString("billpaycode") : biller.getString("name"), p.optString("opt1"), p.optString("last_4"));
            String[] charged = MoneyOperations.cardCharge(cards.get(p.optString("card_token")), p); // as a merchant paid with the card
            if (!charged[0].equals("00")) {
                return Operations.result("BillPayWithCardStatus", r.put("status", "00").put("resp_code", charged[0]).put("dsplyMsg", charged[1]));
            }
            return Operations.result("BillPayWithCardStatus", r.put("status", "00").put("resp_code", "00").put("dsplyMsg", msg));
        });
        // Acknowledgement of a payment's reply; the service only notes it.
        b.on("appackcon", (req, ex) -> new JSONObject().put("status", "00"));
        b.on("rechargepins", (req, ex) -> {
            State.Customer c = customer(b, req);
            List<JSONObject> list = c == null ? null : pins.get(c.custId);
            JSONArray data = new JSONArray(list == null ? List.of() : list);
            return new JSONObject().put("success", data.length() > 0).put("status", "00").put("data", data);
        });
        // crrn "ALL" deletes every PIN of the customer, otherwise the one with that crrn.
        b.on("deleterechargepin", (req, ex) -> {
            State.Customer c = customer(b, req);
            List<JSONObject> list = c == null ? null : pins.get(c.custId);
            if (list != null) {
                String crrn = req.optString("crrn");
                list.removeIf(p -> "ALL".equals(crrn) || crrn.equals(p.optString("Crrn")));
            }
            return new JSONObject().put("success", c != null).put("status", c == null ? "99" : "00");
        });
        b.on("getntcservicepackage", (req, ex) -> {
            JSONArray packs = data("ntc_packs.json").optJSONArray(req.optString("billPayCode"));
            if (packs == null) {
                return new JSONObject().put("status", "99").put("message", "No packages found.");
            }
            return listReply("Success", "NTCServicePackage", packs);
        });
        b.on("getncellservicepackage", (req, ex) -> {
            JSONObject packs = data("ncell_packs.json");
            packs.remove("_comment");
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(packs));
        });
    }
}
