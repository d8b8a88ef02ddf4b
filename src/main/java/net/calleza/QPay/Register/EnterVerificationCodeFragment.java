/*
 * Verifies a six-digit SMS activation code. It posts the code, with device identifiers, to an
 * activation service. On success it saves the activated flag and the encrypted customer id to the
 * local customer database, then opens the main activity. onCreate loads the customer and app ids
 * from the database. onViewCreated wires the views, reads the stored messaging token and starts a
 * one-minute countdown that swaps back to the phone-entry fragment when it expires. Submit runs
 * AuthTask, and isClick blocks further submits until AuthTask's onPostExecute clears it. Resend
 * runs ResendCode, and both tasks share the pDialog field for their progress dialog.
 */
package net.calleza.QPay.Register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterVerificationCodeFragment extends Fragment implements View.OnClickListener, TextWatcher {


    /**
     * Name of the private preferences file; onViewCreated reads the "fcm_token" entry from it.
     */
    public static final String MY_PREFS_NAME = "token";

    private Button verify_sms;
    private LinearLayout resend;
    private EditText code_first;

    /**
     * Filled from the "cell_phone" argument in onCreateView; stays empty when no arguments were
     * passed, and ResendCode posts it as is.
     */
    private String phone = "";
    private TextInputLayout name_first;
    private CountDownTimer countDownTimer;
    private TextView timerTextView;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String id;
    private String flag_condtion;
    /**
     * True while a submit is being handled; reset on a failed length check or in
     * AuthTask.onPostExecute.
     */
    private boolean isClick = false;
    private String app_id;
    /**
     * Each task's onPreExecute replaces this reference, so dismiss calls act on whichever dialog
     * was shown last.
     */
    private QPayProgressDialog pDialog;
    private LinearLayout background_dummy;
    private SharedPreferences sharePreference;
    private String token;

    /**
     * Decodes assets/drawable/<filename> into a drawable; the finally block closes the stream even
     * when decoding throws, while an IOException from open propagates to the caller.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)));
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(buffer);
            return new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            buffer.close();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the "Enter Code" error shown by onClick.
        name_first.setError(null);

        // Identity check against the code field's own Editable, so the keyboard hides only when
        // that field reaches six characters.
        if (s == code_first.getEditableText()) {
            if (s.length() == 6)
                hidekeyword(code_first);
        }
    }

    public void hidekeyword(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:

                try {
                    String deviceId = Settings.Secure.getString(getContext()
                                    .getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // Ignores repeated taps while a previous AuthTask has not finished.
                    if (!isClick) {
                        isClick = true;
                        // Effectively requires exactly six characters; for example "12345" fails,
                        // shows the error and resets isClick so the user can retry.
                        if (code_first.getText().toString() != null && !code_first.getText().toString().isEmpty() && code_first.getText().toString().length() == 6) {
                            sendButton(deviceId);
                            hidekeyword(verify_sms);
                        } else {
                            isClick = false;
                            name_first.setError("Enter Code");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.resend:
                // Clears the field and hides the resend control for 5000 ms, so it cannot be
                // tapped again during that window.
                code_first.setText("");
                resend.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        resend.setVisibility(View.VISIBLE);
                    }
                }, 5000);

                new ResendCode().execute();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the database cannot be opened or read, the exception is logged and id and app_id
            // stay null for both requests.
            QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
            QPayCustomerDatabase.getReadableDatabase();

            id = QPayCustomerDatabase.getCustomerID();
            app_id = QPayCustomerDatabase.getKeyAppId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // getArguments() returning null raises the caught NullPointerException, leaving phone
            // empty.
            phone = getArguments().getString("cell_phone");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.enter_verification_code, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from running after destruction, when getActivity() would no
        // longer give a usable activity.
        if (countDownTimer != null) countDownTimer.cancel();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            sharePreference = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            // Empty string when no token has been stored; it is still sent as deviceToken.
            token = sharePreference.getString("fcm_token", "");


            verify_sms = (Button) view.findViewById(R.id.submit);
            resend = (LinearLayout) view.findViewById(R.id.resend);

            code_first = (EditText) view.findViewById(R.id.code_first);
            code_first.requestFocus();
            code_first.addTextChangedListener(this);

            name_first =  view.findViewById(R.id.name_first);

            timerTextView =  view.findViewById(R.id.timerTextView);

            verify_sms.setOnClickListener(this);
            resend.setOnClickListener(this);


            background_dummy =  view.findViewById(R.id.user_layout_containers);

            // go back to the phone step when the code is not entered within a minute
            countDownTimer = new CountDownTimer(60000, 1000) {

                // Replaces the R.id.fragment container with CheckPhoneFragment without adding to
                // the back stack.
                public void onFinish() {
                    CheckPhoneFragment fragment = new CheckPhoneFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                }

                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 45300 ms gives 45 seconds and 0 minutes and
                    // displays "00:45", and 60000 ms displays "01:00".
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);

                    timerTextView.setText(String.format("%02d:%02d", minutes, seconds));
                }

            }.start();

            // Forces the soft keyboard up so the focused code field can be typed into straight
            // away.
            showkeyword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recivedSms(String message) {
        try {
            String text = "message from qpay :" + message;

        } catch (Exception e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void sendButton(String deviceId) {

        // Despite its name, this holds the entered code, which AuthTask sends as act_code.
        String phoneNumber = code_first.getText().toString();

        // call AsynTask to perform network operation on separate thread
        new AuthTask(phoneNumber, deviceId).execute();
    }


    public void showkeyword() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Takes its inputs through the constructor; the execute parameters are not used.
     */
    public class AuthTask extends AsyncTask<String, String, String> {

        String activationCode;
        String deviceId;


        public AuthTask(String activationCode, String deviceId) {
            this.activationCode = activationCode;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new QPayProgressDialog(getActivity());
            // Non-cancellable so the user cannot dismiss the dialog while the request runs;
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        // function should deal with network
        @Override
        protected String doInBackground(String... params) {

            String response = null;
            NetworkAPI networkAPI = new NetworkAPI();
            try {

                JSONObject post_dict = new JSONObject();
                post_dict.put("app_id", app_id);
                post_dict.put("cust_id", id);
                post_dict.put("act_code", activationCode);
                post_dict.put("deviceId", deviceId);
                post_dict.put("deviceToken", token);

                // Coordinates come from the CustomerApplication instance held by the host
                // activity.
                post_dict.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                post_dict.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());


                String url = "https://prod.calleza.net/QPay.svc/activatecustomer";

                response = NetworkAPI.sendHTTPData(url, post_dict);

                // Expects an ActivateCustomerResult object holding status and enc_cust_id; a
                // missing key throws JSONException, which is caught, and nothing is written to the
                // database.
                JSONObject JObject = new JSONObject(response);
                JSONObject jsonObject = JObject.getJSONObject("ActivateCustomerResult");
                // Runs exactly once.
                for (int i = 0; i < 1; i++) {
                    String status = jsonObject.getString("status");
                    String enc_cust_id = jsonObject.getString("enc_cust_id");
                    // Status "00" marks success. Both values are passed as quoted SQL literal
                    // text: the flag as ' 'A' ', and the id wrapped by sqlEscapeString, which adds
                    // single quotes and doubles embedded ones.
                    if (status.equals("00")) {
                        QPayCustomerDatabase.updateFlag(" 'A' ");
                        QPayCustomerDatabase.updateCust_id(" " + DatabaseUtils.sqlEscapeString(enc_cust_id) + " ");
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            // The result is always null; success is judged in onPostExecute by reading the stored
            // flag back.
            return null;
        }

        // after successful execution of doInBackground
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enables submit whatever the outcome.
            isClick = false;
            try {

                // A null flag throws here and falls into the catch, which shows the failure toast.
                flag_condtion = QPayCustomerDatabase.getFlag();


                if (flag_condtion.equals("A")) {
                    pDialog.dismiss();


                    Intent in = new Intent(getActivity(), MainActivity.class);
                    // Extra "Check" = 5 is passed to MainActivity.
                    in.putExtra("Check", 5);
                    startActivity(in);
                    // Finishing the host activity keeps Back from returning to the registration
                    // screens.
                    getActivity().finish();
                } else {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), "Invalid Activation Code.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Runs inside its own try so that a failure while dismissing or showing the
                    // toast is only logged.
                    pDialog.dismiss();
                    pDialog.hide();
                    Toast.makeText(getContext(), "Failed to verify. Please try again later.", Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    public class ResendCode extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same non-cancellable dialog as AuthTask, stored in the shared pDialog field.
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();

        }

        // function should deal with network
        @Override
        protected String doInBackground(String... params) {

            JSONObject post_dict = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            String response = null;
            try {

                // Sends the phone number from the fragment arguments, empty if none were given.
                post_dict.put("cell_phone", phone);
                post_dict.put("app_id", app_id);
                post_dict.put("cust_id", id);

                // for location pass lat-lng to api calls

                post_dict.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                post_dict.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());



                String url = "https://prod.calleza.net/QPay.svc/resendactivationcodecon";
                response = NetworkAPI.sendHTTPData(url, post_dict);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Raw response text, or null when building or sending the request threw.
            return response;


        }

        // data is pushed to ui thread
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes even when the response cannot be
            // read.
            pDialog.dismiss();
            pDialog.hide();

            try {

                // A null or malformed result throws here; the exception is logged and no toast is
                // shown.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject JObject = jsonObject.getJSONObject("resendactivationcodeResult");
                String status = JObject.getString("status");
                // "00" confirms the resend and "99" reports a failure; any other status shows
                // nothing.
                if (status.equals("00")) {

                    Toast.makeText(getContext(), "Your resend request for activation code is complete please check your phone for SMS.", Toast.LENGTH_LONG).show();
                } else if (status.equals("99")) {
                    Toast.makeText(getContext(), "Failed to verify due to internal network problem. Please try again later.", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
