/*
 * Stores four strings under the keys CableInternet, Entertainment, Phone and Other in a private
 * SharedPreferences file named "discount", with one getter and one setter per key. Each getter
 * returns an empty string when its key was never written. Each setter saves with apply, which
 * writes to disk in the background but updates the in-memory values at once, so a read right after
 * a set sees the new value.
 */
package net.calleza.QPay.CASHBACK;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefCashBack {

    Context context;

    String prefName = "discount",cableKey = "CableInternet", entertainmentKey = "Entertainment",
            phoneKey = "Phone", otherKey = "Other";

    SharedPreferences prefs;

    public PrefCashBack(Context context){
        this.context = context;
        // The preferences object is fetched once per instance; the Context is kept only for this
        // lookup.
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getCABLE(){
        return prefs.getString(cableKey,"");
    }

    public String getENT() {
        return prefs.getString(entertainmentKey,"");
    }

    public String getOTHER() {
        return prefs.getString(otherKey,"");
    }

    public String getPHONE() {
        return prefs.getString(phoneKey,"");
    }

    public void setCable(String cable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(cableKey,cable);
        editor.apply();
    }

    public void setENT(String ent) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(entertainmentKey,ent);
        editor.apply();
    }

    public void setOTHER(String other) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(otherKey,other);
        editor.apply();
    }


    public void setPHONE(String phone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(phoneKey,phone);
        editor.apply();
    }
}
