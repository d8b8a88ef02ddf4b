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
        /** The app (device) the customer is registered on; moves to the new device on reactivation. */
        public String appId;
        public final String devToken;
        public String encCustId;
        public String phone;
        public String firstName;
        public String lastName;
        public String email;
        /** The profile picture's address; "" for none. */
        public String imageUrl = "";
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
        /** The new device's customer id that reactivated this customer, until deletenewcustinfo joins them. */
        public String reactivatingCustId;

        Customer(String custId, String appId, String devToken) {
            this.custId = custId;
            this.appId = appId;
            this.devToken = devToken;
        }
    }

    /** Currency the wallet keeps its balances in, sent at registration as c_code / c_type. */
    public static final String CURRENCY_CODE = "524";
    public static final String CURRENCY_TYPE = "NPR";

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

    /** The customer registered (past the first step) with this phone number, whatever its status, or null. */
    public synchronized Customer registered(String phone) {
        for (Customer c : customers.values()) {
            if (phone.equals(c.phone) && !"I".equals(c.status)) {
                return c;
            }
        }
        return null;
    }

    /** Activation: the customer becomes active and gets the encrypted id the app uses from then on (24 characters, as the app's QR checks expect). */
    public synchronized void activate(Customer c) {
        c.status = "A";
        c.encCustId = "E" + code(23);
        c.activationCode = null;
    }

    /**
     * Reactivation: the customer moves to the device of the new customer id, whose own record is dropped (or is
     * re-authorised on its own device when that id is its own).
     */
    public synchronized void moveToDevice(Customer c, Customer newDevice) {
        if (newDevice != c) {
            customers.remove(newDevice.custId);
            c.appId = newDevice.appId;
        }
        c.status = "A";
        c.reactivatingCustId = null;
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
