package net.calleza.QPay.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashFragment extends Fragment {
    public static final String MY_PREFS_NAME = "token";
    private String token;
    private SharedPreferences sharePreference;
    private JSONObject Response;
    private QPayProgressDialog pDialog;
    private QPayCustomerDatabase db;
    private String flag_pin;
    private String pin_l;

    public SplashFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
            db = new QPayCustomerDatabase(getActivity());
            db = new QPayCustomerDatabase(getContext());
            db.getWritableDatabase();
            flag_pin = db.getFlagPin();
            pin_l = db.getPin();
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
        return  inflater.inflate(R.layout.welcome_slide_three, container, false);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /*Check if customer has registered or not*/
    public void hasRegistere(){
        try{
            int flag = db.checkHasCustData();
            int flagReg = db.checkRegData();
            String regStatus = db.getRegFlag();
            db.getPin_retrive();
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

            else if(regStatus.equals("A")){
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("Check",5);
                startActivity(intent);
                getActivity().finish();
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
                s = s.getJSONObject("getcustidResult");
                String sCid = s.getString("cust_id");
                String appId = s.getString("app_id");
                String status = s.getString("status");
                if (status != null && !status.isEmpty() && !status.equals("null")){
                    if(status.equals("00")) {
                        db.insertCutid(sCid, appId, "1", "1");
                        db.createRegFlag("I");
                        Fragment fragment = new CheckPhoneFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment, fragment);
                        ft.commit();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                getActivity().finish();
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }
}
