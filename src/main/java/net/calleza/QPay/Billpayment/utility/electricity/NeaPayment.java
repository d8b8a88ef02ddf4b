package net.calleza.QPay.Billpayment.utility.electricity;

import android.os.AsyncTask;
import android.os.Bundle;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Looks up an NEA electricity bill (bill pay code "401") for a customer number, office code and SC
 * number. On status "00" the customer is saved to the quick-NEA list (once) and
 * NeaSearchResultFragment replaces the NEA screen in the same container, on the back stack, with
 * the whole reply as "nea_result". Any other reply shows the server message.
 */
public class NeaPayment extends AsyncTask<String, String, String> {
    private NeaFragment fragment;
    private String appId, custId, billPayCode, customerNo, officeCode, scNo;
    private Double lat, lng;
    private QPayProgressDialog progressDialog;
    private QPayCustomerDatabase database;

    public NeaPayment(NeaFragment fragment, String appId, String custId, String billPayCode, Double lat, Double lng,
                      String customerNo, String officeCode, String scNo, QPayProgressDialog progressDialog,
                      QPayCustomerDatabase database) {
        this.fragment = fragment;
        this.appId = appId;
        this.custId = custId;
        this.billPayCode = billPayCode;
        this.lat = lat;
        this.lng = lng;
        this.customerNo = customerNo;
        this.officeCode = officeCode;
        this.scNo = scNo;
        this.progressDialog = progressDialog;
        this.database = database;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("id", custId);
            jsonObject.put("billPayCode", billPayCode);
            jsonObject.put("opt1", customerNo);
            jsonObject.put("opt2", officeCode);
            jsonObject.put("opt3", scNo);
            jsonObject.put("opt4", GeneralPref.getphone());
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            return NetworkAPI.sendHTTPData("https://prod.billpay.example/Service.svc/checkpayment", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // The user may have left the screen while the lookup ran.
        if (!fragment.isAdded()) {
            return;
        }
        try {
            Utility.isBuild(s);
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("status").equals("00")) {
                // The bill must have its first data record; a reply without one goes to the catch.
                jsonObject.getJSONArray("data").getJSONObject(0);
                saveQuickNea();

                NeaSearchResultFragment resultFragment = new NeaSearchResultFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nea_result", s);
                bundle.putString("customer_id", customerNo);
                bundle.putString("office_code", officeCode);
                bundle.putString("sc_no", scNo);
                resultFragment.setArguments(bundle);
                // fragment.getId() is the container the NEA screen sits in, whichever activity
                // hosts it.
                fragment.getFragmentManager().beginTransaction()
                        .replace(fragment.getId(), resultFragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                Utility.showSnackbar(fragment.getView(), jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showSnackbar(fragment.getView(), "Failed to get the bill details.");
        }
    }

    /**
     * Adds the customer to the quick-NEA table unless the same customer number, office and SC
     * number are already saved. Without an office code nothing is saved, because the quick list
     * reads every column back as text.
     */
    private void saveQuickNea() {
        if (officeCode == null) {
            return;
        }
        ArrayList<String[]> saved = database.getQuickNeaInfo();
        String[] customerIds = saved.get(0);
        String[] regions = saved.get(1);
        String[] scNos = saved.get(2);
        for (int i = 0; i < customerIds.length; i++) {
            if (customerNo.equals(customerIds[i]) && officeCode.equals(regions[i]) && scNo.equals(scNos[i])) {
                return;
            }
        }
        database.insertQuickInfoNea(customerNo, officeCode, scNo);
    }
}
