/*
 * Fetches the customer's successful transactions and sorts them into the lists the history screen
 * shows. onPreExecute shows the activity's dialog. doInBackground posts app id, customer id and
 * page "1" to the history endpoint. On a status "200" success response it reads a sent total,
 * walks the History array, turns each entry into a Group holding one Child, adds it to one of five
 * lists and hands the lists to the activity. onPostExecute hides the dialog and, unless an
 * exception was caught, passes the two totals to the activity and asks it to build its pager. The
 * failed flag is the only signal between the phases, and the return value is always null.
 */
package net.calleza.QPay.History.historyAPI;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.History.historyModel.Child;
import net.calleza.QPay.History.historyModel.Group;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHistoryAPI extends AsyncTask<String, String, String> {

    private TransactionHistoryActivity transactionHistoryActivity;
    /**
     * Written in doInBackground and read in onPostExecute; both stay null when the response is not
     * a success.
     */
    private String ReceivedAmount,SentAmount;
    /**
     * Set only when doInBackground throws. This includes a missing JSON key, since getString,
     * getBoolean and getJSONObject throw on absent keys.
     */
    private boolean failed;

    public GetHistoryAPI(TransactionHistoryActivity transactionHistoryActivity){
        this.transactionHistoryActivity=transactionHistoryActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        transactionHistoryActivity.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject json = new JSONObject();

        try {
            ArrayList<Group> fundTransferList=new ArrayList<Group>();
            ArrayList<Group> billPaymentList=new ArrayList<Group>();
            ArrayList<Group> purchaseList=new ArrayList<Group>();
            ArrayList<Group> totalSent=new ArrayList<Group>();
            ArrayList<Group> totalReceive=new ArrayList<Group>();

            json.put("AppId", GeneralPref.getAppId());
            json.put("id", GeneralPref.getCustId());

            // Only page 1 is requested, so entries on later pages never reach the lists.
            String page="1";
            json.put("Page",page);


            String action = NetworkAPI.sendHTTPData("https://appportal.example/api/transaction/successtransaction",json);


            JSONObject jobj = new JSONObject(action.toString());
            String status = jobj.getString("status");
            String msg = jobj.getString("message");
            Boolean success = jobj.getBoolean("success");
            // The status must be exactly "200" and success must be true. Otherwise no list is set
            // and failed stays false, so onPostExecute still runs with null totals.
            if (!status.isEmpty() && !status.equals("null") && status.equals("200") && success) {

                JSONObject jobjj = jobj.getJSONObject("data");

                JSONObject jobjRemCredit = jobjj.getJSONObject("CustomersTransactionTotal");

                // The received total comes from the balance stored in BalancePref, not from this
                // response.
                String receivedAmount = BalancePref.getAvailableAmount();
                ReceivedAmount= receivedAmount;

                Decimalformate decimalformate=new Decimalformate();
                // The sent total is the Rebate field of CustomersTransactionTotal, reformatted by
                // Decimalformate.
                String sentAmount = decimalformate.decimalFormate(jobjRemCredit.getString("Rebate"));
                SentAmount=sentAmount;


                JSONArray jary = jobjj.getJSONArray("History");

                // Every iteration builds a fresh Group, Child and child lists, so each Group
                // carries exactly one Child and no list is shared between entries. If any entry
                // lacks a required key, the catch ends the whole loop, and none of the lists is
                // handed to the activity.
                for(int i=0;i<jary.length();i++){
                    ArrayList<Child> items=new ArrayList<Child>();
                    ArrayList<Child> fTRList=new ArrayList<Child>();
                    Group group=new Group();
                    Child child=new Child();
                    JSONObject jobject=jary.getJSONObject(i);
                    String dateS = jobject.getString("Date");
                    String formateDate = Utility.dateFormatter(dateS);
                    String TranAmount =new Decimalformate().decimalFormate(jobject.getString("TranAmount"));
                    String STAN=jobject.getString("STAN");
                    String CRRN=jobject.getString("CRRN");
                    String PartyName=jobject.getString("PartyName");
                    String TranType=jobject.getString("TranType");
                    String PaymentMethod=jobject.getString("PaymentMethod");
                    String Address=jobject.getString("Address");
                    String SurchargeRebate=new Decimalformate().decimalFormate(jobject.getString("SurchargeRebate"));
                    String Rebate =new Decimalformate().decimalFormate(jobject.getString("Rebate"));
                    String FileCode =jobject.getString("FileCode");
                    String PaymentAccountDetail =jobject.getString("PaymentAccountDetail");

                    // TranType picks the list: PU goes to purchases, BP to bill payments, and FTR
                    // or FTS to fund transfers. The separate if chain below sends TR to received
                    // and TS to sent. One string matches at most one code, so each entry lands in
                    // at most one list, and entries with any other code are dropped.
                    if(TranType.equals("PU")){

                        group.setMerch_name(PartyName);
                        group.setTxn_amt(TranAmount);
                        group.setTxn_date(formateDate);
                        group.setTxn_Type(TranType);
                        group.setSurchargeRebate(SurchargeRebate);
                        group.setRebate(Rebate);
                        group.setFileCode(FileCode);
                        group.setPaymentAccountDetails(PaymentAccountDetail);
                        group.setStan(STAN);
                        group.setCrrn(CRRN);

                        child.setPaymentAccountDetails(PaymentAccountDetail);
                        child.setAddress(Address);
                        child.setTxn_Type(TranType);
                        // The Child keeps STAN in its city field and CRRN in its phone field, so
                        // code reading a Child finds them there.
                        child.setCity(STAN);
                        child.setPhone(CRRN);
                        child.setTxn_amt(TranAmount);
                        child.setPaymentMethod(PaymentMethod);
                        child.setMerch_name(PartyName);
                        group.setItems(items);
                        items.add(child);
                        purchaseList.add(group);


                    }else if(TranType.equals("BP")){
                        group.setMerch_name(PartyName);
                        group.setTxn_amt(TranAmount);
                        group.setTxn_date(formateDate);
                        group.setSurchargeRebate(SurchargeRebate);
                        group.setRebate(Rebate);
                        group.setFileCode(FileCode);
                        group.setPaymentAccountDetails(PaymentAccountDetail);
                        group.setStan(STAN);
                        group.setCrrn(CRRN);

                        child.setPaymentAccountDetails(PaymentAccountDetail);
                        child.setAddress(Address);
                        child.setTxn_Type(TranType);
                        // Here the Group's type is set among the Child setters, which gives the
                        // same end state as the other branches.
                        group.setTxn_Type(TranType);
                        child.setCity(STAN);
                        child.setPhone(CRRN);
                        child.setTxn_amt(TranAmount);
                        child.setPaymentMethod(PaymentMethod);
                        child.setMerch_name(PartyName);
                        group.setItems(items);
                        items.add(child);
                        billPaymentList.add(group);
                    }
                    else if(TranType.equals("FTR") || TranType.equals("FTS")){

                        group.setMerch_name(PartyName);
                        group.setTxn_amt(TranAmount);
                        group.setTxn_date(formateDate);
                        group.setTxn_Type(TranType);
                        group.setSurchargeRebate(SurchargeRebate);
                        group.setRebate(Rebate);
                        group.setFileCode(FileCode);
                        group.setPaymentAccountDetails(PaymentAccountDetail);
                        group.setStan(STAN);
                        group.setCrrn(CRRN);

                        child.setPaymentAccountDetails(PaymentAccountDetail);
                        child.setAddress(Address);
                        child.setTxn_Type(TranType);
                        child.setCity(STAN);
                        child.setPhone(CRRN);
                        child.setTxn_amt(TranAmount);
                        child.setPaymentMethod(PaymentMethod);
                        child.setMerch_name(PartyName);
                        group.setItems(items);
                        items.add(child);
                        fundTransferList.add(group);

                    }
                    // This is a plain if rather than else-if, but its codes differ from those
                    // tested above, so no entry is added twice.
                    if(TranType.equals("TR")){

                        group.setMerch_name(PartyName);
                        group.setTxn_amt(TranAmount);
                        group.setTxn_date(formateDate);
                        group.setTxn_Type(TranType);
                        group.setSurchargeRebate(SurchargeRebate);
                        group.setRebate(Rebate);
                        group.setFileCode(FileCode);
                        group.setPaymentAccountDetails(PaymentAccountDetail);
                        group.setStan(STAN);
                        group.setCrrn(CRRN);

                        child.setPaymentAccountDetails(PaymentAccountDetail);
                        child.setAddress(Address);
                        child.setTxn_Type(TranType);
                        child.setCity(STAN);
                        child.setPhone(CRRN);
                        child.setTxn_amt(TranAmount);
                        child.setPaymentMethod(PaymentMethod);
                        child.setMerch_name(PartyName);
                        // TR and TS groups use fTRList instead of items; both lists are new for
                        // each entry, so the result matches the other branches.
                        group.setItems(fTRList);
                        fTRList.add(child);
                        totalReceive.add(group);

                    }
                    else if(TranType.equals("TS")){

                        group.setMerch_name(PartyName);
                        group.setTxn_amt(TranAmount);
                        group.setTxn_date(formateDate);
                        group.setTxn_Type(TranType);
                        group.setSurchargeRebate(SurchargeRebate);
                        group.setRebate(Rebate);
                        group.setFileCode(FileCode);
                        group.setPaymentAccountDetails(PaymentAccountDetail);
                        group.setStan(STAN);
                        group.setCrrn(CRRN);

                        child.setPaymentAccountDetails(PaymentAccountDetail);
                        child.setAddress(Address);
                        child.setTxn_Type(TranType);
                        child.setCity(STAN);
                        child.setPhone(CRRN);
                        child.setTxn_amt(TranAmount);
                        child.setPaymentMethod(PaymentMethod);
                        child.setMerch_name(PartyName);
                        group.setItems(fTRList);
                        fTRList.add(child);
                        totalSent.add(group);
                    }
                }

                // The lists are passed to the activity from the background thread, before
                // onPostExecute runs. On a non-success response these calls are skipped.
                transactionHistoryActivity.setFundTransfer(fundTransferList);
                transactionHistoryActivity.setTotalReceive(totalReceive);
                transactionHistoryActivity.setPurchase(purchaseList);
                transactionHistoryActivity.setBillPayment(billPaymentList);
                transactionHistoryActivity.setTotalSent(totalSent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        transactionHistoryActivity.hideDialog();
        // Only a caught exception shows the toast; a non-success response skips it and goes on to
        // setAmount and setupViewPager.
        if (failed) {
            Toast.makeText(transactionHistoryActivity, "Unable to load transaction history", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // If the request threw, an error is shown and the pager is not built.
            transactionHistoryActivity.setAmount(SentAmount,ReceivedAmount);
            transactionHistoryActivity.setupViewPager();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
