package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Money movement: finding a friend by phone or by the id their QR carries, sending money to a friend from the
 * wallet or with a saved card, paying a merchant (a QPay terminal, or a UPI/EMV QR) from the wallet or with a saved
 * card (a card's bank account pays, see {@link CardOperations}), rating a merchant, and the transaction history, receipts and
 * statements (PDF) computed from the ledger. The merchant terminals the service knows
 * are read from stubs/data/money/merchants.json (terminal id = the text of the terminal's QR code); international
 * (UnionPay URL QR) merchants from stubs/data/money/intmerchants.json (payload = the QR's URL), paid from the wallet.
 */
public final class MoneyOperations {

    static final String DATA = System.getProperty("qpay.stub.money", "stubs/data/money/");

    /** Card payments waiting for their status poll, by stan (the request, crrn, payee, polls). */
    static final Map<String, JSONObject> pendingCard = new ConcurrentHashMap<>();
    /** Merchant payments made with cards: custId, stan, crrn, termId, payee, last4, amount. */
    public static final List<JSONObject> cardPurchases = new CopyOnWriteArrayList<>();

    /** Merchants' ratings by terminal id (a QPay terminal's, or a UPI payload): custId to rating and review. */
    public static final Map<String, Map<String, JSONObject>> ratings = new ConcurrentHashMap<>();

    /** The latest international payment code (barcode) made for each customer, by custId. */
    public static final Map<String, String> paymentCodes = new ConcurrentHashMap<>();
    /** International QR inquiries not yet paid: transaction id to the merchant's QR payload. */
    static final Map<String, String> inquiries = new ConcurrentHashMap<>();

    private MoneyOperations() {
    }

    static void register(StubBackend b) {
        b.on("lookupfriend", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("custId"), req.optString("app_id", null));
            State.Customer f = b.state.byPhone(req.optString("cell_phone"));
            JSONObject r = new JSONObject().put("status", me == null ? "99" : "00").put("cell_no", "").put("name", "").put("enc_cust_id", "").put("imgURL", "");
            if (me == null || f == null || f == me) {
                return Operations.result("lookupfriend", r.put("resp_code", "01"));
            }
            return Operations.result("lookupfriend", r.put("resp_code", "00").put("cell_no", f.phone)
                    .put("name", (f.firstName + " " + f.lastName).trim()).put("enc_cust_id", f.encCustId).put("imgURL", image(f)));
        });

        // The customer a scanned QR names (the QR carries the customer's id).
        b.on("getname", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            State.Customer f = b.state.customer(req.optString("reciever_id"), null);
            JSONObject r = new JSONObject().put("status", me == null ? "99" : "00").put("name", "").put("imgURL", "").put("cell_phone", "");
            if (me == null || f == null || !"A".equals(f.status)) {
                return Operations.result("getName", r.put("resp_code", "01"));
            }
            return Operations.result("getName", r.put("resp_code", "00").put("name", name(f)).put("imgURL", image(f)).put("cell_phone", f.phone));
        });

        // Wallet to wallet: the MPIN must match; the receiver is named by the encrypted id lookupfriend gave.
        b.on("transferfunds", (req, ex) -> {
            State.Customer s = b.state.customer(req.optString("sen_id"), req.optString("app_id", null));
            State.Customer r = b.state.customer(req.optString("recv_id"), null);
            double amt = amount(req.optString("amt"));
            if (s == null) {
                return transfer("99", "Customer not found", null, null);
            }
            if (r == null || r == s || !"A".equals(r.status)) {
                return transfer("UN", "Your friend is not available in PayWallet network.", null, s);
            }
            if (s.mpin == null || !s.mpin.equals(req.optString("mpin"))) {
                return transfer("KE", "Invalid MPIN", null, s);
            }
            if (amt <= 0) {
                return transfer("13", "Invalid amount", null, s);
            }
            String note = req.optString("note");
            Ledger.Txn t = b.ledger.post(s, "fundtransfer", -amt, name(r), new JSONObject().put("note", note).put("phone", r.phone));
            if (t == null) {
                return transfer("51", "Insufficient balance", null, s);
            }
            b.ledger.post(r, "fundtransfer", amt, name(s), new JSONObject().put("note", note).put("phone", s.phone));
            return transfer("00", "Fund transferred", t, s);
        });

        b.on("appackcon", (req, ex) -> Operations.result("appackcon", new JSONObject().put("status", "00")));

        b.on("merchantinfoforsales", (req, ex) -> {
            JSONObject m = merchant(req.optString("termId"));
            if (m == null) {
                return new JSONObject().put("status", "01").put("message", "Merchant not found").put("data", new JSONArray());
            }
            JSONArray denom = m.getJSONArray("denom");
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(new JSONObject()
                    .put("MerchName", m.getString("name")).put("Address", m.getString("address"))
                    .put("ImageUrl", m.getString("imageUrl")).put("HasDenom", denom.length() > 0).put("Denom", denom)));
        });

        // Wallet payment at a merchant terminal (termId from the scanned QR).
        b.on("posttxnwallet", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject m = merchant(req.optString("termId"));
            double amt = amount(req.optString("amount"));
            if (c == null) {
                return payment("99", "Customer not found", null, null);
            }
            if (m == null) {
                return payment("14", "Merchant not found", null, c);
            }
            if (c.mpin == null || !c.mpin.equals(req.optString("mpin"))) {
                return payment("KE", "Invalid MPIN", null, c);
            }
            if (amt <= 0) {
                return payment("13", "Invalid amount", null, c);
            }
            Ledger.Txn t = b.ledger.post(c, "merchant", -amt, m.getString("name"),
                    new JSONObject().put("termId", m.getString("termId")).put("address", m.getString("address")));
            return t == null ? payment("51", "Insufficient balance", null, c) : payment("00", "Payment successful", t, c);
        });

        // A customer rates a merchant (1 to 5 stars, a review); a later rating replaces the customer's earlier one.
        b.on("merchantrating", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            double stars = req.optDouble("rating", 0);
            boolean kept = c != null && payee(req.optString("termId")) != null && stars >= 1 && stars <= 5;
            if (kept) {
                ratings.computeIfAbsent(req.optString("termId"), k -> new ConcurrentHashMap<>())
                        .put(c.custId, new JSONObject().put("rating", stars).put("review", req.optString("review")));
            }
            return Operations.result("MerchantRating", new JSONObject().put("success", kept));
        });

        // International payments (UnionPay): the customer's payment code for a merchant to scan (barcode and EMV QR).
        b.on("upicpqrcgeneration", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null || !DashboardOperations.internationalPayments.getOrDefault(c.custId, false)) {
                return new JSONObject().put("status", "99").put("message", c == null ? "Customer not found" : "International payments are not enabled.");
            }
            String code = "62" + b.state.code(17);
            paymentCodes.put(c.custId, code);
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray()
                    .put(new JSONObject().put("barcodeCpqrcPayload", code).put("emvCpqrcPayload", AccountOperations.cpqrcPayload(c))));
        });
        // An international merchant's URL QR (stubs/data/money/intmerchants.json): its details and a new transaction id.
        b.on("qrcinfoinquiry", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject m = intMerchant(req.optString("mpqrcPayload"));
            if (c == null || m == null || !DashboardOperations.internationalPayments.getOrDefault(c.custId, false)) {
                return new JSONObject().put("status", "01").put("message", m == null ? "Merchant not found" : "Not allowed").put("data", new JSONArray());
            }
            String txnId = "Q" + b.state.code(12);
            inquiries.put(txnId, m.getString("payload"));
            return new JSONObject().put("status", "00").put("message", "Success").put("data", new JSONArray().put(new JSONObject()
                    .put("DeviceID", m.getString("deviceId")).put("LanguagePreference", m.getString("language")).put("Mcc", m.getString("mcc"))
                    .put("MerchantCity", m.getString("city")).put("MerchantCityAL", m.getString("cityAL"))
                    .put("MerchantCountry", m.getString("country")).put("MerchantName", m.getString("name"))
                    .put("MerchantNameAL", m.getString("nameAL")).put("PostalCode", m.getString("postalCode")).put("QrcUseCase", "MPQRC")
                    .put("TerminalId", m.getString("terminalId")).put("TrxAmt", m.getString("amount"))
                    .put("TrxCurrency", m.getString("currency")).put("TxnID", txnId)));
        });
        // Wallet payment of an international merchant's URL QR, for the transaction id its inquiry gave.
        b.on("mpqrcpaymenturl", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject m = intMerchant(req.optString("mpqrcPayload"));
            double amt = amount(req.optString("amount"));
            if (c == null) {
                return payment("99", "Customer not found", null, null);
            }
            if (m == null || !m.getString("payload").equals(inquiries.get(req.optString("txnId")))) {
                return payment("14", "Merchant not found", null, c);
            }
            if (c.mpin == null || !c.mpin.equals(req.optString("mpin"))) {
                return payment("KE", "Invalid MPIN", null, c);
            }
            if (amt <= 0 || (!m.getString("amount").isEmpty() && amt != amount(m.getString("amount")))) {
                return payment("13", "Invalid amount", null, c);
            }
            Ledger.Txn t = b.ledger.post(c, "merchant", -amt, m.getString("name"), new JSONObject().put("termId", m.getString("terminalId"))
                    .put("address", m.getString("city") + ", " + m.getString("country")).put("txnId", req.optString("txnId")));
            if (t != null) {
                inquiries.remove(req.optString("txnId"));
            }
            return t == null ? payment("51", "Insufficient balance", null, c) : payment("00", "Payment successful", t, c);
        });

        // A merchant paid with a saved card: the card's bank takes it for processing; the status poll settles it.
        b.on("posttxncard", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject card = BillOperations.cards.get(req.optString("cardToken"));
            if (c == null || card == null || !c.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last4"))) {
                return new JSONObject().put("status", c == null ? "99" : "CN").put("message", "Card not found.").put("data", new JSONArray());
            }
            String payee = payee(req.optString("termId"));
            if (payee == null || amount(req.optString("amount")) <= 0) {
                return new JSONObject().put("status", "99").put("message", payee == null ? "Merchant not found" : "Invalid amount").put("data", new JSONArray());
            }
            String stan = b.state.code(6), crrn = "8" + b.state.code(11);
            pendingCard.put(stan, new JSONObject(req.toString()).put("crrn", crrn).put("payee", payee).put("custId", c.custId).put("polls", 0));
            return new JSONObject().put("status", "00").put("message", "Processing").put("data", new JSONArray()
                    .put(new JSONObject().put("Crrn", crrn).put("Stan", stan).put("RespCode", "00")));
        });
        b.on("checkposttxncardstatus", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject p = pendingCard.get(req.optString("stan"));
            if (c == null || p == null || !c.custId.equals(p.optString("custId")) || !p.optString("crrn").equals(req.optString("crrn"))) {
                return new JSONObject().put("status", "99").put("message", "Transaction not found.").put("data", new JSONArray().put("12"));
            }
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                return new JSONObject().put("status", "00").put("message", "Processing").put("data", new JSONArray().put("LO"));
            }
            pendingCard.remove(req.optString("stan"));
            String[] r = cardCharge(BillOperations.cards.get(p.optString("cardToken")), p);
            if (r[0].equals("00")) {
                cardPurchases.add(new JSONObject().put("custId", c.custId).put("stan", req.optString("stan")).put("crrn", p.getString("crrn"))
                        .put("termId", p.optString("termId")).put("payee", p.getString("payee")).put("last4", p.optString("last4"))
                        .put("amount", amount(p.optString("amount"))));
            }
            return new JSONObject().put("status", "00").put("message", r[1]).put("data", new JSONArray().put(r[0]));
        });

        // A friend paid with a saved card: the card's bank account pays, the friend's wallet receives it once the poll settles.
        b.on("fundtransferwithcard", (req, ex) -> {
            State.Customer s = b.state.customer(req.optString("sender_id"), req.optString("app_id", null));
            State.Customer r = b.state.customer(req.optString("reciever_id"), null);
            JSONObject card = BillOperations.cards.get(req.optString("card_token"));
            JSONObject out = new JSONObject().put("status", s == null ? "99" : "00").put("stan", "").put("crrn", "");
            if (s == null || r == null || r == s || !"A".equals(r.status)) {
                return Operations.result("FundTransferWithCard", out.put("resp_code", "UN"));
            }
            if (card == null || !s.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last_4"))) {
                return Operations.result("FundTransferWithCard", out.put("resp_code", "CN"));
            }
            if (amount(req.optString("amt")) <= 0) {
                return Operations.result("FundTransferWithCard", out.put("resp_code", "13"));
            }
            String stan = b.state.code(6), crrn = "9" + b.state.code(11);
            pendingCard.put(stan, new JSONObject(req.toString()).put("crrn", crrn).put("payee", name(r)).put("custId", s.custId)
                    .put("receiver", r.custId).put("amount", req.optString("amt")).put("cardToken", req.optString("card_token")).put("polls", 0));
            return Operations.result("FundTransferWithCard", out.put("resp_code", "00").put("stan", stan).put("crrn", crrn));
        });
        b.on("checkfundtransfercardstatus", (req, ex) -> {
            State.Customer s = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            JSONObject p = pendingCard.get(req.optString("stan"));
            JSONObject out = new JSONObject().put("status", "00").put("avail_bal", s == null ? "0.00" : String.format("%.2f", s.balance));
            if (s == null || p == null || !p.has("receiver") || !s.custId.equals(p.optString("custId")) || !p.optString("crrn").equals(req.optString("crrn"))) {
                return Operations.result("CheckFundTransferCardTxnStatus", out.put("status", "99").put("resp_code", "99").put("dsplyMsg", "Transaction not found."));
            }
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                return Operations.result("CheckFundTransferCardTxnStatus", out.put("resp_code", "LO").put("dsplyMsg", "Processing"));
            }
            pendingCard.remove(req.optString("stan"));
            String[] r = cardCharge(BillOperations.cards.get(p.optString("cardToken")), p);
            if (r[0].equals("00")) {
                b.ledger.post(b.state.customer(p.getString("receiver"), null), "fundtransfer", amount(p.optString("amount")), name(s),
                        new JSONObject().put("note", p.optString("note")).put("phone", s.phone).put("card", p.optString("last_4")));
                r[1] = String.format("You have successfully Sent NPR %.2f to %s from your card ending %s.", amount(p.optString("amount")),
                        p.getString("payee"), p.optString("last_4"));
            }
            return Operations.result("CheckFundTransferCardTxnStatus", out.put("resp_code", r[0]).put("dsplyMsg", r[1]));
        });

        // The customer's transactions, 20 a page, newest first; trnType keeps one tab's kind (FTS: both transfer ways).
        b.on("successtransaction", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("AppId", null));
            if (c == null) {
                return new JSONObject().put("status", "404").put("message", "Customer not found").put("success", false);
            }
            String want = req.optString("trnType");
            double sent = 0, received = 0;
            List<JSONObject> rows = new ArrayList<>();
            for (Ledger.Txn t : b.ledger.of(c)) {
                String type = tranType(t);
                if (t.amount < 0) {
                    sent -= t.amount;
                } else {
                    received += t.amount;
                }
                if (want.isEmpty() || want.equals(type) || ("FTS".equals(want) && "FTR".equals(type))) {
                    rows.add(new JSONObject().put("Date", t.date).put("TranAmount", String.format("%.2f", Math.abs(t.amount)))
                            .put("STAN", t.id).put("CRRN", c.custId + t.id).put("PartyName", t.description)
                            .put("TranType", type).put("PaymentMethod", "Wallet")
                            .put("Address", t.detail == null ? "" : t.detail.optString("address", t.detail.optString("phone")))
                            .put("SurchargeRebate", "0").put("Rebate", "0").put("FileCode", type).put("PaymentAccountDetail", ""));
                }
            }
            int page = Math.max(1, req.optInt("Page", 1));
            JSONArray history = new JSONArray();
            for (int i = (page - 1) * 20; i < rows.size() && history.length() < 20; i++) {
                history.put(rows.get(i));
            }
            return new JSONObject().put("status", "200").put("message", "Success").put("success", page == 1 || history.length() > 0)
                    .put("data", new JSONObject().put("History", history).put("CustomersTransactionTotal", new JSONObject()
                            .put("SentAmount", String.format("%.2f", sent)).put("ReceivedAmount", String.format("%.2f", received))
                            .put("Rebate", "0")));
        });

        // A transaction's receipt (by stan and crrn, as the history row gives them), as a PDF.
        b.on("GetReceiptPdf", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("Id"), req.optString("appId", null));
            for (Ledger.Txn t : c == null ? List.<Ledger.Txn>of() : b.ledger.of(c)) {
                if (t.id.equals(req.optString("stan")) && (c.custId + t.id).equals(req.optString("crrn")) && tranType(t).equals(req.optString("fileCode"))) {
                    return TravelOperations.pdf(List.of("QPay transaction receipt", "Date: " + t.date, "Party: " + t.description,
                            "Amount: NPR " + String.format("%.2f", Math.abs(t.amount)) + (t.amount < 0 ? " paid" : " received"),
                            "STAN: " + t.id, "CRRN: " + c.custId + t.id, "Customer: " + name(c) + " " + c.phone));
                }
            }
            throw new IllegalArgumentException("no such transaction");
        });
        // The customer's statement from StartDate to EndDate (yyyy-MM-dd, both included), as a PDF.
        b.on("consumerstatement", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("Id"), req.optString("AppId", null));
            String from = req.optString("StartDate"), to = req.optString("EndDate");
            if (c == null || from.length() != 10 || to.length() != 10) {
                throw new IllegalArgumentException("no statement");
            }
            List<String> lines = new ArrayList<>(List.of("QPay statement of " + name(c) + " " + c.phone, "From " + from + " to " + to));
            for (Ledger.Txn t : b.ledger.of(c)) {
                String day = t.date.substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    lines.add(t.date + "  " + t.description + "  " + String.format("%.2f", t.amount));
                }
            }
            lines.add("Balance: NPR " + String.format("%.2f", c.balance));
            return TravelOperations.pdf(lines);
        });
    }

    /**
     * Charges a card payment to the card's bank account (a card registered through the card area names the bank's
     * card); returns the response code and message.
     */
    static String[] cardCharge(JSONObject card, JSONObject p) throws Exception {
        JSONObject bankCard = card == null || !card.has("number") ? null : CardOperations.bankCard(card.getString("number"));
        double amt = amount(p.optString("amount"));
        if (card == null) {
            return new String[]{"CN", "Card not found."};
        }
        if (!(bankCard == null ? card.optString("pin") : bankCard.getString("pin")).equals(p.optString("pin"))) {
            return new String[]{"55", "Incorrect card PIN."};
        }
        if (bankCard != null && bankCard.getDouble("balance") < amt) {
            return new String[]{"51", "Insufficient balance in your card account."};
        }
        if (bankCard != null) {
            bankCard.put("balance", bankCard.getDouble("balance") - amt);
        }
        return new String[]{"00", String.format("NPR %.2f paid to %s with card ending %s.", amt, p.optString("payee"), card.optString("last4"))};
    }

    /** Who a terminal id names: a QPay terminal's merchant, or the merchant name (tag 59) of a UPI/EMV payload. */
    private static String payee(String termId) throws Exception {
        JSONObject m = merchant(termId);
        return m != null ? m.getString("name") : emv(termId).get("59");
    }

    /** The tags of an EMV tag-length-value payload (empty when it is not one). */
    static Map<String, String> emv(String payload) {
        Map<String, String> tags = new HashMap<>();
        try {
            for (int i = 0; i + 4 <= payload.length(); ) {
                int len = Integer.parseInt(payload.substring(i + 2, i + 4));
                tags.put(payload.substring(i, i + 2), payload.substring(i + 4, i + 4 + len));
                i += 4 + len;
            }
        } catch (RuntimeException notTlv) {
            tags.clear();
        }
        return tags;
    }

    /** The history's code for a ledger transaction: PU purchase, BP bill, FTS/FTR transfer out/in, TS/TR other out/in. */
    private static String tranType(Ledger.Txn t) {
        switch (t.type) {
            case "merchant":
                return "PU";
            case "billpay":
                return "BP";
            case "fundtransfer":
                return t.amount < 0 ? "FTS" : "FTR";
            default:
                return t.amount < 0 ? "TS" : "TR";
        }
    }

    private static JSONObject transfer(String code, String msg, Ledger.Txn t, State.Customer c) throws Exception {
        return Operations.result("TransferFunds", new JSONObject().put("status", c == null ? "99" : "00").put("resp_code", code)
                .put("dsplyMsg", msg).put("stan", t == null ? "" : t.id).put("crrn", t == null ? "" : c.custId + t.id)
                .put("avail_bal", c == null ? "0.00" : String.format("%.2f", c.balance)));
    }

    /** The app reads data[0] before the status, so a refusal carries a data element too. */
    private static JSONObject payment(String status, String msg, Ledger.Txn t, State.Customer c) throws Exception {
        JSONObject d = new JSONObject().put("AvailBalance", c == null ? "0.00" : String.format("%.2f", c.balance)).put("Discount", "0");
        if (t != null) {
            d.put("Stan", t.id).put("Crrn", c.custId + t.id);
        }
        return new JSONObject().put("status", status).put("message", msg).put("data", new JSONArray().put(d));
    }

    private static JSONObject merchant(String termId) throws Exception {
        JSONArray all = new JSONArray(Files.readString(Paths.get(DATA, "merchants.json")));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("termId").equals(termId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject intMerchant(String payload) throws Exception {
        JSONArray all = new JSONArray(Files.readString(Paths.get(DATA, "intmerchants.json")));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("payload").equals(payload)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The customer's photo, or the service's avatar for a customer without one (the app never gets an empty URL). */
    private static String image(State.Customer c) {
        String url = DashboardOperations.profileImages.get(c.custId);
        return url == null || url.isEmpty() ? "https://api.payments.example/images/avatar/" + c.encCustId + ".png" : url;
    }

    private static String name(State.Customer c) {
        return ((c.firstName == null ? "" : c.firstName) + " " + (c.lastName == null ? "" : c.lastName)).trim();
    }
}
