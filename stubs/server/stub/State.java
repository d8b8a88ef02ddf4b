package stub;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in backend's state, held in memory for the life of the JVM. */
public final class State {

    /** A customer of the wallet, made by getcustid and filled in by registration. */
    public static final class Customer {
        public final String custId;
        public final String appId;
        public final String devToken;
        public String encCustId;
        public String phone;
        public String firstName;
        public String lastName;
        public String email;
        /** "I" registering, "A" active, "S" suspended, "UA" unauthorised, "NB" negative balance. */
        public String status = "I";
        /** The code sent by SMS to activate or reactivate; made by the server. */
        public String activationCode;
        public double balance;
        public double bonus;
        public int rewardPoint;
        public String mpin;
        public String otp;
        public boolean biometric;
        public String kycStatus = "NA";

        Customer(String custId, String appId, String devToken) {
            this.custId = custId;
            this.appId = appId;
            this.devToken = devToken;
        }
    }

    private final AtomicLong sequence = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Customer> customers = new LinkedHashMap<>();

    public synchronized Customer newCustomer(String devToken) {
        long n = sequence.incrementAndGet();
        Customer c = new Customer(String.valueOf(n), "APP" + n, devToken);
        customers.put(c.custId, c);
        return c;
    }

    /** The customer a request names by its customer id (or encrypted id) and app id, or null. */
    public synchronized Customer customer(String id, String appId) {
        for (Customer c : customers.values()) {
            if ((id.equals(c.custId) || id.equals(c.encCustId)) && (appId == null || appId.equals(c.appId))) {
                return c;
            }
        }
        return null;
    }

    /** The active customer registered with this phone number, or null. */
    public synchronized Customer byPhone(String phone) {
        for (Customer c : customers.values()) {
            if (phone.equals(c.phone) && "A".equals(c.status)) {
                return c;
            }
        }
        return null;
    }

    /** A new numeric code of the given length, as an SMS code or OTP. */
    public String code(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }
}
