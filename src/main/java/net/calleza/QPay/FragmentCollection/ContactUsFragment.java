/*
 * Shows the contact screen and loads its contact data from the server. onCreate reads the app and
 * customer IDs from the local database. onViewCreated finds the views, starts a background request
 * that posts the IDs with the current location, and wires the rows. On success the task fills the
 * phone, email and website fields and rebuilds the phone list. The website and email rows stay
 * inert until that data arrives. The call row opens a dialog listing the phones, and picking one
 * goes through ContactAdapter back to phoneCall. Facebook, Twitter and support rows open their
 * targets directly.
 */
package net.calleza.QPay.FragmentCollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.GetSupport.GetSupport;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {

    LinearLayout websiteLayout;
    LinearLayout emailLayout;
    LinearLayout callPhoneLayout;
    ImageView facebookView;
    ImageView twitterView;
    LinearLayout getSupportLayout;

    /**
     * Used by getFacebookPageURL both as the plain web address and inside the app deep link.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/";
    /**
     * Used only in the page-id form of the deep link.
     */
    public static String FACEBOOK_PAGE_ID = "sample.page";
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String app_id;
    private String cust_id;
    private ProgressBar progressBar;
    /**
     * Null until a successful load; the website row returns early while it is null.
     */
    private String url_contact;
    private TextView url_get;
    private String phone_contact;
    /**
     * Ends as the last email in the reply, and that is the address the email row uses.
     */
    private String email_contact;
    private TextView phone_get;
    private TextView email_get;
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Set by custumDialogSelect and dismissed by phoneCall or the proceed button.
     */
    private Dialog dialog;

    /**
     * Filled by onPostExecute and shown by the call dialog. Cleared and refilled on each
     * successful load.
     */
    private ArrayList<ContactModel> modelArrayList = new ArrayList<>();
    LinearLayout  informationLayout;
    public ContactUsFragment() {
        // Required empty public constructor
    }

    private void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerRes, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerRes, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
    /**
     * Builds a dialog that cannot be cancelled and lists the given phones. Only the proceed button
     * or a phone tap closes it. Before a load finishes the list is empty and the dialog shows no
     * numbers.
     */
    public void custumDialogSelect(ArrayList<ContactModel> modelArrayList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater factory = getActivity().getLayoutInflater();
        final View selectDialogView = factory.inflate(R.layout.custum_dialog_select_phone, null);

        RecyclerView recyclerView = (RecyclerView) selectDialogView.findViewById(R.id.select_phone_recycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));



        // Passing this lets each row call back into phoneCall.
        ContactAdapter adapter = new ContactAdapter(modelArrayList,this);
        recyclerView.setAdapter(adapter);

        builder.setView(selectDialogView);
        builder.setCancelable(false);
        dialog = builder.create();

        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        selectDialogView.findViewById(R.id.proceed_txt).setOnClickListener(view -> {

            dialog.dismiss();
        });

        dialog.show();
        // The window size is set after show(), converting dp to pixels; at density 2.0 this gives
        // 640 by 680 pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = getActivity().getResources().getDisplayMetrics().density;
        int dialogWindowWidth = (int) (320 * density);
        int dialogWindowHeight = (int) (340 * density);
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;

        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Returns an app deep link when the Facebook app is installed and the web URL otherwise.
     * getPackageInfo throws NameNotFoundException for a missing package, which selects the web
     * URL. An installed version at or above the threshold gets the facewebmodal link; a lower one
     * gets the page-id link.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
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

        View view = inflater.inflate(R.layout.contact_us, container, false);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Focus is required so the root view's key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Handles only the key release so one press triggers one back action.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);

        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        informationLayout = view.findViewById(R.id.information);
        url_get = view.findViewById(R.id.url);
        phone_get = view.findViewById(R.id.phone);

        email_get = view.findViewById(R.id.email);
        // execute() runs onPreExecute at once on this thread, so progressBar and phone_get must
        // already be found above. The listeners below are set before onPostExecute can run on the
        // main thread.
        new GetContactUsAsynk(app_id, cust_id, getActivity()).execute();

        websiteLayout = view.findViewById(R.id.contact_us_website);
        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url_contact == null) {
                    return;
                }
                // Opens the server-supplied website in whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url_contact);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        emailLayout = view.findViewById(R.id.contact_us_email_info);
        emailLayout.setOnClickListener(view1 -> {

            if (email_contact == null) {
                return;
            }
            // The mailto URI carries the address. EXTRA_EMAIL repeats it, and the chooser lets the
            // user pick the mail app.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email_contact, null));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_contact});
            startActivity(Intent.createChooser(emailIntent, "Send email"));
        });

        callPhoneLayout = view.findViewById(R.id.contact_us_call_phone);
        // Passes the current list. After a reload, the same list object has been cleared and
        // refilled.
        callPhoneLayout.setOnClickListener(view12 -> custumDialogSelect(modelArrayList));

        facebookView = view.findViewById(R.id.contact_qpay_facebook_id);
        facebookView.setOnClickListener(view1 -> {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            // The choice between app link and web link is made on each tap, so installing or
            // removing the app is picked up.
            String facebookUrl = getFacebookPageURL(getActivity());
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);
        });
        twitterView = view.findViewById(R.id.contact_qpay_twitter_id);
        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com")));
                }
            }
        });

        getSupportLayout = view.findViewById(R.id.getSupportLayout);
        getSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the GetSupport activity.
                Intent intent = new Intent(getActivity(), GetSupport.class);
                startActivity(intent);

            }
        });

    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. This is
     * reached only from a row in the selection dialog, so dialog is already set when it is
     * dismissed.
     */
    public void phoneCall(String num) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                num, null));
        startActivity(callIntent);
        dialog.dismiss();
    }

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
            progressBar.setVisibility(View.VISIBLE);
            // The phone field is hidden while the spinner shows and is shown again in
            // onPostExecute whatever the outcome.
            phone_get.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... objects) {

            // Empty if sending fails; parsing it later throws, is caught and logged, and the
            // fields stay as they were.
            String resultData = "";


            JSONObject postDataObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            try {

                postDataObject.put("appId", appId);
                postDataObject.put("id", custId);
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
            progressBar.setVisibility(View.GONE);
            phone_get.setVisibility(View.VISIBLE);


            JSONObject json_data;
            try {
                JSONObject jsonObject = new JSONObject(s);
                json_data = jsonObject.getJSONObject("GetMobileContentResult");
                boolean success = json_data.getBoolean("Success");
                // Data is read before Success is checked, so a reply without Data goes to the
                // catch even when Success is false.
                JSONObject jsonObjectData = json_data.getJSONObject("Data");
                if (success) {
                    String weburl = jsonObjectData.getString("WebUrl");
                    String termsOfUseUrl = jsonObjectData.getString("TermOfUseUrl");
                    String privacyUrl = jsonObjectData.getString("PrivacyUrl");
                    String aboutText = jsonObjectData.getString("About");
                    JSONArray jsonArrayPhone = jsonObjectData.getJSONArray("Phone");
                    JSONArray jsonArrayEmail = jsonObjectData.getJSONArray("Email");
                    StringBuilder phone_list = new StringBuilder();
                    // Cleared before refilling, so a repeated load does not duplicate numbers in
                    // the dialog.
                    modelArrayList.clear();
                    for (int i = 0; i < jsonArrayPhone.length(); i++) {
                        ContactModel model = new ContactModel();
                        String phone = jsonArrayPhone.getString(i);
                        model.setPhone(phone);
                        // Each number is followed by a newline; ["111","222"] gives "111\n222\n".
                        phone_list.append(phone+"\n");
                        phone_contact =  phone;
                        modelArrayList.add(model);
                    }
                    phone_get.setText(phone_list);

                    StringBuilder email_list = new StringBuilder();
                    for (int i = 0; i < jsonArrayEmail.length(); i++) {
                        String email = jsonArrayEmail.getString(i);
                        // A newline is added only between entries, so ["a","b"] gives "a\nb" with
                        // no trailing newline.
                        if (email_list.length() > 0) {
                            email_list.append("\n");
                        }
                        email_list.append(email);
                        email_contact =  email;
                    }
                    email_get.setText(email_list);
                    // Set only on a successful reply; until then the website row ignores taps.
                    url_contact = weburl;
                    url_get.setText(weburl);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
