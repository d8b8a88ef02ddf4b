/*
 * Tops up the wallet from one linked bank account. onCreate reads the account's fields from a JSON
 * string extra, and a confirm tap checks the amount and remarks before opening an MPIN bottom
 * sheet. When the PIN validates, a request object is built and LinkAccountWalletLoadAsync runs
 * with this activity as its callback. The task reports through onSuccess, which shows a dialog
 * that opens MainActivity and clears the task, or onFailed, which shows a dialog that only closes.
 * Back navigation always goes to AccountActivity.
 */
package net.calleza.QPay.LinkAccount;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.Billpayment.MPinBottomSheet;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpToWalletFromBankAccountActivity extends AppCompatActivity implements View.OnClickListener, LinkAccountWalletLoadAsync.LinkAccountWalletLoadAsyncInterface {
    Toolbar toolbar;
    public TextView title;
    private EditText et_amount = null;
    private AppCompatButton confirm = null;
    private EditText et_remarks = null;

    /**
     * mpin is set only from the bottom-sheet callback. The account fields are filled once in
     * onCreate and stay null for any key that cannot be parsed.
     */
    String mpin = null;
    String accountName = null;
    String accountNumber = null;
    String bankName = null;
    String bankAccountId = null;
    String last4Digits = null;

    /**
     * Needed because setShowSoftInputOnFocus exists only from API 21 (Lollipop).
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_from_bank_account);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = findViewById(R.id.title);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        confirm = (AppCompatButton) findViewById(R.id.confirm);
        title.setText("Wallet Topup");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The "item" extra must be a JSON array whose first element, read as a string, parses
        // again as an object with the keys AccountName, AccountNo, BankName, Id and Last4.
        String item = getIntent().getStringExtra("item");

        JSONArray jsonArray = null;
        // A malformed extra or a missing key throws JSONException, which is printed. Fields read
        // before the failure keep their values and the rest stay null.
        try {
            jsonArray = new JSONArray(item);
            String bank = jsonArray.getString(0);
            JSONObject jsonObject = new JSONObject(bank);
            accountName = jsonObject.getString("AccountName");
            accountNumber = jsonObject.getString("AccountNo");
            bankName = jsonObject.getString("BankName");
            bankAccountId = jsonObject.getString("Id");
            last4Digits = jsonObject.getString("Last4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        confirm.setOnClickListener(this);

        // Focuses the amount field on open and asks for the soft keyboard when it gains focus.
        et_amount.requestFocus();
        et_amount.setShowSoftInputOnFocus(true);
    }

    public void setTitleToolbar(String tabSelected) {
        ((TextView) toolbar.findViewById(R.id.title)).setText(tabSelected);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Both the system back key and the toolbar arrow come here. super finishes this screen, then
     * AccountActivity is started explicitly instead of relying on whatever lies below in the
     * stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TopUpToWalletFromBankAccountActivity.this, AccountActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            final String remarks = et_remarks.getText().toString();
            // The amount and the remarks are both required here; the amount text is sent as typed.
            if (et_amount.getText().toString().isEmpty()) {
                Toast.makeText(TopUpToWalletFromBankAccountActivity.this, "Please Enter the Amount", Toast.LENGTH_SHORT).show();
            } else if (!remarks.isEmpty()) {
                // The request is built only inside the validation callback, and the amount is read
                // again at that moment. A changed amount after the sheet opens is the one that
                // gets sent.
                MPinBottomSheet bottomSheet = new MPinBottomSheet(new MPinBottomSheet.MPinListener() {
                    @Override
                    public void onMPinValidate(String mPin) {
                        mpin = mPin;
                        // This activity serves as both the context and the result listener for the
                        // task, so onSuccess or onFailed run on it.
                        new LinkAccountWalletLoadAsync(TopUpToWalletFromBankAccountActivity.this, getReqParamsForLinkAccountWalletLoad(bankAccountId, et_amount.getText().toString(), remarks, mpin), TopUpToWalletFromBankAccountActivity.this).execute();
                    }
                });
                bottomSheet.show(getSupportFragmentManager(), "MPIN_TAG");
            } else {

                Toast.makeText(TopUpToWalletFromBankAccountActivity.this, "Please Fill the Remarks", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first parameter receives the bank account id and is sent as "accId". The amount goes as
     * the typed string, ids come from GeneralPref and coordinates from LatLngPref. Any exception
     * is printed and the partly filled object is still returned.
     */
    private JSONObject getReqParamsForLinkAccountWalletLoad(String accountName, String et_amount, String et_remarks, String mpin) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", GeneralPref.getCustId());
            reqObj.put("appId", GeneralPref.getAppId());
            reqObj.put("accId", accountName);
            reqObj.put("amount", et_amount);
            reqObj.put("remarks", et_remarks);
            reqObj.put("mpin", mpin);
            reqObj.put("lat", LatLngPref.getLat());
            reqObj.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqObj;
    }

    /**
     * Success dialog that cannot be dismissed by back or outside taps, so its OK button is the
     * only way out.
     */
    public void custumdialogSucess(String sTitle, String sMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView dTitle = (TextView) dialogView.findViewById(R.id.title);
        dTitle.setText(sTitle);
        dialog_msg.setText(sMessage);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ok_button = dialogView.findViewById(R.id.proceed_txt);
        ok_button.setOnClickListener(
                (View v) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(TopUpToWalletFromBankAccountActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this screen and the ones beneath it in the task, so
                    // back from MainActivity cannot return to the finished top-up.
                    finishAffinity();

                });
        dialog.show();
        // 340
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The size is applied after show() so the dialog's own window setup during show does not
        // replace it.
        lp.copyFrom(dialog.getWindow().getAttributes());
        float den = getResources().getDisplayMetrics().density;
        // Converts dp to pixels by screen density; at density 2.0 the window becomes 640 by 680
        // pixels.
        int dialogWindowWidth = (int) (320f * den);
        int dialogWindowHeight = (int) (340f * den);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Failure dialog; OK only dismisses it, leaving the form filled so the user can retry.
     */
    public void custumdialogfailure(String sTitle, String sMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        final TextView dTitle = (TextView) dialogView.findViewById(R.id.title);
        dTitle.setText(sTitle);
        dialog_msg.setText(sMessage);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ok_button = dialogView.findViewById(R.id.proceed_txt);
        ok_button.setOnClickListener(
                (View v) -> {
                    dialog.dismiss();
                });
        dialog.show();
        // 320
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float den = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 600 by 300-dp-wide window of 640 pixels tall, that is 600 by
        // 640 pixels.
        int dialogWindowWidth = (int) (300f * den);
        int dialogWindowHeight = (int) (320f * den);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Called by LinkAccountWalletLoadAsync with the server's message, which becomes the dialog
     * body.
     */
    @Override
    public void onSuccess(String message) {
        custumdialogSucess("Wallet Topup Successful!!", message);
    }

    @Override
    public void onFailed(String message) {
        custumdialogfailure("Failed", message);
    }
}
