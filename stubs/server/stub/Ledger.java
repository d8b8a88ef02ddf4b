package stub;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** The wallet's ledger: every payment, transfer and load changes a customer's balance here and is kept as a transaction. */
public final class Ledger {

    /** One transaction of one customer. */
    public static final class Txn {
        public final String id;
        public final String custId;
        /** What kind it is, as the area that made it names it (e.g. "billpay", "fundtransfer", "merchant", "load"). */
        public final String type;
        /** Negative for money out of the wallet, positive for money in. */
        public final double amount;
        public final String description;
        public String date;
        public final JSONObject detail;

        Txn(String id, String custId, String type, double amount, String description, JSONObject detail) {
            this.id = id;
            this.custId = custId;
            this.type = type;
            this.amount = amount;
            this.description = description;
            this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            this.detail = detail;
        }
    }

    private final AtomicLong sequence = new AtomicLong(5000000);
    public final List<Txn> transactions = new ArrayList<>();

    /**
     * Takes amount out of (amount < 0) or puts it into (amount > 0) the customer's wallet and records it; refuses,
     * returning null, when the wallet would go below zero.
     */
    public synchronized Txn post(State.Customer c, String type, double amount, String description, JSONObject detail) {
        if (c.balance + amount < 0) {
            return null;
        }
        c.balance += amount;
        Txn t = new Txn(String.valueOf(sequence.incrementAndGet()), c.custId, type, amount, description, detail);
        transactions.add(t);
        return t;
    }

    /** The customer's transactions, newest first. */
    public synchronized List<Txn> of(State.Customer c) {
        List<Txn> out = new ArrayList<>();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            if (transactions.get(i).custId.equals(c.custId)) {
                out.add(transactions.get(i));
            }
        }
        return out;
    }
}
