/*
 * Lets a customer choose an amount and move it from the wallet balance to a linked bank account.
 * When the view is created, the account's details are read from the local database and a
 * background balance request starts. That result either fixes the amount at the whole balance
 * (when it is under 500) or builds the list of choices the picker offers. Confirming sends the
 * amount in a second background request, whose reply opens an OTP screen, or sends an
 * acknowledgement and shows a success dialog, or shows a failure dialog. Both dialogs and the back
 * key lead back to AccountListingFragment.
 */
package net.calleza.QPay.BankDeposite;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Withdrawal.WithDrawablActivity;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel button, the confirm button and the amount field,
 * and onClick tells them apart by view id.
 */
public class DepositeAmountFragment extends Fragment implements View.OnClickListener {
    TextView depositAmountView, merchAmountView, depositLabelView;
    Button confirmButton, cancelButton;
    QPayCustomerDatabase database;
    /**
     * accountId is the key passed in the fragment arguments and used for every local database
     * lookup. bankAccountId is read from the database with that key and is the value sent to the
     * server as bankAccId.
     */
    String appId, customerId, accountId, bankLogoUrl, branchName, bankName, accountHolder, accountNumber, bankAccountId;
    QPayProgressDialog depositProgressDialog, balanceProgressDialog;
    SharedPreferences prefs;
    /**
     * availBalance comes from BalancePref and is only displayed. balance is the formatted
     * avail_bal from the getbalance reply and is what the amount rules use; it stays null until
     * that reply is parsed.
     */
    String availBalance, selectedAmount, maxDepositAmount, balance;
    /**
     * Parsed once in onViewCreated. setArraySteps compares the balance against it only in its last
     * branch.
     */
    double maxDepositValue;
    static String BALANCE_PREFS = "Mybalance";
    /**
     * Stays null when the balance is under 500, because setArraySteps runs only for 500 and above.
     * The picker is never opened in that case.
     */
    List<String> amountSteps;

    /**
     * The dialog cannot be dismissed by tapping outside it, so its proceed button is the only way
     * out, and that button always replaces this fragment with the account list.
     */
    public void custumdialogSucess(String title, String msg) {
        AlertDialog.Builder adb;
        TextView dialog_msg, title_msg;
        adb = new AlertDialog.Builder(getActivity());
        LayoutInflater adbInflater = getActivity().getLayoutInflater();
        View eulaLayout = adbInflater.inflate(R.layout.custum_dialog_invitefriends, null);
        dialog_msg = eulaLayout.findViewById(R.id.dialog_msg);
        title_msg = eulaLayout.findViewById(R.id.title);
        title_msg.setText(title);
        dialog_msg.setText(msg);
        adb.setView(eulaLayout);
        adb.setCancelable(false);
        final Dialog dialog = adb.create();
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        eulaLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(net.calleza.QPay.R.id.fragment, new AccountListingFragment()).commit();
            }
        });

        // The window size is set after show() so that it overrides the size the dialog picked for
        // itself. The dp values are scaled by screen density; at density 2.0 the dialog is 600 by
        // 640 pixels.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Differs from custumdialogSucess only in the layout it inflates; its proceed button also
     * returns to the account list.
     */
    public void custumdialogfailure(String title, String msg) {
        AlertDialog.Builder adb;
        TextView dialog_msg, title_msg;
        adb = new AlertDialog.Builder(getActivity());
        LayoutInflater adbInflater = getActivity().getLayoutInflater();
        View eulaLayout = adbInflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        dialog_msg = eulaLayout.findViewById(net.calleza.QPay.R.id.dialog_msg);
        title_msg = eulaLayout.findViewById(net.calleza.QPay.R.id.title);
        title_msg.setText(title);
        dialog_msg.setText(msg);
        adb.setView(eulaLayout);
        adb.setCancelable(false);
        final Dialog dialog = adb.create();
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        eulaLayout.findViewById(net.calleza.QPay.R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(net.calleza.QPay.R.id.fragment, new AccountListingFragment()).commit();
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            getFragmentManager().beginTransaction().replace(R.id.fragment, new AccountListingFragment()).commit();
        } else if (id == R.id.confirm_deposit) {
            // Reads the amount from the field, not from selectedAmount. This covers both ways the
            // field gets filled: the picker, and the balance being written in directly when it is
            // under 500.
            selectedAmount = depositAmountView.getText().toString();
            // An empty field means no amount has been chosen or loaded yet, so only a snackbar is
            // shown and no request is sent.
            if (selectedAmount != null && !selectedAmount.isEmpty())
                new DepositAmountToBank(appId, customerId, selectedAmount, bankAccountId).execute();
            else
                new Utility().showSnackbar(view, "Select Valid Amount.");
        } else {
            try {
                // The picker opens only when the balance is at least 500. If the balance reply has
                // not been parsed yet, balance is null, parseDouble throws, and the catch block
                // turns the tap into a no-op.
                if (id == R.id.deposite_amount && Double.parseDouble(balance) >= 500)
                    selectDepositAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * appId and customerId are read here, before any view exists, because both background tasks
     * put them into their request bodies.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new QPayCustomerDatabase(getActivity());
        database.getReadableDatabase();
        database.getWritableDatabase();
        appId = database.getKeyAppId();
        customerId = database.getCustomerID();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposite_amount, container, false);
        return view;
    }


    /**
     * The back key is handled through a key listener on the root view. The view is made focusable
     * and given focus so that it actually receives key events.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press opens one transaction rather than one
                // for the down event and another for the up event. Returning true consumes the key
                // so the default back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Fragment fragment = new AccountListingFragment();
                        FragmentTransaction fragmentTransaction =
                                getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment, fragment);
                        fragmentTransaction.addToBackStack(null);
                        Bundle bundle = new Bundle();
                        // Unlike the cancel button and the dialog buttons, this path puts the
                        // transaction on the back stack and passes id 1 to AccountListingFragment.
                        bundle.putInt("id", 1);
                        fragment.setArguments(bundle);
                        fragmentTransaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WithDrawablActivity) getActivity()).setTitleToolbar("Bank Deposit");
        // getArguments() must hold an "id" string; all the account details below are looked up
        // with it.
        accountId = getArguments().getString("id");
        prefs = getActivity().getSharedPreferences(BALANCE_PREFS, Context.MODE_PRIVATE);
        availBalance = BalancePref.getAvailableAmount();
        // Nothing stores max_deposit_amount; the steps below run up to 50000.
        maxDepositAmount = prefs.getString("max_deposit_amount", "50000.00");
        // Defaults to 50000.00 when the preference is absent, so with the default the last branch
        // of setArraySteps covers every balance from 50000 up.
        maxDepositValue = Double.parseDouble(maxDepositAmount);
        merchAmountView = (TextView) view.findViewById(R.id.merch_amount);
        merchAmountView.setText(availBalance);
        ImageView accountBankLogo = view.findViewById(R.id.account_logo);
        TextView accountBankName = view.findViewById(R.id.account_bank_name);
        TextView accountHolderName = view.findViewById(R.id.acc_holder_name);
        TextView accountNumberView = view.findViewById(R.id.account_number);
        TextView accountBranchName = view.findViewById(R.id.acc_branch);
        depositAmountView = view.findViewById(R.id.deposite_amount);
        confirmButton = view.findViewById(R.id.confirm_deposit);
        depositLabelView = view.findViewById(R.id.text_tab);

        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        bankLogoUrl = database.getImage(accountId);
        branchName = database.getAccountBranch(accountId);
        bankName = database.getAccountBank(accountId);
        accountHolder = database.getAccountHolder(accountId);
        accountNumber = database.getAccountNumber(accountId);
        bankAccountId = database.getKeyAccountId(accountId);
        Picasso.get()
                .load(bankLogoUrl)
                .placeholder(R.drawable.ic_default_bank_account)
                .error(R.drawable.ic_default_bank_account)
                .noFade()
                .into(accountBankLogo);
        accountBankName.setText(bankName);
        accountBranchName.setText(branchName);
        accountHolderName.setText(accountHolder);
        // Only the last four digits are shown. For example, 1234567890 is shown as
        // XXXX-XXXX-XXXX-7890. Math.max keeps the substring start at 0 when the number is shorter
        // than four characters, so such a number is shown in full.
        accountNumberView.setText("XXXX-XXXX-XXXX-" + accountNumber.substring(Math.max(accountNumber.length() - 4, 0)));
        depositAmountView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Started last so that every view the reply writes to has already been bound.
        new Getbalance().execute();
    }


    /**
     * The picker is given the prepared amountSteps, and the chosen value is written into the
     * amount field that confirm reads.
     */
    public void selectDepositAmount() {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int position, String time) {
                // The callback is named for dates, but here it carries the picked amount string.
                selectedAmount = time;
                depositAmountView.setText(time);
            }
        }).textConfirm("DONE") //text of confirm button
                .textCancel("CANCEL") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .setValues(amountSteps)
                .build();
        pickerPopWin.showPopWin(getActivity());
    }

    /**
     * Fetches the wallet balance and decides how the amount is chosen. The progress dialog created
     * in onPreExecute is dismissed on both the success path and the error path of onPostExecute.
     */
    class Getbalance extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... input) {
            JSONObject getbalancejson = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject getbalanceresult = null;
            try {
                getbalancejson.put("app_id", appId);
                getbalancejson.put("cust_id", customerId);
                // Location comes from the application object, so the hosting activity's
                // application must be a CustomerApplication.
                getbalancejson.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                getbalancejson.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String url = "https://api.example/Service.svc/getbalance";
                String responsedata;
                String logPost = "get balance from bill pay list : " + getbalancejson.toString();
                responsedata = NetworkAPI.sendHTTPData(url, getbalancejson);
                JSONObject jsonresponseBean = new JSONObject(responsedata);
                // Any failure, whether network, parse or a missing getbalanceResult key, leaves
                // the result null. The null is then handed to onPostExecute.
                getbalanceresult = jsonresponseBean.getJSONObject("getbalanceResult");
                String logResponse = "response result from call :" + responsedata;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getbalanceresult;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                balanceProgressDialog.dismiss();
                // The value is not used, but a missing status key still throws here and sends the
                // reply to the catch block, just as a null result does.
                jsonObject.getString("status");
                balance = new Decimalformate().decimalFormate(jsonObject.getString("avail_bal"));
                // Below 500 the deposit amount is fixed at the whole balance and the label changes
                // to match. For example, a balance of 320.00 fills the field with 320.00, and
                // tapping it does nothing. At 500 or more, the picker steps are built instead.
                if (Double.parseDouble(balance) < 500) {
                    depositAmountView.setText(balance);
                    depositLabelView.setText("Deposit amount");
                } else
                    setArraySteps();
            } catch (Exception e) {
                balanceProgressDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            balanceProgressDialog = new QPayProgressDialog(getActivity());
            balanceProgressDialog.setCancelable(false);
            balanceProgressDialog.show();
        }
    }

    /**
     * Starts from the deposit_amount string array resource and appends fixed steps below the
     * balance, then the balance itself as the top choice. For example, a balance of 12500.00 adds
     * 1000.00, 2000.00, 5000.00 and 10000.00, then 12500.00.
     */
    public void setArraySteps() {
        String[] deposit_amount = getResources().getStringArray(R.array.deposit_amount);
        amountSteps = new ArrayList<String>(Arrays.asList(deposit_amount));
        double depositBalance = Double.parseDouble(balance);
        // Each range is half-open, so a balance exactly at a step, such as 2000, falls into the
        // higher branch and gets that step as a fixed entry as well as the balance entry.
        if (depositBalance >= 500 && depositBalance < 1000) {
            amountSteps.add(balance);
        } else if (depositBalance >= 1000 && depositBalance < 2000) {
            amountSteps.add("1000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 2000 && depositBalance < 5000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 5000 && depositBalance < 10000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 10000 && depositBalance < 15000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 15000 && depositBalance < 20000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add("15000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 20000 && depositBalance < 30000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add("15000.00");
            amountSteps.add("20000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 30000 && depositBalance < 40000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add("15000.00");
            amountSteps.add("20000.00");
            amountSteps.add("30000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= 40000 && depositBalance < 50000) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add("15000.00");
            amountSteps.add("20000.00");
            amountSteps.add("30000.00");
            amountSteps.add("40000.00");
            amountSteps.add(balance);
        } else if (depositBalance >= maxDepositValue) {
            amountSteps.add("1000.00");
            amountSteps.add("2000.00");
            amountSteps.add("5000.00");
            amountSteps.add("10000.00");
            amountSteps.add("15000.00");
            amountSteps.add("20000.00");
            amountSteps.add("30000.00");
            amountSteps.add("40000.00");
            amountSteps.add(maxDepositAmount);
        }
    }

    /**
     * Sends the deposit request, and its reply decides between the OTP screen, the acknowledgement
     * with the success dialog, and the failure dialog.
     */
    public class DepositAmountToBank extends AsyncTask<String, String, String> {
        /**
         * termId receives customerId from onClick; it is sent under Tags.TERMID_S, and Ackclass
         * sends it again as term_id.
         */
        String appId, termId, amount, bankAccountId;

        public DepositAmountToBank(String appId, String termId, String amount, String bankAccountId) {
            this.appId = appId;
            this.termId = termId;
            this.amount = amount;
            this.bankAccountId = bankAccountId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            depositProgressDialog = new QPayProgressDialog(getContext());
            depositProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts as an empty string. On any exception that empty string is returned, which
            // onPostExecute cannot parse, so it shows the failure dialog.
            String responsedata = "";
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject depositobj = new JSONObject();
            try {
                depositobj.put(Tags.APPID_S, appId);
                depositobj.put(Tags.TERMID_S, termId);
                depositobj.put(Tags.AMOUNT, amount);
                depositobj.put("bankAccId", bankAccountId);
                depositobj.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                depositobj.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String url = "https://api.example/Service.svc/balancetransfertobank";
                String logPost = "post deposit : " + depositobj;
                responsedata = NetworkAPI.sendHTTPData(url, depositobj);
                String logResponse = "response deposit : " + responsedata;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsedata;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing so that no path, success or failure, leaves the spinner on
            // screen.
            depositProgressDialog.dismiss();
            try {
                JSONObject result = new JSONObject(s);
                JSONObject deposit_result = result.getJSONObject("DirectCrCreditorTxnInsertResult");
                // Tags.SUCESS is read as a boolean, and a missing or non-boolean value throws into
                // the catch block, which shows the same failure dialog.
                String status = deposit_result.getBoolean(Tags.SUCESS) ? "success" : "failed";
                if (status.equals("failed")) {
                    custumdialogfailure("Deposit Failure!", "Your amount NPR " + amount + " is failed to deposit in " + bankName + " " + branchName + " branch.");
                } else {
                    // Only the first element of data is read; Crrn, Stan, Otp and OtpStatus must
                    // all be present there, or the catch block reports a failure.
                    JSONObject returndata = deposit_result.getJSONArray("data").getJSONObject(0);
                    String crrn = returndata.getString("Crrn");
                    boolean otpFlag = returndata.getBoolean("OtpStatus");
                    String stan = returndata.getString("Stan");
                    String otp_value = returndata.getString("Otp");
                    // When the server asks for an OTP, the deposit continues in
                    // BankDepositOTPFragment with the transaction references, the account key and
                    // the amount. Otherwise the deposit is acknowledged here at once.
                    if (otpFlag) {
                        BankDepositOTPFragment otpFragment = new BankDepositOTPFragment();
                        FragmentTransaction otpWindow = getFragmentManager().beginTransaction();
                        otpWindow.replace(R.id.fragment, otpFragment);
                        Bundle bundle = new Bundle();
                        bundle.putString("Crrn", crrn);
                        bundle.putString("Stan", stan);
                        bundle.putString("Otp", otp_value);
                        bundle.putString("_id", accountId);
                        bundle.putString("amount", amount);
                        otpFragment.setArguments(bundle);
                        otpWindow.commit();
                    } else {
                        // The acknowledgement runs without waiting. Its reply is ignored and does
                        // not affect the success dialog shown next.
                        new Ackclass(appId, customerId, stan, crrn).execute();
                        vibration();
                        custumdialogSucess("Bank Deposit Success!", "Bank Deposit for amount NPR " + amount + " has been initiated. We will notify once it is completed. Thank you for using ExampleWallet");
                    }
                }
            } catch (Exception e) {
                // Any parse error, such as the empty reply from a failed request, is reported to
                // the user as a deposit failure naming the bank and branch.
                e.printStackTrace();
                custumdialogfailure("Deposit Failure!", "Your amount NPR " + amount + " is failed to deposit in " + bankName + " " + branchName + " branch.");
            }
        }
    }

    /**
     * Sends the stan and crrn of a deposit that needed no OTP to the acknowledgement endpoint.
     * Nothing reads its outcome.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, termId, stan, crrn;

        public Ackclass(String appId, String termId, String stan, String crrn) {
            this.appId = appId;
            this.termId = termId;
            this.stan = stan;
            this.crrn = crrn;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null if building or sending the request throws; onPostExecute only passes the
         * value to the superclass.
         */
        protected String doInBackground(final String... args) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject json = new JSONObject();
            String responsedata = null;
            try {
                json.put("app_id", appId);
                json.put("term_id", termId);
                json.put("stan", stan);
                json.put("crrn", crrn);

                String url = "https://api.example/Service.svc/appackcon";
                responsedata = NetworkAPI.sendHTTPData(url, json);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsedata;
        }

        @Override
        protected void onPostExecute(final String result) {

            super.onPostExecute(result);

        }
    }

    /**
     * Vibrates for one second to mark a successful deposit; it is called just before the success
     * dialog.
     */
    public void vibration() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);

    }

}
