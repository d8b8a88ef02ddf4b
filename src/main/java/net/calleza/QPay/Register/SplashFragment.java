/*
 * Decides where the app goes on launch, based on registration and passcode state in the local
 * customer database. onCreate shows a progress dialog, reads the pin flag and stored pin, then
 * calls hasRegistere. Depending on the stored counts and registration flag, hasRegistere either
 * requests a new customer id, stays for passcode entry, opens MainActivity, or swaps in the
 * phone-check or reactivation fragment. onCreateView uses the passcode layout when the pin flag is
 * "1". Each four-character entry goes to unlock, which counts failures in the database. At five,
 * unlock stores and uploads a random four-digit master code and shows BlockFragment.
 */
package net.calleza.QPay.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.CustumClasses.PassCodeView;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashFragment extends Fragment {
    public static final String MY_PREFS_NAME = "token";
    /**
     * When null, hasRegistere sends the literal token string written there instead.
     */
    private String token;
    private SharedPreferences sharePreference;
    private JSONObject Response;
    private QPayProgressDialog pDialog;
    private QPayCustomerDatabase db;
    private String flag_pin;
    private String pin_l;
    /**
     * Count of consecutive wrong passcodes. It is loaded from the database in hasRegistere, with
     * null read as 0, and written back on each change so the count survives restarts.
     */
    private int pin_retrive;
    private static final int MAX_FAILED_ATTEMPTS = 5;

    public SplashFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Shown before any database work. It is dismissed by whichever branch hasRegistere
            // takes, or by GetCustomerId when that finishes.
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
            db = new QPayCustomerDatabase(getActivity());
            db = new QPayCustomerDatabase(getContext());
            db.getWritableDatabase();
            flag_pin = db.getFlagPin();
            pin_l = db.getPin();
            // Runs after flag_pin is read and before any view exists. flag_pin also picks the
            // layout in onCreateView.
            hasRegistere();



        } catch (Exception e){
            pDialog.dismiss();
            pDialog.hide();
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Comparing from the literal side handles a null flag_pin, which selects the welcome
        // layout.
        return  inflater.inflate("1".equals(flag_pin) ? R.layout.set_passcode_main : R.layout.welcome_slide_three, container, false);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* The lock set in the passcode settings asks for the passcode before the dashboard */
        PassCodeView passCodeView = (PassCodeView) view.findViewById(R.id.set_passcode);
        // Only the passcode layout contains this view, so the welcome layout skips all passcode
        // wiring.
        if (passCodeView != null) {
            TextView promptView = (TextView) view.findViewById(R.id.promptview);
            Typeface LatoLight = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bold.ttf");
            passCodeView.setTypeFace(LatoLight);
            passCodeView.setKeyTextColor(R.color.black_shade);
            promptView.setTypeface(LatoLight);
            promptView.setText("Enter Passcode");
            passCodeView.setOnTextChangeListener(text -> {
                // unlock runs once exactly four characters have been entered.
                if (text.length() == 4) {
                    unlock(text, passCodeView);
                }
            });
        }
    }

    /* The right passcode opens the dashboard; the fifth wrong one in a row blocks the app until the master code is entered */
    private void unlock(String text, PassCodeView passCodeView) {
        // A match clears the stored counter to null, which hasRegistere reads back as zero.
        if (text.equals(pin_l)) {
            db.updatePin_retrive(null);
            openMain();
            return;
        }
        // Each mismatch increments the field and then stores it before the limit check. With four
        // failures already stored, the next makes five and triggers the block.
        passCodeView.setError(true);
        db.updatePin_retrive(String.valueOf(++pin_retrive));
        if (pin_retrive >= MAX_FAILED_ATTEMPTS) {
            // 1000 + nextInt(9000) gives a value from 1000 to 9999, always four digits. It is
            // saved locally before being sent.
            String masterCode = String.valueOf(1000 + new Random().nextInt(9000));
            db.updateRandom_pin(masterCode);
            new StoreResetPin(masterCode).execute();
            showBlock();
        }
    }

    private void showBlock() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, new BlockFragment());
        ft.commit();
    }

    /**
     * Passes "Check" = 5 to MainActivity and finishes this activity, so Back does not return to
     * the splash.
     */
    private void openMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("Check",5);
        startActivity(intent);
        getActivity().finish();
    }
    /*Check if customer has registered or not*/
    public void hasRegistere(){
        try{
            int flag = db.checkHasCustData();
            int flagReg = db.checkRegData();
            String regStatus = db.getRegFlag();
            // A stored value that is not numeric makes parseInt throw. The catch below then only
            // dismisses the dialog.
            pin_retrive = db.getPin_retrive() == null ? 0 : Integer.parseInt(db.getPin_retrive());
            // A customer id is requested only when both counts are 0. With flag 0 and flagReg
            // non-zero, nothing further happens here.
            if(flag == 0 ){
                if(flagReg == 0 ){
                    try {
                        if(token == null) {
                            new GetCustomerId("DEVICE_TOKEN_PLACEHOLDER").execute();
                        } else {
                            new GetCustomerId(token).execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new GetCustomerId("DEVICE_TOKEN_PLACEHOLDER").execute();
                    }
                }
            }

            else if(regStatus.equals("A") && "1".equals(flag_pin)){
                pDialog.dismiss();
                if (pin_retrive >= MAX_FAILED_ATTEMPTS) {
                    showBlock();
                }
            } else if(regStatus.equals("A")){
                openMain();
            } else if (regStatus.equals("I")) {
                pDialog.dismiss();
                pDialog.hide();
                Fragment fragment = new CheckPhoneFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment, fragment);
                ft.commit();
            } else if(regStatus.equals("R")){
                pDialog.dismiss();
                pDialog.hide();
                Fragment fragment = new EnterVerificationCodeReactivationFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment, fragment);
                ft.commit();
            } else {
                pDialog.dismiss();
                pDialog.hide();
                getActivity().finish();
            }
        }
        catch (Exception e){
            pDialog.dismiss();
            e.printStackTrace();
        }

    }
    /* Sends the master code to the server, from where customer support reads it out */
    private class StoreResetPin extends AsyncTask<Void, Void, String> {
        String masterCode;
        private StoreResetPin(String masterCode) {
            this.masterCode = masterCode;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("app_id", db.getKeyAppId());
                jObject.put("cust_id", db.getCustomerID());
                jObject.put("reset_pin", masterCode);
                return NetworkAPI.sendHTTPData(Constants.RANDOM_PIN, jObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Sends the device token with device_type "AND" and keeps the raw reply in Response as well as
     * returning it. The result is null on any failure.
     */
    private class GetCustomerId extends AsyncTask<Void, Void, JSONObject> {
        String deviceToken;
        private GetCustomerId(String token) {
            this.deviceToken = token;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            /* Webservice call to get customer id*/
            String url;
            JSONObject json = null;
            try {
                JSONObject jObject = new JSONObject();
                jObject. put("dev_token", deviceToken);
                jObject. put("device_type", "AND");

                url = "https://api.example/Service.svc/getcustid";
                json = new JSONObject(NetworkAPI.sendHTTPData(url, jObject));
                return (Response = json);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            pDialog.hide();

            try {
                // A null reply makes this throw. The catch then finishes the activity and shows
                // the no-connection toast.
                s = s.getJSONObject("getcustidResult");
                String sCid = s.getString("cust_id");
                String appId = s.getString("app_id");
                String status = s.getString("status");
                if (status != null && !status.isEmpty() && !status.equals("null")){
                    // On "00", the new ids are saved and the registration flag is created as "I",
                    // matching hasRegistere's "I" branch on the next launch. Any other status
                    // shows a toast and closes the activity.
                    if(status.equals("00")) {
                        db.insertCutid(sCid, appId, "1", "1");
                        db.createRegFlag("I");
                        Fragment fragment = new CheckPhoneFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment, fragment);
                        ft.commit();
                        return;
                    }
                }
                Toast.makeText(getContext(), "Unable to register this device. Please try again later.", Toast.LENGTH_LONG).show();
                getActivity().finish();
            } catch (Exception e){
                e.printStackTrace();
                getActivity().finish();
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }
}
