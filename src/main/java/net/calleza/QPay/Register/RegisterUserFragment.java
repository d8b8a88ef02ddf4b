/*
 * Collects first name, last name and email for a customer whose phone number arrives in the
 * fragment arguments, checks them as the user types and again on submit, and posts them to a
 * registration web service. onCreate reads the customer id and app id from the local customer
 * database, onCreateView takes the phone number, and onViewCreated wires the fields, watchers and
 * click handling. A valid submit stores the phone and quoted names locally, then starts
 * Secondwebservicecall. That task stores flags and customer codes when the status is "00". On the
 * UI thread it opens EnterVerificationCodeFragment only if the stored flag then reads "R".
 */
package net.calleza.QPay.Register;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class RegisterUserFragment extends Fragment implements View.OnClickListener {
    private EditText email, first_name, last_name;
    private Button register;
    private TextView term_condition;
    /**
     * cust_id and app_id are loaded once in onCreate and read later by the background task. id is
     * overwritten on each valid submit. flag_condtion holds the flag read back after the request.
     */
    private String cust_id, app_id, id, flag_condtion;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private Cursor cursor;
    private CheckBox checkBox1;
    /**
     * Set from the "cell_phone" argument in onCreateView. It stays null when that lookup throws,
     * because the exception is only printed.
     */
    private String phone;
    private String checkBoxText = "I agree to all the <a href='http://terms.example/termsandcondition.html' > Terms and Conditions</a>";
    /**
     * Created in the task's onPreExecute and closed in its onPostExecute, so the two steps share
     * it through the fragment.
     */
    private QPayProgressDialog pDialog;
    public RegisterUserFragment(){

    }
    /**
     * Opens the named file under the assets "drawable/" folder, decodes it into a bitmap and wraps
     * that in a drawable using this context's resources. For example, "logo.png" opens
     * "drawable/logo.png". The try-with-resources closes the stream whether or not decoding
     * succeeds. An IOException from opening the asset reaches the caller.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        try (InputStream buffer = new BufferedInputStream((assets.open("drawable/"+ filename)))) {
            Bitmap bitmap = BitmapFactory.decodeStream(buffer);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Acts only when validate returns true. The phone number and names are written to the local
     * database before the network task starts, so those rows change even if the request later
     * fails.
     */
    public void isValid(){
        boolean res = validate();
        if (res == true) {

            try {
                String email_res = email.getText().toString();
                String first_name_res = first_name.getText().toString();
                String last_name_res = last_name.getText().toString();
                id = QPayCustomerDatabase.getCustomerID();


                // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so
                // O'Neil becomes 'O''Neil'. A space is then added on each side before the value
                // goes to updateFLname. The web request below gets the raw names instead.
                String first_name_quoted = " " + DatabaseUtils.sqlEscapeString(first_name_res) + " ";
                String last_name_quoted = " " + DatabaseUtils.sqlEscapeString(last_name_res) + " ";
                /*Go to webservice of registering user. Call second webservice*/
                QPayCustomerDatabase.updateCust_phone(phone);
                QPayCustomerDatabase.updateFLname(first_name_quoted, last_name_quoted);
                // The task gets the cust_id loaded in onCreate plus the unquoted field text, and
                // runs its request off the UI thread.
                new Secondwebservicecall(cust_id, first_name_res, last_name_res, phone, email_res).execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /*
    * Check validation of input field
    * Input: Null
    * Output: Boolean value
    * */
    public boolean validate() {
        try {
            String first_name_str = first_name.getText().toString();
            String last_name_str = last_name.getText().toString();
            String email_str = email.getText().toString();

            if (first_name_str.isEmpty()) {
                first_name.setError("Enter First Name");
                first_name.requestFocus();
                return false;
            }
            first_name.setError(null);

            if (last_name_str.isEmpty()) {
                last_name.setError("Enter Last Name");
                last_name.requestFocus();
                return false;
            }
            last_name.setError(null);

            if (email_str.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email_str).matches()) {
                email.setError("Enter Valid Email");
                email.requestFocus();
                return false;
            }
            email.setError(null);


            // The checkbox has no error slot, so a missing tick is reported with a toast instead.
            if (!checkBox1.isChecked()){
                Toast.makeText(getContext(), "Please accept terms and condition", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        // One handler serves both the register button and the terms text, told apart by view id.
        int viewId = v.getId();
        if (viewId == R.id.btn_test) {
            isValid();
        } else if (viewId == R.id.term_condition) {

            // Hands the terms page to whatever app handles ACTION_VIEW for that link.
            Uri uri = Uri.parse("http://terms.example/termsandcondition.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reading here, before any view exists, makes cust_id and app_id ready before any
            // submit. If the reads fail, both stay null.
            QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
            QPayCustomerDatabase.getReadableDatabase();
            cust_id = QPayCustomerDatabase.getCustomerID();
            app_id = QPayCustomerDatabase.getKeyAppId();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try{
            Bundle bundle = this.getArguments();
            // getArguments returns null when no bundle was set, which makes getString throw; phone
            // then stays null.
            phone = bundle.getString("cell_phone");
        } catch (Exception e){
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.register_main_test, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.register);
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the fields stay visible.
        // STATE_VISIBLE shows the keyboard when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        email = (EditText) view.findViewById(R.id.email);
        first_name = (EditText) view.findViewById(R.id.first_test);
        last_name = (EditText) view.findViewById(R.id.last_test);
        register = (Button) view.findViewById(R.id.btn_test);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        term_condition = (TextView) view.findViewById(R.id.term_condition);
        // The three watchers repeat the validate rules after each edit, so errors appear and clear
        // while the user types, not only on submit.
        first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    if (s.toString().isEmpty() || s.toString().length() < 1) {
                        first_name.setError("Enter First Name");
                        // Focus is put back on the field being edited, so the cursor stays there
                        // while it is empty.
                        first_name.requestFocus();
                    } else {
                        first_name.setError(null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.toString().isEmpty() || s.toString().length() < 1) {
                        last_name.setError("Enter Last Name");
                        last_name.requestFocus();
                    } else {
                        last_name.setError(null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The error stays up on each keystroke until the text is a full match, for
                    // example while "a@b" is typed before ".co".
                    if (s.toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                        email.setError("Enter Valid Email");
                        email.requestFocus();
                    } else {
                        email.setError(null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        term_condition.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    /**
     * Holds the values from one submit. Its phone field hides the fragment's field of the same
     * name, which is why onPostExecute reaches the outer one through RegisterUserFragment.this.
     */
    class Secondwebservicecall extends AsyncTask<String, String, String> {
        String custId, phone;
        String firstName, lastName, email;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressDialog(getActivity());
            // Not cancellable, so the user cannot dismiss it while the request runs. Only
            // onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        private Secondwebservicecall(String custId, String firstName, String lastName, String phone, String email) {
            this.custId = custId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phone = phone;
            this.email = email;
        }

        /**
         * Builds a JSON body from app_id, the submitted values and the location held by
         * CustomerApplication. It posts the body, unwraps "registercustomerinfoResult" and returns
         * its status. The result is null if any step before reading status throws, such as a bad
         * response or a missing key.
         */
        @Override
        protected String doInBackground(String... params) {
            /* Webservice call to register customer information*/
            JSONObject jObject = new JSONObject();
            JSONObject json = null;
            String status = null;
            try {
                jObject.put("app_id", app_id);
                jObject.put("cust_id", custId);
                jObject.put("fname", firstName);
                jObject.put("lname", lastName);
                jObject.put("cell", phone);
                jObject.put("email", email);
                jObject.put("lat", ((CustomerApplication) (getActivity()).getApplication()).getLat());
                jObject.put("lng", ((CustomerApplication) (getActivity()).getApplication()).getLng());

                NetworkAPI networkAPI = new NetworkAPI();
                String url = "https://api.example/Service.svc/registercustomerinfo";

                json = new JSONObject(networkAPI.sendHTTPData(url, jObject));
                jObject.toString();
                json.toString();
                json = json.getJSONObject("registercustomerinfoResult");

                /*Get c_code and c_type*/
                String s = " \"" + json.getString("c_code") +"\"";
                String y = " \"" + json.getString("c_type") +"\"";
                status = json.getString("status");
                // Only status "00" writes the local flags: 'R' for registration and '0' for the
                // pin flag, passed as quoted SQL literals. Any other non-null status is still
                // returned unchanged.
                if(status != null && !status.isEmpty() && !status.equals("null")){
                    if(status.equals("00")){
                        QPayCustomerDatabase.updateFlag(" 'R' ");
                        QPayCustomerDatabase.updateFlagPin(" '0' ");
                        QPayCustomerDatabase.updateCtypecode(y,s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Remove progress dialog from screen
                pDialog.hide();
                pDialog.dismiss();
                // Null, "99" and "09" count as failures. Any other result goes on to check the
                // stored flag, which reads "R" only if the "00" branch ran.
                if(result == null || result.equals("99") ||result.equals("09")){
                    Utils.customSnackBar(first_name, "Failed to register.");
                }else {
                    /*
                     * Go to OTP verification fragment after successful registration
                     * */
                    try {
                        flag_condtion = QPayCustomerDatabase.getFlag();
                        if (flag_condtion != null && !flag_condtion.isEmpty()) {
                            // A flag of "R" confirms the success write. It is switched to 'I'
                            // before leaving, so the next launch routes by the "I" state.
                            if(flag_condtion.equals("R")){
                                // email here is the task's own field, the address that was
                                // submitted.
                                GeneralPref.setEmailUser(email);

                                QPayCustomerDatabase.updateFlag(" 'I' ");
                                Fragment fragment_verification = new EnterVerificationCodeFragment();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                // The verification screen gets an empty activation code and the
                                // phone number this fragment received.
                                bundle.putString("act_code", "");
                                bundle.putString("cell_phone", RegisterUserFragment.this.phone);
                                fragment_verification.setArguments(bundle);
                                ft.replace(R.id.fragment, fragment_verification);
                                ft.commit();
                            }else
                            {
                                Utils.customSnackBar(first_name, "Failed to register.");
                            }
                        } else {
                            Utils.customSnackBar(first_name, "Failed to register.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.customSnackBar(first_name, "Failed to register.");
                    }
                }
            } catch (Exception e) {
                pDialog.hide();
                pDialog.dismiss();
                Utils.customSnackBar(first_name, "Failed to register.");

                e.printStackTrace();
            }

        }
    }
}
