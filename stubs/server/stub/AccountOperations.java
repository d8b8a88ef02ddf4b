package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The customer's account: MPIN (set, change, reset by OTP), biometric setup and the customer's own QR code. */
final class AccountOperations {

    private AccountOperations() {
    }

    static void register(StubBackend b) {
        // Tokens handed out by verifympinotp, one per customer, good for one setmpin.
        Map<String, String> resetTokens = new ConcurrentHashMap<>();

        b.on("setmpin", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            String token = req.optString("token", null);
            if (token != null ? !token.equals(resetTokens.remove(c.custId)) : c.mpin != null) {
                return reply("01", token != null ? "Your MPIN reset session has expired. Please try again." : "MPIN is already set. Please use Change MPIN.");
            }
            String mpin = req.optString("mPin");
            if (!mpin.matches("\\d{4}")) {
                return reply("01", "MPIN must be 4 digits");
            }
            c.mpin = mpin;
            return reply("00", "Your MPIN has been set successfully.");
        });

        b.on("changempin", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            if (c.mpin == null || !c.mpin.equals(req.optString("oldPin"))) {
                return reply("01", "Current MPIN is incorrect");
            }
            String mpin = req.optString("newPin");
            if (!mpin.matches("\\d{4}")) {
                return reply("01", "New MPIN must be 4 digits");
            }
            c.mpin = mpin;
            return reply("00", "Your MPIN has been changed successfully.");
        });

        b.on("resetmpin", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            c.otp = b.state.code(6);
            return reply("00", "An OTP has been sent to " + c.phone);
        });

        b.on("verifympinotp", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            if (c.otp == null || !c.otp.equals(req.optString("otp"))) {
                return reply("01", "Invalid OTP");
            }
            c.otp = null;
            String token = UUID.randomUUID().toString();
            resetTokens.put(c.custId, token);
            return reply("00", "OTP verified. Please set your new MPIN.").put("data", new JSONArray().put(token));
        });

        b.on("ValidateMpin", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            if (c.mpin == null) {
                return reply("97", "You have not set your MPIN yet.");
            }
            return c.mpin.equals(req.optString("mPin")) ? reply("00", "MPIN verified") : reply("01", "Invalid MPIN");
        });

        b.on("UpdateBiometricSettings", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return reply("99", "Customer not found");
            }
            if (c.mpin == null || !c.mpin.equals(req.optString("mPin"))) {
                return reply("01", "Invalid MPIN");
            }
            if (req.optString("biometricId").isEmpty()) {
                return reply("01", "Biometric id is missing");
            }
            c.biometric = true;
            return reply("00", "Biometric authentication has been set up.");
        });

        // The customer's consumer-presented payment code, for a merchant to scan.
        b.on("cpqrcgeneration", (req, ex) -> {
            State.Customer c = customer(b, req);
            if (c == null) {
                return new JSONObject().put("success", false).put("message", "Customer not found");
            }
            return new JSONObject().put("success", true)
                    .put("data", new JSONArray().put(new JSONObject().put("emvCpqrcPayload", cpqrcPayload(c))));
        });
    }

    private static State.Customer customer(StubBackend b, JSONObject req) {
        return b.state.customer(req.optString("id"), req.optString("appId", null));
    }

    private static JSONObject reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    /**
     * EMV consumer-presented QR payload (Base64 of BER-TLV): payload format "CPV01" and an application template
     * with the UnionPay AID, a track-2 equivalent whose account number is made from the customer id, and the
     * cardholder name as LAST/FIRST.
     */
    static String cpqrcPayload(State.Customer c) {
        String pan = "6200" + String.format("%012d", Long.parseLong(c.custId.replaceAll("\\D", "")));
        String track2 = pan + "D3012220";
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        tlv(app, "4F", hex("A000000333010101"));
        tlv(app, "57", hex(track2));
        tlv(app, "5F20", (c.lastName + "/" + c.firstName).toUpperCase().getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tlv(out, "85", "CPV01".getBytes(StandardCharsets.US_ASCII));
        tlv(out, "61", app.toByteArray());
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void tlv(ByteArrayOutputStream out, String tag, byte[] value) {
        out.writeBytes(hex(tag));
        out.write(value.length);
        out.writeBytes(value);
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
