/*
 * Installs handlers on the StubBackend that answer bill lookups and NCHL payments from fixed JSON
 * files and the in-memory wallet Ledger, not from any real biller. Each lookup rereads its file
 * and recomputes what is due from the Ledger, so a payment shows up on the next lookup. The
 * insurance check is the one step with saved state: it is held in insuranceChecks under its crrn
 * until a post with the same customer, stan and amount is paid. The checkpayment handler passes
 * unhandled biller codes to whatever handler was registered before it, so register must run after
 * that one.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility bills: NEA electricity (offices, bill lookup), water (UBS 402 and Nepal Water Supply 404: offices, bill
 * lookup), traffic police chits and Nepal Life policies. Offices, customers, chits and policies are read from
 * stubs/data/utility/; what is still due is what the data holds less what the wallet {@link Ledger} has paid to the
 * bill (the payments themselves go through the bill-pay operations). Also the NCHL payments made here: insurance
 * premiums (checked, then paid), school and college fees, CIT, and share payments (broker, MeroShare renewal, DMAT),
 * each paid from the wallet with the MPIN.
 */
public final class UtilityOperations {

    static final String DATA = "stubs/data/utility/";

    /** Insurance premiums checked and waiting for their payment, by crrn: custId, stan, amount, insurer, policy. */
    static final Map<String, JSONObject> insuranceChecks = new ConcurrentHashMap<>();

    private UtilityOperations() {
    }

    static JSONObject data(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** The customer a request names by id/appId (or cust_id/app_id), or null. */
    static State.Customer customer(StubBackend b, JSONObject req) {
        String id = req.optString("id", req.optString("cust_id"));
        String appId = req.has("appId") ? req.optString("appId") : req.optString("app_id", null);
        return b.state.customer(id, appId);
    }

    /** What the wallets have paid (payments to billPayCode for account), each less the service charge. */
    static double paid(StubBackend b, String billPayCode, String account, double serviceCharge) {
        double sum = 0;
        synchronized (b.ledger) {
            for (Ledger.Txn t : b.ledger.transactions) {
                if (t.detail != null && billPayCode.equals(t.detail.optString("billPayCode")) && account.equalsIgnoreCase(t.detail.optString("opt1"))) {
                    sum += -t.amount - serviceCharge;
                }
            }
        }
        return sum;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equalsIgnoreCase(value.trim())) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("status", "99").put("message", message).put("data", new JSONArray());
    }

    /** A lookup whose record says it cannot be paid: status "00", RespCode other than "00", and why. */
    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("status", "00").put("message", message).put("data", new JSONArray().put(new JSONObject().put("RespCode", "99")));
    }

    private static JSONObject found(JSONObject record) throws Exception {
        return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(record.put("RespCode", "00")));
    }

    /** NEA bill: opt1 customer no., opt2 office code, opt3 SC no. Unpaid bills, oldest first, after what was paid. */
    private static JSONObject neaBill(StubBackend b, JSONObject req) throws Exception {
        JSONObject c = null;
        JSONArray customers = data("nea.json").getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject x = customers.getJSONObject(i);
            if (x.getString("customerNo").equalsIgnoreCase(req.optString("opt1").trim()) && x.getString("office").equals(req.optString("opt2"))
                    && x.getString("scNo").equals(req.optString("opt3").trim())) {
                c = x;
            }
        }
        if (c == null) {
            return failure("No NEA customer " + req.optString("opt1") + " with this SC no. at the selected office.");
        }
        double charge = amount(c.getString("serviceCharge"));
        double credit = paid(b, "401", c.getString("customerNo"), charge);
        double due = 0;
        JSONArray bills = c.getJSONArray("bills"), open = new JSONArray();
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            double left = amount(bill.getString("BillAmount")) - Math.max(0, credit);
            credit -= amount(bill.getString("BillAmount"));
            if (left > 0.001) {
                due += left;
                open.put(new JSONObject(bill.toString()).put("Status", "Due").put("PayableAmount", money(left)));
            }
        }
        return found(new JSONObject().put("CustName", c.getString("name")).put("DueAmount", money(due))
                .put("ServiceCharge", money(due > 0 ? charge : 0)).put("DueBillDetail", open));
    }

    /** UBS (402) or Nepal Water Supply (404) bill: opt1 customer id, opt2 office code. */
    private static JSONObject waterBill(StubBackend b, JSONObject req, String code) throws Exception {
        JSONObject area = data("water.json").getJSONObject("402".equals(code) ? "ubs" : "nwsc");
        JSONObject c = find(area.getJSONArray("customers"), "customerId", req.optString("opt1"));
        if (c == null || !c.getString("office").equals(req.optString("opt2"))) {
            return refused("Customer " + req.optString("opt1") + " not found at the selected office.");
        }
        double charge = amount(c.getString("serviceCharge"));
        double credit = paid(b, code, c.getString("customerId"), charge);
        if ("402".equals(code)) {
            double due = amount(c.getString("due")) - credit;
            if (due <= 0.001) {
                return refused("No due amount for customer " + c.getString("customerId") + ".");
            }
            return found(new JSONObject().put("CustomerName", c.getString("name")).put("CustomerAddress", c.getString("address"))
                    .put("CustomerMobile", c.getString("mobile")).put("PreviousDue", money(due)).put("ServiceCharge", money(charge))
                    .put("Total", money(due + charge)));
        }
        JSONArray bills = c.getJSONArray("bills"), open = new JSONArray();
        double due = 0;
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            double left = amount(bill.getString("PayableAmount")) - Math.max(0, credit);
            credit -= amount(bill.getString("PayableAmount"));
            if (left > 0.001) {
                due += left;
                open.put(new JSONObject(bill.toString()).put("PayableAmount", money(left)));
            }
        }
        if (open.length() == 0) {
            return refused("No due amount for customer " + c.getString("customerId") + ".");
        }
        return found(new JSONObject().put("CustomerName", c.getString("name")).put("Area", c.getString("area"))
                .put("OfficeCode", c.getString("office")).put("Lagat", c.getString("lagat")).put("TotalDueAmount", money(due))
                .put("TotalServiceCharge", money(charge)).put("Total", money(due + charge)).put("CustomerId", c.getString("customerId"))
                .put("BillDetail", open));
    }

    /** Nepal Life policy (701): opt1 policy number; the premium less what was paid to the policy. */
    private static JSONObject policy(StubBackend b, JSONObject req) throws Exception {
        JSONObject p = find(data("nepal_life.json").getJSONArray("policies"), "PolicyNo", req.optString("opt1"));
        if (p == null) {
            return refused("Policy " + req.optString("opt1") + " not found.");
        }
        double due = amount(p.getString("Premium")) - paid(b, "701", p.getString("PolicyNo"), 0);
        if (due <= 0.001) {
            return refused("No premium is due on policy " + p.getString("PolicyNo") + ".");
        }
        return found(new JSONObject().put("Name", p.getString("Name")).put("PolicyNo", p.getString("PolicyNo"))
                .put("PaymentMode", p.getString("PaymentMode")).put("DueDate", p.getString("DueDate")).put("Status", p.getString("Status"))
                .put("TotalBalance", money(due)).put("BillAmount", money(due)));
    }

    private static JSONObject offices(JSONArray list) throws Exception {
        return new JSONObject().put("status", "00").put("success", true).put("message", "Success").put("data", list);
    }


    /** Why this request may not take money from the customer's wallet (no customer, wrong MPIN or fingerprint key), or null. */
    static String mpinRefusal(State.Customer c, JSONObject req) {
        if (c == null) {
            return "Customer not found.";
        }
        boolean byFingerprint = !req.optString("biometricId").isEmpty() && c.biometric;
        return byFingerprint || (c.mpin != null && c.mpin.equals(req.optString("mpin"))) ? null : "Invalid MPIN. Please try again.";
    }

    /**
     * Takes the request's amount from the wallet (MPIN checked) as a bill payment to service (kept as its bill-pay code)
     * and replies as the NCHL posts are read: status "00" and a message, or "99" and why not.
     */
    static JSONObject pay(StubBackend b, JSONObject req, String service, String account, String payee) throws Exception {
        State.Customer c = customer(b, req);
        String refusal = mpinRefusal(c, req);
        double amount = amount(req.optString("amount"));
        if (refusal == null && amount < 1) {
            refusal = "Invalid amount.";
        }
        JSONObject detail = new JSONObject().put("billPayCode", service).put("opt1", account).put("payee", payee);
        if (refusal == null && b.ledger.post(c, "billpay", -amount, payee + " " + account, detail) == null) {
            refusal = "Insufficient balance in your QPay account.";
        }
        return refusal != null ? new JSONObject().put("status", "99").put("message", refusal)
                : new JSONObject().put("status", "00").put("message", String.format("NPR %.2f paid to %s for %s.", amount, payee, account));
    }

    private static JSONObject list(JSONArray items, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject();
            for (String k : keys) {
                item.put(k, items.getJSONObject(i).getString(k));
            }
            out.put(item);
        }
        return new JSONObject().put("status", "00").put("message", "Success").put("data", out);
    }

    /** Insurance premium check: insuranceId, policyNo and the holder's dateOfBirth; the premium and fine to pay. */
    private static JSONObject checkInsurance(StubBackend b, JSONObject req) throws Exception {
        State.Customer c = customer(b, req);
        JSONObject insurer = find(data("nchl.json").getJSONArray("insurers"), "InsuranceId", req.optString("insuranceId"));
        JSONObject p = insurer == null ? null : find(insurer.getJSONArray("policies"), "policyNo", req.optString("policyNo"));
        if (c == null || p == null || !p.getString("dateOfBirth").equals(req.optString("dateOfBirth"))) {
            return failure("No policy " + req.optString("policyNo") + " with this date of birth" + (insurer == null ? "." : " at " + insurer.getString("InsuranceName") + "."));
        }
        if (paid(b, "insurance", p.getString("policyNo"), 0) > 0) {
            return failure("No premium is due on policy " + p.getString("policyNo") + ".");
        }
        double premium = amount(p.getString("PremiumAmount")), fine = amount(p.getString("FineAmount"));
        String stan = b.state.code(6), crrn = "6" + b.state.code(11);
        insuranceChecks.put(crrn, new JSONObject().put("custId", c.custId).put("stan", stan).put("amount", money(premium + fine))
                .put("insurer", insurer.getString("InsuranceName")).put("policyNo", p.getString("policyNo")));
        return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(new JSONObject()
                .put("Address", p.getString("Address")).put("Crrn", crrn).put("CustomerName", p.getString("CustomerName"))
                .put("FinalAmount", money(premium + fine)).put("FinalBatchNetAmount", money(premium)).put("FineAmount", money(fine))
                .put("InsuranceType", p.getString("InsuranceType")).put("PremiumAmount", money(premium)).put("ProductName", p.getString("ProductName"))
                .put("Stan", stan).put("SumFinePremiumAmount", money(premium + fine)).put("TransactionId", "TX" + crrn)));
    }

    /** One of the listed institutions (schools, colleges, cits) by its id, or null. */
    private static JSONObject institution(String list, String key, String id) throws Exception {
        return find(data("nchl.json").getJSONArray(list), key, id);
    }

    static void register(StubBackend b) {
        b.on("neaoffice", (req, ex) -> Operations.result("NeaOffice", new JSONObject().put("success", customer(b, req) != null)
                .put("data", data("nea.json").getJSONArray("offices"))));
        b.on("ubswateroffice", (req, ex) -> Operations.result("UbsWaterOffice", offices(data("water.json").getJSONObject("ubs").getJSONArray("offices"))));
        b.on("nwscwateroffice", (req, ex) -> offices(data("water.json").getJSONObject("nwsc").getJSONArray("offices")));

        // The bill lookup shared by many billers: this area answers its own codes and hands the others on.
        StubBackend.Operation other = b.operation("checkpayment");
        b.on("checkpayment", (req, ex) -> {
            String code = req.optString("billPayCode");
            if (!code.matches("401|402|404|701")) {
                return other != null ? other.handle(req, ex) : failure("Unknown biller " + code + ".");
            }
            if (customer(b, req) == null) {
                return failure("Customer not found.");
            }
            switch (code) {
                case "401":
                    return neaBill(b, req);
                case "701":
                    return policy(b, req);
                default:
                    return waterBill(b, req, code);
            }
        });

        // A chit is unpaid (UP) until payments to code 403 for it cover its amount; then paid (P).
        b.on("trafficchitlookup", (req, ex) -> {
            JSONObject chit = customer(b, req) == null ? null : find(data("traffic.json").getJSONArray("chits"), "chit", req.optString("chitNumber"));
            if (chit == null) {
                return Operations.result("TrafficChitLookUp", new JSONObject().put("success", false).put("data", new JSONArray()));
            }
            boolean paid = "UP".equals(chit.getString("Status")) && paid(b, "403", chit.getString("chit"), 0) >= amount(chit.getString("Amount"));
            JSONObject d = new JSONObject(chit.toString()).put("IsPaid", paid || !"UP".equals(chit.getString("Status")));
            d.remove("chit");
            if (paid) {
                d.put("Status", "P");
            }
            return Operations.result("TrafficChitLookUp", new JSONObject().put("success", true).put("data", new JSONArray().put(d)));
        });

        // NCHL insurance: the insurers, the premium check (held by crrn until paid) and its payment.
        b.on("nchlnpigetinsurancebiller", (req, ex) -> list(data("nchl.json").getJSONArray("insurers"), "InsuranceId", "InsuranceName", "InsuranceImageUrl"));
        b.on("checknchlnpiinsurancetxn", (req, ex) -> checkInsurance(b, req));
        b.on("nchlnpipostinsurancetxn", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONObject check = insuranceChecks.get(req.optString("crrn"));
            if (c == null || check == null || !check.getString("custId").equals(c.custId) || !check.getString("stan").equals(req.optString("stan"))
                    || amount(check.getString("amount")) != amount(req.optString("amount"))) {
                return failure("This premium check has expired. Please check the policy again.");
            }
            JSONObject r = pay(b, req, "insurance", check.getString("policyNo"), check.getString("insurer"));
            if ("00".equals(r.getString("status"))) {
                insuranceChecks.remove(req.optString("crrn"));
            }
            return r;
        });

        // School and college fees.
        b.on("nchlnpigetschool", (req, ex) -> list(data("nchl.json").getJSONArray("schools"), "appId", "appName", "imageUrl"));
        b.on("nchlnpigetCollege", (req, ex) -> list(data("nchl.json").getJSONArray("colleges"), "appId", "appName", "imageUrl"));
        b.on("nchlnpipostschoolcollegeTxn", (req, ex) -> {
            JSONObject s = institution("schools", "appId", req.optString("schoolId"));
            s = s != null ? s : institution("colleges", "appId", req.optString("schoolId"));
            if (s == null) {
                return failure("Unknown school or college.");
            }
            return pay(b, req, "school", req.optString("studentName") + " (" + req.optString("studentId") + ")", s.getString("appName"));
        });

        // Citizen Investment Trust.
        b.on("nchlnpigetcitbiller", (req, ex) -> list(data("nchl.json").getJSONArray("cits"), "CITId", "CITName", "CITImageUrl"));
        b.on("nchlnpipostcittxn", (req, ex) -> {
            JSONObject cit = institution("cits", "CITId", req.optString("citId"));
            if (cit == null) {
                return failure("Unknown CIT scheme.");
            }
            return pay(b, req, "cit", req.optString("citNumber"), cit.getString("CITName"));
        });

        // Shares: broker payment, MeroShare renewal and DMAT payment to the listed participants.
        b.on("nchlnpigetbrokerbiller", (req, ex) -> list(data("share.json").getJSONArray("brokers"), "BrokerId", "BrokerName", "BrokerImageUrl"));
        b.on("nchlnpigetmerosharebiller", (req, ex) -> list(data("share.json").getJSONArray("meroshare"), "MeroShareId", "MeroShareName", "MeroShareImageUrl"));
        b.on("nchlnpigetdmatbiller", (req, ex) -> list(data("share.json").getJSONArray("dmats"), "appId", "appName", "imageUrl"));
        b.on("nchlnpipostbrokertxn", (req, ex) -> {
            JSONObject broker = find(data("share.json").getJSONArray("brokers"), "BrokerId", req.optString("brokerId"));
            return broker == null ? failure("Unknown stock broker.") : pay(b, req, "broker", req.optString("clientId"), broker.getString("BrokerName"));
        });
        b.on("nchlnpipostmerosharetxn", (req, ex) -> {
            JSONObject dp = find(data("share.json").getJSONArray("meroshare"), "MeroShareId", req.optString("meroshareId"));
            return dp == null ? failure("Unknown depository participant.") : pay(b, req, "meroshare", req.optString("clientId"), dp.getString("MeroShareName"));
        });
        b.on("nchlnpipostdmattxn", (req, ex) -> {
            JSONObject dp = find(data("share.json").getJSONArray("dmats"), "appId", req.optString("dmatId"));
            return dp == null ? failure("Unknown depository participant.") : pay(b, req, "dmat", req.optString("clientId"), dp.getString("appName"));
        });
    }
}
