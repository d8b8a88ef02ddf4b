/*
 * Shows the about screen with server-provided about text and links. onCreate reads the app and
 * customer IDs from the local customer database. After the views are looked up, a background task
 * posts those IDs with the app's current latitude and longitude. On a successful reply it fills
 * the about text and makes the terms and privacy rows open their URLs in a viewer. A progress
 * dialog covers the request and is kept on the fragment so onDestroyView can dismiss it if the
 * view goes away first. While resumed, the back key is handled by the root view.
 */
package net.calleza.QPay.FragmentCollection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class AboutUsFragment extends Fragment {


    /**
     * Used only in onCreate to read the two IDs sent with the request.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Set in onCreate, which runs before onViewCreated, so both IDs are already read when the task
     * is started.
     */
    private String app_id;
    private String cust_id;
    /**
     * Shared by the task and onDestroyView, and null until onPreExecute creates it.
     */
    private QPayProgressDialog qPayProgressDialog;

    TextView termsOfUseView;
    TextView privacyPolicyView;
    TextView aboutView;
    private TextView versionTextView;

    public AboutUsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getWritableDatabase();
        app_id = QPayCustomerDatabase.getKeyAppId();
        cust_id = QPayCustomerDatabase.getCustomerID();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.about_us, container, false);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The root view must be focusable and focused, or its key listener never receives the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles one press once rather than on both down and up;
                // returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    // Restores the activity title after going back.
                    getActivity().setTitle("PayApp");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        termsOfUseView = view.findViewById(R.id.about_us_terms_of_use_id);
        aboutView = view.findViewById(R.id.About);
        privacyPolicyView = view.findViewById(R.id.about_us_privacy_policy_id);
        versionTextView = view.findViewById(R.id.versionTextView);
        // The label is a fixed string set here, not read at run time.
        versionTextView.setText("V 3.1.23");


        // Started only after the views above are found, because onPostExecute writes to them.
        new GetContactUsAsynk(app_id, cust_id, getActivity()).execute();
    }

    @Override
    public void onDestroyView() {
        // The request may still be running when the view is destroyed, so a dialog that is still
        // showing is closed here.
        if (qPayProgressDialog != null) {
            qPayProgressDialog.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * An inner class, so its callbacks reach the fragment's views, the progress dialog and
     * startActivity.
     */
    public class GetContactUsAsynk extends AsyncTask<String, String, String> {
        String appId;
        String custId;
        Activity activity;

        public GetContactUsAsynk(String appId, String custId, Activity activity) {
            this.appId = appId;
            this.custId = custId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            qPayProgressDialog = new QPayProgressDialog(getActivity());
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... objects) {

            // Stays empty if any step below throws; onPostExecute then fails to parse it, catches
            // the error and leaves the views unchanged.
            String resultData = "";


            JSONObject postDataObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            try {

                postDataObject.put("appId", appId);
                postDataObject.put("id", custId);
                // Requires the application object to be a CustomerApplication, or the cast throws
                // and the request is not sent.
                postDataObject.put("lat", ((CustomerApplication) activity.getApplication()).getLat());
                postDataObject.put("lng", ((CustomerApplication) activity.getApplication()).getLng());
                String url = "https://prod.wallet.example/Wallet.svc/getmobilecontent";
                resultData = networkAPI.sendHTTPData(url, postDataObject);


            } catch (
                    Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes whether the reply is good or bad.
            qPayProgressDialog.dismiss();
            JSONObject json_data;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The reply must look like {"GetMobileContentResult":{"Success":…,"Data":{…}}};
                // any missing key throws into the catch below.
                json_data = jsonObject.getJSONObject("GetMobileContentResult");
                boolean success = json_data.getBoolean("Success");
                // Data is read before Success is checked, so a reply without Data throws even when
                // Success is false.
                JSONObject jsonObjectData = json_data.getJSONObject("Data");
                if (success) {
                    String weburl = jsonObjectData.getString("WebUrl");
                    final String termsOfUseUrl = jsonObjectData.getString("TermOfUseUrl");
                    final String privacyUrl = jsonObjectData.getString("PrivacyUrl");
                    final String aboutText = jsonObjectData.getString("About");

                    // Click listeners are attached only after a successful reply; before that,
                    // tapping these rows does nothing.
                    termsOfUseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(termsOfUseUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });

                    privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(privacyUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    aboutView.setText(aboutText);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
