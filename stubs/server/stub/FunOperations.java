/*
 * Answers movie, Funland, restaurant, deal, taxi and chat requests through handlers registered on
 * the backend, reading catalogues from JSON files in the data folder on each call and keeping seat
 * sessions, sold seats, orders, tickets, reviews and messages in static in-memory maps that all
 * handlers share. Movie booking runs seatinfo to open a session, selectseat and unselectseat to
 * hold seats, then moviePayable to check the amount and moviePaid to sell the seats and record the
 * ticket. Funland sales run getticketphase to price and store a game phase, then billpayment to
 * charge the wallet and issue the ticket, with confirmAddOnTicket and addOnbillpayment adding
 * games later. A restaurant order is checked against the menu by postorder, then restaurantpayment
 * either pays it from the wallet or starts a card payment that the second
 * CheckRestaurantPaymentStatus poll settles.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Movies, Funland, restaurants, deals, nearby taxis and chat. The catalogues (movies and halls, funland packages,
 * restaurants and menus, deals, taxis) are read from stubs/data/fun/; what customers do with them (held seats,
 * orders, reviews, chat messages) is kept here.
 */
public final class FunOperations {

    static final String DATA = System.getProperty("qpay.stub.data", "stubs/data/fun/");

    /** Movie seat sessions: session id → the session. */
    public static final Map<String, SeatSession> sessions = new ConcurrentHashMap<>();
    /** Seats sold per show: show id → seat ids. */
    public static final Map<String, Set<String>> soldSeats = new ConcurrentHashMap<>();
    /** Per customer: movie tickets bought, as the ticket list shows them. */
    public static final Map<String, List<JSONObject>> movieTickets = new ConcurrentHashMap<>();

    /** Seats one customer holds for one show and ticket type. */
    public static final class SeatSession {
        public final String id, custId, showId, ticketTypeId;
        public final Set<String> held = ConcurrentHashMap.newKeySet();

        public SeatSession(String id, String custId, String showId, String ticketTypeId) {
            this.id = id;
            this.custId = custId;
            this.showId = showId;
            this.ticketTypeId = ticketTypeId;
        }
    }

    /** Per deal: reviews posted by customers, newest last. */
    public static final Map<String, List<JSONObject>> dealReviews = new ConcurrentHashMap<>();
    /** Per deal and customer ("dealId/custId"): the customer's rating. */
    public static final Map<String, String> dealRatings = new ConcurrentHashMap<>();

    /** Funland tickets sold per date and shift phase ("yyyy-MM-dd/phaseId"). */
    public static final Map<String, Integer> funlandSold = new ConcurrentHashMap<>();
    /** Funland game phases priced and awaiting payment: gamePhaseId → {custId, date, phaseId, count, amount, tickets}. */
    public static final Map<String, JSONObject> gamePhases = new ConcurrentHashMap<>();

    /** Funland tickets bought, per customer: {TicketId, ValidDate, PhaseId, Phase, TicketType, TicketCount, TotalAmount, PurchasedDate, TicketPayload, games}. */
    public static final Map<String, List<JSONObject>> funlandTickets = new ConcurrentHashMap<>();
    /** Add-on games priced for a ticket and awaiting payment: ticketId → {amount, games}. */
    public static final Map<String, JSONObject> addOns = new ConcurrentHashMap<>();

    /** Restaurant orders by order id: {OrderId, custId, restaurant, Total, Details, RecipientName, RecipientAddress, RecipientPhone, IsAtRestaurant, Stan, Crrn}. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    /** Restaurant orders paid by card, by crrn, until the status poll settles them: {orderId, custId, token, Stan, polls}. */
    static final Map<String, JSONObject> restaurantCardPayments = new ConcurrentHashMap<>();

    /**
     * A restaurant order paid with a saved card (cardToken, last4, pin): an unknown card is "CN"; a wrong PIN is refused;
     * otherwise the payment is taken for processing.
     */
    private static JSONObject restaurantByCard(StubBackend b, State.Customer c, JSONObject o, JSONObject req, JSONObject r) throws Exception {
        JSONObject card = BillOperations.cards.get(req.optString("cardToken"));
        if (card == null || !c.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last4"))) {
            return r.put("success", true).put("status", "CN");
        }
        if (!card.optString("pin").equals(req.optString("pin"))) {
            return r;
        }
        String stan = b.state.code(6), crrn = "7" + b.state.code(11);
        restaurantCardPayments.put(crrn, new JSONObject().put("orderId", o.getString("OrderId")).put("custId", c.custId)
                .put("token", req.optString("cardToken")).put("Stan", stan).put("polls", 0));
        return r.put("success", true).put("status", "00").put("data", new JSONArray().put(new JSONObject().put("Stan", stan).put("Crrn", crrn)));
    }

    /** Chat messages sent through the service, oldest first: {MessageId, SenderId, ReceiverId, Message, IsImage, FileUrl, Date}. */
    public static final List<JSONObject> chatMessages = new CopyOnWriteArrayList<>();
    /** The last chat message id given (ids stay unique when messages are deleted). */
    private static final java.util.concurrent.atomic.AtomicLong chatIds = new java.util.concurrent.atomic.AtomicLong(1000);

    private FunOperations() {
    }

    static JSONArray array(String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    static JSONObject reply(String status, Object data) throws Exception {
        return new JSONObject().put("status", status).put("message", "00".equals(status) ? "Success" : "Failed").put("data", data == null ? new JSONArray() : data);
    }

    /** Shows are kept as a day offset from today and a time; the reply dates them from today. */
    static JSONArray movies() throws Exception {
        JSONArray movies = array("movies.json");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < movies.length(); i++) {
            JSONArray theatres = movies.getJSONObject(i).getJSONArray("Theatres");
            for (int j = 0; j < theatres.length(); j++) {
                JSONArray shows = theatres.getJSONObject(j).getJSONArray("Shows");
                for (int k = 0; k < shows.length(); k++) {
                    JSONObject s = shows.getJSONObject(k);
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, s.getInt("Day"));
                    s.put("DateTime", day.format(c.getTime()) + "T" + s.getString("Time") + ":00");
                    s.put("Theatre", theatres.getJSONObject(j).getString("Name"));
                    s.put("Movie", movies.getJSONObject(i).getString("Name"));
                }
            }
        }
        return movies;
    }

    static JSONObject show(String showId) throws Exception {
        JSONArray movies = movies();
        for (int i = 0; i < movies.length(); i++) {
            JSONArray theatres = movies.getJSONObject(i).getJSONArray("Theatres");
            for (int j = 0; j < theatres.length(); j++) {
                JSONArray shows = theatres.getJSONObject(j).getJSONArray("Shows");
                for (int k = 0; k < shows.length(); k++) {
                    if (shows.getJSONObject(k).getString("ShowId").equals(showId)) {
                        return shows.getJSONObject(k);
                    }
                }
            }
        }
        return null;
    }

    static JSONObject hall(JSONObject show) throws Exception {
        JSONArray halls = array("halls.json");
        for (int i = 0; i < halls.length(); i++) {
            JSONObject h = halls.getJSONObject(i);
            if (h.getString("Theatre").equals(show.getString("Theatre")) && h.getString("Auditorium").equals(show.getString("AuditoriumName"))) {
                return h;
            }
        }
        return null;
    }

    static Set<String> sold(String showId, JSONObject hall) throws Exception {
        Set<String> sold = soldSeats.computeIfAbsent(showId, k -> ConcurrentHashMap.newKeySet());
        JSONArray fixed = hall.getJSONArray("Sold");
        int cols = hall.getInt("Columns");
        for (int i = 0; i < fixed.length(); i++) {
            String label = fixed.getString(i);
            sold.add(String.valueOf((label.charAt(0) - 'A') * cols + Integer.parseInt(label.substring(1))));
        }
        return sold;
    }

    /** The hall's seats row by row, each with its state as this session sees it. */
    static JSONObject seatMap(SeatSession session) throws Exception {
        JSONObject show = show(session.showId);
        JSONObject hall = hall(show);
        Set<String> sold = sold(session.showId, hall);
        String level = "";
        JSONArray tickets = hall.getJSONArray("Tickets");
        for (int i = 0; i < tickets.length(); i++) {
            if (tickets.getJSONObject(i).getString("TicketTypeId").equals(session.ticketTypeId)) {
                level = tickets.getJSONObject(i).getString("PriceLevel");
            }
        }
        JSONArray seats = new JSONArray();
        int cols = hall.getInt("Columns");
        for (int r = 0; r < hall.getInt("Rows"); r++) {
            for (int col = 1; col <= cols; col++) {
                String id = String.valueOf(r * cols + col);
                String status = sold.contains(id) ? "Sold" : session.held.contains(id) ? "Selected" : heldByOthers(session, id) ? "Reserved" : "Normal";
                seats.put(new JSONObject().put("SeatId", id).put("ColumnLabel", String.valueOf(col))
                        .put("RowLabel", String.valueOf((char) ('A' + r))).put("SectionLabel", level).put("SeatStatus", status));
            }
        }
        return new JSONObject().put("SessionId", session.id).put("Seats", seats).put("SelectedSeats", new JSONArray(session.held));
    }

    static boolean heldByOthers(SeatSession session, String seatId) {
        for (SeatSession s : sessions.values()) {
            if (s != session && s.showId.equals(session.showId) && s.held.contains(seatId)) {
                return true;
            }
        }
        return false;
    }

    /** Price of one seat of the session's ticket type. */
    static double seatPrice(SeatSession s) throws Exception {
        JSONArray types = hall(show(s.showId)).getJSONArray("Tickets");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("TicketTypeId").equals(s.ticketTypeId)) {
                return Double.parseDouble(types.getJSONObject(i).getString("Price"));
            }
        }
        return 0;
    }

    /** The customer holds seats in this session and the amount pays for them (the pay sheet, bill-pay code 702). */
    static synchronized boolean moviePayable(String custId, String sessionId, double amount) throws Exception {
        SeatSession s = sessions.get(sessionId);
        return s != null && s.custId.equals(custId) && !s.held.isEmpty() && Math.abs(seatPrice(s) * s.held.size() - amount) < 0.001;
    }

    /** The held seats are sold to the customer; the ticket joins the customer's list. */
    static synchronized void moviePaid(String custId, String sessionId, String stan, String crrn) throws Exception {
        SeatSession s = sessions.remove(sessionId);
        JSONObject show = show(s.showId), hall = hall(show);
        sold(s.showId, hall).addAll(s.held);
        List<Integer> ids = new java.util.ArrayList<>();
        for (String id : s.held) {
            ids.add(Integer.parseInt(id));
        }
        java.util.Collections.sort(ids);
        StringBuilder seats = new StringBuilder();
        int cols = hall.getInt("Columns");
        for (int id : ids) {
            seats.append(seats.length() > 0 ? " " : "").append((char) ('A' + (id - 1) / cols)).append((id - 1) % cols + 1);
        }
        String level = "";
        JSONArray types = hall.getJSONArray("Tickets");
        for (int i = 0; i < types.length(); i++) {
            level = types.getJSONObject(i).getString("TicketTypeId").equals(s.ticketTypeId) ? types.getJSONObject(i).getString("PriceLevel") : level;
        }
        movieTickets.computeIfAbsent(custId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject().put("Movie", show.getString("Movie"))
                .put("Theatre", show.getString("Theatre")).put("Auditorium", show.getString("AuditoriumName")).put("DateTime", show.getString("DateTime"))
                .put("NoOfTicket", String.valueOf(ids.size())).put("SeatInfo", seats.toString()).put("SeatType", level)
                .put("Price", String.format(Locale.US, "NPR %.2f", seatPrice(s) * ids.size())).put("TicketId", "MT" + stan).put("Stan", stan).put("Crrn", crrn));
    }

    static JSONObject movieTicket(State.Customer c, String key, String value) {
        for (JSONObject t : movieTickets.getOrDefault(c == null ? "" : c.custId, List.of())) {
            if (t.optString(key).equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** Distance in km between two points (haversine), as text with two decimals. */
    static String km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return String.format(Locale.US, "%.2f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** A deal as the service lists it: its rating is the mean of its reviews, its distance from the customer. */
    static JSONObject deal(JSONObject d, JSONObject req) throws Exception {
        JSONObject out = new JSONObject(d.toString());
        out.remove("reviews");
        JSONArray reviews = reviews(d);
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += reviews.getJSONObject(i).getDouble("Rating");
        }
        out.put("rating", reviews.length() == 0 ? "0" : String.format(Locale.US, "%.1f", sum / reviews.length()));
        out.put("distance", km(req.optDouble("lat", 27.7172), req.optDouble("lng", 85.324), d.getDouble("locLat"), d.getDouble("locLng")));
        return out;
    }

    static JSONArray reviews(JSONObject d) throws Exception {
        JSONArray reviews = new JSONArray(d.getJSONArray("reviews").toString());
        for (JSONObject r : dealReviews.getOrDefault(d.getString("dealId"), new CopyOnWriteArrayList<>())) {
            reviews.put(r);
        }
        return reviews;
    }

    /** Whether the chat message went between the two customers, either way. */
    private static boolean between(JSONObject m, State.Customer a, State.Customer b) throws Exception {
        return a != null && b != null && (m.getString("SenderId").equals(a.custId) && m.getString("ReceiverId").equals(b.custId)
                || m.getString("SenderId").equals(b.custId) && m.getString("ReceiverId").equals(a.custId));
    }

    static JSONObject funland() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "funland.json")), StandardCharsets.UTF_8));
    }

    static JSONObject food() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "restaurants.json")), StandardCharsets.UTF_8));
    }

    /** The MPIN is right, or the fingerprint key came from a customer who turned fingerprint on. */
    static boolean mpinOk(State.Customer c, JSONObject req) {
        return !req.optString("biometricId").isEmpty() && c.biometric || c.mpin != null && c.mpin.equals(req.optString("mpin"));
    }

    static JSONObject funlandTicket(State.Customer c, String ticketId) {
        for (JSONObject t : funlandTickets.getOrDefault(c == null ? "" : c.custId, List.of())) {
            if (t.optString("TicketId").equals(ticketId)) {
                return t;
            }
        }
        return null;
    }

    /** A ticket as the ticket screen lists it; its add-on games with their prices. */
    static JSONObject ticketByDate(JSONObject t, boolean upcoming) throws Exception {
        JSONArray games = t.getJSONArray("games");
        JSONObject out = new JSONObject();
        for (String k : new String[]{"TicketId", "TicketType", "TicketCount", "ValidDate", "Phase", "PhaseId", "PurchasedDate", "TotalAmount", "TicketPayload"}) {
            out.put(k, t.getString(k));
        }
        return out.put("Discount", "0").put("TypeId", t.getString("TypeId")).put("Description", t.getString("Description"))
                .put("IsAddMoreGames", games.length() > 0).put("IsUnCommingTicket", upcoming).put("addGameList", games);
    }

    static void register(StubBackend b) {
        // Taxis within 5 km of the customer, nearest first.
        b.on("getnearbytaxis", (req, ex) -> {
            boolean known = b.state.customer(req.optString("cust_id"), req.optString("app_id", null)) != null;
            JSONArray taxis = array("taxis.json");
            List<JSONObject> near = new java.util.ArrayList<>();
            for (int i = 0; known && i < taxis.length(); i++) {
                JSONObject t = taxis.getJSONObject(i);
                String d = km(req.optDouble("lat", 27.7172), req.optDouble("lng", 85.324), t.getDouble("loc_lat"), t.getDouble("loc_lng"));
                if (Double.parseDouble(d) <= 5) {
                    near.add(t.put("distance", d));
                }
            }
            near.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
            return new JSONObject().put("GetNearByTaxisResult", new JSONObject().put("status", known ? "00" : "01").put("taxiDetails", new JSONArray(near)));
        });
        // A chat message between two customers of the service; a photo gets a file URL.
        b.on("SendMessage", (req, ex) -> {
            State.Customer from = b.state.customer(req.optString("SenderId"), req.optString("AppId", null));
            State.Customer to = b.state.customer(req.optString("ReceiverId"), null);
            if (from == null || to == null || req.optString("Message").isEmpty()) {
                return new JSONObject().put("success", false).put("message", "Message not sent")
                        .put("data", new JSONArray().put(new JSONObject().put("MessageId", "").put("FileUrl", "")));
            }
            String id = String.valueOf(chatIds.incrementAndGet());
            boolean image = req.optBoolean("IsImage");
            JSONObject m = new JSONObject().put("MessageId", id).put("SenderId", from.custId).put("ReceiverId", to.custId)
                    .put("Message", req.optString("Message")).put("IsImage", image)
                    .put("FileUrl", image ? "https://files.chatservice.example/chat/" + id + ".png" : "")
                    .put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new java.util.Date()));
            chatMessages.add(m);
            return new JSONObject().put("success", true).put("message", "Sent")
                    .put("data", new JSONArray().put(new JSONObject().put("MessageId", id).put("FileUrl", m.getString("FileUrl"))));
        });
        // One message of a conversation by its id, either way between the two customers; handed to its receiver, it is
        // delivered (as GetUreadMessage marks it), so it no longer counts as unread.
        b.on("GetMessageById", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("SenderId"), req.optString("AppId", null));
            State.Customer other = b.state.customer(req.optString("ReceiverId"), null);
            for (JSONObject m : chatMessages) {
                if (between(m, me, other) && m.getString("MessageId").equals(req.optString("MessageId"))) {
                    if (m.getString("ReceiverId").equals(me.custId)) {
                        m.put("delivered", true);
                    }
                    JSONObject out = new JSONObject(m.toString());
                    out.remove("delivered");
                    return new JSONObject().put("success", true).put("message", "Success").put("data", new JSONArray().put(out));
                }
            }
            return new JSONObject().put("success", false).put("message", "Message not found").put("data", new JSONArray());
        });
        // Deletes one message of a conversation (by id), or the whole conversation (IsDeleteAll).
        b.on("DeleteMessage", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("SenderId"), req.optString("AppId", null));
            State.Customer other = b.state.customer(req.optString("ReceiverId"), null);
            boolean all = req.optBoolean("IsDeleteAll");
            List<JSONObject> gone = new java.util.ArrayList<>();
            for (JSONObject m : chatMessages) {
                if (between(m, me, other) && (all || m.getString("MessageId").equals(req.optString("MessageId")))) {
                    gone.add(m);
                }
            }
            chatMessages.removeAll(gone);
            boolean ok = me != null && other != null && (all || !gone.isEmpty());
            return new JSONObject().put("success", ok).put("message", ok ? "Deleted" : "Message not found");
        });
        // Which of the phone's contacts use the service, by phone number (the last ten digits).
        b.on("SyncContact", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("CustId"), req.optString("AppId", null));
            JSONArray contacts = req.optJSONArray("Contact"), out = new JSONArray();
            for (int i = 0; me != null && contacts != null && i < contacts.length(); i++) {
                JSONArray numbers = contacts.getJSONObject(i).optJSONArray("PhoneNoS");
                for (int j = 0; numbers != null && j < numbers.length(); j++) {
                    String n = numbers.getString(j).replaceAll("[^0-9]", "");
                    State.Customer u = b.state.byPhone(n.length() > 10 ? n.substring(n.length() - 10) : n);
                    if (u != null && u != me && "A".equals(u.status)) {
                        out.put(new JSONObject().put("CustId", u.encCustId != null ? u.encCustId : u.custId).put("PhoneNo", u.phone)
                                .put("ImageUrl", "").put("Name", (u.firstName + " " + u.lastName).trim()));
                    }
                }
            }
            return new JSONObject().put("success", me != null).put("data", out);
        });
        // Messages sent to the customer and not yet fetched, by sender; fetching them marks them delivered.
        b.on("GetUreadMessage", (req, ex) -> {
            State.Customer me = b.state.customer(req.optString("CustId"), req.optString("AppId", null));
            Map<String, JSONArray> bySender = new java.util.LinkedHashMap<>();
            for (JSONObject m : chatMessages) {
                if (me != null && m.getString("ReceiverId").equals(me.custId) && !m.optBoolean("delivered")) {
                    m.put("delivered", true);
                    bySender.computeIfAbsent(m.getString("SenderId"), k -> new JSONArray()).put(new JSONObject().put("MessageId", m.getString("MessageId"))
                            .put("SenderId", m.getString("SenderId")).put("ReceiverId", m.getString("ReceiverId")).put("Date", m.getString("Date"))
                            .put("IsImage", m.getBoolean("IsImage")).put("Message", m.getBoolean("IsImage") ? m.getString("FileUrl") : m.getString("Message")));
                }
            }
            JSONArray data = new JSONArray();
            for (Map.Entry<String, JSONArray> e : bySender.entrySet()) {
                State.Customer from = b.state.customer(e.getKey(), null);
                data.put(new JSONObject().put("SenderId", from.encCustId != null ? from.encCustId : from.custId).put("SenderName", (from.firstName + " " + from.lastName).trim())
                        .put("PhoneNo", from.phone).put("ImageUrl", from.imageUrl).put("TotalUnreadMsg", String.valueOf(e.getValue().length())).put("ChatMessages", e.getValue()));
            }
            return new JSONObject().put("success", me != null).put("message", me == null ? "Customer not found" : "Success").put("data", data);
        });
        // Restaurant categories, each with how many restaurants it holds.
        b.on("restaurantcategory", (req, ex) -> {
            JSONObject f = food();
            JSONArray cats = f.getJSONArray("categories"), rest = f.getJSONArray("restaurants");
            for (int i = 0; i < cats.length(); i++) {
                int n = 0;
                for (int j = 0; j < rest.length(); j++) {
                    n += rest.getJSONObject(j).getString("CategoryId").equals(cats.getJSONObject(i).getString("Id")) ? 1 : 0;
                }
                cats.getJSONObject(i).put("NumberOfRestro", String.valueOf(n));
            }
            boolean ok = b.state.customer(req.optString("CustId"), req.optString("appId", null)) != null;
            return new JSONObject().put("success", ok).put("data", ok ? cats : new JSONArray());
        });
        b.on("RestaurantInfo", (req, ex) -> {
            JSONArray rest = food().getJSONArray("restaurants"), out = new JSONArray();
            for (int i = 0; i < rest.length(); i++) {
                JSONObject r = rest.getJSONObject(i);
                if (r.getString("CategoryId").equals(req.optString("id"))) {
                    out.put(new JSONObject(r.toString()));
                }
            }
            return new JSONObject().put("success", b.state.customer(req.optString("CustId"), req.optString("appId", null)) != null).put("data", out);
        });
        b.on("GetMenuAndCategory", (req, ex) -> {
            JSONArray rest = food().getJSONArray("restaurants");
            for (int i = 0; i < rest.length(); i++) {
                JSONObject r = rest.getJSONObject(i);
                if (r.getString("Id").equals(req.optString("Id"))) {
                    return new JSONObject().put("success", true).put("data", new JSONObject().put("MenuCategories", r.getJSONArray("MenuCategories"))
                            .put("MenuItems", r.getJSONArray("MenuItems")).put("Vat", r.getDouble("Vat")).put("ServiceCharge", r.getDouble("ServiceCharge")));
                }
            }
            return new JSONObject().put("success", false).put("message", "Restaurant not found");
        });
        // An order priced from the restaurant's menu: service charge on the subtotal, VAT on both. It is taken only when
        // the app's total is the same, and it goes to a recipient's address unless it is eaten at the restaurant.
        b.on("postorder", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("CustId"), req.optString("AppId", null));
            JSONArray rest = food().getJSONArray("restaurants"), details = req.optJSONArray("Details");
            JSONObject r = null;
            for (int i = 0; i < rest.length(); i++) {
                r = rest.getJSONObject(i).getString("Id").equals(req.optString("Id")) ? rest.getJSONObject(i) : r;
            }
            double subtotal = 0;
            for (int i = 0; r != null && details != null && i < details.length(); i++) {
                JSONObject d = details.getJSONObject(i);
                JSONArray items = r.getJSONArray("MenuItems");
                for (int j = 0; j < items.length(); j++) {
                    if (items.getJSONObject(j).getString("ItemId").equals(d.optString("ItemId")) && d.optInt("Quantity") > 0) {
                        subtotal += items.getJSONObject(j).getDouble("Rate") * d.getInt("Quantity");
                    }
                }
            }
            boolean delivered = req.optBoolean("IsAtRestaurant") || !req.optString("RecipientAddress").isEmpty();
            double service = r == null ? 0 : subtotal * r.getDouble("ServiceCharge") / 100, total = r == null ? 0 : (subtotal + service) * (1 + r.getDouble("Vat") / 100);
            if (c == null || subtotal <= 0 || !delivered || Math.abs(total - req.optDouble("Total")) > 0.01) {
                return new JSONObject().put("success", false).put("message", !delivered ? "Add a delivery location." : "The order does not match the menu.");
            }
            String id = "OR" + b.state.code(8);
            orders.put(id, new JSONObject(req.toString()).put("OrderId", id).put("custId", c.custId).put("restaurant", r.getString("Restaurant"))
                    .put("Total", Math.round(total * 100) / 100.0));
            return new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject().put("OrderId", id)));
        });
        // An order paid from the wallet (isWallet "1"), or with a saved card (isWallet "0"; its status poll settles it).
        b.on("restaurantpayment", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            JSONObject o = orders.get(req.optString("orderId"));
            JSONObject r = new JSONObject().put("success", false).put("status", "99").put("data", new JSONArray());
            if ("0".equals(req.optString("isWallet")) && c != null && o != null && o.getString("custId").equals(c.custId) && !o.has("Stan")) {
                return new JSONObject().put("RestaurantPaymentResult", restaurantByCard(b, c, o, req, r));
            }
            if (c == null || o == null || !o.getString("custId").equals(c.custId) || o.has("Stan") || !"1".equals(req.optString("isWallet"))) {
                return new JSONObject().put("RestaurantPaymentResult", r);
            }
            Ledger.Txn t = b.ledger.post(c, "restaurant", -o.getDouble("Total"), o.getString("restaurant") + " order " + o.getString("OrderId"), new JSONObject().put("orderId", o.getString("OrderId")));
            if (t == null) {
                return new JSONObject().put("RestaurantPaymentResult", r.put("status", "NE"));
            }
            o.put("Stan", t.id.substring(t.id.length() - 6)).put("Crrn", "9" + t.id);
            return new JSONObject().put("RestaurantPaymentResult", r.put("success", true).put("status", "00")
                    .put("data", new JSONArray().put(new JSONObject().put("Stan", o.getString("Stan")).put("Crrn", o.getString("Crrn")))));
        });
        // A card payment's status: pending at the first poll ("LO"), then the card's bank account pays the order.
        b.on("CheckRestaurantPaymentStatus", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            JSONObject p = restaurantCardPayments.get(req.optString("crrn"));
            JSONObject r = new JSONObject().put("success", true);
            if (c == null || p == null || !p.getString("custId").equals(c.custId) || !p.getString("Stan").equals(req.optString("stan"))) {
                return new JSONObject().put("CheckRestaurantPaymentStatusResult", r.put("success", false).put("data", new JSONArray()));
            }
            String code = "00", msg;
            if (p.getInt("polls") == 0) {
                p.put("polls", 1);
                code = "LO";
                msg = "Processing";
            } else {
                restaurantCardPayments.remove(req.optString("crrn"));
                JSONObject o = orders.get(p.getString("orderId")), card = BillOperations.cards.get(p.getString("token"));
                JSONObject bankCard = card == null || !card.has("number") ? null : CardOperations.bankCard(card.getString("number"));
                double total = o.getDouble("Total");
                if (bankCard != null && bankCard.getDouble("balance") < total) {
                    code = "51";
                    msg = "Insufficient balance in your card account.";
                } else {
                    if (bankCard != null) {
                        bankCard.put("balance", bankCard.getDouble("balance") - total);
                    }
                    o.put("Stan", p.getString("Stan")).put("Crrn", req.optString("crrn"));
                    msg = String.format("You have paid NPR %.2f to %s with your card ending %s.", total, o.getString("restaurant"), card.getString("last4"));
                }
            }
            return new JSONObject().put("CheckRestaurantPaymentStatusResult", r.put("data", new JSONArray()
                    .put(new JSONObject().put("RespCode", code).put("DisplayMsg", msg))));
        });
        b.on("getgamelist", (req, ex) -> reply("00", funland().getJSONArray("packages")));
        // Shift phases of a date with the tickets still free; no sale for a past date.
        b.on("getticketphasebydate", (req, ex) -> {
            String date = req.optString("date");
            if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date())) < 0) {
                return reply("01", null).put("message", "Tickets are not available for a past date.");
            }
            JSONObject f = funland();
            JSONArray phases = f.getJSONArray("phases"), out = new JSONArray();
            for (int i = 0; i < phases.length(); i++) {
                JSONObject p = new JSONObject(phases.getJSONObject(i).toString());
                int total = p.getInt("TotalNormalTicketCount");
                p.put("TotalNormalTicketCount", String.valueOf(total));
                p.put("AvailableNormalTicketCount", String.valueOf(total - funlandSold.getOrDefault(date + "/" + p.getString("PhaseId"), 0)));
                out.put(p.put("ticketType", f.getJSONArray("ticketTypes")));
            }
            return reply("00", out);
        });
        // Prices the tickets asked for and keeps them as a game phase awaiting payment.
        b.on("getticketphase", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONArray types = funland().getJSONArray("ticketTypes"), asked = req.optJSONArray("ticketsCount"), tickets = new JSONArray();
            String key = req.optString("date") + "/" + req.optString("shiftPhaseId");
            int count = 0;
            double total = 0;
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject a = asked.getJSONObject(i);
                for (int j = 0; j < types.length(); j++) {
                    JSONObject t = types.getJSONObject(j);
                    if (t.getString("Id").equals(a.optString("TicketType")) && a.optInt("TicketCount") > 0) {
                        double cost = a.getInt("TicketCount") * Double.parseDouble(t.getString("Cost"));
                        count += a.getInt("TicketCount");
                        total += cost;
                        tickets.put(new JSONObject().put("Type", t.getString("Type")).put("TypeId", t.getString("Id")).put("TotalTicketCost", String.valueOf((int) cost)));
                    }
                }
            }
            JSONArray phases = funland().getJSONArray("phases");
            int available = 0;
            for (int i = 0; i < phases.length(); i++) {
                if (phases.getJSONObject(i).getString("PhaseId").equals(req.optString("shiftPhaseId"))) {
                    available = phases.getJSONObject(i).getInt("TotalNormalTicketCount") - funlandSold.getOrDefault(key, 0);
                }
            }
            if (c == null || count == 0 || count > available) {
                return reply("01", null).put("message", count > available ? "Only " + available + " tickets are available." : "Please select tickets.");
            }
            String id = "GP" + b.state.code(8);
            gamePhases.put(id, new JSONObject().put("custId", c.custId).put("key", key).put("count", count).put("amount", total).put("tickets", tickets));
            return reply("00", new JSONArray().put(new JSONObject().put("GamePhaseId", id).put("AvailableNormalTicketCount", String.valueOf(available))
                    .put("TotalAmount", String.valueOf((int) total)).put("ServiceCharge", "0").put("tickets", tickets)));
        });
        // Pays a priced game phase from the wallet and issues the ticket for its date and shift.
        b.on("billpayment", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject phase = gamePhases.get(req.optString("gamePhaseId"));
            if (c == null || phase == null || !phase.getString("custId").equals(c.custId)) {
                return reply("01", null).put("message", "Ticket request not found.");
            }
            if (!mpinOk(c, req)) {
                return reply("01", null).put("message", "Invalid MPIN. Please try again.");
            }
            String key = phase.getString("key");
            String[] dp = key.split("/");
            JSONArray tickets = phase.getJSONArray("tickets");
            int sold = funlandSold.getOrDefault(key, 0);
            String name = "", types = "", typeId = "";
            JSONArray phases = funland().getJSONArray("phases");
            for (int i = 0; i < phases.length(); i++) {
                if (phases.getJSONObject(i).getString("PhaseId").equals(dp[1])) {
                    name = phases.getJSONObject(i).getString("Phase");
                    if (sold + phase.getInt("count") > phases.getJSONObject(i).getInt("TotalNormalTicketCount")) {
                        return reply("01", null).put("message", "The tickets are sold out for this shift.");
                    }
                }
            }
            for (int i = 0; i < tickets.length(); i++) {
                types += (i > 0 ? ", " : "") + tickets.getJSONObject(i).getString("Type");
                typeId = tickets.getJSONObject(i).getString("TypeId");
            }
            double amount = phase.getDouble("amount");
            Ledger.Txn t = b.ledger.post(c, "funland", -amount, "Funland tickets " + dp[0] + " " + name,
                    new JSONObject().put("gamePhaseId", req.optString("gamePhaseId")));
            if (t == null) {
                return reply("01", null).put("message", "Insufficient balance in your QPay account.");
            }
            gamePhases.remove(req.optString("gamePhaseId"));
            funlandSold.merge(key, phase.getInt("count"), Integer::sum);
            String id = "FL" + t.id;
            funlandTickets.computeIfAbsent(c.custId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject().put("TicketId", id)
                    .put("ValidDate", dp[0]).put("PhaseId", dp[1]).put("Phase", name).put("TicketType", types).put("TypeId", typeId)
                    .put("Description", "Funland " + name + " shift").put("TicketCount", String.valueOf(phase.getInt("count")))
                    .put("TotalAmount", String.valueOf((int) amount)).put("PurchasedDate", t.date)
                    .put("TicketPayload", id + "|" + dp[0] + "|" + dp[1] + "|" + phase.getInt("count") + "|" + b.state.code(8)).put("games", new JSONArray()));
            return reply("00", new JSONArray().put(new JSONObject().put("AvailBalance", String.format(Locale.US, "%.2f", c.balance)).put("TicketId", id)))
                    .put("message", "Your Funland ticket " + id + " is booked for " + dp[0] + " (" + name + ").");
        });
        // Today's tickets and the ones for later dates.
        b.on("getTicketHistoryInfoByDate", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            if (c == null) {
                return reply("01", null);
            }
            String day = req.optString("ticketDate");
            JSONArray today = new JSONArray(), later = new JSONArray();
            for (JSONObject t : funlandTickets.getOrDefault(c.custId, List.of())) {
                int cmp = t.getString("ValidDate").compareTo(day);
                if (cmp == 0) {
                    today.put(ticketByDate(t, false));
                } else if (cmp > 0) {
                    later.put(ticketByDate(t, true));
                }
            }
            return reply("00", new JSONArray().put(new JSONObject().put("Todays", today).put("UnComming", later)));
        });
        b.on("funlandtxnhistory", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONArray out = new JSONArray();
            for (JSONObject t : funlandTickets.getOrDefault(c == null ? "" : c.custId, List.of())) {
                out.put(new JSONObject().put("TicketId", t.getString("TicketId")).put("Phase", t.getString("Phase")).put("Discount", "0")
                        .put("PurchasedDate", t.getString("PurchasedDate")).put("TotalAmount", t.getString("TotalAmount")).put("ValidDate", t.getString("ValidDate")));
            }
            return out.length() == 0 ? reply("01", null).put("message", "No tickets bought yet.") : reply("00", out);
        });
        b.on("GetFunlandTicketInPdf", (req, ex) -> {
            JSONObject t = funlandTicket(b.state.customer(req.optString("id"), req.optString("appId", null)), req.optString("ticketId"));
            if (t == null) {
                throw new IllegalArgumentException("no ticket");
            }
            List<String> lines = new java.util.ArrayList<>(List.of("QPay Funland ticket " + t.getString("TicketId"),
                    t.getString("ValidDate") + "  " + t.getString("Phase") + " shift  " + t.getString("TicketType") + " x" + t.getString("TicketCount"),
                    "NPR " + t.getString("TotalAmount")));
            JSONArray games = t.getJSONArray("games");
            for (int i = 0; i < games.length(); i++) {
                lines.add(games.getJSONObject(i).getString("GameName") + " x" + games.getJSONObject(i).getString("GameCount"));
            }
            return TravelOperations.pdf(lines);
        });
        // Add-on games can be bought for a ticket valid today.
        b.on("getAdditionalGame", (req, ex) -> {
            JSONObject t = funlandTicket(b.state.customer(req.optString("id"), req.optString("appId", null)), req.optString("ticketId"));
            if (t == null || !t.getString("ValidDate").equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date()))) {
                return reply("01", null).put("message", "Games can be added to today's tickets only.");
            }
            return reply("00", funland().getJSONArray("games"));
        });
        b.on("confirmAddOnTicket", (req, ex) -> {
            JSONObject t = funlandTicket(b.state.customer(req.optString("id"), req.optString("appId", null)), req.optString("ticketId"));
            JSONArray games = funland().getJSONArray("games"), asked = req.optJSONArray("gamesCount"), lines = new JSONArray();
            double total = 0;
            for (int i = 0; asked != null && i < asked.length(); i++) {
                for (int j = 0; j < games.length(); j++) {
                    JSONObject g = games.getJSONObject(j);
                    int n = asked.getJSONObject(i).optInt("GameCount");
                    if (g.getString("Id").equals(asked.getJSONObject(i).optString("GameType")) && n > 0) {
                        double cost = n * Double.parseDouble(g.getString("Cost"));
                        total += cost;
                        lines.put(new JSONObject().put("Game", g.getString("Name")).put("GameId", g.getString("Id"))
                                .put("TotalGameTicketCost", String.valueOf((int) cost)).put("TotalGameTicketCount", String.valueOf(n))
                                .put("Duration", g.getString("Duration")).put("Description", g.getString("Description")).put("ImageUrl", g.getString("ImageUrl")));
                    }
                }
            }
            if (t == null || lines.length() == 0) {
                return reply("01", null).put("message", t == null ? "Ticket not found." : "Please select games.");
            }
            addOns.put(t.getString("TicketId"), new JSONObject().put("amount", total).put("games", lines));
            return reply("00", new JSONArray().put(new JSONObject().put("TicketId", t.getString("TicketId"))
                    .put("TotalAmount", String.valueOf((int) total)).put("gameTickets", lines)));
        });
        b.on("addOnbillpayment", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject t = funlandTicket(c, req.optString("ticketId")), add = addOns.get(req.optString("ticketId"));
            if (t == null || add == null) {
                return reply("01", null).put("message", "No games to pay for.");
            }
            if (!mpinOk(c, req)) {
                return reply("01", null).put("message", "Invalid MPIN. Please try again.");
            }
            if (b.ledger.post(c, "funland", -add.getDouble("amount"), "Funland games " + t.getString("TicketId"), new JSONObject().put("ticketId", t.getString("TicketId"))) == null) {
                return reply("01", null).put("message", "Insufficient balance in your QPay account.");
            }
            addOns.remove(t.getString("TicketId"));
            JSONArray lines = add.getJSONArray("games");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject g = lines.getJSONObject(i);
                t.getJSONArray("games").put(new JSONObject().put("GameName", g.getString("Game")).put("GameCount", g.getString("TotalGameTicketCount"))
                        .put("Price", g.getString("TotalGameTicketCost")).put("Duration", g.getString("Duration"))
                        .put("GameDescription", g.getString("Description")).put("ImageUrl", g.getString("ImageUrl")));
            }
            return reply("00", null).put("message", String.format(Locale.US, "NPR %.2f paid for the games on ticket %s.", add.getDouble("amount"), t.getString("TicketId")));
        });
        b.on("getnearbydeals", (req, ex) -> {
            JSONArray deals = array("deals.json"), out = new JSONArray();
            for (int i = 0; i < deals.length(); i++) {
                out.put(deal(deals.getJSONObject(i), req));
            }
            return new JSONObject().put("GetNearByDealsResult", new JSONObject().put("nearByDeals", out));
        });
        b.on("getdealwithid", (req, ex) -> {
            JSONArray deals = array("deals.json");
            State.Customer c = b.state.customer(req.optString("cust_id"), req.optString("app_id", null));
            for (int i = 0; i < deals.length(); i++) {
                JSONObject d = deals.getJSONObject(i);
                if (c != null && d.getString("dealId").equals(req.optString("deal_id"))) {
                    JSONObject out = deal(d, req).put("yourRating", dealRatings.getOrDefault(d.getString("dealId") + "/" + c.custId, "0"));
                    return new JSONObject().put("GetDealWithIDResult", new JSONObject().put("nearByDeals", new JSONArray().put(out)).put("dealReview", reviews(d)));
                }
            }
            return new JSONObject().put("GetDealWithIDResult", new JSONObject().put("nearByDeals", new JSONArray()).put("dealReview", new JSONArray()));
        });
        b.on("PostDealReview", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            boolean ok = c != null && !req.optString("dealId").isEmpty() && req.optDouble("rating", 0) >= 1;
            if (ok) {
                dealReviews.computeIfAbsent(req.getString("dealId"), k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                        .put("Name", c.firstName + " " + c.lastName).put("Rating", req.optDouble("rating")).put("Review", req.optString("review"))
                        .put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date())).put("ImageUrl", ""));
                dealRatings.put(req.getString("dealId") + "/" + c.custId, String.valueOf(req.optDouble("rating")));
            }
            return new JSONObject().put("GetDealReviewResult", new JSONObject().put("success", ok));
        });
        b.on("searchmovie", (req, ex) -> reply("00", movies()));
        // Ticket types of a show, with the seats still free.
        b.on("showinfo", (req, ex) -> {
            JSONObject show = show(req.optString("showId"));
            if (show == null) {
                return reply("01", null);
            }
            JSONObject hall = hall(show);
            int free = hall.getInt("Rows") * hall.getInt("Columns") - sold(show.getString("ShowId"), hall).size();
            JSONArray tickets = new JSONArray();
            JSONArray types = hall.getJSONArray("Tickets");
            for (int i = 0; i < types.length(); i++) {
                tickets.put(new JSONObject(types.getJSONObject(i).toString()).put("Available", String.valueOf(free)));
            }
            return reply("00", new JSONArray().put(new JSONObject().put("Tickets", tickets)));
        });
        // A new booking session for the customer, with the seat map.
        b.on("seatinfo", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject show = show(req.optString("showId"));
            if (c == null || show == null) {
                return reply("01", null);
            }
            SeatSession s = new SeatSession("S" + b.state.code(10), c.custId, show.getString("ShowId"), req.optString("ticketTypeId"));
            sessions.put(s.id, s);
            return reply("00", new JSONArray().put(seatMap(s)));
        });
        b.on("selectseat", (req, ex) -> {
            SeatSession s = sessions.get(req.optString("sessionId"));
            if (s == null) {
                return reply("01", null);
            }
            String seat = req.optString("seatId");
            JSONArray seats = seatMap(s).getJSONArray("Seats");
            for (int i = 0; i < seats.length(); i++) {
                JSONObject seatObj = seats.getJSONObject(i);
                if (seatObj.getString("SeatId").equals(seat) && seatObj.getString("SeatStatus").equals("Normal")) {
                    s.held.add(seat);
                    return reply("00", new JSONArray().put(seatMap(s)));
                }
            }
            return reply("NE", null);
        });
        b.on("unselectseat", (req, ex) -> {
            SeatSession s = sessions.get(req.optString("sessionId"));
            if (s == null || !s.held.remove(req.optString("seatId"))) {
                return reply("01", null);
            }
            return reply("00", new JSONArray().put(seatMap(s)));
        });
        b.on("unselectseats", (req, ex) -> {
            SeatSession s = sessions.remove(req.optString("sessionId"));
            return reply(s == null ? "01" : "00", null);
        });
        b.on("movieticketdetail", (req, ex) -> {
            JSONObject t = movieTicket(b.state.customer(req.optString("id"), req.optString("appId", null)), "Stan", req.optString("stan"));
            return t == null || !t.getString("Crrn").equals(req.optString("crrn")) ? reply("01", null) : reply("00", new JSONArray().put(t));
        });
        // The ticket as a PDF, Base64 text.
        b.on("movieticketfile", (req, ex) -> {
            JSONObject t = movieTicket(b.state.customer(req.optString("id"), req.optString("appId", null)), "TicketId", req.optString("ticketId"));
            if (t == null) {
                return reply("01", null);
            }
            byte[] pdf = TravelOperations.pdf(List.of("QPay movie ticket " + t.getString("TicketId"), t.getString("Movie") + "  " + t.getString("Theatre") + "  " + t.getString("Auditorium"),
                    t.getString("DateTime") + "  Seats " + t.getString("SeatInfo") + " (" + t.getString("SeatType") + ")  " + t.getString("Price")));
            return reply("00", new JSONArray().put(java.util.Base64.getEncoder().encodeToString(pdf)));
        });
        b.on("movieticketbooking", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            return c == null ? reply("01", null) : reply("00", new JSONArray(movieTickets.getOrDefault(c.custId, new CopyOnWriteArrayList<>())));
        });
    }
}
