/*
 * Fetches the customer's flight ticket history on a background thread and feeds it to
 * FlightHistoryFragment. onPreExecute shows the fragment's progress dialog, and doInBackground
 * posts the app id, customer id and stored location as JSON. onPostExecute hides the dialog,
 * parses the reply and hands a list of FlightHistoryModel to setListFlight. A status other than
 * "00", a failed request or any parse error ends in a "No History Found!" toast instead.
 */
package net.calleza.QPay.FlightTicketHistory;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightticketAPI extends AsyncTask<String, String, String> {


    /**
     * Held as a strong reference, so the fragment stays in memory until onPostExecute runs.
     */
    FlightHistoryFragment fragment;

    public FlightticketAPI(FlightHistoryFragment flightHistoryFragment) {
        fragment=flightHistoryFragment;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute ();
        fragment.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            return NetworkAPI.sendHTTPData("https://appportal.payments.example/api/domesticflight/ticket",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is hidden before the lifecycle check, so it is dismissed even when the
        // fragment has gone.
        fragment.hideDialog();
        // Stops if the fragment was detached or its view destroyed during the request, since
        // setAdapter needs getView() and the toasts need a context.
        if (!fragment.isAdded() || fragment.getContext() == null || fragment.getView() == null) {
            return;
        }
        try {
            Utility.isBuild(s);
            JSONObject jsonObject=new JSONObject(s);
            String status=jsonObject.getString("status");
            // Only status "00" counts as success; any other code shows the empty-history toast.
            if(status.equals("00")){
                ArrayList<FlightHistoryModel> arrayList=new ArrayList<>();
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                // Every key must be present in each entry: getString converts numbers to text but
                // throws on the first missing key, which drops the whole list and shows the toast
                // rather than a partial result.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject dataObject=jsonArray.getJSONObject(i);
                    FlightHistoryModel flightHistoryModel=new FlightHistoryModel();
                    flightHistoryModel.setRefundable(dataObject.getString("Refundable"));
                    flightHistoryModel.setArrivalTime(dataObject.getString("ArrivalTime"));
                    flightHistoryModel.setDeparture(dataObject.getString("Departure"));
                    flightHistoryModel.setFare(dataObject.getString("Fare"));
                    flightHistoryModel.setClassCode(dataObject.getString("ClassCode"));
                    flightHistoryModel.setFlightTime(dataObject.getString("FlightTime"));
                    flightHistoryModel.setFlightNumber(dataObject.getString("FlightNumber"));
                    flightHistoryModel.setGender(dataObject.getString("Gender"));
                    flightHistoryModel.setTax(dataObject.getString("Tax"));
                    flightHistoryModel.setFreeBaggage(dataObject.getString("FreeBaggage"));
                    flightHistoryModel.setReportingTime(dataObject.getString("ReportingTime"));
                    flightHistoryModel.setPnrNo(dataObject.getString("PnrNo"));
                    flightHistoryModel.setArrival(dataObject.getString("Arrival"));
                    flightHistoryModel.setIssueDate(dataObject.getString("IssueDate"));
                    flightHistoryModel.setFlightDate(dataObject.getString("FlightDate"));
                    flightHistoryModel.setAirlineName(dataObject.getString("AirlineName"));
                    flightHistoryModel.setAirlineCode(dataObject.getString("AirlineCode"));
                    flightHistoryModel.setSector(dataObject.getString("Sector"));
                    flightHistoryModel.setName(dataObject.getString("Name"));
                    flightHistoryModel.setPaxType(dataObject.getString("PaxType"));
                    flightHistoryModel.setTicketNumber(dataObject.getString("TicketNumber"));
                    flightHistoryModel.setCurrency(dataObject.getString("Currency"));
                    flightHistoryModel.setNationality(dataObject.getString("Nationality"));
                    flightHistoryModel.setStan(dataObject.getString("Stan"));
                    flightHistoryModel.setCrrn(dataObject.getString("Crrn"));
                    arrayList.add(flightHistoryModel);
                }
                 // An empty data array still counts as success and yields an empty list rather
                 // than the toast.
                 fragment.setListFlight(arrayList);
            }else{
                Toast.makeText(fragment.getContext(),"No History Found!",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(),"No History Found!",Toast.LENGTH_LONG).show();
        }
    }
}
