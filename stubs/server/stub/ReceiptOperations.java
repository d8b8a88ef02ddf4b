package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Receipts (the side menu's Receipts list): one receipt for every payment out of the customer's wallet that the
 * {@link Ledger} holds, newest first.
 */
public final class ReceiptOperations {

    private ReceiptOperations() {
    }

    static void register(StubBackend b) {
        b.on("getmerchantreceipt", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), null);
            if (c == null) {
                return new JSONObject().put("success", false).put("message", "Customer not found");
            }
            List<Ledger.Txn> txns = b.ledger.of(c);
            txns.removeIf(t -> t.amount >= 0);
            JSONArray data = new JSONArray();
            int size = Math.max(1, req.optInt("offset", 10));
            for (int i = (Math.max(1, req.optInt("page", 1)) - 1) * size; i < txns.size() && data.length() < size; i++) {
                Ledger.Txn t = txns.get(i);
                JSONObject d = t.detail == null ? new JSONObject() : t.detail;
                data.put(new JSONObject().put("MerchName", t.description).put("Address", d.optString("address"))
                        .put("Tid", d.optString("termId", "QPAY" + c.custId)).put("Mid", t.type.toUpperCase())
                        .put("Amount", String.format("%.2f", -t.amount)).put("AprCode", t.id.substring(t.id.length() - 6))
                        .put("BatchNo", t.date.substring(0, 10).replace("-", "")).put("Card", "QPay Wallet " + c.phone)
                        .put("CardType", "WALLET").put("Crrn", t.id).put("ExpDate", "-").put("InvoiceNo", t.id)
                        .put("Particular", t.type).put("Date", t.date));
            }
            return new JSONObject().put("success", true).put("data", data);
        });
    }
}
