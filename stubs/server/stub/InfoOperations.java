package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The information screens: contact/about content and the FAQ (read from stubs/data/info/), and inviting a friend
 * (the invites each customer has sent are kept here).
 */
public final class InfoOperations {

    static final String DATA = System.getProperty("qpay.stub.info", "stubs/data/info/");

    /** Per customer id: the phone numbers that customer has invited. */
    public static final Map<String, Set<String>> invites = new ConcurrentHashMap<>();

    private InfoOperations() {
    }

    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
    }

    static void register(StubBackend b) {
        b.on("getmobilecontent", (req, ex) -> Operations.result("GetMobileContent",
                new JSONObject().put("Success", true).put("Data", new JSONObject(read("content.json")))));

        b.on("faqcategorymobile", (req, ex) -> {
            JSONArray categories = new JSONArray();
            JSONArray faq = new JSONArray(read("faq.json"));
            for (int i = 0; i < faq.length(); i++) {
                JSONObject c = faq.getJSONObject(i);
                categories.put(new JSONObject().put("faqcategory_id", c.getString("faqcategory_id"))
                        .put("category_name", c.getString("category_name")).put("order", c.getString("order")));
            }
            return Operations.result("FaqCategoryMobile", new JSONObject().put("status", "00").put("FaqCategories", categories));
        });

        b.on("faqcontentmobile", (req, ex) -> {
            JSONArray faq = new JSONArray(read("faq.json"));
            for (int i = 0; i < faq.length(); i++) {
                if (faq.getJSONObject(i).getString("faqcategory_id").equals(req.optString("categoryId"))) {
                    return Operations.result("FaqContentMobile", new JSONObject().put("status", "00")
                            .put("FaqContents", faq.getJSONObject(i).getJSONArray("contents")));
                }
            }
            return Operations.result("FaqContentMobile", new JSONObject().put("status", "01").put("message", "No such category"));
        });

        b.on("InviteUser", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id"));
            String phone = req.optString("referredTo");
            JSONObject r = new JSONObject().put("status", "00").put("sms", "");
            if (c == null) {
                r.put("status", "01").put("resp_code", "01").put("message", "Customer not found");
            } else if (b.state.byPhone(phone) != null) {
                r.put("resp_code", "AR").put("message", phone + " is already registered with QPay.");
            } else if (!invites.computeIfAbsent(c.custId, k -> ConcurrentHashMap.newKeySet()).add(phone)) {
                r.put("resp_code", "AI").put("message", "You have already invited " + phone + ".");
            } else {
                r.put("resp_code", "00").put("message", "Invitation sent.").put("sms", c.firstName + " " + c.lastName
                        + " has invited you to QPay. Install the app: https://play.google.com/store/apps/details?id=net.calleza.QPay");
            }
            return Operations.result("InviteUser", r);
        });
    }
}
