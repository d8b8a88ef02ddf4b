/*
 * Shows the customer's linked bank accounts, gated on the stored KYC status. An "A" status fetches
 * the list through LinkedAccountInfoAsync, while "NA", "R" or "I" open a blocking alert whose
 * button closes the screen. The activity is the callback for both the info task and
 * LinkedAccountDeleteAsync: the two-argument onSuccess fills the RecyclerView and caches the list
 * as JSON in GeneralPref, and the one-argument onSuccess reports a deletion. onResume starts
 * another fetch on each resume, including the first one after onCreate. onFailed and an empty
 * result both clear the cached list.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.calleza.QPay.FloatingactionButton.FloatingActionButton;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener, LinkedAccountInfoAsync.LinkedAccountInfoAsyncInterface, LinkedAccountDeleteAsync.LinkedAccountDelete {
    private RecyclerView accounts;
    /**
     * Replaced by each list the info task returns, and the adapter and the cached JSON are both
     * built from it.
     */
    private ArrayList<LinkedBank> linkedBanks = new ArrayList<>();
    private FloatingActionButton addBankAccount;
    Toolbar toolbar;
    public TextView title;
    /**
     * Shown in place of the list when the fetch returns no banks.
     */
    private LinearLayout noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        accounts = findViewById(R.id.accounts);
        addBankAccount = findViewById(R.id.addBankAccount);
        noDataFound = findViewById(R.id.noDataFound);
        title = findViewById(R.id.title);
        title.setText("Bank Account");


        // Toolbar navigation goes through onBackPressed, which also finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addBankAccount.setOnClickListener(this);


        // Only these four status values are handled here. Any other value shows no dialog and
        // starts no fetch in onCreate, though onResume still fetches.
        String check_kyc = GeneralPref.getKYC();
        System.out.println(check_kyc);
        // "NA", "R" and "I" all show the same rejection text, and the dialog's button finishes the
        // activity.
        if (check_kyc.equals("NA")){
          custumdialogForKyc("KYC Alert","Your KYC has been rejected!!");
          }
        else if (check_kyc.equals("R")){
            custumdialogForKyc("KYC Alert","Your KYC has been rejected!!");
        }
        else if (check_kyc.equals("I")){
            custumdialogForKyc("KYC Alert","Your KYC has been rejected!!");
        }
        else if (check_kyc.equals("A")){
            // Approved KYC: request the linked accounts, which are answered through onSuccess or
            // onFailed below.
            LinkedAccountInfoAsync linkedAccountInfoAsync = new LinkedAccountInfoAsync(AccountActivity.this,getRequestParamsForLinkedAccountInfo(),AccountActivity.this);
            linkedAccountInfoAsync.execute();
        }


    }


    /**
     * Builds the info request body from the stored customer id, the app id and the last known
     * coordinates. A failing put is swallowed, so the request may go out with only the keys added
     * before it.
     */
    private JSONObject getRequestParamsForLinkedAccountInfo(){

        JSONObject param = new JSONObject();

        try {
            param.put("id", GeneralPref.getCustId());
            param.put("appId", GeneralPref.getAppId());
            param.put("lat", LatLngPref.getLat());
            param.put("lng", LatLngPref.getLng());
        }catch (Exception e){

        }
        return param;
    }

    /**
     * Inflates the shared dialog layout, swaps in the KYC alert icon and sets the header and
     * message. Back press cannot close it. The proceed button dismisses it and finishes this
     * activity, so the user leaves the screen.
     */
    public void custumdialogForKyc(String header , String message) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView  dialog_msg = (TextView)mView.findViewById(R.id.dialog_msg);
        ImageView dialog_icon = (ImageView)mView.findViewById(R.id.dialog_icon);
        dialog_icon.setImageResource(R.drawable.ic_kyc_alert_new);
        TextView  title = (TextView)mView.findViewById(R.id.title);
        title.setText(header);
        dialog_msg.setText(message);
        alert.setView(mView);
        alert.setCancelable(false);

        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        // The size is set after show in density-independent units: 320 x 340 dp, so at a density
        // of 2.0 the window is 640 x 680 px, centred.
        alertDialog.show();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * scale);
        lp.height =(int)(340 * scale);
        lp.gravity= Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Same dialog as the KYC alert, but it keeps the layout's default icon. Its proceed button
     * also finishes the activity, so after a deletion the screen closes.
     */
    public void custumdialogSucess(String header , String message) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView  dialog_msg = (TextView)mView.findViewById(R.id.dialog_msg);
        TextView  title = (TextView)mView.findViewById(R.id.title);
        title.setText(header);
        dialog_msg.setText(message);
        alert.setView(mView);
        alert.setCancelable(false);

        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * scale);
        lp.height =(int)(340 * scale);
        lp.gravity= Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only the add button is registered with this listener. The list is fetched again in onResume
     * when the user comes back from LinkAccountActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addBankAccount) {
            startActivity(new Intent(AccountActivity.this, LinkAccountActivity.class));
        }
    }

    /**
     * Looks the title up inside the toolbar view on each call, whereas the title field was found
     * in the whole layout in onCreate.
     */
    public void setTitleToolbar(String text) {
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(text);
    }

    /**
     * Delete result: shows the server message, then empties the cached list because the cached
     * JSON can still hold the removed bank.
     */
    @Override
    public void onSuccess(String message) {
        custumdialogSucess("Success",message);
        GeneralPref.setLinkedBank("");
    }

    @Override
    public void onSuccess(String message, ArrayList<LinkedBank> linkedBanks) {
        // An empty list shows the no-data view and clears the cache, and the cache is written only
        // when at least one bank comes back.
        this.linkedBanks = linkedBanks;
        if(linkedBanks.size()>0){
            noDataFound.setVisibility(View.GONE);
            accounts.setVisibility(View.VISIBLE);
            String data = new Gson().toJson(this.linkedBanks);
            // Tapping a row sends the whole list as JSON under "item", not just the tapped bank,
            // to TopUpToWalletFromBankAccountActivity, and then closes this screen.
            LinkedBankAdapter linkedBankAdapter = new LinkedBankAdapter(this.linkedBanks, AccountActivity.this, new LinkedBankAdapter.LinkedBankClickListener() {
                @Override
                public void onclick(LinkedBank linkedAccount) {
                    Intent intent = new Intent(AccountActivity.this, TopUpToWalletFromBankAccountActivity.class);
                    intent.putExtra("item",data);
                    startActivity(intent);
                    finish();
                }
            }, new LinkedBankAdapter.DeleteBankClickListener() {
                @Override
                public void onDeleteClick(LinkedBank linkedAccount) {
                    // Deletion asks for confirmation first and passes along the bank's id.
                    reAsureDialog(linkedAccount.getId());
                }
            });
            accounts.setLayoutManager(new LinearLayoutManager(this));
            accounts.setAdapter(linkedBankAdapter);
            try {
                // The cache is written, then read back only to print it.
                GeneralPref.setLinkedBank(data);
                String json = GeneralPref.getLinkedBank();
                System.out.println(json);

            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            accounts.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            GeneralPref.setLinkedBank("");
        }

    }

    /**
     * Any failure empties the cache, so no earlier list stays stored.
     */
    @Override
    public void onFailed(String message) {
        GeneralPref.setLinkedBank("");
    }

    /**
     * Confirmation for removing the linked account with the given id. Confirm starts
     * LinkedAccountDeleteAsync with this activity as the callback and closes the dialog, while
     * cancel only closes it. Back press cannot dismiss the dialog.
     */
    public void reAsureDialog(String id) {
        final AlertDialog.Builder alert =new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_for_delete_linked_account, null);
        final TextView dialog_msg =mView.findViewById(R.id.dialog_msg);
        final TextView title =mView.findViewById(R.id.title);
        alert.setView(mView);
        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mView.findViewById(R.id.confirmBttn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedAccountDeleteAsync accountDeleteAsync = new LinkedAccountDeleteAsync(AccountActivity.this, getRequestParamsForLinkedAccountDelete(id), AccountActivity.this);
                accountDeleteAsync.execute();
                alertDialog.dismiss();
            }
        });
        mView.findViewById(R.id.cancelBttn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;
        alertDialog.getWindow().setAttributes(lp);
    }


    /**
     * Same body as the info request plus accId, the account to remove. Put errors are printed and
     * the partial object is still returned.
     */
    private JSONObject getRequestParamsForLinkedAccountDelete(String id)  {
        JSONObject param = new JSONObject();

        try {
            param.put("id", GeneralPref.getCustId());
            param.put("appId", GeneralPref.getAppId());
            param.put("accId",id);
            param.put("lat",LatLngPref.getLat());
            param.put("lng",LatLngPref.getLng());
        }catch (Exception e){
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Every menu item, not only home, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches again on each resume, whatever the KYC status, so a bank added in
     * LinkAccountActivity shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LinkedAccountInfoAsync linkedAccountInfoAsync = new LinkedAccountInfoAsync(AccountActivity.this,getRequestParamsForLinkedAccountInfo(),AccountActivity.this);
        linkedAccountInfoAsync.execute();
    }
}
