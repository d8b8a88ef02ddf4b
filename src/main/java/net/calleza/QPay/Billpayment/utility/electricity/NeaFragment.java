/*
 * Lets the user start an NEA electricity bill lookup in one of two ways: by typing the firstThree
 * and customer fields and picking an office, or by tapping a saved account in a bottom sheet.
 * onCreate reads saved accounts from the local database as three parallel arrays. onViewCreated
 * fills the office-name list from cached preferences and starts NeaOfficeResult, which refreshes
 * that cache from the network and rebuilds the list. Picking a name in the search dialog sets
 * Code, which onClick requires before it runs NeaPayment with bill code 401. Both payment paths
 * share progressBar and the database handle.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class NeaFragment extends Fragment implements View.OnClickListener {

    EditText firstThree,customerInput;
    private Button check_payment;
    private String id, appId,Code,location_duty;
    private TextView reagion;

    private View vieww;
    private QPayProgressDialog qPayProgressDialog, progressBar;

    private String[] stockArr;
    /**
     * Office names shown in the picker. onPostExecute replaces this with a new list, and the
     * picker lambda reads the field at each tap, so taps after the refresh see the new names.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Office entries from the preferences cache, built in the same order as list; used to map a
     * picked name back to its code.
     */
    private ArrayList<NeaOfficeResultModel> trafficPrecincts;
    private QPayCustomerDatabase qpayMerchantDatabase;

    LinearLayout mainLayout;

    private RecyclerView reclyclerViewQuickPay;
    /**
     * Parallel arrays of saved accounts: index i in each belongs to the same entry. customerId
     * stays null when nothing is saved, and the sheet and quick-list code test for that.
     */
    private String[] customerId, scNo, region;
    private RelativeLayout quickLayout;
    private TextView textNew;
    /**
     * firstClick makes the first tap on frameLayout only close the sheet. hasCachedOffices
     * controls whether the office-list progress dialog is shown. listPopulated tells that cached
     * office names were added to list.
     */
    boolean firstClick = true,hasCachedOffices=false,listPopulated=false;
    RelativeLayout frameLayout;

    /**
     * Starts the sheet hidden and shows quickLayout only when saved accounts exist; otherwise it
     * collapses the sheet. After the first tap on frameLayout, later taps expand the sheet when
     * accounts exist and collapse it when none do.
     */
    private void bottomPopUp() {
        View bottomSheet = requireView().findViewById(R.id.quick_view);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (customerId != null && customerId.length >= 1) {
            quickLayout.setVisibility(View.VISIBLE);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            quickLayout.setVisibility(View.GONE);
        }

        textNew.setOnClickListener(view -> {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            quickLayout.setVisibility(View.GONE);

        });

        frameLayout.setOnClickListener(view -> {
            if (firstClick) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                firstClick = false;
                quickLayout.setVisibility(View.GONE);
            } else {
                if (customerId != null && customerId.length >= 1) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    quickLayout.setVisibility(View.VISIBLE);

                } else {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    quickLayout.setVisibility(View.GONE);
                }
            }
        });
        // Fires 1000 ms later on this thread's looper whatever happened meanwhile, so it can
        // reopen a sheet the user has just hidden.
        new Handler().postDelayed(() -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED), 1000);


    }

    @Override
    public void onClick(View view) {
        // Both text fields must be non-empty and an office must have been picked, since only the
        // picker sets Code. For example, a customer value of "1234" with no office picked shows
        // the snackbar.
        if (view.getId() == R.id.check_payment) {
            new Utility();
            Utility.hideSoftkey(getActivity());
            quickLayout.setVisibility(View.GONE);

            String firstvalue = firstThree.getText().toString();
            String customerValue = customerInput.getText().toString();

            if (firstvalue != null && !firstvalue.isEmpty() && customerValue != null && !customerValue.isEmpty() && Code != null) {

                // The first field goes in the slot that quickWork fills with a saved scNo, and
                // Code in the slot it fills with a saved region.
                new NeaPayment(this, appId, id, "401", Double.valueOf(LatLngPref.getLat()), Double.valueOf(LatLngPref.getLng()), customerValue, Code, firstvalue, progressBar, qpayMerchantDatabase).execute();

            } else {
                new Utility();
                Utility.showSnackbar(check_payment, "Enter valid information.");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One database handle is opened here and reused for the id lookups, every NeaPayment and
        // QuickAdapter's query.
        qpayMerchantDatabase = new QPayCustomerDatabase(getContext());
        qpayMerchantDatabase.getReadableDatabase();
        appId = qpayMerchantDatabase.getKeyAppId();
        id = qpayMerchantDatabase.getCustomerID();
        // getQuickNeaInfo yields arrays of ids, regions and service numbers. They are kept only
        // when the first is non-empty. get(0) requires the list to hold at least one array.
        ArrayList<String[]> temp = qpayMerchantDatabase.getQuickNeaInfo();

        if (temp.get(0).length > 0) {
            customerId = temp.get(0);
            region = temp.get(1);
            scNo = temp.get(2);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.nea_bill_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back is consumed on key-up and handed to the activity, while the matching key-down
        // returns false. Every other key returns true, so the focused root view swallows it.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
//                back function
                getActivity().onBackPressed();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                return false;
            }
            return true;
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // vieww must be set before NeaOfficeResult starts, because its onPostExecute passes it to
        // setLocation_duty.
        vieww = view;

        firstThree = view.findViewById(R.id.firs_three);
        customerInput = view.findViewById(R.id.nea_customer);
        check_payment = view.findViewById(R.id.check_payment);
        reclyclerViewQuickPay = view.findViewById(R.id.quick_recyler);
        progressBar = new QPayProgressDialog(getContext());

        // execute() calls onPreExecute at once on this thread, so the progress-dialog decision
        // uses hasCachedOffices as it stands before the cache read below.
        new NeaOfficeResult().execute();

        frameLayout = view.findViewById(R.id.frameLayout);

        check_payment.setOnClickListener(this);
        quickLayout = view.findViewById(R.id.quick_view);
        mainLayout = view.findViewById(R.id.main);
        mainLayout.setVisibility(View.VISIBLE);
        try {

            // Office names from the cached preferences fill the region list right away.
            // onPostExecute then rebuilds them from the refreshed list.
            trafficPrecincts = Tags.getPreferencesArray();
            if(trafficPrecincts != null){
                hasCachedOffices = true;
            }
            // When trafficPrecincts is null, size() throws and the catch swallows it. In that case
            // the region view gets no click listener until onPostExecute registers one.
            for (int i = 0; i < trafficPrecincts.size(); i++) {

                list.add(trafficPrecincts.get(i).getName());
                listPopulated = true;
            }

            stockArr = new String[list.size()];
            stockArr = list.toArray(stockArr);

            setLocation_duty(vieww);

        } catch (Exception ignore) {

        }

        if (trafficPrecincts != null) {
            hasCachedOffices = false;
        }

        textNew = view.findViewById(R.id.btn_new);
        bottomPopUp();
        // quickWork needs mainLayout, quickLayout and the recycler, which are all found above.
        quickWork();

    }


    /**
     * Shows the saved-account views when any exist and binds the recycler. The tap callback
     * indexes the arrays loaded in onCreate, while QuickAdapter gets its own getQuickNeaInfo
     * result. Both must list entries in the same order for a tap at position 2 to pay entry 2.
     */
    public void quickWork() {

        if (customerId != null && customerId.length > 0) {

            mainLayout.setVisibility(View.VISIBLE);

            quickLayout.setVisibility(View.VISIBLE);
        }

        NeaQuickInterface neaQuickInterface = (position) -> {
            String getOffLineData = " location duty" + location_duty + " code " + Code + " scNo " + scNo[0].toString() + " customer Id " + customerId[0].toString();


            quickLayout.setVisibility(View.GONE);
            // A saved entry's region fills the slot that the typed path gives to Code, and its
            // scNo fills the slot of the first field.
            new NeaPayment(NeaFragment.this, appId, id, "401", Double.valueOf(LatLngPref.getLat()), Double.valueOf(LatLngPref.getLng()), customerId[position].toString(), region[position].toString(), scNo[position].toString(), progressBar, qpayMerchantDatabase).execute();

        };

        QuickAdapter quickAdapter = new QuickAdapter(qpayMerchantDatabase.getQuickNeaInfo(), neaQuickInterface);
        reclyclerViewQuickPay.setAdapter(quickAdapter);
        reclyclerViewQuickPay.setLayoutManager(new LinearLayoutManager(getContext()));
        reclyclerViewQuickPay.setNestedScrollingEnabled(false);
        reclyclerViewQuickPay.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * Each call replaces the click listener on the region view; it runs once from the cache and
     * again after the network refresh. Every tap builds a fresh full-screen dialog and an adapter
     * over the current list.
     */
    public void setLocation_duty(View view) {

        reagion = view.findViewById(R.id.reagion);
        reagion.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(getActivity(), -1);
            dialog.setContentView(R.layout.dialog_full_screen);
            RecyclerView districtRecyclerView=(RecyclerView)dialog.findViewById(R.id.districtRecyclerView);
            SearchView searchView=(SearchView)dialog.findViewById(R.id.searchView);

            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);

            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
            searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));

            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setImageResource(R.drawable.ic_action_cancel);

            ImageView searchIcon =  searchView.findViewById(R.id.search_button);
            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            // Reflection on SearchView's private hint-icon field shrinks that drawable to zero
            // size. If the field is absent, the exception is printed and the dialog still opens.
            try {
                Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
                searchField.setAccessible(true);
                Drawable originalIcon = (Drawable) searchField.get(searchView);
                originalIcon.setBounds(0, 0, 0, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Picking a name fills the region view, closes the dialog and looks the name up in
            // trafficPrecincts. With duplicate names the last match's code wins; with no match,
            // Code keeps its previous value.
            NeaAdapter neaAdapter= new NeaAdapter(list, phoneModel -> {
                try {
                    reagion.setText(phoneModel);
                    dialog.dismiss();
                    location_duty=phoneModel;
                    for (int i = 0; i < trafficPrecincts.size(); i++) {
                        if (this.location_duty.equals(trafficPrecincts.get(i).getName())) {
                            Code = trafficPrecincts.get(i).getCode();
                        }
                    }
                }catch (Exception e){
                }

            });
            districtRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            districtRecyclerView.setItemAnimator(new DefaultItemAnimator());
            districtRecyclerView. setAdapter(neaAdapter);
            dialog.show();
            ImageView backIcon = dialog.findViewById(R.id.backArrowImageView);
            backIcon.setOnClickListener(view3 -> {
                dialog.dismiss();
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    neaAdapter.getFilter().filter(s);

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    neaAdapter.getFilter().filter(s);
                    // Returning false lets SearchView carry out its default submit handling after
                    // the filter runs.
                    return false;
                }

            });

        });
    }

    /**
     * Fetches the office list for bill code 401 and stores a non-empty reply in the preferences
     * cache. It then rebuilds list from whatever the cache holds, so a failed request falls back
     * to the earlier cached offices.
     */
    public class NeaOfficeResult extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            qPayProgressDialog = new QPayProgressDialog(getContext());
            if(hasCachedOffices) {
                qPayProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            String checkSend = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("id", id);
                jsonObject.put("billPayCode", 401);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLng());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                // Any failure is printed and leaves checkSend empty, including getActivity()
                // returning null after the fragment leaves its activity.
                checkSend = NetworkAPI.sendHTTPData("https://prod.billpay.example/Service.svc/neaoffice", jsonObject);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return checkSend;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            super.onPostExecute(s);
            try {

                if(hasCachedOffices) {
                    qPayProgressDialog.dismiss();
                }

                if (s != null && !s.isEmpty()) {
                    Tags tags = new Tags();
                    // Only a non-empty reply overwrites the cache; the empty string from a failed
                    // call leaves the old entries in place.
                    tags.setSharedPreferencesArray(s);

                }
                trafficPrecincts = Tags.getPreferencesArray();

                // A new list replaces the one filled in onViewCreated, so cached names are not
                // added twice. If the cache is null, the loop below throws and the list stays
                // empty.
                list = new ArrayList<>();
                listPopulated = false;
                if(!listPopulated) {
                    for (int i = 0; i < trafficPrecincts.size(); i++) {

                        list.add(trafficPrecincts.get(i).getName());

                    }
                }
                stockArr = new String[list.size()];
                stockArr = list.toArray(stockArr);

                // Registering again points the picker at the rebuilt list and the refreshed
                // trafficPrecincts.
                setLocation_duty(vieww);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
