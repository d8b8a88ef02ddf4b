/*
 * Static helpers for the flight screens: date strings for the search form, a journey-duration
 * label, and a layer over several private SharedPreferences files. Those files hold the search
 * form, the chosen outbound and return FlightList, cached sector, nationality and result JSON, and
 * payment strings. Setters write raw text or Gson JSON with apply(), and matching getters read it
 * back. The list getters parse stored JSON arrays into objects. Until a value is stored, its
 * getter yields "", 0 or null. Each preference call goes through CustomerApplication.getContext(),
 * which must be ready first.
 */
package net.calleza.QPay.Flights.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightsUtils {

    /**
     * These strings serve as preference file names and keys. A getter finds what its setter stored
     * only when both use the same file and key, so changing a value orphans data already saved
     * under the old one.
     */
    public static String TO = "to";
    public static String FROM = "from";
    public static String DATE = "date";
    public static String ADULTS = "adults";
    public static String CHILDs = "childs";
    public static String TRIP_TYPE = "trantype";
    public static String PASSENGER = "passenger";
    public static String ARRIVAL = "arrival";
    public static String DEPARTURE = "departure";
    public static String SECTOR = "Sector";
    public static String NATILITY = "Nationality";
    public static String FLIGHTS = "flights";
    /**
     * Outbound and return search results sit under these two keys in the flights file, parsed by
     * getFlightListOut and getFlightListIn.
     */
    public static String SEARCH = "SearchOut";
    public static String SEARCHIN = "Searchin";
    /**
     * PAY names both a preference file and the key inside it; BILL is only a key, kept inside the
     * PAY file.
     */
    public static String PAY = "flight_pay";
    public static String BILL = "flight_bill";

    /**
     * Parses text of the yyyy-MM-dd form and rewrites it as day number, short month, short weekday
     * and four-digit year, with names from the default locale. Unparseable text prints the
     * exception and returns null. SimpleDateFormat is lenient by default, so a month of 13 rolls
     * into the next year instead of failing.
     */
    public static String formatFlightDate(String dateStr) {
        String dateBtn = null;
        try {
            Date date;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            date = fmt.parse(dateStr);
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("d MMM, EEE yyyy");
            dateBtn = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateBtn;
    }

    /**
     * Today in the device's default time zone. The three-letter year still prints every digit,
     * because SimpleDateFormat truncates only for exactly two letters, so a four-digit year gives
     * the same shape as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        String date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat format;
            format = new SimpleDateFormat("yyy-MM-dd");
            date = format.format(currentLocalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Calendar.add carries across month and year ends, so the last day of a month yields the first
     * of the next.
     */
    public static String getTomorrowDate() {
        String date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat format;
            format = new SimpleDateFormat("yyy-MM-dd");
            date = format.format(currentLocalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same as getTomorrowDate, but two days ahead.
     */
    public static String getDayAfterTomorrow() {
        String date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 2);
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat format;
            format = new SimpleDateFormat("yyy-MM-dd");
            date = format.format(currentLocalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats the day two ahead as text and parses it back, which drops the time of day but keeps
     * the calendar day. It then writes that day as short weekday, day number and short month for a
     * button label.
     */
    public static String getDayAfterTomorrowForBttn() {
        String date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 2);
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat format;
            format = new SimpleDateFormat("yyy-MM-dd");
            String dateStr = format.format(currentLocalTime);
            Date d;
            SimpleDateFormat fmt = new SimpleDateFormat("yyy-MM-dd");
            d = fmt.parse(dateStr);
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("EEE, d MMM");
            date = formatter.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Rebuilds the FlightList saved by setArrival. With nothing saved, Gson receives the empty
     * default and returns null, so callers must check.
     */
    public static FlightList getArrival() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(ARRIVAL, Context.MODE_PRIVATE);
        String json = sharedPref.getString(ARRIVAL, "");
        Gson gson = new Gson();
        return gson.fromJson(json, FlightList.class);
    }

    /**
     * Same as getArrival, but for the departure file; also null before setDeparture runs.
     */
    public static FlightList getDeparture() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE);
        String json = sharedPref.getString(DEPARTURE, "");
        Gson gson = new Gson();
        return gson.fromJson(json, FlightList.class);
    }

    /**
     * Adult count from the flights file, 0 when never set.
     */
    public static int getAdults() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        return sharedPref.getInt(ADULTS, 0);
    }

    public static int getChilds() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        return sharedPref.getInt(CHILDs, 0);
    }

    /**
     * The origin has its own from file, apart from the to file that holds destination and dates.
     */
    public static String getFROM() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FROM, Context.MODE_PRIVATE);
        return sharedPref.getString(FROM, "");
    }

    /**
     * The return date lives in the to file under the literal key returnDate, next to the
     * destination and outbound date.
     */
    public static String getArrivalDate() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        return sharedPref.getString("returnDate", "");
    }

    public static String getDate() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        return sharedPref.getString(DATE, "");
    }

    public static String getTO() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        return sharedPref.getString(TO, "");
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a getter
     * called right after sees the new value.
     */
    public static void to(String to) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TO, to);
        editor.apply();
    }

    /**
     * Gson writes the FlightList fields under their Java names; a null argument becomes the text
     * null, which getDeparture turns back into null.
     */
    public static void setDeparture(FlightList departure) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE).edit();
        String json = gson.toJson(departure);
        editor.putString(DEPARTURE, json);
        editor.apply();
    }

    /**
     * Kept in its own arrival file, so saving it never touches the departure entry.
     */
    public static void setArrival(FlightList arrival) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = CustomerApplication.getContext().getSharedPreferences(ARRIVAL, Context.MODE_PRIVATE).edit();
        String json = gson.toJson(arrival);
        editor.putString(ARRIVAL, json);
        editor.apply();
    }

    public static void setArrivalDate(String date) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("returnDate", date);
        editor.apply();
    }

    public static void from(String from) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FROM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(FROM, from);
        editor.apply();
    }

    /**
     * Outbound date, stored in the to file under "date".
     */
    public static void date(String date) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(TO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DATE, date);
        editor.apply();
    }

    /**
     * No range check; any int, including a negative one, is stored as given.
     */
    public static void setAdults(int adults) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ADULTS, adults);
        editor.apply();
    }

    public static void setChilds(int childs) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(CHILDs, childs);
        editor.apply();
    }

    /**
     * Turns two HH:mm clock times into a duration label. Both parse onto the same base day, so an
     * arrival clock earlier than departure counts as next-day. For example, 22:30 to 01:15 gives a
     * raw gap of -21h15m, which becomes 2h45m after adding 24 hours and returns "2h 45 mins".
     */
    public static String calculateTimeDiff(String DepartureTime, String ArrivalTime) {
        try {
            String journeyduration = "";
            long timeperiod;
            SimpleDateFormat format;
            format = new SimpleDateFormat("HH:mm");

            Date date1 = format.parse(DepartureTime);
            Date date2 = format.parse(ArrivalTime);
            timeperiod = date2.getTime() - date1.getTime();

            // Recomputes the same difference plus one day in milliseconds.
            if (timeperiod < 0) {
                timeperiod = (date2.getTime() - date1.getTime()) + (1000L * 60 * 60 * 24);
            }

            // The day constant 1000*60*60*24 is 86,400,000, which fits in an int. For in-range
            // clock times the gap is under a day, so days is 0 and hours and minutes come straight
            // from it: 9,900,000 ms gives 2 hours, then 45 minutes.
            int days = (int) (timeperiod / (1000 * 60 * 60 * 24));
            int hours = (int) ((timeperiod - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (timeperiod - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            // Under an hour only minutes are shown: 10:00 to 10:40 gives "40 mins", and equal
            // times give "0 mins".
            if (hours == 0) {
                return min + " mins";
            } else {
                // Whole hours drop the minutes part: 09:00 to 12:00 gives "3h".
                journeyduration = journeyduration + hours + "h";
                if (min != 0) {
                    journeyduration = journeyduration + " " + min + " mins";
                }
            }
            return journeyduration;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, such as null or unparseable time text.
        return null;
    }

    /**
     * Trip type from the flights file under the key trantype, "" when unset.
     */
    public static String getTripType() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        return sharedPref.getString(TRIP_TYPE, "");
    }

    public static void setTripType(String tripType) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TRIP_TYPE, tripType);
        editor.apply();
    }

    public static String getPassenger() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        return sharedPref.getString(PASSENGER, "");
    }

    public static void setPassenger(String passenger) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PASSENGER, passenger);
        editor.apply();
    }

    /**
     * Pairs with setArrivalTimePlace: both use the departure file and the key arrival_time_date.
     */
    public static String getArrivalPlaceTime() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE);
        return sharedPref.getString("arrival_time_date", "");
    }

    /**
     * Kept next to the saved departure FlightList under a different key, so it does not overwrite
     * it.
     */
    public static void setArrivalTimePlace(String timePlace) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("arrival_time_date", timePlace);
        editor.apply();
    }

    public static String getDeparturePlaceTime() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE);

        return sharedPref.getString("departure_time_date", "");
    }

    public static void setDepartureTimePlace(String timePlace) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(DEPARTURE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("departure_time_date", timePlace);
        editor.apply();
    }

    /**
     * Parses the JSON array saved by setSector, taking SecCode and Sector from each object.
     * JSONObject.getString turns a non-string value into its text. An empty list comes only from a
     * stored [].
     */
    public static ArrayList<FlightsSector> getSector() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        String strJson = sharedPref.getString(SECTOR, "");

        ArrayList<FlightsSector> flightStation = new ArrayList<>();
        try {
            JSONArray jArry;
            // The empty default is not a valid array and throws here, so an unset value ends in
            // the catch and returns null.
            jArry = new JSONArray(strJson);

            JSONObject jObjReason;
            FlightsSector s;
            for (int i = 0; i < jArry.length(); i++) {
                jObjReason = jArry.getJSONObject(i);
                s = new FlightsSector();
                s.setSecCode(jObjReason.getString("SecCode"));
                s.setSector(jObjReason.getString("Sector"));
                flightStation.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One bad or incomplete element discards the whole list, including elements already
            // parsed.
            return null;
        }
        return flightStation;
    }

    /**
     * Stores the raw text unchecked; it is validated only when getSector parses it.
     */
    public static void setSector(String sector) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SECTOR, sector);
        editor.apply();
    }

    /**
     * Same parsing rules as getSector, but reads Nationality and NtlyCode from the Nationality
     * key, so the sector fields stay null.
     */
    public static ArrayList<FlightsSector> getNationality() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        String strJson = sharedPref.getString(NATILITY, "");

        ArrayList<FlightsSector> flightStation = new ArrayList<>();
        try {
            JSONArray jArry;
            jArry = new JSONArray(strJson);

            JSONObject jObjReason;
            FlightsSector s;
            for (int i = 0; i < jArry.length(); i++) {
                jObjReason = jArry.getJSONObject(i);
                s = new FlightsSector();
                s.setNationality(jObjReason.getString("Nationality"));
                s.setNtlyCode(jObjReason.getString("NtlyCode"));
                flightStation.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return flightStation;
    }

    public static void setNationality(String nationality) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(NATILITY, nationality);
        editor.apply();
    }

    /**
     * Raw JSON array text of outbound results; getFlightListOut parses it on each call.
     */
    public static void setFlightSearchListOut(String flightSearchListOut) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SEARCH, flightSearchListOut);
        editor.apply();
    }

    /**
     * Rebuilds outbound results from the stored JSON array. Each element must carry every key read
     * below. A missing key, text that is not an array, or a CashBack that Double.parseDouble
     * rejects makes the whole method return null.
     */
    public static ArrayList<FlightList> getFlightListOut() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        String strJson = sharedPref.getString(SEARCH, "");

        ArrayList<FlightList> flightList = new ArrayList<>();
        try {
            JSONArray jArry;
            jArry = new JSONArray(strJson);

            JSONObject jObjReason;
            FlightList ws;
            for (int i = 0; i < jArry.length(); i++) {
                jObjReason = jArry.getJSONObject(i);
                ws = new FlightList();
                ws.setAdultCommission(jObjReason.getString("AdultCommission"));
                ws.setAdultFare(jObjReason.getString("AdultFare"));
                ws.setAircraftType(jObjReason.getString("AircraftType"));
                ws.setAirlineCode(jObjReason.getString("AirlineCode"));
                ws.setAirlineName(jObjReason.getString("AirlineName"));
                ws.setArrival(jObjReason.getString("Arrival"));
                ws.setArrivalTime(jObjReason.getString("ArrivalTime"));
                ws.setChildCommission(jObjReason.getString("ChildCommission"));
                ws.setChildFare(jObjReason.getString("ChildFare"));
                ws.setCurrency(jObjReason.getString("Currency"));
                ws.setDeparture(jObjReason.getString("Departure"));
                ws.setDepartureTime(jObjReason.getString("DepartureTime"));
                ws.setFlightClass(jObjReason.getString("FlightClass"));
                ws.setFlightDate(jObjReason.getString("FlightDate"));
                ws.setFlightId(jObjReason.getString("FlightId"));
                ws.setFlightNumber(jObjReason.getString("FlightNumber"));
                ws.setFreeBaggage(jObjReason.getString("FreeBaggage"));
                ws.setBookingId(jObjReason.getString("BookingId"));
                // CashBack is rounded to at most two decimals with no trailing zeros, using the
                // default locale's separator: 12.346 becomes "12.35" and 7.0 becomes "7".
                double cashBack = Double.parseDouble(jObjReason.getString("CashBack"));
                DecimalFormat df = new DecimalFormat("##.##");
                ws.setCashback(df.format(cashBack));
                // FuelSurcharge, Tax, TotalAmount and TotalCommission each go through a fresh
                // Decimalformate; the fares and per-passenger commissions above are copied
                // unchanged.
                ws.setFuelSurcharge(new Decimalformate().decimalFormate(jObjReason.getString("FuelSurcharge")));
                ws.setNationality(jObjReason.getString("Nationality"));
                ws.setRefundable(jObjReason.getString("Refundable"));
                ws.setTax(new Decimalformate().decimalFormate(jObjReason.getString("Tax")));
                ws.setTitle(jObjReason.getString("Title"));
                ws.setTotalAmount(new Decimalformate().decimalFormate(jObjReason.getString("TotalAmount")));
                ws.setTotalCommission(new Decimalformate().decimalFormate(jObjReason.getString("TotalCommission")));
                ws.setAirlineLogo(jObjReason.getString("AirlineLogo"));
                flightList.add(ws);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a partial list.
            return null;
        }
        return flightList;
    }

    /**
     * Raw JSON array text of return results, stored under Searchin.
     */
    public static void setFlightSearchListIn(String flightSearchListIn) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SEARCHIN, flightSearchListIn);
        editor.apply();
    }

    /**
     * Same parsing as getFlightListOut, applied to the Searchin array. The setters run in a
     * different order, but each field ends up the same way, and any failure again returns null.
     */
    public static ArrayList<FlightList> getFlightListIn() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(FLIGHTS, Context.MODE_PRIVATE);
        String strJson = sharedPref.getString(SEARCHIN, "");

        ArrayList<FlightList> flightList = new ArrayList<>();
        try {
            JSONArray jArry;
            jArry = new JSONArray(strJson);

            JSONObject jObjReason;
            FlightList ws;
            for (int i = 0; i < jArry.length(); i++) {
                jObjReason = jArry.getJSONObject(i);
                ws = new FlightList();
                ws.setAdultCommission(jObjReason.getString("AdultCommission"));
                ws.setAdultFare(jObjReason.getString("AdultFare"));
                ws.setAircraftType(jObjReason.getString("AircraftType"));
                ws.setAirlineCode(jObjReason.getString("AirlineCode"));
                ws.setAirlineName(jObjReason.getString("AirlineName"));
                ws.setArrival(jObjReason.getString("Arrival"));
                ws.setArrivalTime(jObjReason.getString("ArrivalTime"));
                ws.setChildCommission(jObjReason.getString("ChildCommission"));
                ws.setChildFare(jObjReason.getString("ChildFare"));
                ws.setCurrency(jObjReason.getString("Currency"));
                ws.setDeparture(jObjReason.getString("Departure"));
                ws.setDepartureTime(jObjReason.getString("DepartureTime"));
                ws.setFlightClass(jObjReason.getString("FlightClass"));
                ws.setFlightDate(jObjReason.getString("FlightDate"));
                ws.setFlightId(jObjReason.getString("FlightId"));
                ws.setFlightNumber(jObjReason.getString("FlightNumber"));
                ws.setFreeBaggage(jObjReason.getString("FreeBaggage"));
                ws.setBookingId(jObjReason.getString("BookingId"));
                ws.setFuelSurcharge(new Decimalformate().decimalFormate(jObjReason.getString("FuelSurcharge")));
                ws.setNationality(jObjReason.getString("Nationality"));
                ws.setRefundable(jObjReason.getString("Refundable"));
                double cashBack = Double.parseDouble(jObjReason.getString("CashBack"));
                DecimalFormat df = new DecimalFormat("##.##");
                ws.setCashback(df.format(cashBack));
                ws.setTax(new Decimalformate().decimalFormate(jObjReason.getString("Tax")));
                ws.setTitle(jObjReason.getString("Title"));
                ws.setTotalAmount(new Decimalformate().decimalFormate(jObjReason.getString("TotalAmount")));
                ws.setTotalCommission(new Decimalformate().decimalFormate(jObjReason.getString("TotalCommission")));
                ws.setAirlineLogo(jObjReason.getString("AirlineLogo"));
                flightList.add(ws);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return flightList;
    }

    /**
     * PAY is used as both the file and the key here.
     */
    public static void setFlightPay(String flightPay) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PAY, flightPay);
        editor.apply();
    }

    public static String getFlightPay() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(PAY, Context.MODE_PRIVATE);
        return sharedPref.getString(PAY, "");
    }

    /**
     * Stored in the flight_pay file under flight_bill, sharing that file with the pay string;
     * getFlightBill reads from the same file.
     */
    public static void setFlightBill(String flightBill) {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(BILL, flightBill);
        editor.apply();
    }

    public static String getFlightBill() {
        SharedPreferences sharedPref = CustomerApplication.getContext().getSharedPreferences(PAY, Context.MODE_PRIVATE);
        return sharedPref.getString(BILL, "");
    }


}
