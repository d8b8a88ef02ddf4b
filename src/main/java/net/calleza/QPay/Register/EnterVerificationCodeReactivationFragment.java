/*
 * A fragment where a user enters a six-digit SMS code to reactivate an account. onCreate loads the
 * customer id, app id and PIN data from QPayCustomerDatabase, and onCreateView takes the old phone
 * number from the fragment arguments. Submitting runs AuthenicationTask, and on server status "00"
 * it writes the returned profile to the database and chains DeletoldappId, which finalises the
 * local record and opens MainActivity. A two-minute countdown sends the user back to
 * CheckPhoneFragment if it runs out first. The three tasks share the pDialog field: one task may
 * show it and a later one dismiss it.
 */
package net.calleza.QPay.Register;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedInputStream;
import java.io.IOException;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterVerificationCodeReactivationFragment extends Fragment implements View.OnClickListener, TextWatcher {


    private EditText code_first;
    private TextView verify_sms;
    public RegisterUserFragment regiser;
    private QPayCustomerDatabase QPayCustomerDatabase;

    String W = "";
    private QPayProgressDialog pDialog;
    private LinearLayout resend;
    private LinearLayout background_dummy;
    private TextView resendText;
    private TextView otpText;
    private String id;
    private String app_id;
    private TextInputLayout name_first;
    private TextView timerTextView;
    private CountDownTimer countDownTimer;
    private String old_cell;
    private String flag_pin;
    private String pin_len;

    /**
     * Opens "drawable/" plus the file name from the app's assets, decodes it into a Bitmap and
     * wraps it in a BitmapDrawable tied to the context's resources. An IOException from opening
     * the asset goes to the caller.
     */
    public static Drawable getAssetImage(Context ctx, String filename) throws IOException {
        AssetManager assets = ctx.getResources().getAssets();
        Bitmap bit = BitmapFactory.decodeStream(new BufferedInputStream(assets.open("drawable/" + filename)));
        return new BitmapDrawable(ctx.getResources(), bit);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit clears the "Enter Code" error that onClick sets on the input layout.
        name_first.setError(null);
        // This fragment is the watcher, so the check compares Editable instances to act only on
        // the code field.
        if (editable == code_first.getEditableText()) {
            // Six characters is the same length onClick requires, so the keyboard hides as soon as
            // a full code is typed.
            if (editable.length() == 6) {
                new Utility().hideSoftkey(getActivity());
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The device's ANDROID_ID is sent to the server as deviceId with the code.
                String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Only a code of exactly six characters is submitted. For example, "12345" takes
                // the else branch and shows "Enter Code" instead of starting a request.
                if (code_first.getText().toString() != null && !code_first.getText().toString().isEmpty() && code_first.getText().toString().length() == 6) {

                    sendButton(androidId);
                    new Utility().hideSoftkey(getActivity());
                } else {

                    name_first.setError("Enter Code");
                }
                break;
            case R.id.resend:
                // The resend button is hidden and shown again after 5000 ms, so it cannot be
                // tapped repeatedly. The resend request starts at once, without waiting for that
                // delay.
                code_first.setText("");
                resend.setVisibility(View.GONE);
                // show the resend button again after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resend.setVisibility(View.VISIBLE);

                    }
                }, 5000);
                new Resendcode().execute(new String[0]);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any database read throws, the trace is printed and the fields that were not yet read
        // stay null, so later requests carry whatever was loaded.
        try {
            QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
            QPayCustomerDatabase.getReadableDatabase();
            id = QPayCustomerDatabase.getCustomerID();
            app_id = QPayCustomerDatabase.getKeyAppId();
            flag_pin = QPayCustomerDatabase.getFlagPin();
            pin_len = QPayCustomerDatabase.getPin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // getArguments returns null when no arguments were set; the resulting exception is
            // caught and old_cell stays null.
            Bundle b = this.getArguments();
            old_cell = b.getString("cell_phone");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflater.inflate(R.layout.enter_verification_code, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from replacing fragments after this fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {


            background_dummy = (LinearLayout) view.findViewById(R.id.user_layout_containers);
            resend = (LinearLayout) view.findViewById(R.id.resend);

            verify_sms = (TextView) view.findViewById(R.id.submit);
            code_first = (EditText) view.findViewById(R.id.code_first);
            resendText = (TextView) view.findViewById(R.id.resendText);
            otpText = (TextView) view.findViewById(R.id.otpText);

            name_first = (TextInputLayout) view.findViewById(R.id.name_first);


            code_first.requestFocus();
            timerTextView = (TextView) view.findViewById(R.id.timerTextView);


            code_first.addTextChangedListener(this);
            verify_sms.setOnClickListener(this);
            resend.setOnClickListener(this);

            resendText.setTypeface(resendText.getTypeface(), Typeface.BOLD);
            otpText.setTypeface(otpText.getTypeface(), Typeface.BOLD);

            // The countdown runs 120000 ms (two minutes) and ticks every 500 ms. For example,
            // 95000 ms left gives second = 95 % 60 = 35 and minute = 1, so the text shows "01:35".
            countDownTimer = new CountDownTimer(120000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long second = (millisUntilFinished / 1000) % 60;
                    long minute = (millisUntilFinished / (1000 * 60)) % 60;
                    timerTextView.setText(String.format("%02d:%02d", minute, second));
                }

                @Override
                public void onFinish() {
                    // On expiry, the container R.id.fragment is replaced with CheckPhoneFragment.
                    // commitAllowingStateLoss lets this happen even after the activity's state has
                    // been saved.
                    CheckPhoneFragment nextFrag = new CheckPhoneFragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment, nextFrag)
                            .commitAllowingStateLoss();
                }
            }.start();




            new Utility().showKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the current field text as the OTP, together with the customer id and app id read in
     * onCreate.
     */
    public void sendButton(String androidId) {

        String otp = code_first.getText().toString();


        new AuthenicationTask(id, otp, app_id, androidId).execute(new String[0]);
    }


    /**
     * Posts the phone number, customer id, app id, code, device id and location to the
     * reactivation endpoint, then applies the server's answer to the local database.
     */
    public class AuthenicationTask extends AsyncTask<String, String, JSONObject> {

        String customerid;
        String otpcode;
        String keyapp;
        String deviceid;//andoid_id


        public AuthenicationTask(String cust, String coder, String keyap, String andid) {
            this.customerid = cust;
            this.otpcode = coder;
            this.keyapp = keyap;
            this.deviceid = andid;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled. It stays up until a failure here dismisses it or
            // DeletoldappId dismisses it on the success path.
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // If any step throws, this same object is returned: either the request body or an
            // empty object. onPostExecute then fails to find "reactivatecustomerResult" and takes
            // its catch branch.
            JSONObject jsonObject = new JSONObject();

            NetworkAPI httpClient = new NetworkAPI();
            String URL = "";
            try {
                jsonObject.put("cell_phone", old_cell);
                jsonObject.put("new_cust_id", customerid);
                jsonObject.put("app_id", keyapp);
                jsonObject.put("act_code", otpcode);
                jsonObject.put("deviceId", deviceid);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                URL = "https://prod.wallet.example/Wallet.svc/reactivateCustomer";
                String response = httpClient.sendHTTPData(URL, jsonObject);



                // The request object is replaced by the parsed server response only if sending and
                // parsing both succeed.
                jsonObject = new JSONObject(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {

                // Every field is read with getString, so a missing key throws and the catch
                // dismisses the dialog without any message.
                JSONObject jobject = result.getJSONObject("reactivatecustomerResult");
                String status = jobject.getString("status");
                String enccustid = jobject.getString("enc_cust_id");
                String cellphone = jobject.getString("cell_phone");
                String fname = jobject.getString("first_name");
                String lname = jobject.getString("last_name");
                String em = jobject.getString("email_id");
                // The email is stored in preferences before the status is checked, so it is saved
                // even when the status is not "00".
                GeneralPref.setEmailUser(em);
                // Each code is wrapped in double quotes with any inner quotes doubled and a space
                // in front. For example, ab"c becomes  "ab""c".
                String c_code = " " + "\"" + jobject.getString("c_code").replace("\"", "\"\"") + "\"";
                String c_type = " " + "\"" + jobject.getString("c_type").replace("\"", "\"\"") + "\"";

                // Only the status "00" counts as success; any other value shows "Failed to
                // reactivate."
                if (status != null && !status.isEmpty() && !status.equals("null") && status.equals("00")) {

                    // sqlEscapeString wraps the name in single quotes and doubles any inner ones,
                    // so O'Neil becomes 'O''Neil', padded with spaces for the update methods.
                    String firstname = " " + DatabaseUtils.sqlEscapeString(fname) + " ";
                    String lastname = " " + DatabaseUtils.sqlEscapeString(lname) + " ";

                    QPayCustomerDatabase.updateCust_phone(cellphone);
                    QPayCustomerDatabase.updateFLname(firstname, lastname);
                    // The server's enc_cust_id is stored through updateDevicetoken as an escaped,
                    // space-padded literal.
                    QPayCustomerDatabase.updateDevicetoken(" " + DatabaseUtils.sqlEscapeString(enccustid) + " ");
                    QPayCustomerDatabase.updateCtypecode(c_type, c_code);

                    // The dialog stays open here; DeletoldappId's onPostExecute dismisses it.
                    new DeletoldappId(enccustid).execute(new String[0]);
                } else {
                    pDialog.dismiss();
                    new Utility().showSnackbar(code_first, "Failed to reactivate.");

                }

            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks the server to send a new activation code for old_cell, using the stored app id and
     * customer id, and reports the outcome in a toast.
     */
    public class Resendcode extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This assignment replaces whatever dialog pDialog held before, so later dismiss calls
            // act on this one.
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            String response = null;
            NetworkAPI httpClient = new NetworkAPI();
            String URL = "";
            String datapost;
            try {
                jsonObject.put("cell_phone", old_cell);
                jsonObject.put("app_id", app_id);
                jsonObject.put("custId", id);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                datapost = jsonObject.toString();

                URL = "https://prod.wallet.example/Wallet.svc/resendactivationcodecon";


                // Any exception leaves response null, and onPostExecute then ends in one of its
                // catch blocks.
                response = httpClient.sendHTTPDataCP(URL, jsonObject);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so it closes whether or not the response
                // is valid.
                pDialog.dismiss();
                pDialog.hide();
                JSONObject Jobject = new JSONObject(result);
                JSONObject Jobjectchild = Jobject.getJSONObject("resendactivationcodeResult");
                String status = Jobjectchild.getString("status");

                // "00" confirms the new SMS. "61" and "99" show the same network-failure message,
                // and any other status shows nothing.
                if (status.equals("00")) {
                    Toast.makeText(getContext(), "Your resend request for activation code is complete " +
                            "please check your phone for SMS.", Toast.LENGTH_SHORT).show();
                } else if (status.equals("61")) {
                    Toast.makeText(getContext(), "Failed to verify due to internal network problem. Please try again later.", Toast.LENGTH_LONG).show();
                } else if (status.equals("99")) {
                    Toast.makeText(getContext(), "Failed to verify due to internal network problem. Please try again later.", Toast.LENGTH_LONG).show();
                }

            } catch (NullPointerException e) {
                pDialog.dismiss();
                pDialog.hide();
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                pDialog.dismiss();
                pDialog.hide();
                e.printStackTrace();
            }
        }

    }



    /**
     * Runs after a successful reactivation. It sends the server's encrypted id as old_cust_id and
     * the locally stored id as new_cust_id, and finalises the local record when the server
     * confirms.
     */
    public class DeletoldappId extends AsyncTask<String, String, String> {

        String encCustId;

        public DeletoldappId(String encCustId) {
            this.encCustId = encCustId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            JSONObject jsonObject = new JSONObject();
            NetworkAPI httpClient = new NetworkAPI();
            String URL = "";
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("old_cust_id", encCustId);
                jsonObject.put("new_cust_id", id);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                // Any exception while building or sending leaves response null, which makes the
                // JSON parse in onPostExecute fail.
                URL = "https://prod.wallet.example/Wallet.svc/deletenewcustinfo";

                String where = "post delet app id : " + jsonObject;
                response = httpClient.sendHTTPData(URL, jsonObject);

                String cust = "post delet app id : " + response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // This closes the dialog that AuthenicationTask opened and left showing on its
                // success path.
                pDialog.dismiss();
                JSONObject jobject = new JSONObject(result);
                JSONObject pp = jobject.getJSONObject("DeleteNewCustInfoResult");
                String status = pp.getString("status");

                // On "00", the local record is set to flag 'A' and its customer id is replaced by
                // the server's encrypted id, both as SQL literals. Then MainActivity opens with
                // Check = 5 and this screen closes.
                if (status.equals("00")) {
                    QPayCustomerDatabase.updateFlag(" 'A' ");
                    QPayCustomerDatabase.updateCust_id(" " + DatabaseUtils.sqlEscapeString(encCustId) + " ");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("Check", 5);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Any status other than "00" leaves the user on this screen to try again,
                    // though the profile updates from AuthenicationTask have already been written.
                    Toast.makeText(getContext(), "Invalid Activation Code.", Toast.LENGTH_LONG).show();

                }


            } catch (Exception e) {
                // A null or malformed response, or a missing "DeleteNewCustInfoResult" or
                // "status", ends here with the network-failure toast.
                pDialog.dismiss();
                Toast.makeText(getContext(), "Failed to verify due to internal network problem. Please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }
        }
    }


}
