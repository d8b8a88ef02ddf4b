/*
 * Checks a payment for the customer entered in UBSWaterFragment. The fragment's JSON is posted off
 * the main thread, and the reply is parsed back on it while the fragment's dialog stays open for
 * the call. When the top-level status and the first data entry's RespCode are both "00", the
 * office and customer are saved to the quick-pay preference set, unless that pair is already
 * there. The details are then shown through one of two fragment methods, chosen by the stored
 * water info code. Every other outcome goes to fragment.showError.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.Set;

import net.calleza.QPay.Billpayment.ubskhanepani.QuickPayDto.QuickPayDto;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUBSPayment extends AsyncTask<String, String, String> {

    UBSWaterFragment fragment;

    public CheckUBSPayment(UBSWaterFragment waterPaymentFragment) {
        fragment = waterPaymentFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showDialog();

    }

    /**
     * Posts the fragment's JSON to the check-payment endpoint and hands the raw reply text to
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            Utility.isBuild(fragment.getJson().toString());
            String postUrl = "https://prod.billpay.example/Api.svc/checkpayment";
            // Any exception returns null. Parsing null in onPostExecute then throws, and that
            // catch shows an error message before returning.
            return NetworkAPI.sendHTTPData(postUrl, fragment.getJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is hidden before any parsing, so every exit path below, early returns
        // included, leaves it closed.
        fragment.hideDialog();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // A non-"00" top-level status ends here, and both branches show the server's message
            // text.
            if (!jsonObject.getString("status").equals("00")) {
                if (jsonObject.getString("status").equals("99"))
                    fragment.showError(jsonObject.getString("message"));
                else
                    fragment.showError(jsonObject.getString("message"));
                return;
            }
        } catch (Exception e) {
            // Reached when the reply is null, not JSON, or lacks status or message; the inner
            // catch keeps a failing showError inside onPostExecute.
            try {
                fragment.showError("Operation Failed");
            } catch (Exception e1) {

            }
            return;
        }
        try {

            JSONArray dataArray = jsonObject.getJSONArray("data");

            // Only the first data entry is read, and its RespCode decides between saving plus
            // showing details and showing the top-level message.
            JSONObject data = dataArray.getJSONObject(0);

            String RespCode = data.getString("RespCode");
            if (RespCode.equals("00")) {
/*
********************* Khanepani quick bill pay starts from here............
* ***********
* */
                QuickPayDto quickPayDto = new QuickPayDto();
                // Each quick-pay entry is one string, "officeName,customerId,waterInfo,officeId";
                // a null set means none are saved yet, so a one-element set is written instead.
                Set<String> quickWater = GeneralPref.getQuickWater();

                Object[] listWater = null;
                if (quickWater != null)
                    listWater = quickWater.toArray();
                if (quickWater == null) {
                    String regionID = fragment.getOfficeId();
                    Set<String> stringSet = Collections.singleton(fragment.getOfficeName() + "," + fragment.getCustomerId() + "," + GeneralPref.getWaterInfo() + "," + regionID);
                    GeneralPref.setQuickWater(stringSet);
                } else {
                    String[] water = new String[listWater.length];
                    String[] regId = new String[listWater.length];
                    String[] cusId = new String[listWater.length];
                    String[] serviceCode = new String[listWater.length];


                    // Splits each entry back into fields: "Office A,123,402,7" gives cusId "123",
                    // serviceCode "402" and regId "7".
                    for (int i = 0; i < listWater.length; i++) {
                        water[i] = listWater[i].toString();
                        String[] splitedList = water[i].split(",");

                        regId[i] = splitedList[3];
                        serviceCode[i] = splitedList[2];
                        cusId[i] = splitedList[1];

                        String check = "  check ubs payment : " + water[i];
                        String regionID = "  regionID : " + regId[i];
                        String cust = "  customerId : " + cusId[i];

                    }

                    // An entry that matches both the current customer id and office id, ignoring
                    // case, clears add so that the pair is not stored twice.
                    for (int j = 0; j < cusId.length; j++) {
                        if (cusId[j].equalsIgnoreCase(fragment.getCustomerId()) && regId[j].equalsIgnoreCase(fragment.getOfficeId())) {
                            add = false;
                        }
                    }
                    if (add) {
                        String regionID = fragment.getOfficeId();
                        String val = fragment.getOfficeName() + "," + fragment.getCustomerId() + "," + GeneralPref.getWaterInfo() + "," + regionID;
                        // The new entry is added to the set read from GeneralPref, and the whole
                        // set is then written back.
                        quickWater.add(val);
                        GeneralPref.setQuickWater(quickWater);
                    }
                }


                /*****************  water quick bill pay end here*/
                if (GeneralPref.getWaterInfo().equals("402"))
                    fragment.showDetailsUBS(jsonObject.getJSONArray("data").getJSONObject(0));
                else
                    fragment.showDetailsNepalKhanepani(jsonObject.getJSONArray("data").getJSONObject(0));


            } else {
                // For a RespCode other than "00", the error text comes from the top-level message,
                // not from the data entry.
                fragment.showError(jsonObject.getString("message"));
            }

        } catch (Exception e) {
            // Covers a missing or empty data array, a missing RespCode, and failures in the
            // preference or fragment calls.
            try {
                e.printStackTrace();
                fragment.showError("Operation Failed");
            } catch (Exception e1) {

            }
        }

    }

    /**
     * Starts true and is only ever set to false, by the duplicate scan in onPostExecute.
     */
    private boolean add = true;

}
