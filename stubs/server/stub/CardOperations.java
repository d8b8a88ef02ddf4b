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
 * Cards and loads: stands in for the card network and the issuing banks behind it (card BINs, registering a card,
 * the NPR 10 verification charge, balance inquiry, loading the wallet from a card, deleting a card), for the
 * e-banking / m-banking / Connect IPS payment gateways (the bank list, and the gateway page a load is sent to), and
 * for the credit-card billers. Issuers, the banks' cards, gateways and billers are read from stubs/data/cards/;
 * a card registered here goes into {@link BillOperations#cards}, where the pay sheet's card payments find it.
 * Loads and credit-card payments go through the {@link Ledger}.
 */
public final class CardOperations {

    static final String DATA = "stubs/data/cards/cards.json";

    /** The issuing banks' cards by number, with the balance they hold now (loaded from the data file once). */
    public static final Map<String, JSONObject> bankCards = new ConcurrentHashMap<>();
    /** Card transactions waiting for their status poll, by stan: kind (verify, topoff, balance), token, pin, amount. */
    static final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    /** Loads sent to a payment gateway's page: custId, gateway, channel, amount, ref. */
    public static final List<JSONObject> gatewayLoads = new CopyOnWriteArrayList<>();
    /** The customers' virtual (HCE, Tap & Pay) cards by customer id: CardNumber, ExpiryDate, CardHolderName. */
    public static final Map<String, JSONObject> hceCards = new ConcurrentHashMap<>();

    private CardOperations() {
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    /** The bank's card with this number, or null. */
    public static synchronized JSONObject bankCard(String number) throws Exception {
        if (bankCards.isEmpty()) {
            JSONArray all = data().getJSONArray("bankCards");
            for (int i = 0; i < all.length(); i++) {
                bankCards.put(all.getJSONObject(i).getString("number"), all.getJSONObject(i));
            }
        }
        return bankCards.get(number);
    }

    private static JSONObject issuer(String number) throws Exception {
        JSONArray all = data().getJSONArray("issuers");
        for (int i = 0; i < all.length(); i++) {
            if (number.startsWith(all.getJSONObject(i).getString("bin"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static State.Customer customer(StubBackend b, JSONObject req) {
        return BillOperations.customer(b, req);
    }

    /** The customer's registered card with this token and last four digits, or null. */
    private static JSONObject card(State.Customer c, JSONObject req) {
        JSONObject card = BillOperations.cards.get(req.optString("card_token"));
        if (c == null || card == null || !c.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last_4"))) {
            return null;
        }
        return card;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    /** Registers the bank's card to the customer under a new token. */
    private static String register(StubBackend b, State.Customer c, JSONObject bankCard, String accountType, boolean verified) throws Exception {
        String token = "CT" + b.state.code(12);
        String number = bankCard.getString("number");
        BillOperations.cards.put(token, new JSONObject().put("custId", c.custId).put("last4", number.substring(number.length() - 4))
                .put("pin", bankCard.getString("pin")).put("number", number).put("accountType", accountType).put("verified", verified));
        return token;
    }

    /** Takes a card transaction for processing; its status poll finds it pending once ("LO"), then settles it. */
    private static JSONObject hold(StubBackend b, State.Customer c, String kind, JSONObject card, JSONObject req, String accountType, double amount) throws Exception {
        String stan = b.state.code(6), crrn = "6" + b.state.code(11);
        pending.put(stan, new JSONObject().put("kind", kind).put("token", req.optString("card_token")).put("pin", req.optString("pin"))
                .put("amount", amount).put("accountType", accountType).put("crrn", crrn).put("custId", c.custId).put("polls", 0));
        return new JSONObject().put("stan", stan).put("crrn", crrn);
    }

    /** The pending transaction a status poll names (by stan, and crrn when given), or null. */
    private static JSONObject polled(State.Customer c, JSONObject req) {
        JSONObject p = pending.get(req.optString("stan"));
        if (c == null || p == null || !c.custId.equals(p.optString("custId"))
                || (req.has("crrn") && !req.optString("crrn").equals(p.optString("crrn")))) {
            return null;
        }
        return p;
    }

    /** Why the bank refuses a card transaction (resp_code, message), or null. */
    private static String[] refusal(JSONObject p, JSONObject bankCard, double amount) throws Exception {
        if (!bankCard.getString("pin").equals(p.optString("pin"))) {
            return new String[]{"55", "Incorrect card PIN."};
        }
        if (!bankCard.getString("account").equals(p.optString("accountType"))) {
            return new String[]{"76", "The account type does not match the card's account."};
        }
        if (bankCard.getDouble("balance") < amount) {
            return new String[]{"51", "Insufficient balance in your card account."};
        }
        return null;
    }

    static void register(StubBackend b) {
        // The BINs of the debit cards the wallet accepts (UnionPay cards are enrolled apart, by panenrollment).
        b.on("getvisasctbin", (req, ex) -> {
            JSONArray issuers = data().getJSONArray("issuers"), bins = new JSONArray();
            for (int i = 0; i < issuers.length(); i++) {
                if (!issuers.getJSONObject(i).optBoolean("upi")) {
                    bins.put(new JSONObject().put("Bin", issuers.getJSONObject(i).getString("bin")));
                }
            }
            return new JSONObject().put("status", customer(b, req) == null ? "99" : "00").put("message", "Success").put("data", bins);
        });
        // e_date is YYMM; the issuing bank must hold a card of that number and expiry.
        b.on("registercard", (req, ex) -> {
            JSONObject r = new JSONObject().put("bankName", "").put("cardUrl", "").put("card_token", "");
            State.Customer c = customer(b, req);
            String number = req.optString("card_no");
            JSONObject issuer = issuer(number), bankCard = bankCard(number);
            String expiry = bankCard == null ? "" : bankCard.getString("expiry");
            if (c == null) {
                return Operations.result("registercard", r.put("status", "99").put("message", "Customer not found."));
            }
            if (issuer == null || issuer.optBoolean("upi")) {
                return Operations.result("registercard", r.put("status", "04").put("message", "Cards of this bank are not supported."));
            }
            if (bankCard == null || !req.optString("e_date").equals(expiry.substring(5) + expiry.substring(0, 2))) {
                return Operations.result("registercard", r.put("status", "04").put("message", "The card number or expiry date is not valid."));
            }
            String token = register(b, c, bankCard, req.optString("act_type", "S"), false);
            return Operations.result("registercard", r.put("status", "00").put("bankName", issuer.getString("bank"))
                    .put("cardUrl", issuer.getString("cardUrl")).put("card_token", token).put("message", "Card registered."));
        });
        // UnionPay cards: expDate MM/YYYY and the CVV; enrolled cards need no verification charge.
        b.on("panenrollment", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONObject issuer = issuer(req.optString("cardNo")), bankCard = bankCard(req.optString("cardNo"));
            if (c == null || issuer == null || !issuer.optBoolean("upi") || bankCard == null
                    || !bankCard.getString("expiry").equals(req.optString("expDate")) || !bankCard.optString("cvv").equals(req.optString("cvn2"))) {
                return new JSONObject().put("success", false).put("message", "The card details could not be verified.");
            }
            String token = register(b, c, bankCard, "S", true);
            return new JSONObject().put("success", true).put("message", "Card enrolled.")
                    .put("data", new JSONArray().put(new JSONObject().put("id", token).put("ImageUrl", issuer.getString("cardUrl"))));
        });
        // t_flag "1": the NPR 10 verification charge (loaded to the wallet); "0": a load of the amount from a verified card.
        b.on("selftopoff", (req, ex) -> {
            JSONObject r = new JSONObject().put("msg", "").put("stan", "").put("crrn", "");
            State.Customer c = customer(b, req);
            JSONObject card = card(c, req);
            boolean verify = "1".equals(req.optString("t_flag"));
            double amount = amount(req.optString("amount"));
            if (card == null) {
                return Operations.result("selftopoff", r.put("resp_code", "CN").put("msg", "Card not found."));
            }
            if (!verify && !card.optBoolean("verified")) {
                return Operations.result("selftopoff", r.put("resp_code", "99").put("msg", "Verify the card before loading from it."));
            }
            if (amount <= 0) {
                return Operations.result("selftopoff", r.put("resp_code", "99").put("msg", "Invalid amount."));
            }
            JSONObject held = hold(b, c, verify ? "verify" : "topoff", card, req, card.optString("accountType"), amount);
            return Operations.result("selftopoff", r.put("resp_code", "00").put("msg", "Processing")
                    .put("stan", held.getString("stan")).put("crrn", held.getString("crrn")));
        });
        // The verification again with the other account type (after "20"/"76").
        b.on("retryverification", (req, ex) -> {
            JSONObject r = new JSONObject().put("msg", "").put("stan", "").put("crrn", "");
            State.Customer c = customer(b, req);
            JSONObject card = card(c, req);
            if (card == null) {
                return Operations.result("RetryVerification", r.put("status", "99").put("msg", "Card not found."));
            }
            card.put("accountType", req.optString("account_type"));
            JSONObject held = hold(b, c, "verify", card, req, req.optString("account_type"), amount(req.optString("amount")));
            return Operations.result("RetryVerification", r.put("status", "00").put("msg", "Processing")
                    .put("stan", held.getString("stan")).put("crrn", held.getString("crrn")));
        });
        b.on("checktxnstatusst", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONObject p = polled(c, req);
            JSONObject r = new JSONObject().put("status", "00").put("avail_bal", c == null ? "0.00" : money(c.balance));
            if (p == null) {
                return Operations.result("CheckTxnStatusST", r.put("resp_code", "12").put("displayMsg", "Transaction not found."));
            }
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                return Operations.result("CheckTxnStatusST", r.put("resp_code", "LO").put("displayMsg", "Processing"));
            }
            pending.remove(req.optString("stan"));
            JSONObject card = BillOperations.cards.get(p.getString("token"));
            JSONObject bankCard = card == null ? null : bankCard(card.getString("number"));
            if (bankCard == null) {
                return Operations.result("CheckTxnStatusST", r.put("resp_code", "08").put("displayMsg", "Card not found."));
            }
            double amount = p.getDouble("amount");
            String[] refusal = refusal(p, bankCard, amount);
            if (refusal != null) {
                return Operations.result("CheckTxnStatusST", r.put("resp_code", refusal[0]).put("displayMsg", refusal[1]));
            }
            boolean verify = "verify".equals(p.getString("kind"));
            String last4 = card.getString("last4");
            b.ledger.post(c, "load", amount, "Load from card ending " + last4, new JSONObject().put("card", last4).put("verification", verify));
            bankCard.put("balance", bankCard.getDouble("balance") - amount);
            String msg;
            if (verify) {
                card.put("verified", true);
                msg = "Your card ending in " + last4 + " has been verified. NPR " + money(amount) + " has been loaded to your wallet.";
            } else {
                msg = "NPR " + money(amount) + " has been loaded to your wallet from your card ending in " + last4 + ".";
            }
            return Operations.result("CheckTxnStatusST", r.put("resp_code", "00").put("avail_bal", money(c.balance)).put("displayMsg", msg));
        });
        b.on("balanceinquiry", (req, ex) -> {
            JSONObject r = new JSONObject().put("auth_code", "").put("crrn", "").put("stan", "").put("msg", "");
            State.Customer c = customer(b, req);
            JSONObject card = card(c, req);
            if (card == null) {
                return Operations.result("BalanceInquiry", r.put("status", "CN").put("msg", "Card not found."));
            }
            JSONObject held = hold(b, c, "balance", card, req, card.optString("accountType"), 0);
            return Operations.result("BalanceInquiry", r.put("status", "00").put("auth_code", "00").put("msg", "Processing")
                    .put("stan", held.getString("stan")).put("crrn", held.getString("crrn")));
        });
        b.on("balanceinqstatus", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONObject p = polled(c, req);
            JSONObject r = new JSONObject().put("status", "00").put("avail_bal", "");
            if (p == null) {
                return Operations.result("CheckBalanceInqStatus", r.put("resp_code", "12").put("displayMsg", "Transaction not found."));
            }
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                return Operations.result("CheckBalanceInqStatus", r.put("resp_code", "LO").put("displayMsg", "Processing"));
            }
            pending.remove(req.optString("stan"));
            JSONObject card = BillOperations.cards.get(p.getString("token"));
            JSONObject bankCard = card == null ? null : bankCard(card.getString("number"));
            if (bankCard == null || !bankCard.getString("pin").equals(p.optString("pin"))) {
                return Operations.result("CheckBalanceInqStatus", r.put("resp_code", "55").put("displayMsg", "Incorrect card PIN."));
            }
            return Operations.result("CheckBalanceInqStatus", r.put("resp_code", "00").put("avail_bal", money(bankCard.getDouble("balance")))
                    .put("displayMsg", "Success"));
        });
        b.on("deletecard", (req, ex) -> {
            State.Customer c = customer(b, req);
            boolean found = card(c, req) != null;
            if (found) {
                BillOperations.cards.remove(req.optString("card_token"));
            }
            return Operations.result("deletecard", new JSONObject().put("status", found ? "00" : "99"));
        });
        // Tap & Pay: the customer's virtual card, issued on the first card issuer's BIN for three years; one per customer.
        b.on("enrollhcecard", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null || !"A".equals(c.status)) {
                return new JSONObject().put("status", "99").put("message", "Customer not found.");
            }
            String bin = data().getJSONArray("issuers").getJSONObject(0).getString("bin");
            JSONObject card = hceCards.get(c.custId);
            if (card == null) {
                card = new JSONObject().put("CardNumber", bin + b.state.code(16 - bin.length()))
                        .put("ExpiryDate", new java.text.SimpleDateFormat("MM/yy").format(new java.util.Date(System.currentTimeMillis() + 3L * 365 * 86400000)))
                        .put("CardHolderName", (c.firstName + " " + c.lastName).trim().toUpperCase());
                hceCards.put(c.custId, card);
            }
            return new JSONObject().put("status", "00").put("message", "Card enrolled.").put("data", new JSONArray().put(card));
        });
        // The banks offering e-banking ("bank") or m-banking ("mbank") loads.
        b.on("Pgateway", (req, ex) -> {
            JSONArray banks = data().getJSONObject("gateways").optJSONArray(req.optString("type"));
            if (customer(b, req) == null || banks == null) {
                return new JSONObject().put("status", "99").put("message", "No banks found.");
            }
            return new JSONObject().put("status", "00").put("message", "Success").put("data", banks);
        });
        // A load through a gateway: the gateway's page, where the customer pays at the bank, is returned.
        b.on("paymentgatewaycusttopup", (req, ex) -> {
            State.Customer c = customer(b, req);
            String gateway = req.optString("gateway");
            JSONObject gateways = data().getJSONObject("gateways");
            boolean known = "connect_ips".equals(gateway) || gateways.toString().contains("\"" + gateway + "\"");
            double amount = amount(req.optString("amount"));
            if (c == null || !known || amount <= 0) {
                return new JSONObject().put("status", "99").put("message", c == null ? "Customer not found." : !known ? "Unknown gateway." : "Invalid amount.");
            }
            String ref = b.state.code(10);
            gatewayLoads.add(new JSONObject().put("custId", c.custId).put("gateway", gateway).put("channel", req.optString("channel"))
                    .put("amount", money(amount)).put("ref", ref));
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray()
                    .put(new JSONObject().put("RedirectUrl", "https://gateway.payments.example/pay/" + gateway + "/" + ref)));
        });
        b.on("nchlnpigetcreditbiller", (req, ex) -> new JSONObject().put("status", customer(b, req) == null ? "99" : "00")
                .put("message", "Success").put("data", data().getJSONArray("creditCardBanks")));
        // A credit-card bill paid from the wallet with the MPIN (or, with fingerprint on, the biometric key).
        b.on("NchlNpiPostCreditTxn", (req, ex) -> {
            State.Customer c = customer(b, req);
            JSONArray banks = data().getJSONArray("creditCardBanks");
            String bank = null;
            for (int i = 0; i < banks.length(); i++) {
                if (banks.getJSONObject(i).getString("AppId").equals(req.optString("crBankId"))) {
                    bank = banks.getJSONObject(i).getString("BankName");
                }
            }
            double amount = amount(req.optString("amount"));
            String card = req.optString("cardNo");
            if (c == null || bank == null) {
                return new JSONObject().put("status", "99").put("message", c == null ? "Customer not found." : "Unknown bank.");
            }
            boolean byFingerprint = !req.optString("biometricId").isEmpty() && c.biometric;
            if (!byFingerprint && (c.mpin == null || !c.mpin.equals(req.optString("mpin")))) {
                return new JSONObject().put("status", "KE").put("message", "Invalid MPIN. Please try again.");
            }
            if (amount < 100 || card.length() < 4) {
                return new JSONObject().put("status", "99").put("message", amount < 100 ? "Invalid amount." : "Invalid card number.");
            }
            String last4 = card.substring(card.length() - 4);
            Ledger.Txn t = b.ledger.post(c, "creditcard", -amount, bank + " credit card " + last4,
                    new JSONObject().put("bank", bank).put("cardNo", card).put("cardHolderName", req.optString("cardHolderName")));
            if (t == null) {
                return new JSONObject().put("status", "51").put("message", "Insufficient balance in your QPay account.");
            }
            return new JSONObject().put("status", "00").put("message", "NPR " + money(amount) + " paid to " + bank + " credit card ending "
                    + last4 + ". Available balance NPR " + money(c.balance) + ".");
        });
    }
}
