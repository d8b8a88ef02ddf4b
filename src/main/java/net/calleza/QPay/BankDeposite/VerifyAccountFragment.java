/*
 * Shows one saved bank account, lets the customer pick a verification amount from a stored list,
 * and sends it to a remote service to confirm the account. onCreate opens the local customer
 * database and reads the app and customer ids; onViewCreated loads the account row named in the
 * arguments, fills amountOptions from its JSON amount list and wires the two clicks. Pressing
 * verify reads the row's retry counter and runs VerifyBankAccount, whose reply either flags the
 * account verified and starts Ackclass, or records a failed try, or deletes the account and runs
 * DeleteMerchantBankAccount. Most outcomes end in a non-cancelable dialog whose button swaps the
 * screen for AccountListingFragment.
 */
package net.calleza.QPay.BankDeposite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyAccountFragment extends Fragment implements View.OnClickListener {

    ImageView logoView;
    TextView bankNameView;
    TextView branchView;
    TextView holderNameView;
    TextView accountNumberView;
    ImageView statusView;
    Button verifyButton;
    TextView amountText;

    /**
     * Shared by VerifyBankAccount and DeleteMerchantBankAccount: each creates a new one in
     * onPreExecute and dismisses it in onPostExecute, so the field holds the one from the task
     * started last.
     */
    QPayProgressDialog progressDialog;
    QPayCustomerDatabase database;
    String customerId;
    String appId;

    String logoUrl;
    String bankName;
    String branchName;
    String holderName;
    String accountNumber;
    /**
     * bankAccountId comes from the row and is sent to the server as bankAccId, while accountRowId
     * is the local row key from the "_id" argument and drives every database lookup and update
     * here.
     */
    String bankAccountId;
    String accountRowId;

    /**
     * Read from the database at each verify click; onPostExecute acts only on the values "0" and
     * "1".
     */
    String retryCounter;
    String amountListJson;
    /**
     * Filled by changeToList and cleared in onViewCreated first, so a recreated view does not add
     * the same amounts twice.
     */
    ArrayList<String> amountOptions = new ArrayList<>();
    /**
     * Stays empty until the picker sets it; the empty string makes parseDouble throw in onClick,
     * which ends in the "Select Amount" toast.
     */
    String selectedAmount = "";

    String accountId;


    /**
     * After a 100 ms delay, sends a synthetic touch down and up at (0,0) to the field so it reacts
     * as if tapped, then puts the cursor after the last character. The Handler binds to the
     * calling thread's Looper, so the caller needs one, such as the main thread.
     */
    public static void setKeyboardFocus(final EditText editText) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                editText.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0));
                editText.setSelection(editText.getText().length());
            }
        }, 100);
    }


    /**
     * Appends each element of a JSON array as a string, e.g. ["1.00","2.50"] adds two options. It
     * does not clear the list first. On malformed input the exception is printed and swallowed, so
     * the entries added before the failure stay.
     */
    public  void changeToList(String amountlist){

        try {
            JSONArray jsonArray = new JSONArray(amountlist);
            for(int i=0;i<jsonArray.length();i++){
                amountOptions.add(jsonArray.getString(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable success dialog from a custom layout. Its proceed text dismisses it
     * and replaces the R.id.fragment container with a new AccountListingFragment, with no back
     * stack entry.
     */
    public void custumdialogSucess(String title,String msg){

        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView message =  dialogView.findViewById(R.id.dialog_msg);
        TextView titletxt = dialogView.findViewById(R.id.title);
        ImageView dlgImage = dialogView.findViewById(R.id.dialog_icon);
        dlgImage.setImageResource(R.drawable.ic_bank_verification_success);
        titletxt.setText(title);
        message.setText(msg);

        builder.setView(dialogView);
        builder.setCancelable(false);
        dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                getFragmentManager().beginTransaction().replace(R.id.fragment,new AccountListingFragment()).commit();

            }
        });

        dialog.show();

        // Size is given in dp and turned into pixels after show(): at density 2.0 the dialog
        // becomes 600 x 640 px, centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int)(300 * density);
        lp.height = (int)(320*density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same flow and size as the success dialog, but with the failure layout, whose icon has the id
     * dialog_image rather than dialog_icon.
     */
    public void custumdialogfailure(String title, String msg){
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView message = dialogView.findViewById(R.id.dialog_msg);
        TextView titletxt = dialogView.findViewById(R.id.title);
        ImageView dlgImage = dialogView.findViewById(R.id.dialog_image);
        dlgImage.setImageResource(R.drawable.ic_bank_verification_failure);
        titletxt.setText(title);
        message.setText(msg);


        builder.setView(dialogView);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment,new AccountListingFragment()).commit();


            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int)(300 * density);
        lp.height = (int)(320*density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the amount field and the verify button are registered with this listener in
        // onViewCreated.
        switch (v.getId()){

            case R.id.amount:
                // DatePickerPopWin serves as a generic value wheel over amountOptions. The year
                // argument is ignored, and the picked string becomes selectedAmount and is shown
                // in the field.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, String value) {
                        selectedAmount = value;
                        amountText.setText(selectedAmount);
                    }
                }).textConfirm("DONE") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size

                        .setValues(amountOptions)
                        .build();

                pickerPopWin.showPopWin(getActivity());




                break;

            case R.id.verify_account:
                try {


                    // "" or non-numeric text throws and reaches the catch; "0" or a negative value
                    // takes the else branch; "1.25" goes on. Both rejection paths show the same
                    // toast.
                    if (Double.parseDouble(selectedAmount)>0){
                        // The counter is read before the task starts, so onPostExecute decides on
                        // the attempts recorded at the time of the click.
                        retryCounter = database.getAccountRetryCounter(accountRowId);
                        new VerifyBankAccount(selectedAmount).execute();

                    }else {

                        Toast.makeText(getContext(),"Select Amount to Verify.",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){

                    e.printStackTrace();
                    Toast.makeText(getContext(),"Select Amount to Verify.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new QPayCustomerDatabase(getActivity());
        database.getReadableDatabase();
        database.getWritableDatabase();
        // These two ids are read once and sent with every request made by the tasks below.
        appId = database.getKeyAppId();
        customerId = database.getCustomerID();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.verify_accountn,container,false);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                // Only the key-up of back is handled. It opens AccountListingFragment with
                // argument "id" = 1 and, unlike the dialog buttons, adds the switch to the back
                // stack. The arguments are set before commit.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Fragment fagment = null;
                    fagment = new AccountListingFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment, fagment);
                    transaction.addToBackStack(null);

                    Bundle bundle = new Bundle();
                    bundle.putInt("id",1);

                    fagment.setArguments(bundle);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        } );

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Verify Account");
        amountText = view.findViewById(R.id.amount);

        // The fragment must be created with arguments holding "_id", because every database read
        // below is keyed by that row id.
        accountId = getArguments().getString("account_id");
        accountRowId = getArguments().getString("_id");

        logoView = view.findViewById(R.id.account_logo);
        bankNameView = view.findViewById(R.id.account_bank_name);
        branchView = view.findViewById(R.id.acc_branch);
        holderNameView = view.findViewById(R.id.acc_holder_name);
        accountNumberView = view.findViewById(R.id.account_number);
        statusView = view.findViewById(R.id.account_status);
        verifyButton = view.findViewById(R.id.verify_account);

        statusView.setImageResource(R.drawable.ic_unverified_bank_account);

        logoUrl = database.getImage(accountRowId);
        branchName = database.getAccountBranch(accountRowId);
        bankName = database.getAccountBank(accountRowId);
        holderName = database.getAccountHolder(accountRowId);
        accountNumber = database.getAccountNumber(accountRowId);
        bankAccountId = database.getKeyAccountId(accountRowId);

        // String.valueOf on a String gives the same text, so this is the same row key as the reads
        // above.
        amountListJson = database.getAmount(String.valueOf(accountRowId));

        amountOptions.clear();
        changeToList(amountListJson);




        // Picasso shows the default bank icon while the logo loads and also if loading fails.
        Picasso.get()
                .load(logoUrl)
                .placeholder(R.drawable.ic_default_bank_account)
                .error(R.drawable.ic_default_bank_account)
                .noFade()
                .into(logoView);

        bankNameView.setText(bankName);
        branchView.setText(branchName);
        holderNameView.setText(holderName);

        // Keeps only the last four digits: "123456789" shows as XXXX-XXXX-XXXX-6789. With fewer
        // than four characters Math.max clamps the start to 0, so "12" shows in full.
        String digits = accountNumber.substring(Math.max(accountNumber.length() - 4, 0));
        accountNumberView.setText("XXXX-XXXX-XXXX-"+digits);

        amountText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Runs a one-second vibration, used only on a successful verification.
     */
    public void vibration(){
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for one second
        v.vibrate(1000);
    }

    /**
     * One verification request per execute(), carrying the chosen amount, the app and customer
     * ids, the server account id and the device location.
     */
    public class VerifyBankAccount extends AsyncTask<String, String, String> {

        String amount;
        public  VerifyBankAccount(String selectedAmount){

            amount=selectedAmount;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Stays empty if building or sending the request throws. new JSONObject("") then fails
            // in onPostExecute, and the catch shows the mismatch failure dialog.
            String response = "";
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject data = new JSONObject();
            try {
                data.put(Tags.APPID_S, appId);
                data.put(Tags.TERMID_S, customerId);
                data.put("bankAccId", bankAccountId);
                data.put(Tags.AMOUNT,amount);

                data.put("lat", ((CustomerApplication)getActivity().getApplication()).getLat());
                data.put("lng", ((CustomerApplication)getActivity().getApplication()).getLng());
                response = networkAPI.sendHTTPData("https://api.payments.example/Service.svc/VerifyBankAccount", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {

                JSONObject jsonObject = new JSONObject(result);
                // The reply is expected as a VerifyBankAccountResult object with a success flag
                // and, on success, a data array whose first item carries Crrn and Stan.
                jsonObject = jsonObject.getJSONObject("VerifyBankAccountResult");
                boolean sucess = jsonObject.getBoolean(Tags.SUCESS);
                if(sucess){

                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    JSONObject oneObject = dataArray.getJSONObject(0);

                    String crrn = oneObject.getString("Crrn");
                    String stan = oneObject.getString("Stan");

                    // The row is marked verified locally before the acknowledgement is sent.
                    // Ackclass runs independently, and the success dialog does not wait for it.
                    database.updateAccountFlag("1",accountRowId);

                    new Ackclass(appId, customerId, stan, crrn).execute();
                    vibration();

                    custumdialogSucess("Bank Verification Success!","Your request for Bank Verification is completed successfully.");


                }else {

                    // On the first decline ("0") the row's try count becomes "1" and the mismatch
                    // dialog shows. On a decline with "1" the account is removed and
                    // DeleteMerchantBankAccount picks the dialog. Any other counter value shows no
                    // dialog.
                    if(retryCounter.equals("0")){

                        database.updateAccountTry("1",accountRowId);
                        custumdialogfailure("Bank Verification Failure!","The transaction has been declined because of verification amount mismatch. The verification amount provided does not match verification amount sent to Bank Account.");


                    }else if(retryCounter.equals("1")){

                        // The local row is deleted before the server deletion is requested, so it
                        // stays deleted whatever the server answers.
                        database.deletAccount(accountRowId);

                        new DeleteMerchantBankAccount(appId, customerId, bankAccountId, ((CustomerApplication)getActivity().getApplication()).getLat(), ((CustomerApplication)getActivity().getApplication()).getLng(), accountRowId).execute();

                    }


                }


            }catch (Exception e){
                e.printStackTrace();
                custumdialogfailure("Bank Verification Failure!","The transaction has been declined because of verification amount mismatch. The verification amount provided does not match verification amount sent to Bank Account.");

            }


        }
    }

    /**
     * Receives every value it sends through its constructor and keeps its own copies. The merchant
     * id is sent under the TERMID_S key.
     */
    public class DeleteMerchantBankAccount extends AsyncTask<String, String, String> {

        String appId;
        String terminalId;
        String bankAcountId;
        double lat;
        double lng;
        String rowId;

        public DeleteMerchantBankAccount(String app_id, String merchant_id, String banK_account_id, double lat, double lng, String account_row_id){
            appId=app_id;
            terminalId=merchant_id;
            bankAcountId=banK_account_id;
            this.lat=lat;
            this.lng=lng;
            rowId = account_row_id;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject data = new JSONObject();
            String response = "";
            try {

                data.put(Tags.APPID_S, appId);
                data.put(Tags.TERMID_S, terminalId);
                data.put("bankAccId", bankAcountId);
                data.put("lat",this.lat);
                data.put("lng", this.lng);
                // An empty response after an exception makes the JSON parse in onPostExecute
                // throw, which leads to the mismatch dialog.
                response = networkAPI.sendHTTPData("https://api.payments.example/Service.svc/DeleteBankAccount", data);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();


            try {
                JSONObject jresponse = new JSONObject(result);
                JSONObject jobj = jresponse.getJSONObject("DeleteBankAccountResult");
                Boolean isSuccess = jobj.getBoolean(Tags.SUCESS);

                // A confirmed deletion shows the retry-limit dialog. A refusal or an unreadable
                // reply shows the mismatch dialog. Both buttons lead back to
                // AccountListingFragment.
                if(isSuccess){

                    custumdialogfailure("Maximum retry reached!","You have reached the limit on the number of attempts allowed and your bank account has been deleted. Please add your account and try again. Thank you.");

                }else {
                    custumdialogfailure("Bank Verification Failure!","The transaction has been declined because of verification amount mismatch. The verification amount provided does not match verification amount sent to Bank Account.");

                }

            }catch (Exception e){
                e.printStackTrace();
                custumdialogfailure("Bank Verification Failure!","The transaction has been declined because of verification amount mismatch. The verification amount provided does not match verification amount sent to Bank Account.");

            }

        }
    }

    /**
     * Sends a follow-up call with the Stan and Crrn from a successful verification. It shows no
     * progress dialog and ignores the reply.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, customerId, stan, crrn;
        public  Ackclass(String app_id, String customer_id, String stan, String crrn){
            appId = app_id;
            customerId = customer_id;
            this.stan = stan;
            this.crrn = crrn;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if the request throws; onPostExecute does nothing with the result in
            // either case.
            String response = null;

            NetworkAPI networkAPI = new NetworkAPI();
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("app_id", appId);
                jsonObject1.put("cust_id", customerId);
                jsonObject1.put("stan", stan);
                jsonObject1.put("crrn", crrn);

                response = networkAPI.sendHTTPData("https://api.payments.example/Service.svc/appackcon",jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }



}
