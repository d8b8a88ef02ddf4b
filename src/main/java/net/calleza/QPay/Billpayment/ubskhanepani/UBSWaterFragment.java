/*
 * Fragment for looking up and paying a water bill. The user picks an office, enters a customer id,
 * or taps a saved quick-pay entry, and the bill is looked up. onViewCreated wires the office
 * picker from a cached list when one exists for the active bill pay code. It then starts
 * Ubswateroffice, and getList rewires the picker with any list delivered there. Office choice,
 * search and quick-pay taps all write officeId, officeName and quickCustId before CheckUBSPayment
 * runs, and getJson and the getters read those fields. The two details methods show the returned
 * bill, and their submit buttons run CheckRewardAPI before opening BillPayListSheet.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.ubskhanepani.QuickPayAdapters.TopUpAdapter;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the progress-dialog host, the office-list receiver and the bill-details receiver, and is
 * passed as `this` to the office and lookup tasks.
 */
public class UBSWaterFragment extends Fragment implements DialogInterface,UbswaterofficeList,WaterInterface {
    private AppCompatEditText customerId;
    private Dialog dialog;
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Office code of the current selection, set by the office picker or a quick-pay tap; sent as
     * opt2 in getJson and as user_id to the payment sheet.
     */
    private String officeId;
    private LinearLayout main;
    private RecyclerView recyclerView;
    /**
     * Office label of the current selection; the details panels display it instead of any office
     * name from the response.
     */
    private String officeName;
    private RelativeLayout top,quickView;
    /**
     * Drives the top-bar toggle; it starts true, so the first tap hides the sheet even if it is
     * already hidden.
     */
    private boolean flag = true;
    /**
     * Parallel arrays filled by bottomPopUp: the unsuffixed ones follow the saved-set order, while
     * the 402 and 404 ones hold only entries of that code, indexed by their row in the quick-pay
     * list.
     */
    private String[] fetchedData,fetchedData402,fetchedData404,splited,splited402,splited404,regionName,regionId,regionName402,
    regionId402,custId404,regionId404,custId402,regionName404,custId,byte_code ,byte_code402,byte_code404;
    /**
     * Customer id used for the lookup; refreshed from the text field on search, or from a saved
     * entry on a quick-pay tap.
     */
    private String quickCustId,quickOfficeId;
    /**
     * Passed to Ubswateroffice; cleared only when a cached office list for the active code was
     * found, so it must be settled before the task starts.
     */
    boolean fetchRemote = true;
    private boolean billPayList =true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ubs_fragment, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main = view.findViewById(R.id.main);

        // Only code "402" reads the 402 cache; every other active code falls through to the 404
        // cache. A JSONException or a null cache leaves fetchRemote true and the picker unwired
        // until getList runs.
        if(GeneralPref.getWaterInfo().equals("402")) {
            try {
                if (Tags.getPreferenceArrayKhanepani("402") != null) {
                    fetchRemote = false;
                    setAdapter(Tags.getPreferenceArrayKhanepani("402"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else{
                try {
                    if (Tags.getPreferenceArrayKhanepani("404") != null) {
                        fetchRemote = false;
                        setAdapter(Tags.getPreferenceArrayKhanepani("404"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }


        // Must be assigned before bottomPopUp, which installs the sheet toggle on this view.
        top = view.findViewById(R.id.top);


        // Created before any task starts, because showDialog and hideDialog use this shared
        // instance.
        qPayProgressDialog = new QPayProgressDialog(getContext());
        customerId = view.findViewById(R.id.customerId);
        // Closes the soft keyboard whenever the customer id field loses focus.
        customerId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus== false){
                    InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(customerId.getWindowToken(), 0);
                }
            }
        });
         quickCustId = customerId.getText().toString();
         quickOfficeId = officeName;

        customerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after main, top and customerId are bound, and before the search listener, so
        // quickView already exists when a search hides it.
        bottomPopUp(view);

        // Started after the cache check, so the task gets fetchRemote with the cache result
        // already applied.
        new Ubswateroffice(this,fetchRemote).execute();

        View searchButton = view.findViewById(R.id.searchButton);
        // The sheet is hidden before validation. An empty id only shows a field error. Otherwise
        // the typed id replaces quickCustId before the lookup, while officeId keeps whatever the
        // picker or a quick-pay tap last set.
        searchButton.setOnClickListener(v -> {
            quickView.setVisibility(View.GONE);
            if (customerId.getText().toString() == null|| customerId.getText().toString().isEmpty()){
                try {
                    customerId.setError("Enter Customer Id");
                    customerId.requestFocus();
                }catch (Exception ignored){

                }

            }
            else {
                quickCustId = customerId.getText().toString();
                Utility.hideSoftkey(getActivity());
                new CheckUBSPayment(this).execute();
            }
        });

    }

    /**
     * Builds the quick-pay bottom sheet from the saved entries. A first pass parses every entry
     * and counts them per code to size the per-code arrays, and a second pass fills those arrays.
     * Example: entries "A,111,402,7", "C,333,402,8" and "B,222,404,9" give a 402 list of two and a
     * 404 list of one. The lists keep the set's iteration order.
     */
    private void bottomPopUp(View view) {
        quickView = view.findViewById(R.id.quick_view);
        quickView.setVisibility(View.GONE);
        TextView btn_new = view.findViewById(R.id.btn_new);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(view.findViewById(R.id.quick_view));
        Object[] quickdata ;
        Set<String> setData = GeneralPref.getQuickWater();
        if (setData!=null){
            quickdata = setData.toArray();
            fetchedData = new String[quickdata.length];
            regionName = new String[quickdata.length];
            regionId = new String[quickdata.length];
            custId = new String[quickdata.length];
            byte_code = new String[quickdata.length];

            int q4count = 0;
            int q3count = 0;

            // Each saved entry is "name,customerId,billPayCode,officeId"
            for (int i=0;i<quickdata.length;i++){
                try {
                    fetchedData[i] = quickdata[i].toString();
                   splited = fetchedData[i].split(",");
                   regionName[i] = splited[0];
                   regionId[i] = splited[3];
                   custId[i] = splited[1];
                   byte_code[i] = splited[2];
                    String servicedetailsRespose = " data : "+fetchedData[i];

                   if (byte_code[i].equalsIgnoreCase("402")){
                       q4count = q4count + 1;
                   }else{
                       q3count = q3count + 1;
                   }

                }catch (Exception e){e.printStackTrace();}
            }
            fetchedData402 = new String[q4count];
            custId402 = new String[q4count];
            regionName402 = new String[q4count];
            regionId402 = new String[q4count];
            splited402 = new String[q4count];
            byte_code402 = new String[q4count];


            fetchedData404 = new String[q3count];
            custId404 = new String[q3count];
            regionName404 = new String[q3count];
            regionId404 = new String[q3count];
            splited404 = new String[q3count];
            byte_code404 = new String[q3count];

            int countQ4 = 0;
            int countQ3 = 0;

            // Copies each entry into the arrays of its code. The row index (countQ4 or countQ3) is
            // the position that TopUpAdapter shows and that quickPayListener later reads.
            for (int i=0;i<quickdata.length;i++){
                try {
                    String byteCodeChecker = "byte code : "+byte_code[i];

                    if (byte_code[i].equalsIgnoreCase("402")){
                        String TestByteCode = "byte code 402 : "+byte_code[i];

                        fetchedData402[countQ4] = quickdata[i].toString();
                        splited402 = fetchedData402[countQ4].split(",");
                        regionName402[countQ4] = splited402[0];
                        regionId402[countQ4] = splited402[3];
                        custId402[countQ4] = splited402[1];
                        byte_code402[countQ4] = splited402[2];
                        countQ4 = countQ4+1;

                        if (fetchedData402!= null ||fetchedData402.length <= 1){
                            // The sheet becomes visible only when at least one saved entry matches
                            // the active bill pay code.
                            if(GeneralPref.getWaterInfo().equals("402")) {
                                quickView.setVisibility(View.VISIBLE);
                            }
                        }


                    }else if(byte_code[i].equalsIgnoreCase("404")){
                        String TestByteCode = "byte code 404 : "+byte_code[i];
                        fetchedData404[countQ3] = quickdata[i].toString();
                        splited404 = fetchedData404[countQ3].split(",");
                        regionName404[countQ3] = splited404[0];
                        regionId404[countQ3] = splited404[3];
                        custId404[countQ3] = splited404[1];
                        byte_code404[countQ3] = splited404[2];
                        countQ3 = countQ3+1;

                        if (fetchedData404!= null ||fetchedData404.length <= 1){
                            if(GeneralPref.getWaterInfo().equals("404")) {
                                quickView.setVisibility(View.VISIBLE);
                            }
                        }


                    }


                }catch (Exception e){e.printStackTrace();}
            }

        }else {
            quickdata = null;
        }


        // With saved entries the sheet starts hidden. Without any, it is collapsed and its view
        // removed from layout, so the delayed expand below has nothing visible to show.
        if (setData!=null&& setData.size()>=1) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            quickView.setVisibility(View.GONE);
        }


        // Hides the keyboard, then alternates the sheet between hidden and expanded on each tap of
        // the top bar.
        top.setOnClickListener(v -> {
            Utility.hideSoftkey(Objects.requireNonNull(getActivity()));

            if (flag){
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                flag=false;
            } else {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                flag=true;
            }

        });

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // A drag that begins while the sheet is expanded hides it instead of letting it
                // settle elsewhere.
                int sheetState = behavior.getState();

                if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });

        final Handler handler = new Handler();
        // Expands the sheet one second after setup, whatever state was set above; with matching
        // entries the quick-pay list slides in after that delay.
        handler.postDelayed(() -> {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 1000);

        // Closes the sheet so the user can type a new customer id instead of using a saved one.
        btn_new.setOnClickListener(v -> behavior.setState(BottomSheetBehavior.STATE_HIDDEN));


        RecyclerView quickRecyler;
        TopUpAdapter quickAdapter;

        // Picks the same per-code arrays that quickPayListener indexes, so a tapped row maps back
        // to the right saved entry.
        if (quickdata != null) {
            if(GeneralPref.getWaterInfo().equals("402")) {
                quickAdapter = new TopUpAdapter(fetchedData402, quickPayListener);
            }else {
                quickAdapter = new TopUpAdapter(fetchedData404, quickPayListener);
            }
            quickRecyler = getView().findViewById(R.id.quick_recyler);
            quickRecyler.setLayoutManager(new LinearLayoutManager(getContext()));
            quickRecyler.setAdapter(quickAdapter);

        }



    }

    /**
     * Each call replaces the click listener, so the list from the latest call wins: the cached
     * list first, then any list later delivered to getList.
     */
    private void setAdapter(ArrayList<UBSModel> data) {
        AppCompatEditText officeSelect = getView().findViewById(R.id.officeSelect);

        officeSelect.setOnClickListener(v -> {

            showUSBOffice(officeSelect,data);

        });
    }



    /**
     * Opens a full-screen searchable office list. Choosing a row stores the office code and label,
     * fills the office field, hides the keyboard and closes the dialog. The dialog field is
     * replaced on every open.
     */
    private void showUSBOffice(AppCompatEditText officeSelect,ArrayList<UBSModel> data) {


        dialog = new Dialog(getActivity(), -1);
        dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
        recyclerView = dialog.findViewById(R.id.bankRecyclerView);
        SearchView searchView = dialog.findViewById(R.id.searchView);

        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));


        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_action_cancel);
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search_black_24dp);

        // Reads the SearchView's private hint-icon drawable by reflection and gives it zero
        // bounds. If the field is absent or inaccessible, the error is only logged and the icon
        // stays.
        try {
            Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchField.setAccessible(true);
            Drawable searchHintIcon = (Drawable) searchField.get(searchView);
            searchHintIcon.setBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UBSSpineerDapter adapter = new UBSSpineerDapter(getActivity(),data, this, new UBSSpineerDapter.WaterCallbackInterface() {


            @Override
            public void onClick(UBSModel model) {
                officeId = model.officeCode;
                officeName = model.office;
                officeSelect.setText(officeName);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if(imm.isActive()) {
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        dialog.show();

        ImageView back = (ImageView) dialog.findViewById(R.id.backArrowImageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(officeSelect.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

        // Every keystroke refilters the adapter. Submit also filters but returns false, so the
        // SearchView still runs its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus in touch mode, or the key listener below
        // would receive no events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Every key event reaching the root view is consumed, and a release of the back key is
        // routed to the activity's back handling.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                getActivity().onBackPressed();
            }
            return true;
        });
    }

    /**
     * Both methods drive the single progress dialog created in onViewCreated, for tasks that get
     * this fragment as their DialogInterface.
     */
    @Override
    public void showDialog() {
        qPayProgressDialog.show();
    }

    @Override
    public void hideDialog() {
        qPayProgressDialog.dismiss();
    }

    /**
     * Shows a non-cancelable failure dialog that closes only through its proceed button. Its
     * window is sized after show() to 300 by 320 dp times density; at density 2.0 that is 600 by
     * 640 pixels.
     */
    public void showError(String error) {

        AlertDialog.Builder qpayPinDialog = new AlertDialog.Builder(getContext());
        final LayoutInflater inflater = getLayoutInflater();
        final View loginView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg_dialog = (TextView) loginView.findViewById(R.id.dialog_msg);
        TextView title = loginView.findViewById(R.id.title);
        title.setText("Failed!");
        msg_dialog.setText(error);

        qpayPinDialog.setView(loginView);
        qpayPinDialog.setCancelable(false);
        final Dialog alertDialog = qpayPinDialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View submitButton = loginView.findViewById(R.id.proceed_txt);
        submitButton.setOnClickListener(v -> {

            alertDialog.dismiss();
        });

        alertDialog.show();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());

        float d = getResources().getDisplayMetrics().density;
        int width = (int) (300 * d); //The width in device independent pixels
        int height = (int) (320 * d);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;

        alertDialog.getWindow().setAttributes(lp);

    }

    /**
     * Swaps the search form for the first details panel and fills it from the response. A missing
     * key throws and stops the remaining fields, while fields filled before it keep their text.
     */
    @Override
    public void showDetailsUBS(JSONObject object) {

        String jsonData = "ubs reesponse : "+(object.toString());

        LinearLayout detailsUBS = getView().findViewById(R.id.paymentDetails);
        detailsUBS.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);

        TextView cusName = getView().findViewById(R.id.customerName);
        TextView cusMobile = getView().findViewById(R.id.customerMobile);
        TextView cusOffice = getView().findViewById(R.id.customerOffice);
        TextView cusPreviousDue = getView().findViewById(R.id.customerPreviousDue);
        TextView cusServiceCharge = getView().findViewById(R.id.customerServiceCharge);
        TextView cusTotal = getView().findViewById(R.id.customerTotal);
        TextView cusAddress = getView().findViewById(R.id.customerAddress);

        try{

            cusName.setText(object.getString("CustomerName"));
            GeneralPref.setUsernameWordlink(object.getString("CustomerName"));
            cusAddress.setText(object.getString("CustomerAddress"));
            cusMobile.setText(object.getString("CustomerMobile"));
            cusOffice.setText(officeName);
            cusPreviousDue.setText(object.getString("PreviousDue"));
            cusServiceCharge.setText(object.getString("ServiceCharge"));
            cusTotal.setText(object.getString("Total"));


        }catch (Exception e){
            e.printStackTrace();
        }

        // Submit checks rewards with code "402" and the raw Total, whatever the active code, then
        // opens the payment sheet with the formatted amount.
        View submitButton = getView().findViewById(R.id.submitButton);
        submitButton.setOnClickListener(v -> {

            String rebate = GeneralPref.getRebate();
            String parseRebate = "rebate  : "+Utility.parseRebate("402");

            try {

                // Each submit gets its own progress dialog, separate from the fragment's shared
                // one.
                QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
                String total = object.getString("Total");
                String serviceCharge = object.getString("ServiceCharge");
                // Captured at click time, so a later search or quick-pay tap does not change the
                // id sent for this payment.
                String custId = quickCustId;

                new CheckRewardAPI(total, "402", new DialogInterface() {
                    @Override
                    public void showDialog() {
                        qPayProgressDialog.show();
                    }

                    @Override
                    public void hideDialog() {

                        qPayProgressDialog.dismiss();
                        // The reward check finishes asynchronously; if the fragment was detached
                        // meanwhile, no sheet is opened, because it needs an attached activity.
                        if (!isAdded()) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("money", Decimalformate.decimalFormate(total));
                        bundle.putString("byt_code", "402");
                        // If the looked-up id is empty, it comes from BalancePref, which
                        // quickPayListener set.
                        if (!custId.isEmpty())
                            bundle.putString("cell_number", custId);
                        else {
                            bundle.putString("cell_number", BalancePref.getCsId());
                        }
                        bundle.putString("user_id",officeId);
                        // ServiceCharge is sent unformatted as sc_no, while Total is formatted as
                        // money.
                        bundle.putString("sc_no", serviceCharge );
                        BillPayListSheet billPayListSheet = new BillPayListSheet();
                        billPayListSheet.setArguments(bundle);
                        billPayListSheet.show(getActivity().getSupportFragmentManager(), billPayListSheet.getTag());
                    }
                }).execute();

            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }


    @Override
    public void showDetailsNepalKhanepani(JSONObject details) {
        String jsonData = "khanepani reesponse : "+(details.toString());

        LinearLayout paymentDetailsNepalKhanepani = getView().findViewById(R.id.paymentDetailsNepalDrinkingWater);

        main.setVisibility(View.GONE);
        paymentDetailsNepalKhanepani.setVisibility(View.VISIBLE);

        TextView rename = getView().findViewById(R.id.customerNameKhanepani);
        TextView rearea = getView().findViewById(R.id.areaKhanepani);
        TextView reoffice = getView().findViewById(R.id.customerOfficeKhanepani);
        TextView reoffice_code = getView().findViewById(R.id.officeCodeKhanepani);
        TextView relagat = getView().findViewById(R.id.lagatKhanepani);
        TextView retotalservicecharge = getView().findViewById(R.id.totalServiceChargeKhanepani);
        TextView retotal = getView().findViewById(R.id.customerTotalKhanepani);
        TextView recustomerIdName = getView().findViewById(R.id.customerIdNameKhanepani);
        TextView retotalDueamount = getView().findViewById(R.id.total_due_amount);

        try {

            GeneralPref.setUsernameWordlink(details.getString("CustomerName"));
            rename.setText(details.getString("CustomerName"));
            rearea.setText(details.getString("Area"));
            reoffice.setText(officeName);
            reoffice_code.setText(details.getString("OfficeCode"));
            relagat.setText(details.getString("Lagat"));
            retotalDueamount.setText(details.getString("TotalDueAmount"));
            retotalservicecharge.setText(Decimalformate.decimalFormate(details.getString("TotalServiceCharge")));
            retotal.setText(Decimalformate.decimalFormate(details.getString("Total")));
            recustomerIdName.setText(details.getString("CustomerId"));

            JSONArray jsonArray = details.getJSONArray("BillDetail");
            JSONObject json = jsonArray.getJSONObject(0);

            TextView billAmnt = getView().findViewById(R.id.billAmount);
            billAmnt.setText(json.getString("BillAmount"));

            TextView billFrom = getView().findViewById(R.id.bill_from);

            billFrom.setText(json.getString("BillFrom"));

            TextView billTo = getView().findViewById(R.id.bill_to);

            billTo.setText(json.getString("BillTo"));

            TextView discount = getView().findViewById(R.id.discount_amount);

            discount.setText(json.getString("DiscountAmount"));

            TextView fine = getView().findViewById(R.id.fine_amount);

            fine.setText(json.getString("FineAmount"));

            TextView meter = getView().findViewById(R.id.meter_amount);

            meter.setText(json.getString("MeterRent"));

            TextView payable = getView().findViewById(R.id.payable_amount);

            payable.setText(json.getString("PayableAmount"));

        }catch (Exception e){
            e.printStackTrace();
        }

        View submitButton = getView().findViewById(R.id.submitButtonKhanepani);

        // Submit uses the CustomerId from the response, not quickCustId, and sends the formatted
        // TotalServiceCharge as addAmount1. The amount is formatted before the reward check, so
        // the same value reaches the sheet.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    quickView.setVisibility(View.GONE);
                    String total = Decimalformate.decimalFormate(details.getString("Total"));
                    QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(getContext());
                    String customerIdValue = details.getString("CustomerId");
                    new CheckRewardAPI(total, "404", new DialogInterface() {
                        @Override
                        public void showDialog() {
                            qPayProgressDialog.show();
                        }

                        @Override
                        public void hideDialog() {
                            qPayProgressDialog.dismiss();
                            // Skips opening the sheet when the fragment has been detached before
                            // the reward check finished.
                            if (!isAdded()) return;
                            try {

                                Bundle bundle = new Bundle();
                                bundle.putString("money", total);
                                bundle.putString("byt_code", "404");
                                bundle.putString("cell_number", customerIdValue);
                                bundle.putString("user_id",officeId);
                                bundle.putString("addAmount1", Decimalformate.decimalFormate(details.getString("TotalServiceCharge")));

                                BillPayListSheet fragment = new BillPayListSheet();
                                fragment.setArguments(bundle);
                                fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * These three getters expose the current selection exactly as the picker, search or quick-pay
     * tap last left it; each may be null before a selection is made.
     */
    protected String getOfficeId() {
        return officeId;
    }

    protected String getCustomerId() {
        return quickCustId;
    }

    protected String getOfficeName() {
        return officeName;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared progress dialog when the fragment leaves the foreground, so it does
        // not stay on screen over another screen.
        if(qPayProgressDialog !=null) {
            qPayProgressDialog.dismiss();
        }
    }

    /**
     * Builds the lookup request from the current selection. opt1 is the customer id, opt2 the
     * office code, opt3 is empty and opt4 is the stored phone. The active bill pay code goes in
     * billPayCode. Null is returned only if a put throws.
     */
    public JSONObject getJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", GeneralPref.getWaterInfo());
            jsonObject.put("opt1", quickCustId);
            jsonObject.put("opt2", officeId);
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", GeneralPref.getphone());


            return jsonObject;

        }catch (Exception e){
            e.printStackTrace();}

        return null;
        }


    /**
     * position is a row in the list chosen by the active code, which is the same array set the
     * adapter was built from. The saved office and id replace the current selection, and the id is
     * also stored in BalancePref for the empty-id fallback in showDetailsUBS. The customer id text
     * field is not updated. A code other than 402 or 404 leaves the selection unchanged, but the
     * lookup still runs.
     */
    OnQuickPay quickPayListener = position -> {
        quickView.setVisibility(View.GONE);
        if (GeneralPref.getWaterInfo().equals("402")) {
            officeName = regionName402[position];
            officeId = regionId402[position];
            quickCustId = custId402[position];
            BalancePref.setCsId(quickCustId);
        } else if (GeneralPref.getWaterInfo().equals("404")) {
            officeName = regionName404[position];
            quickCustId = custId404[position];
            officeId = regionId404[position];
            BalancePref.setCsId(quickCustId);
        }
        new CheckUBSPayment(UBSWaterFragment.this).execute();
        };


    @Override
    public void getList(ArrayList<UBSModel> model) {
        setAdapter(model);
    }


}
