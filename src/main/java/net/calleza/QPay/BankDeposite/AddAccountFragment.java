/*
 * Registers a bank account for the customer. When the fragment is created it requests the bank
 * list. Picking a bank requests that bank's branches, and the deposit button checks the form and
 * posts the account. Three AsyncTasks make the network calls in the background, then fill the
 * shared lists or the local database in onPostExecute on the main thread. Bank and branch names
 * reach the picker as possibly truncated strings, and the matching Bank or BankBranch objects map
 * a chosen string back to its id. On a successful post the account is stored locally, and either
 * outcome ends on a dialog whose proceed control swaps in the account listing.
 */
package net.calleza.QPay.BankDeposite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Local store that onCreate reads for the customer and app ids; the deposit flow also uses it
     * to look up and insert registered accounts.
     */
    QPayCustomerDatabase customerDatabase;
    private EditText bank_accno_confirm, bank_account;
    QPayProgressDialog progressDialog;
    /**
     * selected_bank and select_brach hold the display strings last chosen in the pickers, which
     * may be truncated; token, term_id and appId are read once in onCreate.
     */
    private String token, select_brach, term_id,selected_bank;
    TextView branchView, bankNameView;
    LinearLayout depositeLayout;
    /**
     * Values captured when the deposit button is pressed; the deposit task's result handler reads
     * these rather than the live form fields.
     */
    String accountNumber, amount, selectedBankName, selectedBranchName, appId;
    private Button deposite;
    EditText amountField;
    /**
     * Ids of the chosen bank and branch; null until a pick matches, and the branch id is reset to
     * empty each time the bank picker opens.
     */
    String selectedBankId, selectedBranchId;
    /**
     * Result of the local duplicate lookup; only reassigned when the required-field guard in
     * onClick passes.
     */
    int existingAccountCount;
    Calendar calendar;
    //Array List for Binding Spinner with List data
    private ArrayList<Bank> banknamelist = new ArrayList<>();
    /**
     * Branches of the current bank, in the same order as banknamelistBankBranch; both are cleared
     * whenever a branch response arrives.
     */
    private ArrayList<BankBranch> bankBranchArrayList = new ArrayList<>();
    /**
     * Display strings for the bank picker, one per entry of banknamelist, in the same order.
     */
    private ArrayList<String> banknamelistBank = new ArrayList<>();
    private ArrayList<String> banknamelistBankBranch = new ArrayList<>();

    /**
     * Shows a non-cancelable success dialog; its proceed control dismisses it and replaces the
     * fragment container with the account listing.
     */
    public void custumdialogSucess(String title, String message) {

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());
        View mview = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView msg = (TextView) mview.findViewById(R.id.dialog_msg);
        final TextView text = (TextView) mview.findViewById(R.id.title);
        final ImageView icon = (ImageView) mview.findViewById(R.id.dialog_icon);
        icon.setImageResource(R.drawable.ic_bank_verification_success);
        text.setText(title);
        msg.setText(message);
        mbuilder.setView(mview);
        mbuilder.setCancelable(false);
        final Dialog dialog = mbuilder.create();
        // A transparent window background means only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mview.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Attributes are copied from the live dialog window, so only width, height and gravity are
        // overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        int dialog_width = 300;
        int dialog_height = 320;

        // dialog size in dp converted to pixels
        final float scale = getResources().getDisplayMetrics().density;
        // Example: 300 x 320 dp at density 2.0 gives 600 x 640 px; the int cast drops any
        // fraction.
        int dialog_width_px = (int) (dialog_width * scale);
        int dialog_height_px = (int) (dialog_height * scale);
        lp.width = dialog_width_px;
        lp.height = dialog_height_px;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Same sizing and exit path as the success dialog, with the failure layout and icon; used both
     * for duplicate accounts and for failed registration.
     */
    public void custumdialogfailure(String title, String message) {

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());
        View mview = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView msg = (TextView) mview.findViewById(R.id.dialog_msg);
        final TextView text = (TextView) mview.findViewById(R.id.title);
        final ImageView icon = (ImageView) mview.findViewById(R.id.dialog_image);
        icon.setImageResource(R.drawable.ic_bank_verification_failure);
        text.setText(title);
        msg.setText(message);
        mbuilder.setView(mview);
        mbuilder.setCancelable(false);
        final Dialog dialog = mbuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mview.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        int dialog_width = 300;
        int dialog_height = 320;

        // dialog size in dp converted to pixels
        final float scale = getResources().getDisplayMetrics().density;
        int dialog_width_px = (int) (dialog_width * scale);
        int dialog_height_px = (int) (dialog_height * scale);
        lp.width = dialog_width_px;
        lp.height = dialog_height_px;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Hides the soft keyboard of the window the given field is attached to; flag 0 asks for no
     * extra conditions.
     */
    public void hideSoftkey(EditText smsBody) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(smsBody.getApplicationWindowToken(),
                0);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three views registered in onViewCreated; the branch picker needs a bank
        // id first because branches are loaded per bank.
        switch (view.getId()) {
            case R.id.bank_name:
                showBankList();
                break;

            case R.id.bank_branch:
                if (selectedBankId != null && !selectedBankId.isEmpty()) {
                    showBankBranchList();
                } else {
                    new Utility().showSnackbar(view, "select bank name first");
                }
                break;
            case R.id.bank_deposit:
                try {
                    // Inputs are copied into fields here, so the deposit task's result handler
                    // reports these values even if the form changes while the request runs.
                    accountNumber = bank_accno_confirm.getText().toString();
                    amount = amountField.getText().toString();
                    selectedBankName = selected_bank;
                    selectedBranchName = select_brach;
                    // Every required input must be non-empty before the local duplicate lookup
                    // runs; that lookup is keyed on the confirmation number and the bank's display
                    // string.
                    if (accountNumber!=null&&!accountNumber.isEmpty()&&!amountField.getText().toString().isEmpty()&&amountField.getText().toString()!=null&&bank_account.getText().toString()!=null&&!bank_account.getText().toString().isEmpty()&&!selectedBankId.isEmpty()&&!selectedBranchId.isEmpty()) {

                        existingAccountCount = customerDatabase.checkAccNo(accountNumber, selected_bank);
                    }else{
                        new Utility().showSnackbar(view, "Insert required information");
                    }
                    // The two account-number fields must match exactly as strings; a mismatch
                    // marks both fields and sends nothing.
                    if (bank_accno_confirm.getText().toString().equals(bank_account.getText().toString())) {
                        // Any positive count means this number and bank are already stored
                        // locally, so the failure dialog is shown and no request is made.
                        if (existingAccountCount > 0) {
                            custumdialogfailure("Account Already Registered!", "Your account is already registered.");
                        } else {
                            if (amountField.getText().toString() != null && !amountField.getText().toString().isEmpty()) {
                                if (selectedBankId != null && !selectedBankId.isEmpty() && bank_account.getText().toString() != null && !bank_account.getText().toString().isEmpty()) {
                                    if (selectedBranchId != null && !selectedBranchId.isEmpty()) {
                                        // The amount field's text is the first constructor
                                        // argument; the task stores it as accountName and sends it
                                        // under that key, while the account field's text is sent
                                        // as accountNumber.
                                        new MerchantBankDeposit(amountField.getText().toString(), selectedBankId, bank_account.getText().toString(),selectedBranchId).execute();
                                    } else {
                                        new Utility().showSnackbar(view, "Insert required information");
                                    }
                                } else {
                                    new Utility().showSnackbar(view, "Insert required information");
                                }
                            } else {
                                new Utility().showSnackbar(view, "Insert required information");
                            }

                        }
                    } else {
                        bank_accno_confirm.setError("Account no. mismatch");
                        bank_account.setError("Account no. mismatch");
                    }
                } catch (Exception e) {
                    new Utility().showSnackbar(view, "Insert required information");
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        // These are read once per instance; every request from this screen sends appId and
        // term_id.
        token = ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable();
        term_id = customerDatabase.getCustomerID();
        appId = customerDatabase.getKeyAppId();
        new GetBankname(appId, term_id).execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.add_account, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, so that back presses
        // reach the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so one press navigates once; returning true
                // consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new AccountListingFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(net.calleza.QPay.R.id.fragment, fragment);
                    ft.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    // Arguments are set before commit, so the listing is created with id 1 in its
                    // arguments.
                    bundle.putInt("id", 1);
                    fragment.setArguments(bundle);
                    ft.commit();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WithDrawablActivity) getActivity()).setTitleToolbar("Add Account");
        bank_account = (EditText) view.findViewById(R.id.bank_accno);
        branchView = (TextView) view.findViewById(R.id.bank_branch);
        deposite = (Button) view.findViewById(R.id.bank_deposit);
        depositeLayout = (LinearLayout) view.findViewById(R.id.deposite);
        bank_accno_confirm = (EditText) view.findViewById(R.id.bank_accno_confirm);
        bankNameView= (TextView) view.findViewById(R.id.bank_name);
        // The fragment itself listens to the bank name, branch and deposit views, and onClick
        // tells them apart by id.
        bankNameView.setOnClickListener(this);
        amountField = (EditText) view.findViewById(R.id.bank_amount_name);
        deposite.setOnClickListener(this);
        branchView.setOnClickListener(this);
    }

    /**
     * Posts the new account. On success it writes the account to the local database and shows the
     * success dialog; otherwise it shows the failure dialog.
     */
    private class MerchantBankDeposit extends AsyncTask<Void, Void, String> {

        String instituteId, accountName, accountNumber, branchId;

        @Override
        protected void onPreExecute() {
            // Each task writes its own dialog into the shared field, and onPostExecute dismisses
            // whatever the field holds at that moment.
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        private MerchantBankDeposit(String accountName, String instituteId, String accountNumber, String branchId) {
            this.accountName = accountName;
            this.instituteId = instituteId;
            this.accountNumber = accountNumber;
            this.branchId = branchId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject childJObject;
            String deposit_result = null;
            NetworkAPI networkAPI = new NetworkAPI();

            try {
                childJObject = new JSONObject();
                childJObject.put(Tags.APPID_S, appId);
                childJObject.put(Tags.TERMID_S, term_id);
                childJObject.put("accountName", accountName);
                childJObject.put("accountNumber", accountNumber);
                childJObject.put(Tags.INSTITUTE_ID_S, instituteId);
                childJObject.put("branchId", branchId);
                childJObject.put("lat", ((CustomerApplication)getActivity().getApplication()).getLat());
                childJObject.put("lng",((CustomerApplication)getActivity().getApplication()).getLng());

                String url = "https://api.payments.example/Service.svc/PostBankAcc";
                deposit_result = networkAPI.sendHTTPData(url, childJObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deposit_result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            JSONObject jsonRootObject;
            try {
                // A null result makes the JSONObject constructor throw, and the catch turns that
                // into the failure dialog.
                jsonRootObject = new JSONObject(result);
                JSONObject obj = jsonRootObject.getJSONObject("PostBankAccResult");
                Boolean isSuccess = obj.getBoolean(Tags.SUCESS);
                if (isSuccess) {
                    JSONArray jArray = obj.getJSONArray("data");
                    // Only the first data element is read; it supplies the server id, the amount
                    // array and the image url stored with the account.
                    JSONObject object = jArray.getJSONObject(0);
                    String acc_id = object.getString(Tags.ID_S);
                    JSONArray amountArray = object.getJSONArray("Amount");
                    String QpayIcon = object.getString("ImageUrl");
                    // The stored date is three days from now, built from Calendar's day, month
                    // (counted from 1) and year fields joined by "/".
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 3);

                    String defaultDate = calendar.get(Calendar.DATE) + "/" + (calendar.get(calendar.MONTH) + 1) + "/" + calendar.get(
                            calendar.YEAR);
                    // The qualified name picks the fragment's accountNumber, captured from the
                    // confirmation field, not the task's field of the same name; the amount array
                    // is stored as its JSON text.
                    customerDatabase.insertAccount( amount, AddAccountFragment.this.accountNumber, selectedBankName, selectedBranchName, QpayIcon, "0",acc_id, amountArray.toString(), defaultDate, "0");

                    custumdialogSucess("Bank Account added Successfully!", "Your Bank Account has been added successfully. Please verify the account in order to proceed with deposit.");

                } else {
                    // The message combines the bank's display string with the full captured
                    // account number.
                    custumdialogfailure("Account Registration Failed!", "Your " + selectedBankName + " account ending with account no. " + AddAccountFragment.this.accountNumber + " failed to register.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                custumdialogfailure("Account Registration Failed!", "Your " + selectedBankName + " account ending with account no. " + AddAccountFragment.this.accountNumber + " failed to register.");
            }
        }
    }

    /***
     * Loads the branches of the selected bank.
     */
    private class GetBankBranch extends AsyncTask<Void, Void, String> {

        String participantId, termId, appId;

        @Override
        protected void onPreExecute() {
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        private GetBankBranch(String appId, String termId, String participantId) {
            this.appId = appId;
            this.termId = termId;
            this.participantId = participantId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject childJObject;
            String generatePin_result = null;
            NetworkAPI networkAPI = new NetworkAPI();

            try {
                childJObject = new JSONObject();
                childJObject.put(Tags.APPID_S, appId);
                childJObject.put(Tags.TERMID_S, termId);
                // participantId is the id of the bank matched in the bank picker.
                childJObject.put(Tags.PARCITICIPANTID_S, participantId);
                childJObject.put("lat", ((CustomerApplication)getActivity().getApplication()).getLat());
                childJObject.put("lng",((CustomerApplication)getActivity().getApplication()).getLng());
                String url = "https://api.payments.example/Service.svc/GetIpsParticipantsBranch";
                generatePin_result = networkAPI.sendHTTPData(url, childJObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generatePin_result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            JSONObject jsonRootObject;
            try {
                // drop branches of a previously selected bank
                bankBranchArrayList.clear();
                banknamelistBankBranch.clear();
                // The previous bank's branches are cleared first, so a response that fails to
                // parse leaves none listed. A null result is caught the same way.
                jsonRootObject = new JSONObject(result);
                JSONObject obj = jsonRootObject.getJSONObject("GetIpsParticipantsBranchResult");
                JSONArray jArray = obj.getJSONArray("data");
                // A name longer than 30 characters is cut to its first 30 plus "..", so a
                // 40-character name becomes 32 characters. The picker list and the BankBranch get
                // the same string, so a pick still matches.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    BankBranch bankBranch = new BankBranch();
                    if((object.getString(Tags.BANKNAME_S)).length() > 30){
                        bankBranch.setBranchName(object.getString(Tags.BANKNAME_S).substring(0,30)+"..");
                        bankBranch.setId(object.getString(Tags.ID_S));
                        bankBranchArrayList.add(bankBranch);
                        banknamelistBankBranch.add(object.getString(Tags.BANKNAME_S).substring(0, 30) + "..");
                    }else{
                        bankBranch.setBranchName(object.getString(Tags.BANKNAME_S));
                        bankBranch.setId(object.getString(Tags.ID_S));
                        bankBranchArrayList.add(bankBranch);
                        banknamelistBankBranch.add(object.getString(Tags.BANKNAME_S));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the bank list; results are appended to banknamelist and banknamelistBank without
     * clearing, and onCreate starts it once per instance.
     */
    private class GetBankname extends AsyncTask<Void, Void, String> {

        String appId, termId;

        @Override
        protected void onPreExecute() {
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        private GetBankname(String appId, String termId) {
            this.appId = appId;
            this.termId = termId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject childJObject;
            String generatePin_result = null;
            NetworkAPI networkAPI = new NetworkAPI();

            try {
                childJObject = new JSONObject();
                childJObject.put(Tags.APPID_S, appId);
                childJObject.put(Tags.TERMID_S, termId);
                childJObject.put("lat",((CustomerApplication)getActivity().getApplication()).getLat());
                childJObject.put("lng",((CustomerApplication)getActivity().getApplication()).getLng());
                String url = "https://api.payments.example/Service.svc/GetIpsParticipants";
                generatePin_result = networkAPI.sendHTTPData(url, childJObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generatePin_result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            JSONObject jsonRootObject;
            try {
                // A null or malformed response skips the loop and ends in the snackbar, leaving
                // both lists as they were.
                jsonRootObject = new JSONObject(result);
                JSONObject obj = jsonRootObject.getJSONObject("GetIpsParticipantsResult");
                JSONArray jArray = obj.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    Bank bank = new Bank();
                    JSONObject object = jArray.getJSONObject(i);
                    // Same 30-character truncation as for branches, applied to the institution
                    // name, so the picker text and the Bank object stay equal.
                    if ((object.getString(Tags.INSTITUTION_S)).length() > 30) {
                        bank.setInstitutionName(object.getString(Tags.INSTITUTION_S).substring(0,30)+"..");
                        bank.setId(object.getString(Tags.ID_S));
                        banknamelistBank.add(object.getString(Tags.INSTITUTION_S).substring(0,30)+"..");
                        banknamelist.add(bank);
                    }else{
                        bank.setInstitutionName(object.getString(Tags.INSTITUTION_S));
                        bank.setId(object.getString(Tags.ID_S));
                        banknamelistBank.add(object.getString(Tags.INSTITUTION_S));
                        banknamelist.add(bank);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (getView() != null) new Utility().showSnackbar(getView(), "Could not load bank list");
            } catch (Exception e) {
                e.printStackTrace();
                if (getView() != null) new Utility().showSnackbar(getView(), "Could not load bank list");
            }
        }
    }

    /**
     * Offers the current bank's branch strings in the picker widget; the chosen text arrives as
     * dateDesc and is mapped back to an id.
     */
    public void showBankBranchList() {
        new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, String dateDesc) {
                branchView.setText(dateDesc);
                select_brach = dateDesc;
                // There is no break, so if two branches share a display string the last one wins;
                // with no match selectedBranchId keeps its value, which is empty right after a
                // bank pick.
                for (int i = 0; i < bankBranchArrayList.size(); i++) {
                    if (select_brach.equals(bankBranchArrayList.get(i).getBranchName())) {

                        selectedBranchId=bankBranchArrayList.get(i).getId();
                    }
                }
            }
        }).textConfirm("DONE") //text of confirm button
                .textCancel("CANCEL") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .setValues(banknamelistBankBranch)
                .build().showPopWin(getActivity());
    }

    /**
     * Branch text and id are reset before the picker opens, even if it is then cancelled, so a
     * branch never stays paired with a different bank.
     */
    public void showBankList() {
        branchView.setText("");
        selectedBranchId="";
        new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, String dateDesc) {
                selected_bank = dateDesc;
                bankNameView.setText(dateDesc);
                // The first matching entry sets the id and starts the branch request.
                for (int i = 0; i < banknamelist.size(); i++) {
                    if (selected_bank.equals(banknamelist.get(i).getInstitutionName())) {
                        selectedBankId = banknamelist.get(i).getId();
                        // The branch request starts only on a match, so the branch lists follow
                        // the bank id just stored.
                        new GetBankBranch(appId, term_id, banknamelist.get(i).getId()).execute();
                        break;
                    }
                }
            }
        }).textConfirm("DONE") //text of confirm button
                .textCancel("CANCEL") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .setValues(banknamelistBank)
                .build().showPopWin(getActivity());
    }

}
