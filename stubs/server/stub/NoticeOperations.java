package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notifications (kept per customer, as the service's pushes leave them) and reward points: the offers are read
 * from stubs/data/notice/offers.json; redeeming takes the points from {@link State.Customer#rewardPoint} and puts
 * the offer's amount into the wallet through the {@link Ledger}.
 */
public final class NoticeOperations {

    static final String DATA = "stubs/data/notice/";
    /** Per customer (custId): notifications, newest last, each with Id, Title, Message, Date. */
    public static final Map<String, List<JSONObject>> notices = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private NoticeOperations() {
    }

    /** What the service stores when it pushes a notification to the customer. */
    public static JSONObject addNotification(State.Customer c, String title, String message, String date) throws Exception {
        JSONObject n = new JSONObject().put("Id", String.valueOf(nextId.getAndIncrement())).put("Title", title)
                .put("Message", message).put("Date", date);
        notices.computeIfAbsent(c.custId, k -> new CopyOnWriteArrayList<>()).add(n);
        return n;
    }

    /**
     * A push the service sends the customer: the notification is stored (as the notification list returns it) and
     * the data message (title, and body: a JSON string with Message) is returned for delivery to the device.
     */
    public static Map<String, String> push(State.Customer c, String title, String message) throws Exception {
        addNotification(c, title, message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return Map.of("title", title, "body", new JSONObject().put("Message", message).toString());
    }

    /**
     * The data message of a chat push ("QpayChat") from one customer to another; unread is the receiver's unread count.
     * The sender is named as the service's other chat replies name him (the encrypted id).
     */
    public static Map<String, String> chatPush(State.Customer from, State.Customer to, String text, int unread) throws Exception {
        JSONObject body = new JSONObject().put("Message", text).put("SenderId", from.encCustId != null ? from.encCustId : from.custId).put("ReceiverId", to.custId)
                .put("MessageId", lastMessageId(from, to)).put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).put("PhoneNo", from.phone)
                .put("ImageUrl", "").put("IsImage", false).put("NoOfUnreadMsg", String.valueOf(unread))
                .put("SenderName", from.firstName + " " + from.lastName);
        return Map.of("title", "QpayChat", "body", body.toString());
    }

    /** The id of the last message the stand-in stored from one customer to the other, which the push announces. */
    private static String lastMessageId(State.Customer from, State.Customer to) throws Exception {
        String id = "M" + nextId.getAndIncrement();
        for (JSONObject m : FunOperations.chatMessages) {
            if (m.getString("SenderId").equals(from.custId) && m.getString("ReceiverId").equals(to.custId)) {
                id = m.getString("MessageId");
            }
        }
        return id;
    }

    static JSONArray offers() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "offers.json")), StandardCharsets.UTF_8))
                .getJSONArray("offers");
    }

    static void register(StubBackend b) {
        // One page (1-based) of the customer's notifications, newest first; NoOfRec is the total.
        b.on("notification", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONArray data = new JSONArray();
            if (c == null) {
                return new JSONObject().put("success", false).put("data", data).put("message", "Unknown customer");
            }
            List<JSONObject> list = notices.getOrDefault(c.custId, new CopyOnWriteArrayList<>());
            int size = Math.max(1, req.optInt("offset", 20));
            int from = (Math.max(1, req.optInt("page", 1)) - 1) * size;
            for (int i = list.size() - 1 - from; i >= 0 && i > list.size() - 1 - from - size; i--) {
                data.put(list.get(i));
            }
            return new JSONObject().put("success", true).put("NoOfRec", String.valueOf(list.size())).put("data", data);
        });
        // Deletes one notification by its Id, or all of them with "ALL".
        b.on("deletenotification", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null) {
                return new JSONObject().put("success", false).put("message", "Unknown customer");
            }
            String id = req.optString("notificationId");
            List<JSONObject> list = notices.getOrDefault(c.custId, new CopyOnWriteArrayList<>());
            if ("ALL".equals(id)) {
                list.clear();
            } else {
                list.removeIf(n -> id.equals(n.optString("Id")));
            }
            return new JSONObject().put("success", true).put("message", "Deleted");
        });
        b.on("getredeempoint", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null) {
                return new JSONObject().put("status", "99").put("message", "Unknown customer");
            }
            return new JSONObject().put("status", "00").put("message", "Success").put("data", offers());
        });
        // Redeems one offer: the MPIN must match and the customer must hold the offer's points.
        b.on("redeempoint", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null) {
                return new JSONObject().put("status", "99").put("message", "Unknown customer");
            }
            if (c.mpin == null || !c.mpin.equals(req.optString("mpin"))) {
                return new JSONObject().put("status", "01").put("message", "Invalid MPIN. Please try again.");
            }
            int point = req.optInt("point");
            JSONObject offer = null;
            JSONArray all = offers();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.getInt("RewardPoint") == point && o.getDouble("RewardAmount") == req.optDouble("amount")) {
                    offer = o;
                }
            }
            if (offer == null) {
                return new JSONObject().put("status", "02").put("message", "This offer is not available.");
            }
            synchronized (c) {
                if (c.rewardPoint < point) {
                    return new JSONObject().put("status", "03").put("message", "You do not have enough reward points.");
                }
                c.rewardPoint -= point;
            }
            b.ledger.post(c, "redeem", offer.getDouble("RewardAmount"), "Reward points redeemed", offer);
            return new JSONObject().put("status", "00").put("message", point + " points redeemed. NPR "
                    + String.format("%.2f", offer.getDouble("RewardAmount")) + " has been added to your wallet.");
        });
    }
}
