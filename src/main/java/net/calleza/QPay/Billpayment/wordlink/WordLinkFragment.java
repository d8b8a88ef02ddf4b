/*
 * Lets the user enter an account name for one of three internet providers and looks that account
 * up on a remote checkpayment service. The provider is chosen by which argument key ("WorldLink",
 * "WebSurfer", "Arrownet") holds its own name. onCreate reads the app and customer ids from the
 * local database, and onViewCreated reads the saved location and sets up the provider header. The
 * search button starts CheckPayment, which posts a JSON request off the main thread. On success it
 * replaces the internet_fragment container with WordLinkPrabhuPay, passing the raw response. Both
 * the back key and toolbar navigation pop the back stack up to and including the entry named
 * "fragment".
 */
package net.calleza.QPay.Billpayment.wordlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordLinkFragment extends Fragment implements View.OnClickListener {
    Button searchButton;
    TextView nameText;
    EditText userNameEdit;
    LinearLayout visibilityLayout, backgroundLayout;
    ImageView roundImage;
    String customerId;
    String appId;
    QPayCustomerDatabase customerDatabase;
    /**
     * Created anew in each CheckPayment's onPreExecute and dismissed in its onPostExecute.
     */
    QPayProgressDialog progressDialog;
    /**
     * Name of the SharedPreferences file read for "lat" and "lng"; both fall back to empty strings
     * when missing.
     */
    String locationPrefName = "location";
    private String lat;
    private String lng;
    SharedPreferences sharedPreferences;
    private TextInputLayout userNameTextIputLayout;
    String defaultName="wordlinkTag";
    /**
     * Stays "" when no provider key matches, and is passed on as "switchInternet".
     */
    String switchType="";

    public WordLinkFragment() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search:
                // The keyboard is hidden before validation, so it closes even when the name is
                // empty.
                new Utility().hideSoftkey(getActivity());
                // Input is trimmed, so a name of only spaces counts as empty and shows the error.
                if(!userNameEdit.getText().toString().trim().isEmpty()) {
                    // Only the first option carries the user name; the other two are sent as empty
                    // strings.
                    new CheckPayment(userNameEdit.getText().toString().trim(),"","").execute();
                }
                else{
                    userNameEdit.setError("Enter User Name");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.word_link_main, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The view has to be focusable and focused to receive key events; without this, the
        // back-key listener would never be called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP pops the stack once per press rather than on both
                // down and up, and returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(locationPrefName,Context.MODE_PRIVATE);
        lat = sharedPreferences.getString("lat","");
        lng =sharedPreferences.getString("lng","");
        searchButton = view.findViewById(R.id.search);
        userNameEdit = view.findViewById(R.id.user_name);
        visibilityLayout = view.findViewById(R.id.visibility_layout);
        backgroundLayout = view.findViewById(R.id.background);
        roundImage = view.findViewById(R.id.roundImage);
        nameText = view.findViewById(R.id.name);
        userNameTextIputLayout = view.findViewById(R.id.userNameTextIputLayout);
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v ->{
           getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
         });

        // Keys are checked in a fixed order. WorldLink and WebSurfer set the listener and return
        // early, while Arrownet, or no match at all, falls through to the shared
        // setOnClickListener at the end. The comparison ignores case, so a "WebSurfer" value of
        // "websurfer" still changes the hint to "User Id".
        if(getArguments().getString("WorldLink")!=null&&getArguments().getString("WorldLink").equalsIgnoreCase("WorldLink")){
            nameText.setText("WorldLink Communication");
            switchType="WorldLink";
            roundImage.setImageDrawable(getResources().getDrawable(R.drawable.worldlink));
            searchButton.setOnClickListener(this);
            return;
        }
        if(getArguments().getString("WebSurfer")!=null&&getArguments().getString("WebSurfer").equalsIgnoreCase("WebSurfer")){
            nameText.setText("WebSurfer");
            userNameTextIputLayout.setHint("User Id");
            switchType="WebSurfer";
            roundImage.setImageDrawable(getResources().getDrawable(R.drawable.websurfer));
            searchButton.setOnClickListener(this);
            return;
        }
        if(getArguments().getString("Arrownet")!=null&&getArguments().getString("Arrownet").equalsIgnoreCase("Arrownet")){
            nameText.setText("Arrownet");
            switchType="Arrownet";
            roundImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrownet));
        }
        searchButton.setOnClickListener(this);
    }

    /**
     * Puts the "wordlink" and "opt1" keys that VolumeFragment reads in onCreate. The arguments are
     * set before commit, while the replace is still pending. commitAllowingStateLoss lets the
     * commit run after state is saved, at the cost of the change possibly being lost on restore.
     */
    public void setFragment(Fragment fragment,String wordLink,String option1) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("wordlink", wordLink);
        bundle.putString("opt1",option1);
        ft.replace(R.id.word_link, fragment);
        fragment.setArguments(bundle);
        ft.commitAllowingStateLoss();

    }



    /**
     * An inner task that uses the fragment's appId, customerId, lat, lng, progressDialog and
     * userNameEdit. Its inputs arrive through the constructor, not through execute's arguments.
     */
    public class CheckPayment extends AsyncTask<String, String, String> {
        String option1,option2,option3;

        public CheckPayment(String option1,String option2,String option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            String result = "";
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("id", customerId);
                // Uses the same key order as onViewCreated; if no key matches, the request is sent
                // without a billPayCode.
                if(getArguments().getString("WorldLink")!=null&&getArguments().getString("WorldLink").equalsIgnoreCase("WorldLink")) {
                    jsonObject.put("billPayCode", 303);
                }
                else if(getArguments().getString("WebSurfer")!=null&&getArguments().getString("WebSurfer").equalsIgnoreCase("WebSurfer")) {
                    jsonObject.put("billPayCode", 314);
                }
                else if(getArguments().getString("Arrownet")!=null&&getArguments().getString("Arrownet").equalsIgnoreCase("Arrownet")) {
                    jsonObject.put("billPayCode", 315);
                }
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
                jsonObject.put("opt1", option1);
                jsonObject.put("opt2", option2);
                jsonObject.put("opt3", option3);
                // opt4 is always the phone number stored in GeneralPref, whatever the provider.
                jsonObject.put("opt4", GeneralPref.getphone());

                // Any exception leaves result as "", which onPostExecute cannot parse, so the user
                // sees "User Not Found".
                result = networkAPI.sendHTTPData("https://api.billing.example/Service.svc/checkpayment", jsonObject);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any parsing, so it closes on every outcome.
            progressDialog.dismiss();
            try {
                Utility.isBuild(s);
                // The user name is saved and the field cleared before the response is parsed, so
                // both happen even when the lookup fails, unless Utility.isBuild throws first.
                GeneralPref.setUsernameWordlink(userNameEdit.getText().toString().trim());
                userNameEdit.setText("");
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty "data" array throws here and ends in the "User Not Found" snackbar.
                    JSONObject jsonData = jsonArray.getJSONObject(0);
                    Fragment wordLinkPrabhuPay = new WordLinkPrabhuPay();
                    Bundle bundle = new Bundle();
                    // The whole response object is passed on, not just the first data entry.
                    bundle.putString("wordlink", jsonObject.toString());
                    bundle.putString("user_id", option1);
                    bundle.putString("switchInternet", switchType);
                    wordLinkPrabhuPay.setArguments(bundle);
                    // Added to the back stack as "worldlinkDetail", so going back returns to this
                    // search screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, wordLinkPrabhuPay).addToBackStack("worldlinkDetail").commit();
                } else {
                    new Utility().showSnackbar(visibilityLayout, "User Not Found");
                }

            } catch (Exception e) {
                e.printStackTrace();
                new Utility().showSnackbar(visibilityLayout, "User Not Found");
            }
        }
    }

}
