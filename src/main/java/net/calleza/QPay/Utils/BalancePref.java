/*
 * Static get and set helpers over one private SharedPreferences file named prefBalance, reached
 * through CustomerApplication.getContext(). Each setter opens the file, writes one key and calls
 * apply(), which updates the in-memory values at once and writes to disk in the background. Each
 * getter reads the same key back, with its own default when the key is unset. Amounts are stored
 * as strings, and the wallet, hold and deposit values are turned into doubles by Decimalformate on
 * read. A setter and its getter are linked only by the key string they share, so renaming a key on
 * one side alone loses the stored value.
 */
package net.calleza.QPay.Utils;

import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class BalancePref {

    public static String prefBalance;
    public static String available;
    public static String wallet;
    public static String hold;
    public static String deposite;




    /**
     * putBoolean takes a primitive, so the value is unboxed and passing null throws
     * NullPointerException.
     */
    public static void setNegativeBalanceClick(Boolean value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean("negativeBalance", value);
        edits.apply();
    }

    /**
     * Returns false until a value has been stored.
     */
    public static Boolean getNegativeBalanceClick() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getBoolean("negativeBalance", false);
    }

    /**
     * Overwrites any earlier value; the string is stored without parsing.
     */
    public static void setAvailableAmount(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("available", value);
        edits.apply();
    }

    /**
     * Returns the string exactly as stored, or 0.00 when unset.
     */
    public static String getAvailableAmount() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("available","0.00");
    }

    /**
     * Unlike the other setters, this is an instance method, so callers need a BalancePref object;
     * the static getter below reads the same key.
     */
    public void setBioMetricStatus(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("BioMetricStatus", value);
        edits.apply();
    }

    public static String getBioMetricStatus() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("BioMetricStatus","");
    }
    public static void setBonusAmount(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("bonus", value);
        edits.apply();
    }

    /**
     * Defaults to 0 without decimals, unlike available, wallet, hold and deposit, which default to
     * 0.00.
     */
    public static String getBonusAmount() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("bonus","0");
    }

    /**
     * Stores the raw string; conversion to a number happens only on read in getWalletAmount.
     */
    public static void setWalletAmount(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("wallet", value);
        edits.apply();
    }

    /**
     * Reads the wallet string, or 0.00 when unset, and converts it with
     * Decimalformate.decimalFormateDouble, so callers get a double even though setWalletAmount
     * takes a string.
     */
    public static double getWalletAmount() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        Decimalformate decimalformate=new Decimalformate();
        return decimalformate.decimalFormateDouble(pref.getString("wallet","0.00"));
    }

    /**
     * Stores the raw string; conversion to a number happens only on read in getHoldAmount.
     */
    public static void setHoldAmount(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("hold", value);
        edits.apply();
    }

    /**
     * Applies the same string-to-double conversion as getWalletAmount, to the hold key.
     */
    public static double getHoldAmount() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        Decimalformate decimalformate=new Decimalformate();
        return decimalformate.decimalFormateDouble(pref.getString("hold","0.00"));

    }

    public static void setDepositeProgress(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("deposite",value);
        edits.apply();
    }

    /**
     * Stored under the key deposite and converted from string to double the same way as the wallet
     * and hold values.
     */
    public static double getDepositeProgress() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        Decimalformate decimalformate=new Decimalformate();
        return decimalformate.decimalFormateDouble(pref.getString("deposite","0.00"));
    }

    public static void setCsId(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("csid", value);
        edits.apply();
    }

    /**
     * Returns 0 when no csid has been stored.
     */
    public static String getCsId() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("csid","0");
    }

    /**
     * Reward points are kept as a string, not a number; getRewardPoint returns 0 when unset.
     */
    public static void setRewardPoint(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("reward", value);
        edits.apply();
    }

    public static String getRewardPoint() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("reward","0");
    }

    /**
     * Whatever the method name suggests, the value goes under the key show_hide_balance and reads
     * back as false when unset.
     */
    public static void setShowPassword(boolean value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean("show_hide_balance", value);
        edits.apply();
    }

    public static boolean getShowPassword() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getBoolean("show_hide_balance",false);
    }

    /**
     * Writes the key hideKycInfo_state, which is separate from hideKycInfo_state_show used by
     * setHideKycInfoState; neither flag changes the other.
     */
    public static void setHideKycInfo(boolean value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean("hideKycInfo_state", value);
        edits.apply();
    }

    public static boolean getHideKycInfo() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getBoolean("hideKycInfo_state",false);
    }

    public static void setHideKycInfoState(boolean value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean("hideKycInfo_state_show", value);
        edits.apply();
    }

    /**
     * The only boolean here whose default is true, so this state reads as shown until it is
     * explicitly set to false.
     */
    public static boolean getHideKycInfoState() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getBoolean("hideKycInfo_state_show",true);
    }

    /**
     * Writes the key hide_amount_state, which getHideAmountState reads back with a default of
     * false.
     */
    public static void setHideAmountSate(boolean value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean("hide_amount_state", value);
        edits.apply();
    }

    public static boolean getHideAmountState() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getBoolean("hide_amount_state",false);
    }

    public static void setDescription(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("description", value);
        edits.apply();
    }

    /**
     * Returns 0 when no description has been stored.
     */
    public static String getDescription() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("description","0");
    }

    /**
     * Stored under the key startDate as whatever string the caller supplies, with no parsing or
     * format check.
     */
    public static void setStartTimeForFunland(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("startDate", value);
        edits.apply();
    }

    public static String getStartTimeForFunland() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("startDate","");
    }
    /**
     * Stored under the key endDate, independently of the start value, with no parsing or format
     * check.
     */
    public static void setEndTimeForFunland(String value) {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString("endDate", value);
        edits.apply();
    }

    public static String getEndTimeForFunland() {
        SharedPreferences pref = CustomerApplication.getContext().getSharedPreferences("prefBalance", MODE_PRIVATE);
        return pref.getString("endDate","");
    }

}
