/*
 * Runs a bank deposit screen where the customer enters a bank, holder name, account or mobile
 * number, amount and remarks, and then sends money after two server round trips. A tap on the bank
 * field fetches the bank list, and pickBank stores the chosen name and id. The proceed button runs
 * isValid and then validateBankAccount, whose accepted result opens the confirmation dialog built
 * by calculateServiceCharge. That dialog's done button checks the stored balance, asks for an MPIN
 * and posts the request built by postTxn, ending in a success, pending or failure dialog whose OK
 * finishes the activity. The fields bankId, bankName and isMobile are shared state: pickBank and
 * the segmented mode switch write them, and the request builders read them.
 */
package net.calleza.QPay.Withdrawal.BankWithdraw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.calleza.QPay.BankDepo.BankAsynk;
import net.calleza.QPay.BankDepo.BankModel;
import net.calleza.QPay.BankDepo.BankNameAsync;
import net.calleza.QPay.BankDepo.BankNameModel;
import net.calleza.QPay.BankDepo.BankTnxAsync;
import net.calleza.QPay.BankDepo.BankTnxModel;
import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Withdrawal.BankPojo;
import net.calleza.QPay.Withdrawal.adapter.BankDepositeAdapter;
import net.calleza.QPay.Withdrawal.adapter.BranchAdapter;
import net.calleza.QPay.Withdrawal.adapter.SavedAccountAdapter;
import net.calleza.QPay.Withdrawal.model.AccountPojo;
import net.calleza.QPay.Withdrawal.savedaccount.SavedAccountAsync;
import net.calleza.QPay.Withdrawal.savedaccount.SavedAccountBottomSheet;
import net.calleza.QPay.data.api.ApiHelper;
import net.calleza.QPay.data.api.ApiService;
import net.calleza.QPay.data.api.RetrofitBuilder;
import net.calleza.QPay.ui.base.ViewModelFactory;
import net.calleza.QPay.ui.main.viewmodel.BankViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDeposit extends AppCompatActivity implements View.OnClickListener, SavedAccountAsync.OnCallback, SavedAccountAdapter.OnClickListenerCallback {
    private BranchAdapter branchAdapter;
    /**
     * Created in onCreate; setSpinner writes the selected bank id and id type into it and reads
     * the bank id back when asking for branches.
     */
    private ModelBank model;
    private EditText etName, etAddress, etEmail, etMobileNumber, etAccountNumber, etAmount, phoneNuber, etIdNumber;
    private Spinner spinnerBank, spinnerIdType, spinnerBranch;
    private EditText bankNames;
    private AppCompatEditText branchEditText;
    private Button proceed;
    private QPayProgressDialog progressDialog;
    /**
     * bankNameHashMap maps display names to ids. Only the branch-list path of bankTask replaces
     * it, and setSpinner reads it to turn a spinner's text into an id.
     */
    private HashMap<String, String> bankNameHashMap, branchNameHashMap;
    private ProgressBar progressBarBank, progressBaridType, progressBarBranch, progressBarMain;
    /**
     * bankPojos holds the parsed bank list and branchList the parsed branch list; each response
     * builds a new list rather than adding to the old one.
     */
    private ArrayList<BankPojo> bankPojos, branchList;
    /**
     * bankId and bankName are written by pickBank (bankId also by branchNameJson) and read by both
     * request builders and the confirmation dialog. calculateServiceCharge declares a local named
     * serviceCharge, so its done handler reads that local and not this field.
     */
    private String branchID, bankId, bankName, branchName, IDType, serviceCharge = "";
    /**
     * Apart from remarksTextView, which comes from the activity layout, these views are looked up
     * in the confirmation dialog each time calculateServiceCharge builds it.
     */
    private TextView TotalAmountTextView, serviceChargeTextView, bankNameTextView, branchNameTextView, remarksTextView;
    private LinearLayout branchLayout, mobile_numberl;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private Toolbar toolbar;
    private TextView toolbar_text, M_accountnum;
    /**
     * The last list delivered by SavedAccountAsync; onSuccess replaces it.
     */
    private List<AccountPojo> accountPojos;
    private RecyclerView bankNameRecyclerView;
    /**
     * dialog holds the bank chooser and is replaced on each showBankNamesDialog call.
     */
    private Dialog dialog, dialogBranch;

    //viewmodel
    private BankViewModel bankViewModel;
    private BankDepositeAdapter adapter;
    /**
     * The customer's phone read from the local database in onCreate; in mobile mode the own-number
     * icon copies it into the account number field.
     */
    private String myPhone;
    private ImageView ownNumberImageview, contact_picker;
    /**
     * "n" for account mode and "y" for mobile mode, set by the segmented switch. It is sent as
     * isMobile when validating and as isDestinationMobile in the transaction, and it changes
     * isValid's error text and the confirmation dialog's label.
     */
    private String isMobile = "n";

    /**
     * Builds the common request body: app id, customer id and coordinates from the preferences. It
     * is shared by the bank list and saved account requests. Any exception is swallowed, so the
     * object comes back with whatever keys were put before the failure.
     */
    private JSONObject bankNameJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            return object;
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * Sends Json to Url and handles the reply in one of three ways. With both views null and
     * keyName "deposit" it reads a transaction result. With both views null and any other keyName
     * it parses a bank list. With either view given it parses a branch list into branchList and
     * bankNameHashMap, and fills the spinner when one is passed.
     */
    private void bankTask(Spinner bankSpinner, final EditText branchEditText, String Json, final String keyName, final String keyID, final String Url) {
        final List<String> bankNameList = new ArrayList<>();
        BackgroundTask.GetJson respo = new BackgroundTask.GetJson() {
            @Override
            public void getJson(String Response) {
                String name, id;
                final HashMap<String, String> bankNameHash = new HashMap<>();
                try {
                    // The main progress bar is hidden before parsing, so a reply that fails to
                    // parse also clears it.
                    progressBarMain.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(Response);
                    // Both views null means the reply is not a branch list; keyName then decides
                    // between the deposit result and the bank list.
                    if (bankSpinner == null && branchEditText == null) {
                        progressBarBank.setVisibility(View.GONE);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        if (keyName.equalsIgnoreCase("deposit")) {
                            if (success) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only the first element of data is read; its AvailBalance becomes
                                // the stored balance that the done button later checks against.
                                JSONObject object = jsonArray.getJSONObject(0);
                                String availableBalance = object.getString("AvailBalance");
                                BalancePref.setAvailableAmount(availableBalance);
                                custumdialogSucess("Success!", message);
                            } else {
                                progressDialog.dismiss();
                                custumdialogfailure("Failure!", message);
                            }
                        } else {
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                bankPojos = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    name = object.getString(keyName);
                                    id = object.getString(keyID);
                                    // A repeated name overwrites the id stored under it, so the
                                    // map keeps the last one, while bankPojos keeps both entries.
                                    bankNameHash.put(name, id);

                                    BankPojo bankPojo = new BankPojo();
                                    bankPojo.setBankName(name);
                                    bankPojo.setId(id);
                                    bankPojos.add(bankPojo);
                                }
                                // Once the bank list is loaded, the bank and branch fields become
                                // focusable and clickable; onCreate started the bank field as not
                                // focusable.
                                bankNames.setFocusable(true);
                                bankNames.setClickable(true);

                                BankDeposit.this.branchEditText.setFocusable(true);
                                BankDeposit.this.branchEditText.setClickable(true);
                            } else {
                                Toast.makeText(BankDeposit.this, "Network Issue", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        branchList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            name = object.getString(keyName);
                            id = object.getString(keyID);


                            BankPojo bankPojo = new BankPojo();
                            bankPojo.setBankName(name);
                            bankPojo.setId(id);
                            branchList.add(bankPojo);
                            bankNameHash.put(name, id);
                        }
                        // The whole map is replaced, so a later lookup in setSpinner sees only the
                        // names from this reply.
                        bankNameHashMap = bankNameHash;
                        // The spinner order follows HashMap iteration, not the order in the reply;
                        // for example a reply listing "B", "A" may be shown as "A", "B".
                        for (String key : bankNameHash.keySet()) {
                            bankNameList.add(key);
                        }
                        if (bankSpinner != null) {
                            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(BankDeposit.this, R.layout.item_spinner, bankNameList);
                            bankSpinner.setAdapter(mAdapter);
                        }
                        if (branchEditText != null) {
                            progressBarBranch.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(BankDeposit.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String Error) {
                progressDialog.dismiss();
                custumdialogfailure("Failed", Error);
            }
        };
        // The request runs on BackgroundTask, and respo receives either the raw reply text or an
        // error message.
        new BackgroundTask(respo, Json, Url).execute();
    }

    /**
     * Builds the branch-list body with the given bank id added. It also stores that id in bankId
     * as a side effect and returns null if building fails.
     */
    private String branchNameJson(String bankID) {
        JSONObject object = new JSONObject();
        bankId = bankID;
        String requestText = "branchNameJson: " + bankID;
        try {
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("bankId", bankID);
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            return object.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Shows the confirmation dialog for a validated account. It fills in the match message, holder
     * name, amount, number, bank, branch, remarks, the service charge from the validation reply
     * and the sum of amount and charge. Its done button starts the MPIN and transaction step.
     */
    @SuppressLint("SetTextI18n")
    private void calculateServiceCharge(BankModel model) {
        final Dialog dialog = new Dialog(BankDeposit.this, android.app.Dialog.
                BUTTON_POSITIVE);
        dialog.setContentView(R.layout.dialog_bank_withdraw);
        dialog.setCancelable(false);

        TextView name = (TextView) dialog.findViewById(R.id.tv_name);
        ImageView backImage = (ImageView) dialog.findViewById(R.id.backImageView);
        TextView accountValidateInfoTextView = (TextView) dialog.findViewById(R.id.accountValidateInfoTextView);
        // The match percentage is truncated to an int, so "99.9" becomes 99 and shows red, while
        // "100.0" shows green. Since validateBankAccount lets 80 and above through, a match of 85
        // reaches this dialog with a red message.
        int percentage = (int) Double.parseDouble(model.getMatchPercentage());
        if (percentage == 100) {
            accountValidateInfoTextView.setText(model.getResponseMessage());
            accountValidateInfoTextView.setTextColor(Color.GREEN);

        } else {
            accountValidateInfoTextView.setText(model.getResponseMessage());
            accountValidateInfoTextView.setTextColor(Color.RED);
        }
        name.setText(etName.getText().toString());
        TextView amount = (TextView) dialog.findViewById(R.id.tv_amount);
        amount.setText(etAmount.getText().toString());
        TextView accountNumber = (TextView) dialog.findViewById(R.id.tv_account_number);
        accountNumber.setText(etAccountNumber.getText().toString());
        TextView editText = dialog.findViewById(R.id.account_number);
        // In mobile mode the label of the number row is switched, because the number shown is a
        // mobile number.
        if (isMobile.equals("y")) {
            editText.setText("Mobile Number");
        }
        serviceChargeTextView = dialog.findViewById(R.id.serviceChargeTextView);
        TotalAmountTextView = dialog.findViewById(R.id.TotalAmountTextView);
        bankNameTextView = dialog.findViewById(R.id.bankNameTextView);
        bankNameTextView.setText(bankName);
        branchNameTextView = dialog.findViewById(R.id.branchNameTextView);
        branchNameTextView.setText(branchName);
        TextView remarks = dialog.findViewById(R.id.remarksTextView);
        remarks.setText(remarksTextView.getText().toString());
        backImage.setOnClickListener(v -> dialog.dismiss());
        Button done = (Button) dialog.findViewById(R.id.done);

        serviceChargeTextView.setText(model.getServiceCharge());
        serviceChargeTextView.setTextColor(Color.RED);
        String serviceCharge = model.getServiceCharge();
        // The masked amount has commas removed before adding: an amount of "1,500" and a charge of
        // "10" give 1510.0, shown as "1510.0" by the %s format. If either value fails to parse,
        // the total row keeps its layout text.
        String TotalAmount = etAmount.getText().toString().replace(",", "");
        try {
            double totalAmountDouble = Double.parseDouble(TotalAmount);
            double serviceChargeDouble = Double.parseDouble(serviceCharge);
            double addition = totalAmountDouble + serviceChargeDouble;
            String ResultAmount = String.format("%s", addition);
            TotalAmountTextView.setText(ResultAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        dialog.show();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commas from the masking are stripped before parsing. The amount plus the service
                // charge must not exceed the stored balance and the amount must be at least 100.
                // Anything else goes to the same "Insufficient Balance" toast.
                Double AvailableAmount = Double.valueOf(BalancePref.getAvailableAmount());
                Double EnteredAmount = Double.parseDouble(etAmount.getText().toString().replace(",", ""));
                // Worked example: a balance of 1000, an amount of 950 and a charge of 50 pass,
                // because 1000 >= 1000; an amount of 99 fails even with enough balance.
                if (AvailableAmount >= EnteredAmount + Double.parseDouble(serviceCharge) && EnteredAmount >= 100) {
                    new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
                        @Override
                        public void onMPinValidate(String mPin) {
                            progressBarMain.setVisibility(View.GONE);
                            // A fresh progress dialog is created for each MPIN entry. Success
                            // dismisses it; the other result dialogs do when their OK is pressed.
                            progressDialog = new QPayProgressDialog(BankDeposit.this);
                            progressDialog.show();
                            try {

                                // postTxn builds the body from the form, bankId, isMobile and the
                                // entered MPIN. A JSONException here is rethrown unchecked and is
                                // not caught on this path.
                                new BankTnxAsync(CustomerApplication.getContext(), new JSONObject(postTxn(mPin)), "https://backend.example/Service.svc/npspostfundtxn", new BankTnxAsync.BankTnxAsyncCallback() {
                                    @Override
                                    public void onFailed(String message) {
                                        custumdialogfailure("Failed!", message);
                                    }

                                    @Override
                                    public void onPending(String message) {
                                        custumdialogPending("Pending", message);
                                    }

                                    @Override
                                    public void onSuccess(String message, List<BankTnxModel> bankTnxModels) {
                                        progressDialog.dismiss();
                                        custumdialogSucess("success!", message);
                                    }
                                }).execute();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // The confirmation dialog closes as soon as the request starts; the
                            // result comes back later through one of the three callbacks.
                            dialog.dismiss();
                        }

                    }).show((BankDeposit.this).getSupportFragmentManager(), "MPIN_TAG");
                } else {
                    Toast.makeText(BankDeposit.this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The listener returns true for every key, so the dialog consumes all key events; back
        // only dismisses it and other keys get no default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();

                }
                return true;
            }
        });
    }

    /**
     * A new request is made on every tap of the bank field. Nothing is cached between taps. For a
     * saved account the bank of its name is picked from the list instead of showing the chooser.
     */
    private void fetchBankNames(AccountPojo saved) {
        // The body comes from bankNameJson. Failures show only a toast, so the bank field keeps
        // its previous text.
        new BankNameAsync(BankDeposit.this, bankNameJson(), "https://backend.example/Service.svc/nchlnpibank", new BankNameAsync.BankNameAsyncCallback() {
            @Override
            public void onFailed(String message) {
                Toast.makeText(BankDeposit.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message, List<BankNameModel> bankNameModelList) {
                if (saved == null) {
                    showBankNamesDialog(bankNameModelList);
                } else {
                    // Names must match exactly. If several entries match, pickBank runs for each
                    // and the last one wins; if none match, no bank is set and the user must pick
                    // one.
                    for (BankNameModel bankNameModel : bankNameModelList) {
                        if (bankNameModel.getBankName().equals(saved.getBankName())) {
                            pickBank(bankNameModel);
                        }
                    }
                }
            }
        }).execute();
    }

    /**
     * Same body as bankNameJson, returned as a string, or null if building fails.
     */
    private String idJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            return object.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds BankViewModel through ViewModelProvider, so it is tied to this activity's lifecycle
     * and its factory uses a Retrofit ApiService.
     */
    private void initViewModel() {
        ViewModelFactory viewModelFactory = new ViewModelFactory(new ApiHelper(new RetrofitBuilder()
                .getRetrofit()
                .create(ApiService.class)));
        bankViewModel = new ViewModelProvider(this, viewModelFactory).get(BankViewModel.class);
    }

    /**
     * Checks the fields in order and stops at the first empty or invalid one, setting its error
     * and returning false. The view argument is not read.
     */
    private boolean isValid(View view) {
        if (bankNames.getText().toString().isEmpty()) {
            bankNames.setError("Select bank name");
            bankNames.requestFocus();
            return false;
        }
        if (etName.getText().toString().isEmpty()) {
            etName.setError("Enter account  name");
            etName.requestFocus();
            return false;
        }
        if (etAmount.getText().toString().isEmpty()) {
            etAmount.setError("Enter amount");
            etAmount.requestFocus();
            return false;
        }
        // Commas from the masking are removed first, so "1,250.50" parses as 1250.5 and passes,
        // while "99" is rejected.
        double amount = Double.parseDouble(etAmount.getText().toString().replace(",", ""));
        if (amount < 100) {
            etAmount.setError("Minimum amount should be 100");
            etAmount.requestFocus();
            return false;
        }
        // Both branches require a non-empty number and differ only in the error text; unlike the
        // other checks, they do not move focus to the field.
        if (Objects.equals(isMobile, "y")) {
            if (etAccountNumber.getText().toString().isEmpty()) {
                etAccountNumber.setError("Enter Mobile number");
                return false;
            }
        } else {
            if (etAccountNumber.getText().toString().isEmpty()) {
                etAccountNumber.setError("Enter Account number");
                return false;
            }
        }

        if (remarksTextView.getText().toString().isEmpty()) {
            remarksTextView.setError("Remarks is compulsory");
            remarksTextView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds the transaction body: the common keys plus the comma-stripped amount, bankId set by
     * pickBank, the holder name, the number, isMobile, the MPIN and remarks. It also hides the
     * main progress bar and returns null if building fails.
     */
    private String postTxn(String mPin) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            object.put("amount", etAmount.getText().toString().replace(",", ""));
            object.put("bankId", bankId);
            object.put("creditorName", etName.getText().toString());
            object.put("creditorAccount", etAccountNumber.getText().toString());
            object.put("isDestinationMobile", isMobile);
            object.put("mpin", mPin);
            object.put("remarks", remarksTextView.getText().toString());
            String requestText = "request : " + object.toString();
            progressBarMain.setVisibility(View.GONE);
            return object.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Attaches a selection listener that hides the given progress bar and maps the chosen text to
     * an id through bankNameHashMap. A bank choice stores the id and starts a branch request; an
     * id type choice stores the id type. Any exception is printed and the selection is otherwise
     * ignored.
     */
    private void setSpinner(final Spinner spinner, final ProgressBar progressBar) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // A new bank clears the branch spinner and shows the branch progress bar until
                    // bankTask's branch reply hides it.
                    if (spinner == spinnerBank) {
                        spinnerBranch.setAdapter(null);
                        progressBarBranch.setVisibility(View.VISIBLE);
                    }
                    String text = spinner.getSelectedItem().toString();
                    // A name missing from the map yields null, which is then stored and sent as
                    // the id.
                    String textID = bankNameHashMap.get(text);
                    if (spinner == spinnerBank) {
                        model.setBankId(textID);
                        // Passing branchEditText sends the reply down bankTask's branch-list path.
                        // That path replaces bankNameHashMap, so later lookups in this listener
                        // use branch names.
                        bankTask(null, branchEditText, branchNameJson(model.getBankId()), "BranchName", "Id", "https://backend.example/Service.svc/nchlnpibankbranch");
                    } else if (spinner == spinnerBranch) {

                    } else if (spinner == spinnerIdType) {
                        IDType = textID;
                        model.setIdType(textID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Opens a full-screen chooser listing the given banks with a search box. A tap on a row calls
     * pickBank and closes the chooser; the back arrow closes it without choosing.
     */
    private void showBankNamesDialog(List<BankNameModel> bankNameModelList) {
        dialog = new Dialog(this, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
        bankNameRecyclerView = dialog.findViewById(R.id.bankRecyclerView);
        SearchView searchView = dialog.findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(true); // Always be iconified
        searchView.setFocusable(true);
        // Iconified by default, but then expanded at once, so the search box opens ready for
        // typing.
        searchView.setIconified(false);
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));

        ImageView closeIcon=(ImageView)searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeIcon.setImageResource(R.drawable.ic_action_cancel);
        ImageView searchIcon=(ImageView)searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_black_24dp);


        // Reflection reads SearchView's private hint icon and gives it zero bounds, which hides
        // it. If the field is not found, the error is printed and the icon stays.
        try {
            Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchField.setAccessible(true);
            Drawable mSearchIcon = (Drawable) searchField.get(searchView);
            mSearchIcon.setBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new BankDepositeAdapter(bankNameModelList, BankDeposit.this, new BankDepositeAdapter.BankDepositeClickListener() {
            @Override
            public void onClick(BankNameModel bankNameModel) {
                pickBank(bankNameModel);
                dialog.dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(BankDeposit.this);
        bankNameRecyclerView.setLayoutManager(layoutManager);
        bankNameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bankNameRecyclerView.setAdapter(adapter);

        dialog.show();
        ImageView backImage = dialog.findViewById(R.id.backArrowImageView);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Both submit and each text change filter the adapter. Submit returns false, so SearchView
        // still performs its default action after filtering.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * A bank picked in the chooser, or the bank of a tapped saved account.
     */
    private void pickBank(BankNameModel bankNameModel) {
        bankNames.setText(bankNameModel.getBankName());
        bankNames.setError(null);
        // bankId set here is what validateBankAccountRequest and postTxn send; the field text only
        // satisfies isValid.
        bankName = bankNameModel.getBankName();
        bankId = bankNameModel.getId();
    }

    /**
     * Sends the form to the account validation service with bankId, the holder name, the number, a
     * fixed bill pay code and the comma-stripped amount. Only the first result is judged: a match
     * of at least 80 with response code "0" opens the confirmation dialog. For example, 85 with
     * "0" passes, while 79.9 with "0" or 100 with "1" fails.
     */
    private void validateBankAccount() {
        new BankAsynk(
                BankDeposit.this,
                validateBankAccountRequest(
                        bankId,
                        etName.getText().toString(),
                        etAccountNumber.getText().toString(),
                        "714",
                        etAmount.getText().toString().replace(",", "")
                ),
                "https://backend.example/Service.svc/npsvalidatebankaccount",
                new BankAsynk.BankAsynkCallback() {
                    @Override
                    public void onSuccess(List<BankModel> bankModelList) {
                        try {
                            if (bankModelList != null && !bankModelList.isEmpty()) {
                                BankModel model = bankModelList.get(0);
                                // A match percentage that does not parse throws and is reported by
                                // the catch below as a parse error.
                                double matchPercentage = Double.parseDouble(model.getMatchPercentage());
                                String responseCode = model.getResponseCode();

                                if (matchPercentage >= 80 && "0".equals(responseCode)) {
                                    calculateServiceCharge(model);
                                    Toast.makeText(BankDeposit.this, "Data validated successfully.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BankDeposit.this, "validation failed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(BankDeposit.this, "Empty or null response", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            String s = "Error parsing response: " + e.getMessage();
                            Toast.makeText(BankDeposit.this, "Error parsing response", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Toast.makeText(BankDeposit.this, "Failure: " + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
        ).execute();
    }

    /**
     * Builds the validation body from the given values plus the common keys and the current
     * isMobile. If an exception occurs, it is printed and the partly filled object is returned.
     */
    private JSONObject validateBankAccountRequest(String bankId, String accountName,
                                                  String accountNumber, String billPayCode, String Amount) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng", LatLngPref.getLng());
            object.put("bankId", bankId);
            object.put("accountName", accountName);
            object.put("accountNumber", accountNumber);
            object.put("billPayCode", billPayCode);
            object.put("amount", Amount);
            object.put("isMobile", isMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Shows a non-cancelable pending dialog. Its OK dismisses the progress dialog if it is
     * showing, finishes the activity and closes the dialog.
     */
    public void custumdialogPending(String titleMsg, String dialog_msg) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.pending, null);
        TextView msg = (TextView) convertView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(titleMsg);
        msg.setText(dialog_msg);
        builder.setView(convertView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ok = convertView.findViewById(R.id.proceed_txt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (progressDialog != null & progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size is set in dp and converted with the screen density after show; at density 2.0
        // the 300 by 320 dp window becomes 600 by 640 pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (300 * density);
        layoutParams.height = (int) (320 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows a non-cancelable success dialog whose OK closes it and finishes the activity. It
     * leaves the progress dialog alone, because the success paths dismiss it before calling this.
     */
    public void custumdialogSucess(String titleMsg, String dialog_msg) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView msg = (TextView) convertView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(titleMsg);
        msg.setText(dialog_msg);
        builder.setView(convertView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ok = convertView.findViewById(R.id.proceed_txt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // 320 by 340 dp, slightly larger than the pending and failure dialogs, converted with the
        // screen density.
        layoutParams.width = (int) (320 * density);
        layoutParams.height = (int) (340 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Same flow as the pending dialog with the failure layout. OK dismisses the progress dialog if
     * showing and finishes the activity, so any failure leaves the screen.
     */
    public void custumdialogfailure(String titleMsg, String dialog_msg) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView msg = (TextView) convertView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(titleMsg);
        msg.setText(dialog_msg);
        builder.setView(convertView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ok = convertView.findViewById(R.id.proceed_txt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (progressDialog != null & progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (300 * density);
        layoutParams.height = (int) (320 * density);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // finish after super ends the activity even when super alone would not.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the bank field has a case. The branch field is also registered with this listener,
        // but its taps fall through without action.
        switch (view.getId()) {
            case R.id.bankNames:
                fetchBankNames(null);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bank_deposit);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text = (TextView) toolbar.findViewById(R.id.title);
        toolbar_text.setText("Bank Deposit");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Holds the bank and id type chosen through setSpinner.
        model = new ModelBank();
        progressBarMain = (ProgressBar) findViewById(R.id.progress_bar_main);
        branchLayout = (LinearLayout) findViewById(R.id.branchLayout);
        remarksTextView = (TextView) findViewById(R.id.remarksTextView);
        etName = (EditText) findViewById(R.id.name);
        etAddress = (EditText) findViewById(R.id.address);
        etEmail = (EditText) findViewById(R.id.email_address);
        etMobileNumber = (EditText) findViewById(R.id.mobile_number);
        phoneNuber = (EditText) findViewById(R.id.phone_number);
        etAccountNumber = (EditText) findViewById(R.id.account_number);
        etAmount = (EditText) findViewById(R.id.amount);
        // The masking watcher formats the amount with commas, which is why every reader of
        // etAmount removes "," before parsing.
        etAmount.addTextChangedListener(new DecimalTextMasking(etAmount));
        // Setting the text to itself runs the new watcher once on the starting text.
        etAmount.setText(etAmount.getText().toString());
        proceed = (Button) findViewById(R.id.proceed);
        etIdNumber = (EditText) findViewById(R.id.id_number);
        branchEditText = (AppCompatEditText) findViewById(R.id.branch_names);
        spinnerIdType = (Spinner) findViewById(R.id.id_type);
        progressBaridType = (ProgressBar) findViewById(R.id.progress_bar_id);
        progressBarBank = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarBank.setVisibility(View.VISIBLE);
        progressBaridType.setVisibility(View.VISIBLE);
        progressBarBranch = (ProgressBar) findViewById(R.id.progress_bar_branch);
        bankNames = findViewById(R.id.bankNames);
        bankNames.setOnClickListener(this);
        // Not focusable, so a tap goes to onClick and opens the bank chooser instead of the
        // keyboard.
        bankNames.setFocusable(false);
        branchEditText.setOnClickListener(this);
        branchEditText.setFocusable(false);
        mobile_numberl = findViewById(R.id.mobileLayout);
        M_accountnum = findViewById(R.id.M_accountnum);
        ownNumberImageview = findViewById(R.id.ownNumberImageview);
        contact_picker = findViewById(R.id.contact_picker);
        QPayCustomerDatabase = new QPayCustomerDatabase(CustomerApplication.getContext());
        QPayCustomerDatabase.getReadableDatabase();
        // The phone is read once here for the own-number icon.
        myPhone = QPayCustomerDatabase.getCustomerPhone();
        SegmentedButtonGroup segmentedButtonGroup = (SegmentedButtonGroup) findViewById(R.id.segmented_button_group);
        // Proceed only validates the form; the transaction can start only from the confirmation
        // dialog that a successful validation opens.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid(view)) {
                    validateBankAccount();
                }
            }
        });
        initViewModel();
        // Saved accounts are fetched once per creation with the common body; the reply arrives at
        // this activity's onSuccess or onFailed.
        new SavedAccountAsync(this, bankNameJson(), Constants.SAVED_BANK_AC, this).execute();
        // Position 0 is account mode and 1 is mobile mode. Both clear the bank text, name, number,
        // amount and remarks, but bankId and bankName keep their values until the next pickBank,
        // so isValid forces a new bank choice through the empty text.
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                etAccountNumber.setError(null);
                switch (position) {
                    case 0: {
                        bankNames.getText().clear();
                        etName.getText().clear();
                        etAccountNumber.getText().clear();
                        etAmount.getText().clear();
                        // Only account mode clears the mobile number field, since mobile mode
                        // hides its row.
                        etMobileNumber.getText().clear();
                        remarksTextView.setText("");
                        mobile_numberl.setVisibility(View.VISIBLE);
                        M_accountnum.setText("Account Number");
                        ownNumberImageview.setVisibility(View.GONE);
                        isMobile = "n";
                        break;
                    }
                    case 1: {
                        bankNames.getText().clear();
                        etName.getText().clear();
                        etAccountNumber.getText().clear();
                        etAmount.getText().clear();
                        remarksTextView.setText("");
                        mobile_numberl.setVisibility(View.GONE);
                        M_accountnum.setText("Mobile Number");
                        ownNumberImageview.setVisibility(View.VISIBLE);
                        isMobile = "y";
                        // The listener is set again on each switch to mobile mode; in account mode
                        // the icon is hidden, so it cannot be tapped.
                        ownNumberImageview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                etAccountNumber.setText(myPhone);
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored service charge so it does not carry over to the next use of the
        // preference.
        GeneralPref.setServiceCharge(null);
    }

    @Override
    public void onSuccess(List<AccountPojo> accountPojos) {
        this.accountPojos = accountPojos;
        // The bottom sheet is shown only when at least one saved account came back; an empty list
        // leaves the form blank.
        if (accountPojos.size() > 0) {
            new SavedAccountBottomSheet(this.accountPojos).show(getSupportFragmentManager(), "Account");
        }
    }

    @Override
    public void onFailed(String message) {
    }

    /**
     * A saved account tapped in the sheet fills the form with what the record holds: the mode (a
     * wallet has a mobile number), the holder's name, a wallet's number and the bank. A bank
     * account's number is kept only as its last four digits, so the user types it.
     */
    @Override
    public void onClick(AccountPojo accountPojo) {
        ((SegmentedButtonGroup) findViewById(R.id.segmented_button_group)).getChildAt(accountPojo.getMobielNo().isEmpty() ? 0 : 1).performClick();
        // When the mode switch above fires the position listener, it clears the form, so the name
        // and number are filled after it; in the reverse order they would be wiped.
        etName.setText(accountPojo.getAccountName());
        // For a bank account record the mobile number is empty, so the number field ends up empty
        // for the user to type.
        etAccountNumber.setText(accountPojo.getMobielNo());
        // The bank is looked up by name in a fresh bank list request, so the bank field fills only
        // after that reply arrives.
        fetchBankNames(accountPojo);
    }
}
