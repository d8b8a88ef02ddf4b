package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in backend's state, held in memory for the life of the JVM. */
public final class State {

    /** A customer of the wallet, made by registration. */
    public static final class Customer {
        public final String custId;
        public final String appId;
        public final String devToken;
        public String phone;
        public String status = "I";

        Customer(String custId, String appId, String devToken) {
            this.custId = custId;
            this.appId = appId;
            this.devToken = devToken;
        }
    }

    private final AtomicLong sequence = new AtomicLong(100000);
    public final Map<String, Customer> customers = new LinkedHashMap<>();

    public synchronized Customer newCustomer(String devToken) {
        long n = sequence.incrementAndGet();
        Customer c = new Customer(String.valueOf(n), "APP" + n, devToken);
        customers.put(c.custId, c);
        return c;
    }
}
