/*
 * Collects a customer id, a phone number and an amount, checks them, stores new entries as
 * quick-pay data and hands the payment on to a reward check and then a bill payment sheet. Saved
 * entries are kept through GeneralPref as a JSON object whose "data" array holds customerId, phone
 * and amount strings. onViewCreated parses them into receivedArray and savedData before
 * bottomPopUp uses receivedArray to decide whether the saved-entries sheet shows. Both the confirm
 * button in onClick and a tap on a saved entry set selectedItem, cell_number and id_name and then
 * call intentFunction, which reads those fields when the reward check finishes.
 */
package net.calleza.QPay.Billpayment.utility.subisu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubishuFragment extends Fragment implements View.OnClickListener {
    private static String MY_FILE_SHARED = "Mybalance";
    private SharedPreferences sharedPreferences;
    private Button confirm;
    private EditText id,phone,amount_pay;
    private String selectedItem,byte_code,provider_name,text,cell_number,id_name;
    private LinearLayout llBackground,top;
    /**
     * Set only by the amount watcher, and onClick won't go on while it is false, so an amount
     * never judged by the watcher blocks the payment.
     */
    private boolean isValidPay=false;
    private JSONArray receivedArray = null;
    private  RecyclerView recyclerView;
    private RelativeLayout quickLayout;
    private  String previousData;
    private  String savedData[];
    private TextView textNew;
    /**
     * True until the first tap on top. That tap hides the sheet, and because nothing sets it back,
     * each later tap expands the sheet.
     */
    private boolean flag=true;
    /**
     * Stays true when the entered id matches no saved id, and then onClick writes the new entry to
     * storage.
     */
    private boolean dublicate=true;
    private boolean billPayList=true;
    /**
     * Matched against the phone's first three characters in onClick, and a match rejects the
     * number: 9621234567 is refused while 9841234567 passes.
     */
    private  String SMART_CELL_REGEX = "^(961|962|988)$";
    private QPayProgressDialog qPayProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(MY_FILE_SHARED, Context.MODE_PRIVATE);
        // byte_code defaults to an empty string and is passed both to CheckRewardAPI and, as
        // byt_code, to the bill payment sheet.
        byte_code = sharedPreferences.getString("byte_code", "");
        provider_name = sharedPreferences.getString("provider_name", "");
        text = sharedPreferences.getString("text", "");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subishu_fragment, container, false);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();

        // The root view takes focus so its key listener receives the back key. On release it pops
        // the back stack down through the entry named fragment, the same pop the toolbar's
        // navigation icon does.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id = (EditText) view.findViewById(R.id.id);
        phone = (EditText) view.findViewById(R.id.phone);
        amount_pay = (EditText) view.findViewById(R.id.amount_pay);
        confirm = (Button) view.findViewById(R.id.confirm);
        llBackground = (LinearLayout) view.findViewById(R.id.llBackground);
        recyclerView = (RecyclerView) view.findViewById(R.id.quick_recyler);
        top = (LinearLayout) view.findViewById(R.id.top);
        quickLayout =(RelativeLayout) view.findViewById(R.id.quick_view) ;
        textNew = (TextView) view.findViewById(R.id.btn_new);
        qPayProgressDialog= new QPayProgressDialog(getContext());
        confirm.setOnClickListener(this);
        // Saved entries read once; addSavedId adds each id stored later. savedData holds only
        // their customer ids and is what the duplicate check in onClick compares against. If
        // parsing fails, savedData can stay null or be partly filled, which skips or narrows that
        // check.
        previousData = GeneralPref.getSubisuQuickPay();
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        if(previousData!=null)
        {
            try {
               receivedArray= new JSONObject(previousData).getJSONArray("data");
               savedData=new String[receivedArray.length()];
               for(int i=0;i<receivedArray.length();i++)
               {
                   JSONObject jsonObject=  receivedArray.getJSONObject(i);
                   savedData[i]=jsonObject.getString("customerId");
               }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Must follow the parsing above because it reads receivedArray. getView is already set
        // here, since onCreateView has returned.
        bottomPopUp();
        amount_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text trimmed to one character or less leaves isValidPay and the error as they
                // were, and isValid catches an empty field.
                if (s.toString().trim().length() > 1) {
                    Double amount = Double.valueOf(s.toString().trim());
                    // Accepts from 400 up to anything below 30001: 400 and 25000 pass, while 399
                    // and 30001 set the error and clear isValidPay.
                    if (amount >= 400.0 && amount < 30001.0) {
                        isValidPay = true;
                        amount_pay.setError(null);
                    } else {
                        isValidPay = false;
                        amount_pay.setError("Enter amount in range 400 to 30000.");
                    }
                }

            }
        });

        amount_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        });

        SubisuQuickInterface quickInterface= new SubisuQuickInterface() {
            @Override
            public void subisuQuick(SubisuPojo subisuPojo) {
                try {

                    selectedItem = subisuPojo.getAmount();
                    cell_number =subisuPojo.getPhone();
                    id_name = subisuPojo.getCustmerId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike confirm, this path skips isValid, the amount range, the phone length and
                // prefix checks and the storing step, so the saved values go straight to
                // intentFunction.
                intentFunction();

            }
        };
        // The list is built from storage once here, and entries stored later by onClick are not
        // added to this adapter.
        SubisuQuickAdapter subisuQuickAdapter= new SubisuQuickAdapter(getSavedData(),quickInterface);
        recyclerView.setAdapter(subisuQuickAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Reads storage afresh rather than using receivedArray. A null or malformed string, or an
     * entry missing one of the three keys, is caught, and the entries parsed before the failure
     * are returned, so an empty store gives an empty list.
     */
    private List<SubisuPojo> getSavedData() {
        List<SubisuPojo> pojos= new ArrayList<>();
        String jsonString= GeneralPref.getSubisuQuickPay();
        try {
            JSONObject jsondata = new JSONObject(jsonString);
            JSONArray jsonArray = jsondata.getJSONArray("data");


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                pojos.add(new SubisuPojo(jsonObject.getString("customerId"),
                        jsonObject.getString("phone"),
                        jsonObject.getString("amount")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  pojos;

    }

    private void bottomPopUp() {

        final   BottomSheetBehavior behavior = BottomSheetBehavior.from(getView().findViewById(R.id.quick_view));
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The sheet starts hidden. With no saved entries it is collapsed and its layout removed,
        // otherwise the layout shows.
        if (receivedArray==null||receivedArray.length()<1) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            quickLayout.setVisibility(View.GONE);
        } else {
            quickLayout.setVisibility(View.VISIBLE);
        }
        textNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flag)
                {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    flag=false;
                }
                else
                {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            }
        });
        Handler handler = new Handler();
        // One second after setup the sheet is expanded, in either branch above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 1000);


    }


    /**
     * Checks the fields in the order id, phone, amount and flags only the first empty one. The id
     * is checked untrimmed, so an id of spaces passes here and is caught by the !id_name.isEmpty()
     * test in onClick.
     */
    private boolean isValid() {
        if (id.getText().toString().isEmpty()) {
            id.setError("Enter Id");
            id.requestFocus();
            return false;
        } else if (phone.getText().toString().isEmpty()) {
            phone.setError("Enter Phone");
            phone.requestFocus();
            return false;
        }
        else if (amount_pay.getText().toString().isEmpty()) {
            amount_pay.setError("Enter Amount");
            amount_pay.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (isValid()) {
                    cell_number = phone.getText().toString();
                    selectedItem = amount_pay.getText().toString();
                    id_name = id.getText().toString().trim();
                    // Reset on each tap so a match from an earlier attempt doesn't carry over. The
                    // loop clears it when the id equals any saved id ignoring case, for example
                    // abc12 against a saved ABC12.
                    dublicate=true;
                    if(savedData!=null)
                    {
                        for(int i=0;i<savedData.length;i++)
                        {
                            if(id_name.equalsIgnoreCase(savedData[i]))
                            {
                                dublicate=false;
                            }
                        }
                    }
                    Pattern pattern = Pattern.compile(SMART_CELL_REGEX);
                    // Phone text shorter than three characters is matched whole, so substring
                    // can't throw.
                    Matcher matcher = pattern.matcher(cell_number.length() >= 3 ? cell_number.substring(0,3) : cell_number);


                    if (isValidPay) {
                        // The phone must be 9 or 10 characters and the amount text at least two
                        // characters, matching the watcher, which only judges text longer than one
                        // character.
                        if (!cell_number.isEmpty() && cell_number.length()>8 && cell_number.length()<11 && selectedItem.length()>1 && !id_name.isEmpty()) {
                            if (!matcher.find()) {
                                String previousData= GeneralPref.getSubisuQuickPay();
                                try {


                                    JSONObject mainData = new JSONObject();
                                    JSONObject data = new JSONObject();

                                    // With nothing stored yet, a new array holding just this entry
                                    // is written and its id is added to savedData. dublicate isn't
                                    // consulted because there is nothing to match.
                                    if(previousData == null || previousData.isEmpty()) {
                                        receivedArray = new JSONArray();

                                        data.put("customerId", id_name);
                                        data.put("phone", cell_number);
                                        data.put("amount", selectedItem);
                                        receivedArray.put(data);
                                        mainData.put("data", receivedArray);
                                        GeneralPref.setSubisuQuickPay(mainData.toString());
                                        addSavedId(id_name);
                                        String saved = " subisu " + GeneralPref.getSubisuQuickPay();
                                    } else {
                                        JSONObject jsondata = new JSONObject(previousData);
                                        receivedArray = jsondata.getJSONArray("data");

                                        data.put("customerId", id_name);
                                        data.put("phone", cell_number);
                                        data.put("amount", selectedItem);
                                        // The entry is appended to the in-memory array in both
                                        // cases. Only the write to storage and to savedData
                                        // depends on dublicate, so a repeated id is not stored
                                        // twice.
                                        receivedArray.put(data);
                                        mainData.put("data", receivedArray);
                                        if(dublicate)
                                        {
                                            GeneralPref.setSubisuQuickPay(mainData.toString());
                                            addSavedId(id_name);
                                        }

                                        String saved = " subisu " + GeneralPref.getSubisuQuickPay();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs whether or not storing succeeded, because JSON errors are
                                // only logged.
                                intentFunction();
                            }

                            else
                            {
                                phone.setError("Smart cell is not accepted");
                                phone.requestFocus();
                            }


                        } else {
                            new Utility().showSnackbar(v, "Enter valid input to proceed further");
                            new Utility().hideSoftkey(getActivity());
                        }
                    } else {
                        new Utility().showSnackbar(v, "Enter valid input to proceed further");
                        new Utility().hideSoftkey(getActivity());
                    }

                }
                break;
        }
    }

    /**
     * Grows savedData by one so later confirms in the same view see the new id: null becomes [id],
     * and [a, b] becomes [a, b, id].
     */
    private void addSavedId(String customerId) {
        String[] ids = savedData == null ? new String[1] : Arrays.copyOf(savedData, savedData.length + 1);
        ids[ids.length - 1] = customerId;
        savedData = ids;
    }

    /**
     * Passes the formatted amount and byte_code to CheckRewardAPI. Its showDialog callback shows a
     * fresh progress dialog, and hideDialog dismisses it and opens BillPayListSheet with money,
     * byt_code, cell_number and user_id taken from the fields as they are when hideDialog runs.
     */
    public void intentFunction() {
        new Utility().hideSoftkey(getActivity());
        QPayProgressDialog progressDialog= new QPayProgressDialog(getActivity());

        CheckRewardAPI checkRewardAPI= new CheckRewardAPI(String.valueOf(new Decimalformate().decimalFormate(selectedItem)), byte_code, new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The dialog is dismissed first. Then, if the fragment is no longer added,
                // getActivity could be null, so the sheet is not shown.
                if (!isAdded()) return;
                Bundle bundle= new Bundle();
                bundle.putString("money",new Decimalformate().decimalFormate(selectedItem));
                bundle.putString("byt_code",byte_code);
                bundle.putString("cell_number",cell_number);
                bundle.putString("user_id", id_name);
                BillPayListSheet listSheet= new BillPayListSheet();
                listSheet.setArguments(bundle);

                listSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        });
        checkRewardAPI.execute();

    }

}
