package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Internet and TV bills: the providers' PIN and amount lists (billpaydenomination) and the account look-up before
 * paying (checkpayment), each for the providers' codes only; other codes go on to the handler registered before. Accounts, dues, plans and amount
 * lists are read from stubs/data/isp/; a due shown is the account's bill less what the wallet has already paid to that
 * account (the {@link Ledger}'s bill payments with that code and opt1). Payments themselves go through BillOperations.
 */
public final class IspOperations {

    static final String DATA = "stubs/data/isp/";

    private IspOperations() {
    }

    static JSONObject data(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** What the wallet has paid so far to this account of this biller (any of the codes given). */
    static double paid(StubBackend b, String account, String... codes) {
        double sum = 0;
        synchronized (b.ledger) {
            for (Ledger.Txn t : b.ledger.transactions) {
                for (String code : codes) {
                    if ("billpay".equals(t.type) && code.equals(t.detail.optString("billPayCode")) && account.equalsIgnoreCase(t.detail.optString("opt1"))) {
                        sum -= t.amount;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * The account the look-up names (opt1, any case, spaces trimmed), a copy with its dues less what was paid. The
     * file's entry per code gives "dues" (the account keys that hold a due), "paidAs" (the codes the pay sheet pays
     * it under) and "paidBy" (the account key whose value the sheet sends as opt1; else the account's own key).
     */
    static JSONObject lookUp(StubBackend b, JSONObject biller, String id) throws Exception {
        JSONObject accounts = biller.getJSONObject("accounts");
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.equalsIgnoreCase(id.trim())) {
                JSONObject a = new JSONObject(accounts.getJSONObject(key).toString());
                JSONArray dues = biller.optJSONArray("dues");
                if (dues != null) {
                    JSONArray codes = biller.getJSONArray("paidAs");
                    String[] cs = new String[codes.length()];
                    for (int i = 0; i < cs.length; i++) {
                        cs[i] = codes.getString(i);
                    }
                    double paid = paid(b, a.optString(biller.optString("paidBy", "_"), key), cs);
                    for (int i = 0; i < dues.length(); i++) {
                        double due = Math.max(0, amount(a.optString(dues.getString(i))) - paid);
                        a.put(dues.getString(i), String.format("%.2f", due));
                    }
                }
                return a;
            }
        }
        return null;
    }

    static void register(StubBackend b) {
        StubBackend.Operation denominations = b.operation("billpaydenomination");
        b.on("billpaydenomination", (req, ex) -> {
            JSONArray denoms = data("denominations.json").optJSONArray(req.optString("billPayCode"));
            if (denoms == null) {
                return denominations == null ? new JSONObject().put("status", "99").put("message", "No denominations for this biller.")
                        : denominations.handle(req, ex);
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < denoms.length(); i++) {
                list.put(new JSONObject().put("Denom", denoms.getString(i)));
            }
            return new JSONObject().put("status", "00").put("message", "Success")
                    .put("data", new JSONArray().put(new JSONObject().put("BillPayDenomination", list)));
        });

        StubBackend.Operation checkpayment = b.operation("checkpayment");
        b.on("checkpayment", (req, ex) -> {
            JSONObject biller = data("accounts.json").optJSONObject(req.optString("billPayCode"));
            if (biller == null) {
                return checkpayment == null ? new JSONObject().put("status", "99").put("message", "Unknown biller.")
                        : checkpayment.handle(req, ex);
            }
            JSONObject account = b.state.customer(req.optString("id"), req.optString("appId")) == null ? null
                    : lookUp(b, biller, req.optString("opt1"));
            if (account == null) {
                return new JSONObject().put("status", "99").put("success", false).put("message", biller.getString("notFound"));
            }
            return new JSONObject().put("status", "00").put("success", true).put("message", "Success")
                    .put("data", new JSONArray().put(account));
        });
    }
}
