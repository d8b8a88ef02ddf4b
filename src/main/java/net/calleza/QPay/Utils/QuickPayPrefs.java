/*
 * Keeps one top-up phone number in the private preferences file "MyBalance" under the key
 * "TopUpNumber". The two getters are identical and so are the two setters, so a value saved
 * through either setter is read by both getters. Reads fall back to GeneralPref.getPhone(), and
 * writes use apply(), which updates memory at once and writes to disk later.
 */
package net.calleza.QPay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class QuickPayPrefs {

    public static String getTopUpBalance() {
        SharedPreferences prepay = CustomerApplication.getContext().getSharedPreferences("MyBalance",
                Context.MODE_PRIVATE);

        // The fallback is evaluated on every call, even when a value is stored, so
        // GeneralPref.getPhone() must not be null here or toString() throws.
        return prepay.getString("TopUpNumber",
                GeneralPref.getPhone().toString());
    }

    public static String getTopUpNumber() {
        SharedPreferences prepay = CustomerApplication.getContext().getSharedPreferences("MyBalance",
                Context.MODE_PRIVATE);

        return prepay.getString("TopUpNumber",
                GeneralPref.getPhone().toString());
    }

    public static void setTopUpBalance(String topUpnumber) {
        SharedPreferences prepay = CustomerApplication.getContext().getSharedPreferences("MyBalance",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prepay.edit();
        editor.putString("TopUpNumber",
                topUpnumber);
        editor.apply();
    }

    public static void setTopUpNumber(String topUpNumber) {
        SharedPreferences prepay = CustomerApplication.getContext().getSharedPreferences("MyBalance",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prepay.edit();
        editor.putString("TopUpNumber",
                topUpNumber);
        editor.apply();

    }
}
