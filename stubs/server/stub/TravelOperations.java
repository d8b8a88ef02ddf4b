package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Travel: domestic flights (sectors, search, hold, wallet confirm, issued tickets and their PDF) and bus trips
 * (stations, trips with live seat maps, seat holds, passenger info, paid bookings and their PDF). Schedules and
 * fares come from stubs/data/travel/*.json; holds, tickets and bookings are this class's state.
 */
public final class TravelOperations {

    /** A flight search's result the customer may hold: one leg on one date, priced for the search's passengers. */
    static final class Offer {
        JSONObject flight;
        String bookingId;
        String custId;
    }

    /** A bus seat hold (TicketSrlNo) and, once paid, the booking it became. */
    public static final class BusHold {
        public String ticketSrlNo;
        public String tripId;
        public String custId;
        public List<String> seats = new ArrayList<>();
        public double grandTotal;
        public String contact;
        public String name;
        public String boardingPoint;
        public String stan;
        public String crrn;
        public String transactionDate;
    }

    private static final AtomicLong SEQ = new AtomicLong(700000);
    private static final Map<String, Offer> offers = new LinkedHashMap<>();
    /** bookingId -> flight ids held on it. */
    private static final Map<String, List<String>> flightHolds = new LinkedHashMap<>();
    /** Issued flight tickets, one per passenger and leg. */
    private static final List<JSONObject> tickets = new ArrayList<>();
    /** Flight bookings paid by card, by stan, until the status poll settles them: the confirm request, crrn, amount. */
    private static final Map<String, JSONObject> flightCardPayments = new java.util.concurrent.ConcurrentHashMap<>();
    /** Bus holds by TicketSrlNo. */
    public static final Map<String, BusHold> busHolds = new LinkedHashMap<>();

    private TravelOperations() {
    }

    static JSONObject data(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/travel/" + name)), StandardCharsets.UTF_8));
    }

    private static JSONObject reply(boolean success, String status, String message, JSONArray data) throws Exception {
        return new JSONObject().put("success", success).put("status", status).put("message", message).put("data", data);
    }

    private static double num(JSONObject o, String key) {
        return o.optDouble(key, 0);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static void register(StubBackend b) {
        b.on("domesticflightsecntly", (req, ex) -> {
            if (b.state.customer(req.optString("id"), req.optString("appId")) == null) {
                return reply(false, "99", "Unknown customer", new JSONArray());
            }
            JSONObject d = data("flights.json");
            return reply(true, "00", "Success", new JSONArray().put(new JSONObject()
                    .put("Nationality", d.getJSONArray("nationalities")).put("Sector", d.getJSONArray("sectors"))));
        });

        // Flights of the schedule on the sector pair (and back, for flightMode "2"), priced for the passengers.
        b.on("domesticflightsearch", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            String from = req.optString("sectorFrom");
            String to = req.optString("sectorTo");
            int adult = req.optInt("adult");
            int child = req.optInt("child");
            if (c == null || from.isEmpty() || from.equals(to) || adult < 1 || adult + child > 10) {
                return reply(false, "01", "Invalid search", new JSONArray());
            }
            String bookingId = "BK" + SEQ.incrementAndGet();
            JSONObject d = data("flights.json");
            JSONArray out = legs(d, from, to, req.optString("departDate"), adult, child, req.optString("nationality"), bookingId, c);
            JSONArray in = "2".equals(req.optString("flightMode"))
                    ? legs(d, to, from, req.optString("returnDate"), adult, child, req.optString("nationality"), bookingId, c) : new JSONArray();
            return reply(true, "00", "Success", new JSONArray().put(new JSONObject().put("Outbound", out).put("Inbound", in)));
        });

        // Holds the chosen flights of one search.
        b.on("domesticflightbook", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            String bookingId = req.optString("bookingId");
            List<String> ids = new ArrayList<>();
            ids.add(req.optString("flightIdOut"));
            if (req.has("flightIdIn")) {
                ids.add(req.optString("flightIdIn"));
            }
            synchronized (offers) {
                for (String id : ids) {
                    Offer o = offers.get(id);
                    if (c == null || o == null || !o.bookingId.equals(bookingId) || !o.custId.equals(c.custId) || flightHolds.containsKey(bookingId)) {
                        return reply(false, "01", "Failed to hold the flight", new JSONArray());
                    }
                }
                flightHolds.put(bookingId, ids);
            }
            return reply(true, "00", "Flight held", new JSONArray().put(new JSONObject().put("BookingId", bookingId)));
        });

        // Payment of a held booking: from the wallet with the MPIN, the tickets are issued; with a saved card (isCard),
        // it is taken for processing and the status poll charges the card's bank account and issues them.
        b.on("domesticflightconfirm", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            List<String> held = flightHolds.get(req.optString("bookingId"));
            if (c == null || held == null || !held.get(0).equals(req.optString("flightIdOut"))) {
                return reply(false, "01", "No held booking", new JSONArray());
            }
            JSONObject card = BillOperations.cards.get(req.optString("cardToken"));
            if (req.optBoolean("isCard") && (card == null || !c.custId.equals(card.optString("custId")) || !card.optString("last4").equals(req.optString("last4")))) {
                return reply(false, "CN", "Card not found.", new JSONArray());
            }
            if (!req.optBoolean("isCard") && (c.mpin == null || !c.mpin.equals(req.optString("mpin")))) {
                return reply(false, "01", "Invalid MPIN", new JSONArray());
            }
            JSONArray adults = req.optJSONArray("adultPassanger");
            if (adults == null || adults.length() != req.optInt("adult") || adults.length() < 1) {
                return reply(false, "01", "Passenger details missing", new JSONArray());
            }
            double total = 0;
            for (String id : held) {
                total += Double.parseDouble(offers.get(id).flight.getString("TotalAmount"));
            }
            String stan = String.valueOf(SEQ.incrementAndGet());
            if (req.optBoolean("isCard")) {
                String crrn = "6" + b.state.code(11);
                flightCardPayments.put(stan, new JSONObject(req.toString()).put("crrn", crrn).put("custId", c.custId).put("amount", money(total))
                        .put("payee", "domestic flight " + req.optString("bookingId")));
                return reply(true, "00", "Processing", new JSONArray().put(new JSONObject().put("Crrn", crrn).put("Stan", stan)));
            }
            Ledger.Txn t = b.ledger.post(c, "flight", -total, "Domestic flight " + req.optString("bookingId"), req);
            if (t == null) {
                return reply(false, "01", "Insufficient balance", new JSONArray());
            }
            flightHolds.remove(req.optString("bookingId"));
            return reply(true, "00", "Ticket issued. Paid NPR " + money(total), new JSONArray().put(new JSONObject()
                    .put("Crrn", "C" + t.id).put("Stan", stan).put("mPassengerInfo", issue(b, c, held, req, stan, "C" + t.id, t.date))));
        });
        b.on("domesticflightconfirmstatus", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            JSONObject p = flightCardPayments.get(req.optString("stan"));
            List<String> held = p == null ? null : flightHolds.get(p.getString("bookingId"));
            if (c == null || held == null || !c.custId.equals(p.getString("custId")) || !p.getString("crrn").equals(req.optString("crrn"))) {
                return reply(false, "12", "Transaction not found.", new JSONArray());
            }
            flightCardPayments.remove(req.optString("stan"));
            String[] r = MoneyOperations.cardCharge(BillOperations.cards.get(p.getString("cardToken")), p);
            if (!r[0].equals("00")) {
                return reply(true, "00", r[1], new JSONArray().put(new JSONObject().put("RespCode", r[0])));
            }
            flightHolds.remove(p.getString("bookingId"));
            String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
            return reply(true, "00", "Ticket issued. " + r[1], new JSONArray().put(new JSONObject().put("RespCode", "00")
                    .put("mPassengerInfo", issue(b, c, held, p, req.optString("stan"), p.getString("crrn"), date))));
        });

        b.on("ticket", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            JSONArray list = new JSONArray();
            synchronized (tickets) {
                for (JSONObject t : tickets) {
                    if (c != null && t.getString("custId").equals(c.custId)) {
                        list.put(t);
                    }
                }
            }
            return list.length() == 0 ? reply(false, "01", "No History Found!", list) : reply(true, "00", "Success", list);
        });

        b.on("ticketpdf", (req, ex) -> {
            List<String> lines = new ArrayList<>();
            lines.add("QPay domestic flight ticket");
            for (JSONObject t : tickets) {
                if (t.getString("Stan").equals(req.optString("stan")) && t.getString("Crrn").equals(req.optString("crrn"))) {
                    lines.add(t.getString("Name") + "  " + t.getString("Sector") + "  " + t.getString("FlightNumber") + "  "
                            + t.getString("FlightDate") + "  Ticket " + t.getString("TicketNumber"));
                }
            }
            if (lines.size() == 1) {
                throw new IllegalArgumentException("no ticket");
            }
            return pdf(lines);
        });

        registerBus(b);
    }

    private static JSONArray legs(JSONObject d, String from, String to, String date, int adult, int child, String nationality,
                                  String bookingId, State.Customer c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray schedule = d.getJSONArray("schedule");
        double commission = d.getDouble("commissionPercent") / 100;
        double cashback = d.getDouble("cashbackPercent") / 100;
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject s = schedule.getJSONObject(i);
            if (!s.getString("from").equals(from) || !s.getString("to").equals(to)) {
                continue;
            }
            double adultFare = num(s, "AdultFare");
            double childFare = num(s, "ChildFare");
            double fuel = num(s, "FuelSurcharge");
            double tax = num(s, "Tax");
            double fares = adult * adultFare + child * childFare;
            double total = fares + (adult + child) * (fuel + tax);
            String id = "FL" + SEQ.incrementAndGet();
            JSONObject f = new JSONObject()
                    .put("FlightId", id).put("BookingId", bookingId).put("FlightDate", date)
                    .put("Departure", from).put("Arrival", to).put("Title", s.getString("AirlineName"))
                    .put("AdultFare", money(adultFare)).put("ChildFare", money(childFare))
                    .put("AdultCommission", money(adultFare * commission)).put("ChildCommission", money(childFare * commission))
                    .put("FuelSurcharge", money(fuel)).put("Tax", money(tax))
                    .put("TotalAmount", money(total)).put("TotalCommission", money(fares * commission))
                    .put("CashBack", money(total * cashback)).put("Currency", "NPR").put("Nationality", nationality)
                    .put("AirlineLogo", "https://storage.example/airlines/" + s.getString("AirlineCode") + ".png");
            for (String k : new String[]{"AirlineCode", "AirlineName", "FlightNumber", "AircraftType", "FlightClass",
                    "DepartureTime", "ArrivalTime", "FreeBaggage", "Refundable"}) {
                f.put(k, s.getString(k));
            }
            Offer o = new Offer();
            o.flight = f;
            o.bookingId = bookingId;
            o.custId = c.custId;
            synchronized (offers) {
                offers.put(id, o);
            }
            out.put(f);
        }
        return out;
    }

    /** Issues the tickets of a paid booking, one per passenger and leg; returns each leg with its ticket numbers. */
    private static JSONArray issue(StubBackend b, State.Customer c, List<String> held, JSONObject req, String stan, String crrn,
                                   String date) throws Exception {
        JSONArray adults = req.getJSONArray("adultPassanger");
        JSONArray childs = req.optJSONArray("childPassanger");
        JSONArray info = new JSONArray();
        for (String id : held) {
            JSONObject f = offers.get(id).flight;
            String pnr = "P" + b.state.code(5);
            String ticketNumber = "";
            List<JSONObject> pax = new ArrayList<>();
            for (int i = 0; i < adults.length(); i++) {
                pax.add(adults.getJSONObject(i).put("PaxType", "ADULT").put("Fare", f.getString("AdultFare")));
            }
            for (int i = 0; childs != null && i < childs.length(); i++) {
                pax.add(childs.getJSONObject(i).put("PaxType", "CHILD").put("Fare", f.getString("ChildFare")));
            }
            for (JSONObject p : pax) {
                String number = f.getString("AirlineCode") + b.state.code(10);
                ticketNumber = ticketNumber.isEmpty() ? number : ticketNumber + ", " + number;
                JSONObject ticket = new JSONObject().put("custId", c.custId).put("Stan", stan).put("Crrn", crrn)
                        .put("Name", p.optString("Title") + " " + p.optString("FirstName").trim() + " " + p.optString("LastName"))
                        .put("Gender", p.optString("Gender")).put("PaxType", p.getString("PaxType")).put("Fare", p.getString("Fare"))
                        .put("Tax", f.getString("Tax")).put("TicketNumber", number).put("PnrNo", pnr)
                        .put("IssueDate", date).put("Nationality", f.getString("Nationality")).put("Currency", f.getString("Currency"));
                copyLeg(f, ticket);
                tickets.add(ticket);
            }
            JSONObject leg = new JSONObject().put("TicketNumber", ticketNumber);
            copyLeg(f, leg);
            info.put(leg);
        }
        return info;
    }

    private static void copyLeg(JSONObject f, JSONObject to) throws Exception {
        to.put("Sector", f.getString("Departure") + "-" + f.getString("Arrival")).put("FlightNumber", f.getString("FlightNumber"))
                .put("FlightDate", f.getString("FlightDate")).put("ClassCode", f.getString("FlightClass"))
                .put("FlightTime", f.getString("DepartureTime")).put("ArrivalTime", f.getString("ArrivalTime"))
                .put("Departure", f.getString("Departure")).put("Arrival", f.getString("Arrival"))
                .put("AirlineName", f.getString("AirlineName")).put("AirlineCode", f.getString("AirlineCode"))
                .put("Refundable", f.getString("Refundable")).put("FreeBaggage", f.getString("FreeBaggage"))
                .put("ReportingTime", "1 hour before departure");
    }

    // ---------------------------------------------------------------- bus

    private static void registerBus(StubBackend b) {
        b.on("getRouteList", (req, ex) -> reply(true, "00", "Success",
                new JSONArray().put(new JSONObject().put("Routes", data("bus.json").getJSONArray("stations")))));

        // Trips between two stations on a date; shift "both" gives all, otherwise the shift named.
        b.on("getTripInfo", (req, ex) -> {
            JSONArray trips = new JSONArray();
            JSONArray all = data("bus.json").getJSONArray("trips");
            String shift = req.optString("shift");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.getString("from").equals(req.optString("from")) && t.getString("to").equals(req.optString("to"))
                        && ("both".equalsIgnoreCase(shift) || t.getString("Shift").equalsIgnoreCase(shift))) {
                    String id = t.getString("Operator") + "-" + i + "-" + req.optString("date");
                    JSONObject trip = new JSONObject().put("Id", id).put("Date", req.optString("date")).put("DateEn", req.optString("date"))
                            .put("MultiPrice", "false").put("LockStatus", "false").put("PassengerDetail", new JSONArray())
                            .put("ImgList", new JSONArray()).put("DetailImage", new JSONArray()).put("FaceImage", "")
                            .put("TicketPrice", money(t.getDouble("TicketPrice"))).put("TicketPriceList", new JSONArray());
                    for (String k : new String[]{"Amenities", "BusNo", "BusType", "DepartureTime", "JourneyHour", "Operator",
                            "OperatorName", "Rating", "Shift"}) {
                        trip.put(k, t.get(k));
                    }
                    seatMap(trip, t, id);
                    trips.put(trip);
                }
            }
            return reply(true, "00", "Success", new JSONArray().put(new JSONObject().put("Trips", trips)));
        });

        b.on("bookTicket", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            String tripId = req.optString("tripId");
            JSONObject t = trip(tripId);
            JSONArray seats = req.optJSONArray("seat");
            if (c == null || t == null || seats == null || seats.length() == 0) {
                return reply(false, "01", "Trip not found", new JSONArray());
            }
            synchronized (busHolds) {
                List<String> taken = taken(tripId);
                BusHold h = new BusHold();
                for (int i = 0; i < seats.length(); i++) {
                    String s = seats.getString(i);
                    if (taken.contains(s) || !seatNames(t).contains(s)) {
                        return reply(false, "01", "Seat " + s + " is not available", new JSONArray());
                    }
                    h.seats.add(s);
                }
                h.ticketSrlNo = "T" + SEQ.incrementAndGet();
                h.tripId = tripId;
                h.custId = c.custId;
                busHolds.put(h.ticketSrlNo, h);
                return reply(true, "00", "Seats held", new JSONArray().put(new JSONObject()
                        .put("BoardingPoints", t.getJSONArray("BoardingPoints")).put("MultiPrice", false)
                        .put("Name", "").put("NameRequired", true).put("PassengerTypeDetail", new JSONArray())
                        .put("PassengerTypeDetailRequired", false).put("TicketPriceList", new JSONArray())
                        .put("TicketSrlNo", h.ticketSrlNo).put("TimeOut", "10")));
            }
        });

        b.on("cancelQueue", (req, ex) -> {
            BusHold h = busHolds.get(req.optString("ticketSrlNo"));
            if (h == null || h.stan != null || !h.tripId.equals(req.optString("tripId"))) {
                return reply(false, "01", "No such hold", new JSONArray());
            }
            busHolds.remove(h.ticketSrlNo);
            return layoutReply(h.tripId);
        });

        b.on("refreshTripList", (req, ex) -> layoutReply(req.optString("tripId")));

        b.on("updatePassengerInfo", (req, ex) -> {
            BusHold h = busHolds.get(req.optString("ticketSrlNo"));
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            if (h == null || c == null || !h.custId.equals(c.custId) || !h.tripId.equals(req.optString("tripId"))) {
                return reply(false, "01", "Seat hold expired", new JSONArray());
            }
            if (req.optString("name").trim().isEmpty() || req.optString("contactNumber").length() != 10) {
                return reply(false, "01", "Passenger details are incomplete", new JSONArray());
            }
            h.name = req.optString("name");
            h.contact = req.optString("contactNumber");
            h.boardingPoint = req.optString("boardingPoint");
            h.grandTotal = trip(h.tripId).getDouble("TicketPrice") * h.seats.size();
            return reply(true, "00", "Success", new JSONArray().put(new JSONObject().put("GrandTotal", money(h.grandTotal))));
        });

        b.on("GetBusBookingHistory", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId"));
            JSONArray list = new JSONArray();
            for (BusHold h : busHolds.values()) {
                if (c != null && h.custId.equals(c.custId) && h.stan != null) {
                    JSONObject t = trip(h.tripId);
                    list.put(new JSONObject().put("Crrn", h.crrn).put("Stan", h.stan).put("From", t.getString("from"))
                            .put("To", t.getString("to")).put("SeatCount", h.seats.size()).put("Shift", t.getString("Shift"))
                            .put("TransactionDate", h.transactionDate).put("TripDate", h.tripId.split("-", 3)[2])
                            .put("TicketSrlNo", h.ticketSrlNo).put("TripId", h.tripId));
                }
            }
            return reply(true, "00", "Success", list);
        });

        b.on("GetBusTicketInPdf", (req, ex) -> {
            for (BusHold h : busHolds.values()) {
                if (h.stan != null && h.stan.equals(req.optString("Stan")) && h.crrn.equals(req.optString("Crrn"))) {
                    JSONObject t = trip(h.tripId);
                    List<String> lines = new ArrayList<>();
                    lines.add("QPay bus ticket " + h.ticketSrlNo);
                    lines.add(t.getString("OperatorName") + "  " + t.getString("from") + " - " + t.getString("to"));
                    lines.add("Seats " + String.join(", ", h.seats) + "  Passenger " + h.name + "  Boarding " + h.boardingPoint);
                    return pdf(lines);
                }
            }
            throw new IllegalArgumentException("no ticket");
        });
    }

    /**
     * The wallet payment of a priced bus hold (the pay sheet's bill code "102": opt1 trip id, cash_Id ticket serial
     * number): the hold becomes a booking. Returns the booking, or null when there is no such priced hold of this
     * customer or the amount is not its total. The money is taken by the caller (the bill-payment operation).
     */
    static synchronized BusHold busPaid(String custId, String tripId, String ticketSrlNo, double amount, String stan, String crrn) {
        BusHold h = busPayable(custId, tripId, ticketSrlNo, amount);
        if (h == null) {
            return null;
        }
        h.stan = stan;
        h.crrn = crrn;
        h.transactionDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
        return h;
    }

    /** The priced, unpaid hold of this customer that the amount pays, or null. */
    static synchronized BusHold busPayable(String custId, String tripId, String ticketSrlNo, double amount) {
        BusHold h = busHolds.get(ticketSrlNo);
        return h == null || h.stan != null || !h.custId.equals(custId) || !h.tripId.equals(tripId) || h.grandTotal <= 0
                || Math.abs(h.grandTotal - amount) > 0.001 ? null : h;
    }

    /** The data file's trip a trip id names ("<operator>-<index>-<date>"), or null. */
    private static JSONObject trip(String tripId) throws Exception {
        String[] p = tripId.split("-", 3);
        JSONArray all = data("bus.json").getJSONArray("trips");
        try {
            JSONObject t = all.getJSONObject(Integer.parseInt(p[1]));
            return t.getString("Operator").equals(p[0]) ? t : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<String> seatNames(JSONObject t) {
        List<String> names = new ArrayList<>();
        for (int r = 1; r <= t.optInt("Rows"); r++) {
            for (String col : new String[]{"A", "B", "C", "D"}) {
                names.add(col + r);
            }
        }
        return names;
    }

    private static List<String> taken(String tripId) {
        List<String> taken = new ArrayList<>();
        for (BusHold h : busHolds.values()) {
            if (h.tripId.equals(tripId)) {
                taken.addAll(h.seats);
            }
        }
        return taken;
    }

    /** Rows of A B (aisle) C D: NoOfColumn 5, "Yes" for held or booked seats. */
    private static void seatMap(JSONObject into, JSONObject t, String tripId) throws Exception {
        JSONArray layout = new JSONArray();
        List<String> taken;
        synchronized (busHolds) {
            taken = taken(tripId);
        }
        List<String> names = seatNames(t);
        for (int i = 0; i < names.size(); i++) {
            if (i % 4 == 2) {
                layout.put(new JSONObject().put("BookingStatus", "na").put("DisplayName", "na"));
            }
            layout.put(new JSONObject().put("BookingStatus", taken.contains(names.get(i)) ? "Yes" : "No").put("DisplayName", names.get(i)));
        }
        into.put("SeatLayout", layout).put("NoOfColumn", 5);
    }

    private static JSONObject layoutReply(String tripId) throws Exception {
        JSONObject t = trip(tripId);
        if (t == null) {
            return reply(false, "01", "Trip not found", new JSONArray());
        }
        JSONObject d = new JSONObject();
        seatMap(d, t, tripId);
        return reply(true, "00", "Success", new JSONArray().put(d));
    }

    /** A one-page PDF showing the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) {
            text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", o));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
