/*
 * Runs the phone-check step of registration: the user types a number twice, and a valid pair is
 * sent to the server. The request carries the device's Android ID, the customer and app IDs loaded
 * from the local database in onCreate, and the location held by the application object.
 * CheckCellPhoneAsynkTask maps the returned status to the next screen, a dialog, or cleared
 * fields. For status "91" it starts GetFirstCutIdSecond, which fetches new IDs, stores them and
 * then opens registration. Both tasks share the progressDialog field, each creating its own dialog
 * in onPreExecute and dismissing it in onPostExecute. A separate dialog, gated by showDialog,
 * offers the location settings when location is off.
 */
package net.calleza.QPay.Register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneFragment extends Fragment implements View.OnClickListener {
    private EditText phone;
    private EditText confirm_phone;
    private LinearLayout register_back;
    private Button submit;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String cust_id;
    private String app_id;
    /**
     * Name of the shared preferences file; the "91" branch reads "fcm_token" from it.
     */
    public static final String MY_PREFS_NAME = "token";
    private SharedPreferences sharePreference;
    /**
     * Written by GetFirstCutIdSecond on its background thread as the request body.
     */
    private JSONObject jsonObject;
    /**
     * Set by GetFirstCutIdSecond to the parsed reply, or to null on any failure, and then handed
     * to its onPostExecute.
     */
    private JSONObject Response;
    private String countryCode;
        /**
         * Holds whichever task's dialog is current; in the "91" path the first task dismisses its
         * dialog before the second task replaces this field with a new one.
         */
        private QPayProgressDialog progressDialog;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_submit:

                Utility utility = new Utility();
                // The keyboard is hidden before validation, so it is already closed whichever
                // branch runs.
                utility.hideSoftkey(getActivity());

                final String string3 = phone.getText().toString();
                try {

                    // Both fields must match, be exactly ten characters and start with "9":
                    // "9812345678" typed twice passes, while "981234567" or "8812345678" fails and
                    // marks both fields.
                    if (string3.equals(confirm_phone.getText().toString()) && string3.length() == 10 && string3.startsWith("9")) {
                        String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The task takes its inputs through the constructor, so execute() is
                        // called with no parameters.
                        CheckCellPhoneAsynkTask checkCellPhoneAsynkTask = new CheckCellPhoneAsynkTask(phone.getText().toString(),deviceId);
                        checkCellPhoneAsynkTask.execute();

                    } else {
                        phone.setError("Enter Valid Phone");
                        confirm_phone.setError("Enter Valid Phone");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        // The customer and app IDs are read once here and later sent with the phone check request.
        cust_id = QPayCustomerDatabase.getCustomerID();
        app_id = QPayCustomerDatabase.getKeyAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_confirmation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the keyboard visible and resizes the window so the fields stay above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        phone = (EditText) view.findViewById(R.id.cell_text);
        confirm_phone = (EditText) view.findViewById(R.id.cell_text_confirm);
        register_back = (LinearLayout) view.findViewById(R.id.confirm_phone_layout);
        submit = (Button) view.findViewById(R.id.phone_submit);
        // The confirmation field and the first field each get their own watcher; the two differ in
        // how they react to length.
        confirm_phone.addTextChangedListener(mDateEntryWatcher);
        phone.addTextChangedListener(textWatcher);
        phone.requestFocus();
        submit.setOnClickListener(this);
        // Opens the keyboard for the focused phone field.
        showkeyword();

        // The warning appears only when Utility.isLocationEnabled reports location as off.
        if(!Utility.isLocationEnabled(getContext())){
            warningDialog("GPS Disabled!","GPS is disabled in your device. Enabling GPS is recommended to get glitch free service.");
        }
    }

    public void showkeyword() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so this opens it only when it is
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Checks only the length of the confirmation field, never whether it equals the first field.
     * At ten characters it clears the first field's error and hides the keyboard, and the else
     * branch below clears its own error. Below ten it shows "Numbers not matching"; above ten it
     * shows "Enter Valid Phone". Both of these also pull focus back.
     */
    private TextWatcher mDateEntryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This if is separate from the chain below, so at length ten both this block and the
            // final else run.
            if (editable.length() == 10) {
                phone.setError(null);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(confirm_phone.getWindowToken(), 0);
            }
            if (editable.length() > 10) {
                confirm_phone.setError("Enter Valid Phone");
                confirm_phone.requestFocus();
            } else if (editable.length() < 10) {
                confirm_phone.setError("Numbers not matching");
                confirm_phone.requestFocus();
            } else {
                confirm_phone.setError(null);
            }
        }
    };

    /**
     * On the first field, reaching ten characters moves focus to the confirmation field, going
     * past ten sets an error and keeps focus, and anything shorter clears the error.
     */
    private  TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 10) {
                confirm_phone.requestFocus();
            } else if (s.length() > 10) {
                phone.setError("Enter Valid Phone");
                phone.requestFocus();
            } else {
                phone.setError(null);
            }
        }

    };

    /**
     * Opens "drawable/<filename>" from the app assets and decodes it into a drawable. The finally
     * block closes the stream even if decoding throws, while an IOException from opening the file
     * reaches the caller.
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

    /**
     * True while the fragment is resumed and false after onPause or onStop. It starts as true, so
     * the warning called from onViewCreated, which runs before onResume, can still show on first
     * creation.
     */
    private boolean showDialog = true;


    /**
     * Builds a non-cancelable dialog from a custom layout with the given title and body and a
     * warning icon. Its proceed view dismisses the dialog and opens the system location settings.
     */
    public void warningDialog(String msg,String body){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends,null);
        TextView bodyTxt = (TextView)dialogView.findViewById(R.id.dialog_msg);
        TextView titleTxt = (TextView)dialogView.findViewById(R.id.title);
        ImageView imageIcons = (ImageView)dialogView.findViewById(R.id.dialog_icon);

        ///setting text to the textview
        titleTxt.setText(msg);
        bodyTxt.setText(body);
        imageIcons.setImageResource(R.drawable.ic_bill_payment_warning);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View proceed_txt = dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try{
                    Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The dialog is skipped while the fragment is paused or stopped, but the sizing below
        // still runs on the created dialog.
        if(showDialog){
            dialog.show();
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The size is fixed at 300 by 320 density-independent units; at a density of 2.0 this
        // gives 600 by 640 pixels.
        layoutParams.width=(int)(300 * dm.density);
        layoutParams.height=(int)(320 * dm.density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        showDialog=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        showDialog=true;

    }

    @Override
    public void onStop() {
        super.onStop();
        showDialog=false;
    }


    public class CheckCellPhoneAsynkTask extends AsyncTask<String,String,String>{

        String cellPhone,deviceId;
        public CheckCellPhoneAsynkTask(String cellPhone,String deviceId){
            this.cellPhone = cellPhone;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if any step fails, which sends onPostExecute to its final "Unable to
            // process" branch.
            String status = null;
            JSONObject postData = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            try {
                postData.put("cellphone",cellPhone);
                postData.put("new_cust_id",cust_id);
                postData.put("app_id",app_id);
                postData.put("deviceId",deviceId);
                // The coordinates come from the application object at the moment of the request.
                postData.put("lat",((CustomerApplication)getActivity().getApplication()).getLat());
                postData.put("lng",((CustomerApplication)getActivity().getApplication()).getLng());

            	String responseString = networkAPI.sendHTTPDataCP("https://api.walletservice.example/Wallet.svc/checkcustcellphone",postData);
                // This local declaration shadows the fragment's Response field, so the field is
                // left untouched here.
                JSONObject Response = new JSONObject(responseString);
                // The status is taken from the "status" key inside the "checkphoneResult" object.
                status = Response.getJSONObject("checkphoneResult").getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Dismissed before branching, so the "91" path can show the second task's own dialog.
            progressDialog.dismiss();
            try {
                if(status != null && !status.isEmpty() && status.equals("00")){
                    Fragment fragment = new RegisterUserFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("cell_phone", CheckPhoneFragment.this.phone.getText().toString());
                    bundle.putString("act_code", "");
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                }else if(status != null && !status.isEmpty() && status.equals("A")){
                    Fragment fragment = new EnterVerificationCodeReactivationFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("cell_phone", CheckPhoneFragment.this.phone.getText().toString());
                    bundle.putString("act_code", "");
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                }else if(status != null && !status.isEmpty() && status.equals("R")){
                    // A fresh instance replaces this one, so both fields come back empty under the
                    // notice.
                    Fragment fragment = new CheckPhoneFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                    Utility.custumdialogfailureInsufficient("Sorry!","You recently registered in WalletApp account. Please try again after five minutes.",getActivity());
                }else if(status != null && !status.isEmpty() && status.equals("S")){
                    Fragment fragment = new SuspendedUserFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("cell_phone", CheckPhoneFragment.this.phone.getText().toString());
                    bundle.putString("act_code", "");
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                }
                else if(status != null && !status.isEmpty() && status.equals("92")){
                    phone.getText().clear();
                    confirm_phone.getText().clear();
                    Utility.custumdialogfailureInsufficient("Sorry!","You have reached the maximum allowed registrations from your device. Please contact WalletApp administration for further details.",getActivity());
                }else if(status != null && !status.isEmpty() && status.equals("91")){
                    sharePreference = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    // The token is null if none was ever saved under "fcm_token".
                    String dev_token = sharePreference.getString("fcm_token",null);
                    // The phone number is the one captured at submit time, and the activation code
                    // is empty on this path.
                    GetFirstCutIdSecond getFirstCutIdSecond = new GetFirstCutIdSecond(dev_token, cellPhone,"");
                    getFirstCutIdSecond.execute();
                }else{
                    Toast.makeText(getContext(),"Unable to process your request",Toast.LENGTH_LONG).show();
                    phone.getText().clear();
                    confirm_phone.getText().clear();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    ///get cust id service
    private class GetFirstCutIdSecond extends AsyncTask<Void, Void, JSONObject> {
        /**
         * All three fields are set by the constructor; actCode is forwarded unchanged to
         * registration.
         */
        String devToken, cellPhone, actCode;

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                jsonObject = new JSONObject();
                // With org.json, putting a null value removes the key, so a missing token leaves
                // "dev_token" out of the body.
                jsonObject.put("dev_token", devToken);
                jsonObject.put("device_type", "AND");
                jsonObject.toString();

                NetworkAPI networkAPI = new NetworkAPI();
                String responseFromphp = networkAPI.sendHTTPData("https://api.walletservice.example/Wallet.svc/getcustid", jsonObject);
                // Any exception above, whether from the network or from parsing, resets Response
                // to null, which onPostExecute treats as a failed request.
                Response = new JSONObject(responseFromphp);
            } catch (Exception e) {
                e.printStackTrace();
                Response = null;
            }
            return Response;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // A null result means the request failed, so a snackbar is shown on the layout and
            // nothing else happens.
            if (response == null) {
                Utility utility = new Utility();
                utility.showSnackbar(register_back, "Failed to get response.");
                return;
            }
            try {
                // getString throws if "cust_id", "app_id" or "status" is absent, which sends
                // control to the catch block that finishes the activity.
                JSONObject jsonObject = response.getJSONObject("getcustidResult");
                String cust_id = jsonObject.getString("cust_id");
                String app_id = jsonObject.getString("app_id");
                String status = jsonObject.getString("status");
                // Only a status of "00" is accepted; any other value, including the text "null",
                // gets the failure snackbar.
                if (status != null && !status.isEmpty() && !status.equals("null") && status.equals("00")) {
                    progressDialog.dismiss();
                    progressDialog.hide();

                    // The new IDs are saved locally before moving to registration with the phone
                    // number and the activation code.
                    QPayCustomerDatabase.updateCustIDAppId(cust_id, app_id);
                    Fragment fragment = new RegisterUserFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("cell_phone", cellPhone);
                    bundle.putString("act_code", actCode);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                } else {
                    Utility utility = new Utility();
                    utility.showSnackbar(register_back, "Failed to get response.");
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                progressDialog.hide();
                e.printStackTrace();
                // The hosting activity is finished first, and the snackbar is then shown on this
                // fragment's layout.
                getActivity().finish();
                Utility utility = new Utility();
                utility.showSnackbar(register_back, "Failed to get response.");
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        /**
         * The arguments are taken in the order token, phone number, activation code, matching the
         * call made in the "91" branch.
         */
        private GetFirstCutIdSecond(String devToken, String cellPhone, String actCode) {
            this.devToken = devToken;
            this.cellPhone = cellPhone;
            this.actCode = actCode;
        }
    }

}
