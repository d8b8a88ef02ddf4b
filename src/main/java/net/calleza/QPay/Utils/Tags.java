/*
 * Holds shared string keys and integer codes used across the app, plus helpers that cache raw JSON
 * responses in private SharedPreferences and parse them back into model lists.
 * setSharedPreferencesArray and getPreferencesArray pair on the file and key "neaOfficeResult";
 * setPreferenceArrayKhanepani and getPreferenceArrayKhanepani pair on the file "ubsOffice" and
 * pick the key from an office code. Each getter rebuilds its list from the stored text on every
 * call and returns null instead of a partial list when the text fails to parse or reports failure.
 * Many String fields are not final and can be reassigned at runtime.
 */
package net.calleza.QPay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.ubskhanepani.UBSModel;
import net.calleza.QPay.Billpayment.utility.electricity.NeaOfficeResultModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tags {
    public static final String MESSAGE = "msg", MERCHANT_BANK_ID = "bankAccId";
    public static String ID = "id", DATA = "data", ID_S = "Id";
    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_STORAGE = 12;
    public static final int PICK_USER_REQUEST = 1;
    public static final int PICK_ID_FRONT_REQUEST = 2;
    public static final int PICK_ID_BACK_REQUEST = 3;
    public static String RECEIVER_ID = "reciever_id";
    public static String PAGE = "page";
    public static String OFFSET = "offset";
    public static final String ZERO = "00", ZEIGHT = "08", TZERO = "20", FFIVE = "55", SFIVE = "75", RESP_CODE = "resp_code", DSPLY_MSG = "displayMsg";
    public static String ACCOUNT_TYPE = "account_type", CARD_TYPE = "act_type";
    public static final String ZLOW = "LO";
    public static final String CARDNO = "card_no";
    public static final String CARDURL = "cardUrl";

    public static final String EDATE = "e_date";
    public static final String PIN = "pin";
    public static final String STAN = "stan";
    public static final String CRRN = "crrn";
    public static final String TERMID = "term_id";
    public static final String LAST_4 = "last_4";
    public static final String BANKNAME = "bankName";
    public static final String BRANCH_ID_S = "branchId";
    public static final String ACCOUNT_NUMBER_S = "accountNumber";
    public static final String STAN_SCAP = "Stan";
    public static final String STATUS = "status";
    public static String INSTITUTE_ID_S = "institutionId";
    public static final String ACCOUNT_NAME_S = "accountName";
    public static String PARCITICIPANTID_S = "participantId";

    /**
     * NFC and KYC_EXTERNAL_STORAGE both equal 114, and SMS and CALL_SHOP both equal 113. Code that
     * compares a returned code against these cannot tell the two members of a pair apart, and one
     * switch cannot list both of them as cases.
     */
    public static final int NFC = 114;
    public static final int KYC_EXTERNAL_STORAGE = 114;
    public static final int LOCATION = 111;
    public static final int CALL = 112;
    public static final int SMS = 113;
    public static final int CALL_SHOP = 113;
    public static final int LOCATION_SHOP = 115;
    public static String SUCESS = "success";
    public static int TIME_SLEEP = 1000;

    public static String NO_OF_RESTRO = "NumberOfRestro",
            RESTURANT = "Restaurant",
            RESCODE = "ResCode", CATRGORY_S = "Category",
            RT = "RT", PR = "PR",
            LO = "LO", TXNAMOUNT = "TxnAmount";

    public static boolean TRUE = true, FALSE = false;

    /**
     * TERMID_S holds "id", the same string as ID, so both name the same JSON key.
     */
    public static String TERMID_S = "id";

    public static String TERM_ID_SAGAR = "TermId";

    public static String INSTITUTION_S = "InstitutionName";

    public static String IMGURL_S = "ImageUrl";

    public static String BANKNAME_S = "BranchName";

    public static final int RESTRO = 117;

    public static final String LAT = "lat";
    public static final String LNG = "lng";

    public static final int DEAL = 116;

    public static String GEOLAT = "GeoLat", GEOLNG = "GeoLng";

    public static String ICON = "Icon";

    public static String RATING = "Rating";

    public static String CAUSINE = "Cuisine";

    public static String ADDRESS = "Address";

    public static String BACKGROUND_IMAGE = "BackgroundImage";

    public static String NAME = "name";

    public static String APPID = "app_id";
    public static String APPID_S = "appId";

    public static String CELL_PHONE = "cell_phone";

    public static String AMOUNT = "amount";

    public static final String DEVICE_TOKEN = "dev_token";

    public static String IMG_URL = "imgURL";

    public static String CUST_ID = "CustId";

    /***
     * This function will put string preferences array
     *
     */
    public static void setSharedPreferencesArray(String response) {
        SharedPreferences prepayhistro = CustomerApplication.getContext().getSharedPreferences("neaOfficeResult",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prepayhistro.edit();
        // The response is stored unparsed and is parsed again on each read. A malformed response
        // is accepted here and only fails later, as a null result from getPreferencesArray.
        editor.putString("neaOfficeResult",
                response);
        editor.apply();


    }

    /**
     * Parses the cached text, expected as
     * {"NeaOfficeResult":{"success":true,"data":[{"Code":..,"Name":..}]}}, into one model per data
     * element in array order. Two elements give a list of size 2, and an empty data array gives an
     * empty list.
     */
    public static ArrayList<NeaOfficeResultModel> getPreferencesArray() {

        SharedPreferences prepayhistro = CustomerApplication.getContext().getSharedPreferences("neaOfficeResult", Context.MODE_PRIVATE);

        String response = prepayhistro.getString("neaOfficeResult",
                "");
        ArrayList<NeaOfficeResultModel> filterContentList = new ArrayList<>();

        try {

            NeaOfficeResultModel neaOfficeResultModel = null;
            JSONObject jsonObject1 = new JSONObject(response);
            JSONObject jsonObject2 = jsonObject1.getJSONObject("NeaOfficeResult");
            // data is read before success is checked; a reply without a data array throws, and the
            // catch turns that into null.
            JSONArray jsonArray2 = jsonObject2.getJSONArray("data");
            if (jsonObject2.getBoolean("success")) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject = jsonArray2.getJSONObject(i);
                    neaOfficeResultModel = new NeaOfficeResultModel();
                    // An element missing Code or Name throws, and the catch discards the whole
                    // list, so the method returns null rather than the entries already parsed.
                    neaOfficeResultModel.setCode(jsonObject.getString("Code"));
                    neaOfficeResultModel.setName(jsonObject.getString("Name"));
                    filterContentList.add(neaOfficeResultModel);

                }


                return filterContentList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached when success is false or any parse step threw.
        return null;

    }

    /***
     * This function will put preference array
     */

    public static void setPreferenceArrayKhanepani(String response, String officeCode) {
        SharedPreferences prepayhistro = CustomerApplication.getContext().getSharedPreferences("ubsOffice",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prepayhistro.edit();
        // Office code "402" writes to the key "ubsOffice". Every other code shares the single key
        // "nepalWaterSupply", so saving for one non-402 code replaces the cache for all of them. A
        // null officeCode throws NullPointerException here.
        if (officeCode.equalsIgnoreCase("402")) {
            editor.putString("ubsOffice",
                    response);
        } else {
            editor.putString("nepalWaterSupply",
                    response);
        }
        editor.apply();
    }

    /**
     * Reads the cache written by setPreferenceArrayKhanepani for the same office code. The "402"
     * entry is expected to wrap success and data in an "UbsWaterOfficeResult" object, while the
     * other entry has them at the top level. It returns null when the text fails to parse or
     * success is false; the declared JSONException never escapes, because every exception,
     * including one from a null officeCode, is caught below.
     */
    public static ArrayList<UBSModel> getPreferenceArrayKhanepani(String officeCode) throws JSONException {

        ArrayList<UBSModel> arrayList = new ArrayList<>();

        SharedPreferences prepayhistro = CustomerApplication.getContext().getSharedPreferences("ubsOffice", Context.MODE_PRIVATE);


        try {

            UBSModel ubsModel = null;
            String ubsOffice = "";
            JSONArray jsonArray2 = null;
            JSONObject jsonObject1 = null;
            if (officeCode.equalsIgnoreCase("402")) {
                ubsOffice = prepayhistro.getString("ubsOffice",
                        "");
                jsonObject1 = new JSONObject(ubsOffice);
                JSONObject jsonObject2 = jsonObject1.getJSONObject("UbsWaterOfficeResult");


                if (jsonObject2.getBoolean("success")) {
                    jsonArray2 = jsonObject2.getJSONArray("data");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        ubsModel = new UBSModel();
                        ubsModel.setOffice(jsonObject.getString("Office"));
                        ubsModel.setOfficeCode(jsonObject.getString("OfficeCode"));
                        arrayList.add(ubsModel);

                    }


                    return arrayList;
                }
            } else {
                ubsOffice = prepayhistro.getString("nepalWaterSupply",
                        "");
                jsonObject1 = new JSONObject(ubsOffice);
                jsonArray2 = jsonObject1.getJSONArray("data");
                if (jsonObject1.getBoolean("success")) {
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        ubsModel = new UBSModel();
                        ubsModel.setOfficeCode(jsonObject.getString("OfficeCode"));
                        ubsModel.setOffice(jsonObject.getString("Office"));
                        arrayList.add(ubsModel);

                    }

                    return arrayList;
                }
            }


        } catch (Exception e) {
            // Catches parse failures and a null officeCode alike; both end in the null return
            // below.
            e.printStackTrace();
        }


        return null;

    }
}
