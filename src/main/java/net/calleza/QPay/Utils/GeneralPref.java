/*
 * Saves app settings and user session values in Android SharedPreferences and reads them back,
 * with a fixed default when a key is absent. Most methods are static and open the "Mybalance" file
 * through CustomerApplication.getContext() on every call, so the class holds no state of its own
 * and any two methods that share a key see each other's writes. An instance built with a Context
 * works on the PREF_NAME file. The Context-taking movie and card-bin helpers use that file too,
 * storing objects as Gson JSON. A standalone great-circle distance calculation sits beside the
 * preference code.
 */
package net.calleza.QPay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Set;

import net.calleza.QPay.creditcard.CreditCardBins;
import net.calleza.QPay.movie.ShowModel;

import static android.content.Context.MODE_PRIVATE;

public class GeneralPref {

    /**
     * Name of the file used by the instance methods and by the movie and card-bin helpers; it is
     * separate from "Mybalance", so keys written here are not seen by the
     * CustomerApplication-based getters.
     */
    private static final String PREF_NAME = "androidhive-welcome";
    /**
     * Key whose presence, not its stored value, marks that the first launch has been recorded.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    int PRIVATE_MODE = 0;
    Context context;
    /**
     * Handle to the PREF_NAME file, opened once in the constructor and reused by the instance
     * methods.
     */
    SharedPreferences welcomePrefs;
    /**
     * Holds the editor from the latest setFirstTimeLaunch call; a fresh one is taken on each call.
     */
    SharedPreferences.Editor editor;

    public GeneralPref(Context cont) {
        this.context = cont;
        // MODE_PRIVATE limits the file to this app's own user id.
        welcomePrefs = cont.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
    }

    /**
     * Only the presence of the key is checked, never the boolean stored under it, so this returns
     * true until setFirstTimeLaunch has been called once with either value, and false afterwards.
     */
    public boolean isFirstTimeLaunch() {
        return !welcomePrefs.contains(IS_FIRST_TIME_LAUNCH);

    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor = welcomePrefs.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread, so the flag is on disk before the
        // method returns, unlike the apply calls in the static setters.
        editor.commit();

    }





    /**
     * Stores six values from one call in a single edit, so they become visible together; the
     * restaurant count goes to "number_of_restro", which getNoofRestro reads, not to the
     * "restro_count" key used by setRestroCount.
     */
    public static void setPrefCount(int atm, String kyc_status, int chat_count, int restro_count, int taxi_count,boolean bank) {

        // The file is looked up by name on every call; Android caches SharedPreferences instances
        // per name, so each lookup returns the same in-memory map.
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putInt("atm_count", atm);
        editor.putString("kyc_status", kyc_status);
        editor.putInt("newChatMessageCount", chat_count);
        editor.putInt("number_of_restro", restro_count);
        editor.putInt("taxiCount", taxi_count);
        editor.putBoolean("isBank", bank);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right afterwards already sees the new values.
        editor.apply();
    }

    public static int getAtm() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        // Returns 0 when setPrefCount has not been called yet.
        int atm = wmbPreference.getInt("atm_count",0);
        return atm;
    }

    public static String getKYC() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        // Both setKYC and setPrefCount write this key, so the later of the two calls wins.
        String kyc_status = wmbPreference.getString("kyc_status", "");
        return kyc_status;
    }

    public static int getChatCount() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        int chat_count = wmbPreference.getInt("newChatMessageCount",0);
        return chat_count;
    }

    /**
     * Writes its own "restro_count" key, which only getRestroCount reads back.
     */
    public static void setRestroCount(int restro_count) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putInt("restro_count", restro_count);
        editor.apply();
    }

    public static int getRestroCount() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        int restro_count = wmbPreference.getInt("restro_count",0);
        return restro_count;
    }

    /**
     * Reads the count that setPrefCount stored under "number_of_restro"; values passed to
     * setRestroCount never show up here.
     */
    public static int getNoofRestro() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        int no_of_restro = wmbPreference.getInt("number_of_restro",0);
        return no_of_restro;
    }


    /**
     * Returns the isBank flag written by setPrefCount, or false when it is unset.
     */
    public static boolean getBankDeposite() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean isBank = wmbPreference.getBoolean("isBank",false);
        return isBank;
    }

    public static int getTaxi() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        int taxiCount = wmbPreference.getInt("taxiCount",0);
        return taxiCount;
    }

    public static void setAppId(String appId) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("appId", appId);
        editor.apply();
    }

    /**
     * Returns an empty string, not null, when no app id has been stored, so callers test for
     * emptiness.
     */
    public static String getAppId() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String AppId = wmbPreference.getString("appId", "");
        return AppId;
    }

    /**
     * Reads "fcm_token" from the separate "token" file, not "Mybalance", and returns the literal
     * default below when that key is absent.
     */
    public static String getToken() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("token", MODE_PRIVATE);
        String fcm_token = wmbPreference.getString("fcm_token","APA91bFxQYbKx5v");
        return fcm_token;
    }

    public static void setCustId(String CustId) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("custId", CustId);
        editor.apply();
    }

    public static String getCustId() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String CustId = wmbPreference.getString("custId", "");
        return CustId;
    }


    public static void setKYC(String kyc) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("kyc_status", kyc);
        editor.apply();
    }

    public static void setName(String name){
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("name", name);
        editor.apply();
    }

    public static String getName() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String name = wmbPreference.getString("name", "");
        return name;
    }


    /**
     * The UPI id is stored under the key "randomId", which getUpiId reads; it is distinct from the
     * "randomNumber" key used by setRandomNumber.
     */
    public static void setUpiId(String random_id) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("randomId", random_id);
        editor.apply();
    }

    public static String getUpiId() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String upi_id = wmbPreference.getString("randomId", "");
        return upi_id;
    }



    /**
     * The value goes under a key literally named "getLinkedBank", which getLinkedBank reads with
     * an empty-string default.
     */
    public static void setLinkedBank(String getLinkedBank) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("getLinkedBank", getLinkedBank);
        editor.apply();
    }

    public static String getLinkedBank() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String getLinkedBank = wmbPreference.getString("getLinkedBank", "");
        return getLinkedBank;
    }





    /**
     * Returns false until shopShow(true) has been called.
     */
    public static boolean isShop() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean shop = wmbPreference.getBoolean("isShop", false);
        return shop;
    }

    /**
     * Writes the "isShop" flag that isShop reads.
     */
    public static void shopShow(boolean shopStatus) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("isShop", shopStatus);
        editor.apply();
    }


    /**
     * setemail and setEmailUser both write the "email" key, and getemail and getEmailUser both
     * read it, so each pair can stand in for the other; setMail uses the different key "mail".
     */
    public static void setemail(String email) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("email", email);
        editor.apply();
    }
    public static String getemail() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("email", "");
        return count;
    }

    /**
     * Uses the key "mail", separate from "email", so getemail and getEmailUser do not see this
     * value.
     */
    public static void setMail(String email) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("mail", email);
        editor.apply();
    }
    public static String getMail() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("mail", "");
        return count;
    }

    /**
     * Stores an int under "time"; getTime returns 0 when it is unset.
     */
    public static void settime(int time) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putInt("time", time);
        editor.apply();
    }
    public static int getTime() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        int count = wmbPreference.getInt("time", 0);
        return count;
    }

    /**
     * setphone and setPhone write the same "phone" key, and getphone and getPhone both read it.
     */
    public static void setphone(String phone) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static String getphone() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("phone", "");
        return count;
    }

    public static String getMerchantType() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("merchantType", "");
        return count;
    }
    /**
     * Stores the merchant type under "merchantType"; the parameter name has no effect on the key.
     */
    public static void merchantType(String email) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("merchantType", email);
        editor.apply();
    }

    public static void seturl(String url) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("url", url);
        editor.apply();
    }
    public static String geturl() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("url", "");
        return count;
    }


    // Great-circle distance in miles between two lat/lon points given in degrees
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        // theta is the longitude difference in degrees; it is converted to radians along with the
        // latitudes below.
        double theta = lon1 - lon2;
        // Spherical law of cosines: the sum is the cosine of the central angle between the two
        // points.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // For identical or nearly identical points, rounding can push the sum slightly above 1.
        // The value is kept within [-1, 1] so Math.acos does not return NaN.
        dist = Math.max(-1.0, Math.min(1.0, dist));
        // acos returns the central angle in radians, between 0 and pi.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, and 1.1515 turns nautical miles into statute
        // miles; for two points one degree of latitude apart on the same meridian, the angle is 1
        // degree, giving 60 * 1.1515 = 69.09 miles.
        dist = dist * 60.0 * 1.1515;
        return dist;
    }

    /**
     * Multiplies by pi/180; for example, 180 degrees gives pi.
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * The charge is stored as text; getServiceCharge returns null, not an empty string, when it is
     * unset.
     */
    public static void setServiceCharge(String service_charge) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("service_charge", service_charge);
        editor.apply();
    }
    public static String getServiceCharge() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("service_charge", null);
        return count;
    }

    public static void setRebate(String rebate_cashback) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("rebate_cashback", rebate_cashback);
        editor.apply();
    }

    /**
     * Returns null when unset, like getServiceCharge, so callers must check before parsing.
     */
    public static String getRebate() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("rebate_cashback", null);

        return count;
    }

    /**
     * Stored under "biometric"; getBiometric defaults to false.
     */
    public static void setBiometric(boolean biometric) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("biometric", biometric);
        editor.apply();
    }

    public static boolean getBiometric() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean biometric = wmbPreference.getBoolean("biometric", false);
        return biometric;
    }

    /**
     * Only a boolean flag under "mpin" is stored, not a PIN value.
     */
    public static void setMPin(boolean mpin) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("mpin", mpin);
        editor.apply();
    }

    public static boolean getMPin() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean mpin = wmbPreference.getBoolean("mpin", false);
        return mpin;
    }

    public static void setAllowBonus(boolean allowbonus) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("allowBonus", true);
        editor.apply();
    }

    public static boolean getAllowBonus() {
        CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        return true;
    }

    /**
     * Writes "user_first_time", which getIntFirstTime reads with a default of false.
     */
    public static void setIntFirstTime(boolean isd) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("user_first_time", isd);
        editor.apply();
    }
    public static void setInternationalPayment(boolean isd) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("user_int_pay", isd);
        editor.apply();
    }
    public static boolean getInternationalPayment() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean isd = wmbPreference.getBoolean("user_int_pay", false);
        return isd;
    }
    /**
     * Defaults to false when setIntFirstTime has never been called.
     */
    public static boolean getIntFirstTime() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean isd = wmbPreference.getBoolean("user_first_time", false);
        return isd;
    }

    public static void setPhone(String phone) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static void setEmailUser(String email) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("email", email);
        editor.apply();
    }

    public static String getPhone() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("phone", "");
        return count;
    }

    public static String getEmailUser() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("email", "");
        return count;
    }

    /**
     * Stores the text that getAbout reads back, with an empty-string default.
     */
    public static void setAbout(String About) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("About", About);
        editor.apply();
    }

    public static void setIsTv(boolean isTv) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("isTv", isTv);
        editor.apply();
    }

    public static boolean getIsTv() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean count = wmbPreference.getBoolean("isTv", false);
        return count;
    }

    /**
     * Stored as a string under "randomNumber", separate from the "randomId" key behind the UPI id
     * accessors.
     */
    public static void setRandomNumber(String randomNumber) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("randomNumber", randomNumber);
        editor.apply();
    }

    public static String getRandomNumber() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("randomNumber", "");
        return count;
    }

    /**
     * The flag is stored under the key "showBalance", which getHideBalance reads with a default of
     * false.
     */
    public static void setHideBalance(boolean showBalance) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("showBalance", showBalance);
        editor.apply();
    }

    public static boolean getHideBalance() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean count = wmbPreference.getBoolean("showBalance", false);
        return count;
    }
    /**
     * Stores the given boolean under "isFirstTicket"; getIsFirstTicket defaults to false.
     */
    public static void SetIsFirstTicket(boolean showBalance) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("isFirstTicket", showBalance);
        editor.apply();
    }

    public static boolean getIsFirstTicket() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean count = wmbPreference.getBoolean("isFirstTicket", false);
        return count;
    }

    /**
     * Defaults to false, so the tutorial counts as not shown until setTutorStatus(true) is called.
     */
    public static boolean isTutorShown() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        boolean count = wmbPreference.getBoolean("tutor", false);
        return count;
    }

    public static void setTutorStatus(boolean tut) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("tutor", tut);
        editor.apply();
    }


    /**
     * Same effect as the other setters, written as a single chained edit, put and apply.
     */
    public static void setPaymentCount(int paymentCount) {
        CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE).edit().putInt("paymentCount", paymentCount).apply();
    }

    public static int getPaymentCount() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        // Returns 29, not 0, when no count has been stored.
        int count = wmbPreference.getInt("paymentCount", 29);
        return count;
    }

    public static void setTermOfUseUrl(String url) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("TermOfUseUrl", url);
        editor.apply();
    }
    public static String getTermOfUseUrl() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("TermOfUseUrl", "");
        return count;
    }

    public static void setPrivacyUrl(String url) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("PrivacyUrl", url);
        editor.apply();
    }

    public static String getPrivacyUrl() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("PrivacyUrl", "");
        return count;
    }

    public static String getAbout() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("About", "");
        return count;
    }

    /**
     * Normalises the amount text to at most two decimal places before storing. The decimal part
     * keeps its leading point, so its length is one more than its digit count.
     */
    public static void setRewardAmount(String reward_amount) {
        // Any exception, such as a null amount failing at indexOf, is printed and nothing is
        // stored.
        try {
            SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
            SharedPreferences.Editor editor = wmbPreference.edit();
            String s_int_part = "";
            String s_dec_part = "";
            String init_str = reward_amount;
            int pos = init_str.indexOf(".");
            // Whole amounts without a decimal point get ".00" appended below
            if (pos < 0) {
                // With pos at the end, the integer part becomes the whole string and the decimal
                // part is empty.
                pos = init_str.length();
            }
            // Splitting at pos puts the point, if there is one, at the start of s_dec_part.
            s_int_part = init_str.substring(0, pos);
            s_dec_part = init_str.substring(pos, init_str.length());
            // Extra digits are cut, not rounded: for "12.345" the decimal part ".345" is cut to
            // ".34", and "12.34" is stored.
            if (s_dec_part.length() > 3) {
                s_dec_part = s_dec_part.substring(0, 3);
            } else if (s_dec_part.length() < 1) {
                s_dec_part = s_dec_part.concat(".00");
            } else if (s_dec_part.length() == 2) {
                s_dec_part = s_dec_part.concat("0");
            }

            reward_amount = s_int_part.concat(s_dec_part);
            editor.putString("reward_amount", reward_amount);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no cashback text has been stored.
     */
    public static String getCashback() {
            SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
            String count = wmbPreference.getString("cashback", "");
            return count;
        }

    public static void setCashback(String cashback) {
            SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putString("cashback", cashback);
            editor.apply();
        }

    /**
     * Returns the normalised value written by setRewardAmount, or an empty string when it is
     * unset.
     */
    public static String getRewardAmount() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("reward_amount", "");
        return count;
    }

    public static void setRewardPoint(String reward_point) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("reward_point", reward_point);
        editor.apply();
    }

    /**
     * Returns null when unset, unlike getRewardAmount, which returns an empty string.
     */
    public static String getRewardPoint() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("reward_point", null);
        return count;
    }

    /**
     * Stored under the generic key "type" and written with commit, so the write is synchronous.
     */
    public static void setWaterInfo(String waterInfo) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("type", waterInfo);
        editor.commit();
    }

    /**
     * Returns null when setWaterInfo has not stored a value.
     */
    public static String getWaterInfo() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("type", null);
        return count;

    }

    /**
     * Stored under the plain key "username", which getUsernameWordlink reads with an empty-string
     * default.
     */
    public static void setUsernameWordlink(String userName) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("username", userName);
        editor.apply();
    }

    public static String getUsernameWordlink() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("username", "");
        return count;
    }

    public static void setSubisuQuickPay(String userName) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("MyBalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("subisuQuick", userName);
        editor.apply();
    }

    public static String getSubisuQuickPay() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("MyBalance", MODE_PRIVATE);
        String count = wmbPreference.getString("subisuQuick", "");
        return count;
    }

    /**
     * Takes all banners as one string and stores it as given; getBannerArray returns it unchanged,
     * or an empty string when it is unset.
     */
    public static void setBannerArray(String banner) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("banners", banner);
        editor.apply();
    }

    public static String getBannerArray() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = wmbPreference.getString("banners", "");
        return count;
    }

    /**
     * Stores the values as a set under "waterTopUp", so their order is not kept between writing
     * and reading.
     */
    public static void setQuickWater(Set<String> quickWater) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putStringSet("waterTopUp", quickWater);
        editor.apply();
    }

    /**
     * Returns null when unset. The returned set belongs to SharedPreferences and should be copied
     * before it is changed.
     */
    public static Set<String> getQuickWater() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        Set<String> count = wmbPreference.getStringSet("waterTopUp", null);
        return count;
    }


    /**
     * Writes to the PREF_NAME file through the given Context, not to "Mybalance", and uses commit,
     * so the write is synchronous.
     */
    public static void setMovienamePref(Context context, String set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("movie_show_name", set);
        editor.commit();
    }
    public static String getMovienamePref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String show_movie_name = sharedPreferences.getString("movie_show_name", "");
        return show_movie_name;

    }

    /**
     * Serialises the whole CreditCardBins object to JSON with Gson under "card_bin";
     * getCardBinPref turns it back into an object.
     */
    public static void setCardBinPref(Context context, CreditCardBins cardBinList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("card_bin", new Gson().toJson(cardBinList));
        editor.commit();
    }


    /**
     * Unlike the movie helpers around it, this takes a Context but writes to "Mybalance";
     * getSearchmovie returns null when the value is unset.
     */
    public static void setSearchMovie(String s, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("searchMovie", s);
        editor.apply();
    }
    public static String getSearchmovie(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mybalance", MODE_PRIVATE);
        String count = sharedPreferences.getString("searchMovie", null);
        return count;
    }


    /**
     * Stores the ShowModel as Gson JSON under "objectShowModel" in the PREF_NAME file, replacing
     * any show stored earlier.
     */
    public static void setMoviePref(Context context, ShowModel showModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("objectShowModel", new Gson().toJson(showModel));
        editor.commit();
    }

    /**
     * When nothing is stored, the empty-string default reaches Gson, which returns null for empty
     * input, so callers get null rather than an exception.
     */
    public static ShowModel getMoviePref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String movie_object = sharedPreferences.getString("objectShowModel", "");
        ShowModel showModel = new Gson().fromJson(movie_object, ShowModel.class);
        return showModel;
    }

    /**
     * When "card_bin" is absent, Gson receives an empty string and the method returns null, just
     * as getMoviePref does.
     */
    public static CreditCardBins getCardBinPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String card_bin_object = sharedPreferences.getString("card_bin", "");
        CreditCardBins cardBinList = new Gson().fromJson(card_bin_object, CreditCardBins.class);
        return cardBinList;

    }

    /**
     * Stored under the key "upiMerchantn" as spelled, which getUPIMERCHANT reads with an
     * empty-string default.
     */
    public static void setUPIMerchant(String merchantId) {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putString("upiMerchantn", merchantId);
        editor.apply();
    }
    public static String getUPIMERCHANT() {
        SharedPreferences wmbPreference = CustomerApplication.getContext().getSharedPreferences("Mybalance", MODE_PRIVATE);
        String upiMer = wmbPreference.getString("upiMerchantn", "");
        return upiMer;
    }
}
