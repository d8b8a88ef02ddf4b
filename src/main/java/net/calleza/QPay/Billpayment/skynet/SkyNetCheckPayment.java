/*
 * Runs the Sky Net check-payment request off the UI thread and reports the result to a callback.
 * onPreExecute shows a non-cancelable progress dialog; doInBackground posts a JSON body with
 * bill-pay code "311" and the username; onPostExecute dismisses the dialog and parses the reply. A
 * "00" status produces a SkyNet built from the username, bill amount, customer name and renewal
 * plans, passed to onSuccess; any other status or any parse error goes to onFailed. execute() is
 * called without parameters, and doInBackground does not read any.
 */
package net.calleza.QPay.Billpayment.skynet;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkyNetCheckPayment extends AsyncTask<String,String,String>
{
        private QPayProgressDialog progressDialog;
        private String userName;
        private GeneralCallback.TechMindsCallback<SkyNet> skynetTechmindsCallback;
        private Context context;

        public SkyNetCheckPayment(String userName,FragmentActivity fragment, GeneralCallback.TechMindsCallback<SkyNet> skynetTechmindsCallback)
        {
                this.context=fragment;
                this.skynetTechmindsCallback=skynetTechmindsCallback;
                this.userName=userName;
                // The dialog is built from the FragmentActivity passed in, so that activity is the
                // window it appears over.
                progressDialog=new QPayProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setCancelable(false);
                progressDialog.show();
        }


        @Override
        protected String doInBackground(String... strings) {
                // Any exception while building or sending the request returns null, which then
                // fails to parse in onPostExecute and is reported as "Failed to get data".
                try{

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("appId",GeneralPref.getAppId());
                jsonObject.put("id",GeneralPref.getCustId());
                jsonObject.put("lat",LatLngPref.getLat());
                jsonObject.put("lng",LatLngPref.getLng());
                // "311" must match the code SkySelectFragment uses for the reward check and the
                // payment sheet.
                jsonObject.put("billPayCode","311");
                jsonObject.put("opt1",userName);
                jsonObject.put("opt2","");
                jsonObject.put("opt3","");
                String request = jsonObject.toString();
                Utility.isBuild(request);


                String response = NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkpayment",jsonObject);
                return response;
                } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                }



        }

        @Override
        protected void onPostExecute(String s) {
                super.onPostExecute(s);
               progressDialog.dismiss();
                // This default is reported only if parsing fails before the server message is
                // read; after that, the server's message is passed on even for later errors.
                String message="Failed to get data";


                try {
                        Utility.isBuild(s);
                        JSONObject jsonObject= new JSONObject(s);
                        String status=jsonObject.getString("status");
                        message = jsonObject.getString("message");

                        // Only the exact status "00" counts as success; any other status hands the
                        // server's message to onFailed.
                        if(status.equals("00")){
                                ArrayList<Plans> plans=new ArrayList<>();

                                JSONArray data=jsonObject.getJSONArray("data");
                                // Only the first element of "data" is used; an empty array throws
                                // and is reported through onFailed.
                                JSONObject jsonObject1=data.getJSONObject(0);
                                String userName=this.userName;
                                String billamount=jsonObject1.getString("BillAmount");
                                String customerName=jsonObject1.getString("CustomerName");

                                // Each plan needs PlanAmount, PlanId and PlanName; one missing key
                                // aborts the whole success path and goes to onFailed.
                                JSONArray plansArray=jsonObject1.getJSONArray(("RenewalPlans"));
                                for(int i=0;i<plansArray.length();i++){
                                        JSONObject object=plansArray.getJSONObject(i);
                                        Plans plans1=new Plans();
                                        plans1.setPlanAmount(object.getString("PlanAmount"));
                                        plans1.setPlanId(object.getString("PlanId"));
                                        plans1.setPlanName(object.getString("PlanName"));
                                        plans.add(plans1);
                                }

                                SkyNet skyNet=new SkyNet(userName,billamount,customerName,plans);
                                // onSuccess runs inside the try, so an exception thrown by the
                                // callback itself is also caught and followed by onFailed.
                                skynetTechmindsCallback.onSuccess(skyNet);
                        }
                        else {
                                skynetTechmindsCallback.onFailed(message);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                        skynetTechmindsCallback.onFailed(message);
                }
        }
}
