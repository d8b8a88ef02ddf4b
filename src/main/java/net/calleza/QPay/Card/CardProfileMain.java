/*
 * Shows the customer's registered cards from the local profile table and drives three server flows
 * from them: card verification by a small self top-off, balance inquiry, and card deletion. Each
 * flow posts JSON from an AsyncTask and then polls a status endpoint through a Handler delay until
 * a final code arrives, counting polls in the shared counter. Results are written back to the
 * local database, and the screen is reloaded by swapping in a fresh instance of this fragment. The
 * progress dialog, the poll counter and several response fields are fields shared between the
 * tasks, so only one verification or inquiry should run at a time.
 */
package net.calleza.QPay.Card;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FloatingactionButton.FloatingActionButton;
import net.calleza.QPay.FloatingactionButton.FloatingActionsMenu;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONException;
import org.json.JSONObject;

public class CardProfileMain extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * The two top-off buttons both open card selection; fab1 is the register-card button, which
     * gets this fragment as its click listener in floatingBottom.
     */
    private FloatingActionButton fab1, fab2, top_off_new;
    private TextView qpay_card_cbalance;
    private ListView listView;
    private FloatingActionsMenu fab;
    /**
     * status is written by GetQpaybalance in the background and read in its onPostExecute;
     * device_token is cached in onCreate and sent by CardBalance.
     */
    private String status,device_token;
    private LinearLayout emptyCardlayout;
    /**
     * One progress dialog shared by the verification and balance flows: the starting task creates
     * and shows it, and whichever task ends the flow dismisses it.
     */
    private QPayProgressDialog pDialog;
    QPayProgressDialog deleteProgressDialog;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private CardListAdapter cardListAdapter;
    /**
     * Customer, app and card values are read from the local database in onCreate;
     * status_verification_last and delet_status are filled by background tasks and read after
     * them.
     */
    private String cust_id,app_id,last_4,exp_date,status_verification_last,delet_status;
    private SQLiteDatabase db;

    /**
     * resp_code is set by CheckTxnStatusSTResultVeruify in the background and branched on in its
     * onPostExecute.
     */
    private String resp_code;
    /**
     * Runs the delayed status polls on the main thread; onDestroy clears it so no poll starts
     * after the fragment is gone.
     */
    private Handler handler = new Handler();
    /**
     * Number of status polls made in the current flow; reset to 0 in the pre-execute steps of
     * VerifyCardAsynkTasky and CardBalance, raised by one before each poll, and compared against
     * 10 to stop polling.
     */
    private int counter = 0;
    private String check_balance_inq_result;
    /**
     * Balance-inquiry results copied here in the background and read in onPostExecute; pin is kept
     * from verifyCard so a card-type retry can resend it.
     */
    private String status_inquiry,avail_bal_inquiry,resp_code_inquiry, pin,message;
    private Boolean isFabOpen = false;
    /**
     * Allows one retry with the other card type per fragment instance; each fresh instance swapped
     * in starts with it true again.
     */
    boolean canRetryPin=true;
    /**
     * Stops a second PIN dialog from opening while one is up; every button that closes the dialog
     * sets it back to false.
     */
    boolean dialogShowing=false;
    boolean isVerifying=false;

    public CardProfileMain() {
        // Required empty public constructor
    }

    //Success dialog for card verification
    public void custumdialogSucess(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView smsbody = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView smstitle = (TextView) dialogView.findViewById(R.id.title);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.dialog_icon);
        img.setImageResource(R.drawable.ic_card_verification_success);
        smstitle.setText(title);
        smsbody.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    dialog.dismiss();
                    // Replacing this fragment with a new instance reruns onCreate and
                    // onViewCreated, so the card list and balance are read again after the change.
                    CardProfileMain fragment = new CardProfileMain();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bill_payment_container, fragment).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Sizes are in dp and turned into pixels by screen density; at density 2.0 the dialog is
        // 600 by 640 pixels.
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300.0f * density);
        lp.height = (int) (320.0f * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    //dialog failure Failure Card
    public void dialogFailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView smsbody = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView smstitle = (TextView) dialogView.findViewById(R.id.title);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.dialog_image);
        img.setImageResource(R.drawable.ic_card_verification_failure);
        smstitle.setText(title);
        smsbody.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                CardProfileMain fragment = new CardProfileMain();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.bill_payment_container, fragment).commit();

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320.0f * density);
        lp.height = (int) (340.0f * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shown after a failed card-type retry; it has the same layout and behaviour as dialogFailure,
     * and its proceed button also reloads the screen.
     */
    public void dialogRetryFailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView smsbody = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView smstitle = (TextView) dialogView.findViewById(R.id.title);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.dialog_image);
        img.setImageResource(R.drawable.ic_card_verification_failure);
        smstitle.setText(title);
        smsbody.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                CardProfileMain fragment = new CardProfileMain();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.bill_payment_container, fragment).commit();

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320.0f * density);
        lp.height = (int) (340.0f * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }



    /**
     * Shows the balance returned by the inquiry and, only when OK is pressed, stores it in the
     * local card row with today's date before reloading the screen.
     */
    public void displayBalance(final String balance ,String card_id){
        final String balance1=balance;
        final String card_id1=card_id;
        final Dialog dialog = new Dialog(getContext(), R.style.UpdownDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_balance_inquiry);
        TextView balance_card = (TextView) dialog.findViewById(R.id.balance_card);
        TextView ok = (TextView)dialog.findViewById(R.id.ok);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        balance_card.setText("NPR "+balance);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The pattern gives the short day name, month abbreviation, day of month and
                    // year, with a trailing space; any '+' is removed before storing.
                    String date = new SimpleDateFormat("E,MMM d, yyyy ").format(Calendar.getInstance().getTime());
                    date =  date.replace("+", "");

                    // Saving happens here rather than when the result arrives, so closing the
                    // dialog is what records the new balance.
                    QPayCustomerDatabase.updateCardBalance(balance1,card_id1,date);

                    dialog.dismiss();

                    CardProfileMain fragment = new CardProfileMain();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bill_payment_container, fragment).commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300.0f * density);
        lp.height = (int) (340.0f * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


    }

    /**
     * Looks up the floating buttons and routes their clicks to this fragment's onClick.
     */
    public void floatingBottom(View view){
        fab2 = (FloatingActionButton) view.findViewById(R.id.top_off_neaw);
        fab1 = (FloatingActionButton) view.findViewById(R.id.registerCard);
        fab = (FloatingActionsMenu) view.findViewById(R.id.fab);
        top_off_new = (FloatingActionButton)view.findViewById(R.id.top_off_new);

        // The oval drawable is painted white but is not attached to any view.
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        Paint paint = sd.getPaint();
        paint.setColor(getResources().getColor(R.color.white));
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        top_off_new.setOnClickListener(this);

    }

    /**
     * Asks for a four-digit PIN and, when one is entered, starts a balance inquiry for the given
     * card.
     */
    public void getCardBalance(final String card_id1) {
        final String card_id=card_id1;
        final Dialog dialog = new Dialog(getContext(), R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText pinInput = (EditText) dialog.findViewById(R.id.enter_pin);
        TextView deletecard_yes = (TextView) dialog.findViewById(R.id.proceed_pin_enter);
        TextView delete_card_no = (TextView) dialog.findViewById(R.id.cancel_pin_enter);

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the fourth digit is typed the keyboard is hidden; shorter or longer input
                // leaves it as it is.
                int count = s.length();
                if(count==4){
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }

            }


        });

        if(pinInput.requestFocus()){
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        deletecard_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pin = pinInput.getText().toString();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                // Only exactly four characters are accepted; anything else leaves the dialog open
                // with an error on the field.
                if(pin.length()==4) {
                    dialogShowing=false;

                    // The card type is read from the database and passed as CardBalance's fourth
                    // argument, which that task sends as card_token.
                    String card_last_four = QPayCustomerDatabase.lastFour(card_id);
                    String card_type=QPayCustomerDatabase.getCardType(card_id);

                    new CardBalance(card_last_four,pin,card_id,card_type).execute();
                    dialog.dismiss();

                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                else{
                    pinInput.setError("Please Insert Valid Pin Number");
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });


        delete_card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShowing=false;
                dialog.dismiss();

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        // If a PIN dialog is already open, this one is built but never shown.
        if(!dialogShowing) {
            dialogShowing=true;
            dialog.show();

        }


    }



    /**
     * Plain alert with a single button that closes it.
     */
    public void message(String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(msg);
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                dialogInterface.cancel();
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
           case R.id.top_off_neaw:
           case R.id.top_off_new:
                try {


                    SQLiteDatabase whistlelock = QPayCustomerDatabase.getWritableDatabase();
                    // c counts verified cards (act_flag 'V') and c1 counts all cards, so the
                    // message can tell apart no cards at all from cards not yet verified.
                    Cursor c = whistlelock.rawQuery(" select * from profile where act_flag  = 'V'  ", null);
                    Cursor c1 = whistlelock.rawQuery(" select * from profile  ", null);

                    c.moveToFirst();
                    int row = c.getCount();
                    // With no rows the user is told to register and verify; with rows but none
                    // verified, to verify; only when at least one card is verified does card
                    // selection open.
                    if (c1.getCount() > 0) {
                        if (row > 0) {
                            TopoffselectCard fragment = new TopoffselectCard();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().setCustomAnimations(
                                    R.anim.animation_one_activity,  //enter
                                    R.anim.animation_two_activity)  //exit
                                    .replace(R.id.bill_payment_container, fragment).commit();
                            getActivity().setTitle("Select Card ");
                        } else {
                               Toast.makeText(getContext(), "Please verify your card in order to use this feature.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Please register and verify your card in order to use this feature.", Toast.LENGTH_SHORT).show();
                    }
                    c.close();
                    c1.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }

        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        db = QPayCustomerDatabase.getWritableDatabase();
        cust_id = QPayCustomerDatabase.getCustomerID();
        app_id = QPayCustomerDatabase.getKeyAppId();
        last_4 = QPayCustomerDatabase.getLastFourCardInfo();
        exp_date = QPayCustomerDatabase.getExp();
        device_token = ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_profile_main_dash, container, false);
        return view;

    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), BillPayActivity.class);
        intent.putExtra("id", "topoff");
        intent.putExtra("cardId", String.valueOf(l));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Get the Balance
        qpay_card_cbalance = (TextView)view.findViewById(R.id.qpay_balance);

        emptyCardlayout = (LinearLayout)view.findViewById(R.id.emptyCardlayout);
        listView = (ListView)view.findViewById(R.id.setting_list);

        // The cursor stays open and owned by the adapter; later refreshes give it a new cursor
        // through changeCursor.
        Cursor mCursor = db.rawQuery(" select * from profile where act_flag  = 'V'  ", null);

        // Tapping a card opens BillPayActivity in top-off mode with that card's id, the same as a
        // list row click.
        cardListAdapter = new CardListAdapter(getContext(), mCursor, this, new CardListAdapter.OnCardClickListener() {
            @Override
            public void onCardItemClickListener(Cursor cursor, String id) {
                Intent intent = new Intent(getActivity(), BillPayActivity.class);
                intent.putExtra("id", "topoff");
                intent.putExtra("cardId", id);
                startActivity(intent);
            }
        });
        cardListAdapter.swapCursor(mCursor);
        listView.setAdapter(cardListAdapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        // A null or empty cursor means no verified cards, so the add-card screen is opened and the
        // host activity is finished.
        if(mCursor!=null && mCursor.getCount()>0){
            emptyCardlayout.setVisibility(View.GONE);
        }else{
            Intent intent_addmoney = new Intent(getActivity(), BillPayActivity.class);
            intent_addmoney.putExtra("id", "add_card");
            startActivity(intent_addmoney);
            getActivity().finish();
            emptyCardlayout.setVisibility(View.VISIBLE);
        }


        // Shows the cached wallet balance at once; GetQpaybalance replaces it if the server
        // answers with status 00.
        qpay_card_cbalance.setText(Decimalformate.decimalFormate(BalancePref.getAvailableAmount()));
        new GetQpaybalance().execute("https://api.wallet.example/Wallet.svc/getbalance" + cust_id);

        floatingBottom(view);
        View view2 = getActivity().getCurrentFocus();
        if (view2 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }
    }


    /**
     * Schedules one verification status check after the delay in Tags.TIME_SLEEP, counting it in
     * counter; callers repeat this while the answer is LO.
     */
    public void runInFiftnVerify(final String app_id, final String cust_id, final String stan, final String tFlag, final String cardId, final String crrn,final String last4,final String cardToken) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;
                new CheckTxnStatusSTResultVeruify(app_id, cust_id, stan, tFlag, cardId,crrn,last4,cardToken).execute();
            }
        }, Tags.TIME_SLEEP);

    }

    /**
     * Schedules one balance-inquiry status check after the same delay, counting it in the shared
     * counter.
     */
    public void runinBalance(final String cust_id, final String stan, final String app_id, final String cardId, final String crrn) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;
                new CheckBalanceInqStatusResult(cust_id, stan, app_id,cardId,crrn).execute();

            }
        }, Tags.TIME_SLEEP);
    }

    /**
     * Asks for a four-digit PIN and starts card verification by a self top-off of 100.00 for the
     * given card.
     */
    public void verifyCard(final String cardId) {
        final Dialog dialog = new Dialog(getContext(), R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText pinInput = (EditText) dialog.findViewById(R.id.enter_pin);
        pinInput.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView deletecard_yes = (TextView) dialog.findViewById(R.id.proceed_pin_enter);
        TextView delete_card_no = (TextView) dialog.findViewById(R.id.cancel_pin_enter);


        TextView amount_for_verify = (TextView) dialog.findViewById(R.id.verify_content);
        amount_for_verify.setVisibility(View.VISIBLE);
        amount_for_verify.setText(getString(R.string.amount_fivehundred));
        deletecard_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                pin = pinInput.getText().toString();

                // Exactly four characters start the request; the card type from the database is
                // passed as VerifyCardAsynkTasky's last argument, which it sends as card_token.
                if(pin!=null && pin.length()==4){
                     dialogShowing=false;

                    String card_last_four = QPayCustomerDatabase.lastFour(cardId);
                    String cardType=QPayCustomerDatabase.getCardType(cardId);

                    new VerifyCardAsynkTasky("100.00",cust_id, pin,card_last_four,cardId,cardType).execute();
                    dialog.dismiss();

                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                else{
                    pinInput.setError("Please enter valid pin");

                }

            }
        });


        delete_card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShowing=false;
                dialog.dismiss();
                dialog.hide();

                View view1=getActivity().getCurrentFocus();
                if(view1!=null){
                    InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(),0);

                }


            }


        });

        if(!dialogShowing) {
            dialogShowing=true;
            dialog.show();

        }

    }



    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        return true;
    }


    //Check Balance Inquiry Result
    public class CheckBalanceInqStatusResult extends AsyncTask<String, String, String> {
        private String custId;
        private String stan;
        private String appId;
        private String cardId;
        private String crrn;
        public CheckBalanceInqStatusResult(String custId, String stan, String appId,String cardId,String crrn) {
            this.custId = custId;
            this.stan = stan;
            this.appId = appId;
            this.cardId=cardId;
            this.crrn=crrn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            try {

                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", stan);
                jsonObject.put("t_flag", "1");


                String postdata_status = "balance inq status post : " + jsonObject.toString();

                String networkapi = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/balanceinqstatus", jsonObject);
                JSONObject jsonObject1 = new JSONObject(networkapi);
                JSONObject balanceinq = jsonObject1.getJSONObject("CheckBalanceInqStatusResult");

                // These fields are read in onPostExecute; if the request or parsing fails they
                // keep their earlier values, or stay null on a first run.
                status_inquiry = balanceinq.getString("status");

                avail_bal_inquiry = balanceinq.getString("avail_bal");
                resp_code_inquiry = balanceinq.getString("resp_code");
                message=balanceinq.getString("displayMsg");


                String check = "status_inquiry: " + status_inquiry + "aval balance :" + avail_bal_inquiry + "resp code :" + resp_code_inquiry+""+message;


            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Outcomes: status and resp_code both 00 show the balance and acknowledge;
                // resp_code LO polls again while counter is below 10; any other resp_code
                // acknowledges and shows the server message; a status other than 00 fails without
                // acknowledging.
                if (status_inquiry.equals("00")) {
                    if (resp_code_inquiry != null && !resp_code_inquiry.isEmpty() && !resp_code_inquiry.equals("null") && resp_code_inquiry.equals("00")) {
                        pDialog.dismiss();
                        displayBalance(avail_bal_inquiry,cardId);

                        new Ackclass(appId,custId,stan,crrn).execute();
                    } else if (resp_code_inquiry != null && !resp_code_inquiry.isEmpty() && !resp_code_inquiry.equals("null") && resp_code_inquiry.equals("LO")){
                        // Since counter is raised before each poll, a run of LO answers ends in
                        // failure on the tenth check after the last reset.
                        if (counter < 10) {
                            runinBalance(custId, stan, appId,cardId,crrn);
                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogFailure("Balance Inquiry Failure!", "Could not proceed your request,please try again later.");
                        }
                    }
                    else{
                        new Ackclass(appId,custId,stan,crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        dialogFailure("Balance Inquiry Failure!",message);
                    }
                }
                    else{
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Balance Inquiry Failure!", "Could not proceed your request,please try again later.");

                }

            } catch (Exception e) {
                pDialog.dismiss();
                pDialog.hide();
                e.printStackTrace();
                try {
                    dialogFailure("Balance Inquiry Failure!", "Could not proceed your request,please try again later.");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                }


            }
        }


    //acknowledgement class for verification
    public class Ackclass extends AsyncTask<String, String, String> {
        private String appId;
        private String custId;
        private String stan;
        private String crrn;


        public Ackclass(String appId, String custId, String stan,String crrn) {
            this.appId = appId;
            this.custId = custId;
            this.stan = stan;
            this.crrn=crrn;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI = new NetworkAPI();
            String json = null;

            try {
                JSONObject ackdgement_post = new JSONObject();
                ackdgement_post.put("app_id", appId);
                ackdgement_post.put("cust_id", custId);
                ackdgement_post.put("stan", stan);
                ackdgement_post.put("crrn", crrn);



                json = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/appackcon", ackdgement_post);

                String response = "response : " + ackdgement_post;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    //Get QPay balance
    public class GetQpaybalance extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            String json = null;

            try {
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("app_id", app_id);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                String response = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/getbalance", jsonObject);
                JSONObject jObjectGetrelation = new JSONObject(response);
                JSONObject getbalance_result = jObjectGetrelation.getJSONObject("getbalanceResult");

                // The balance string is the task result, while status goes to the shared field for
                // onPostExecute.
                json = getbalance_result.getString("avail_bal");
                status = getbalance_result.getString("status");


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }

            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // When status is still null the comparison throws and the cached balance stays on
                // screen.
                if (status.equals("00")) {

                    qpay_card_cbalance.setText(s);
                }


            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }
    /**
     * Starts card verification: posts a self top-off with the PIN and the card's last four digits,
     * then branches on the returned resp_code.
     */
    public class  VerifyCardAsynkTasky extends AsyncTask<String, String, JSONObject> {
        String amount,custId,pin,last4,cardId,cardToken;


        public VerifyCardAsynkTasky(String amount, String custId, String pin,String last4,String cardId,String cardToken) {
            this.amount = amount;
            this.custId = custId;
            this.pin = pin;
            this.last4=last4;
            this.cardId=cardId;
            this.cardToken=cardToken;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressDialog(getContext());
            // Resetting counter here gives this verification a fresh budget of status polls.
            counter = 0;
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject jsonObject = null;
            try {
                JSONObject postdata = new JSONObject();
                postdata.put("app_id", app_id);
                postdata.put("amount", amount);
                postdata.put("cust_id", custId);
                postdata.put("last_4",last4);
                postdata.put("pin", pin);
                postdata.put("t_flag", "1");
                postdata.put("card_token", cardToken);
                postdata.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
                postdata.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                postdata.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String dataTobesend = "data for registration card :" + postdata.toString();

                URL url = new URL("https://api.wallet.example/Wallet.svc/selftopoff");
                String response = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/selftopoff", postdata);
                String responseApi = "Response from php = " + response;
                jsonObject = new JSONObject(response);


            } catch (Exception e) {
                e.printStackTrace();

            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            try{
               String self_topoff=s.toString();

                JSONObject self_topoff_result=s.getJSONObject("selftopoffResult");
                String msg=self_topoff_result.getString("msg");
                String stan=self_topoff_result.getString("stan");
                String crrn=self_topoff_result.getString("crrn");
                String response_code=self_topoff_result.getString("resp_code");

                // Codes handled: 00 starts status polling; VR marks the card verified at once; CN
                // deletes the local card; 55, 99 and any other code show a failure. A null
                // response object throws and also ends in failure.
                if (!response_code.equals("null") && !response_code.isEmpty() && response_code.equals("00")) {
                    runInFiftnVerify(app_id, cust_id,stan, "1", cardId,crrn,last4,cardToken);
                }
                else if (response_code.equals("55")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");

                } else if (response_code.equals("VR")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    // The flag value is passed already quoted, so updateProfileFlag receives the
                    // text with surrounding spaces and quotes.
                    QPayCustomerDatabase.updateProfileFlag("" + " 'V' ", cardId);
                    new Ackclass(app_id,cust_id,stan,crrn).execute();
                    // The refreshed cursor covers every profile row, verified or not.
                    Cursor cursor_refresh = db.rawQuery(" select * from profile ", null);
                    cardListAdapter.changeCursor(cursor_refresh);
                    cardListAdapter.notifyDataSetChanged();
                    custumdialogSucess("Card Verification Success!", "Your card ending in "+last4+" has been successfully verified");
                } else if (response_code.equals("CN")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    String position_delet = "position : " + cardId;
                    // The card id string must parse as a long; if it does not, the exception lands
                    // in the catch below and a failure is shown instead.
                    QPayCustomerDatabase.deletCard(Long.valueOf(cardId));
                    Cursor cursor_refresh = db.rawQuery(" select * from profile ", null);
                    cardListAdapter.changeCursor(cursor_refresh);
                    cardListAdapter.notifyDataSetChanged();
                    dialogFailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

                } else if (response_code.equals("99")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");

                }  else  {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!", "Your transaction could not be processed." );
                }


            }
            catch (Exception e){
                e.printStackTrace();
                pDialog.dismiss();
                pDialog.hide();
                dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");
            }

        }
    }


    /**
     * Polls the final status of a verification transaction and acts on its resp_code; the server's
     * displayMsg is the task result and becomes the dialog text.
     */
    public class CheckTxnStatusSTResultVeruify extends AsyncTask<String, String, String> {
        private String appId;
        private String custId;
        private String stan;
        private String tFlag;
        private String cardId;
        private String crrn;
        private String last4;
        private String cardToken;

        public CheckTxnStatusSTResultVeruify(String appId, String custId, String stan, String tFlag, String cardId, String crrn,String last4,String cardToken) {
            this.appId = appId;
            this.custId = custId;
            this.stan = stan;
            this.tFlag = tFlag;
            this.cardId=cardId;
            this.crrn=crrn;
            this.last4=last4;
            this.cardToken=cardToken;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            String json = null;
            try {
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", stan);
                jsonObject.put("t_flag", tFlag);
                jsonObject.put("crrn",crrn );



                String postdata_status = "final card verification:  " + jsonObject.toString();

                String networkapi = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/checktxnstatusst", jsonObject);

                String response="card verify "+networkapi;

                JSONObject jsonObject1 = new JSONObject(networkapi);
                JSONObject tn_status_st = jsonObject1.getJSONObject("CheckTxnStatusSTResult");

                status_verification_last = tn_status_st.getString("status");
                resp_code = tn_status_st.getString("resp_code");
                json = tn_status_st.getString("displayMsg");



            } catch (Exception e) {
                e.printStackTrace();

            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is closed before branching, including when another poll follows.
            pDialog.dismiss();
            pDialog.hide();
            try {

                // With status 00: resp_code 00 marks the card verified and acknowledges; 20 or 76
                // retries once with the other card type; 08, 55, 75 and other codes acknowledge
                // and fail; LO polls again while counter is below 10.
                if (status_verification_last.equals("00")) {
                    if (resp_code.equals("00")) {
                        QPayCustomerDatabase.updateProfileFlag("" + " 'V' ", cardId);
                        new Ackclass(appId,custId,stan,crrn).execute();
                        Cursor cursor_refresh = db.rawQuery(" select * from profile ", null);
                        cardListAdapter.changeCursor(cursor_refresh);
                        cardListAdapter.notifyDataSetChanged();
                        custumdialogSucess("Card Verification Success!", s);
                    } else if (resp_code.equals("20")||resp_code.equals("76")) {
                        if(canRetryPin) {
                            canRetryPin=false;
                            //Retry Verification call by changing card type
                            String cardType= QPayCustomerDatabase.getKeyCardType(cardId);
                            String fullCardNo= QPayCustomerDatabase.getKeyCardFullNo(cardId);
                            if (cardType.equals("S")) {
                                QPayCustomerDatabase.updateCardnature("'C'", cardId);
                                // The retry uses a fixed amount of 10.00 and the pin field saved
                                // by verifyCard.
                                new ReverificationCard("10.00", custId, pin, last4, cardId,"C",cardToken).execute();
                            } else if (cardType.equals("C")) {
                                QPayCustomerDatabase.updateCardnature("'S'", cardId);
                                new ReverificationCard("10.00", custId, pin,last4, cardId,"S",cardToken).execute();
                            }

                        }
                        else{
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogRetryFailure("Card Verification Failure!", s);
                        }
                    } else if (resp_code.equals("08") && !resp_code.isEmpty() && !resp_code.equals("null") && resp_code != null) {
                        new Ackclass(appId,custId,stan,crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        dialogFailure("Card Verification Failure!", s);
                    } else if (resp_code.equals("55") && !resp_code.isEmpty() && !resp_code.equals("null") && resp_code != null) {
                        new Ackclass(appId,custId,stan,crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        String card_verfiy_failure = "message : " + s;
                        dialogFailure("Card Verification Failure!", s);

                    } else if (resp_code.equals("75") && !resp_code.isEmpty() && !resp_code.equals("null") && resp_code != null) {
                        new Ackclass(appId,custId,stan,crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        String card_verfiy_failure = "message : " + s;
                        dialogFailure("Card Verification Failure!", s);
                    } else if (resp_code.equals("LO") && !resp_code.isEmpty() && !resp_code.equals("null") && resp_code != null) {
                        // Shares counter with the first verification request, so retries after a
                        // card-type swap keep counting from where polling stood.
                        if (counter < 10) {
                            runInFiftnVerify(appId, custId,stan, tFlag, cardId,crrn,last4,cardToken);
                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogFailure("Card Verification Failure!", "Your card ending with " + last4+ " could not be verified due to connection time out." );
                        }
                    } else {
                        new Ackclass(appId,custId,stan,crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        dialogFailure("Card Verification Failure!", s);
                    }
                } else {
                    // A status other than 00 is reported as a time-out without sending an
                    // acknowledgement.
                    dialogFailure("Card Verification Failure!", "Your card ending with " + last4 + " could not be verified due to connection time out.");
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!", "Your card ending with " + last4 + " could not be verified due to connection time out.");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


        }
    }


    /**
     * Resends verification with an explicit account type after a 20 or 76 answer; the request has
     * no t_flag, unlike the first attempt.
     */
    public class   ReverificationCard  extends AsyncTask<String, String, JSONObject> {
        String amount,custId,pin,last4,cardId,accountType,cardToken;


        public ReverificationCard (String amount, String custId, String pin,String last4,String cardId,String accountType,String cardToken) {
            this.amount = amount;
            this.custId = custId;
            this.pin = pin;
            this.last4=last4;
            this.cardId=cardId;
            this.accountType=accountType;
            this.cardToken=cardToken;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject jsonObject = null;
            try {
                JSONObject postdata = new JSONObject();
                postdata.put("account_type", accountType);
                postdata.put("app_id", app_id);
                postdata.put("amount", amount);
                postdata.put("cust_id", custId);
                postdata.put("last_4",last4);
                postdata.put("pin", pin);
                postdata.put("card_token", cardToken);
                postdata.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
                postdata.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                postdata.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String dataTobesend = "data for RetryVerificationResult card :" + postdata.toString();

                URL url = new URL("https://api.wallet.example/Wallet.svc/selftopoff");
                String response = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/retryverification", postdata);
                String responseApi = "RetryVerificationResult from php = " + response;
                jsonObject = new JSONObject(response);


            } catch (Exception e) {
                e.printStackTrace();

            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            try{
                String self_topoff=s.toString();

                // This result has no resp_code; its status field alone decides the branch: 00
                // resumes status polling with the new stan and crrn, while 55 and 75 show the
                // server message and all other codes a generic failure.
                JSONObject self_topoff_result=s.getJSONObject("RetryVerificationResult");
                String response_code =self_topoff_result.getString("status");
                String msg_retry=self_topoff_result.getString("msg");
                String stan=self_topoff_result.getString("stan");
                String crrn=self_topoff_result.getString("crrn");
                if (!response_code.equals("null") && !response_code.isEmpty() && response_code.equals("00")) {
                    runInFiftnVerify(app_id, cust_id,stan, "1", cardId,crrn,last4,cardToken);
                }
                else if (response_code.equals("55")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogRetryFailure("Card Verification Failure!", msg_retry);

                }
                else if (response_code.equals("75")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogRetryFailure("Card Verification Failure!", msg_retry);

                } else if (response_code.equals("99")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogRetryFailure("Card Verification Failure!", "Your card ending with " + last4 + " could not be verified. Please try again later.");

                }
               else  {
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogRetryFailure("Card Verification Failure!","Your card ending with " + last4 + " could not be verified. Please try again later." );
                }


            }
            catch (Exception e){
                e.printStackTrace();
                pDialog.dismiss();
                pDialog.hide();
                dialogRetryFailure("Card Verification Failure!","Your card ending with " + last4 + " could not be verified. Please try again later.");
            }

        }
    }

    //card Balance Inquiry
    private class CardBalance extends AsyncTask <Void, Void, JSONObject> {
        String last4,pin, cardId,cardToken;
        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try {
                JSONObject postdata = new JSONObject();
                postdata.put("app_id", app_id);
                postdata.put("dev_token", device_token);
                postdata.put("cust_id", cust_id);
                postdata.put("last_4",last4);
                postdata.put("pin", pin);
                postdata.put("card_token", cardToken);
                postdata.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                postdata.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                String response = NetworkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/balanceinquiry", postdata);

                jsonObject = new JSONObject(response);


            } catch (Exception e) {
                e.printStackTrace();

            }

            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
           try{
               String self_topoff=s.toString();

               JSONObject bal_inq_result=s.getJSONObject("BalanceInquiryResult");
               String status=bal_inq_result.getString("status");
               String auth_code=bal_inq_result.getString("auth_code");
               String crrn=bal_inq_result.getString("crrn");
               String stan=bal_inq_result.getString("stan");
               String msg_balance_inqury=bal_inq_result.getString("msg");

               // Polling starts only when both status and auth_code are 00; CN removes the local
               // card and any other status fails.
               if (status.equals("00")) {
                   if (auth_code.equals("00") && !auth_code.isEmpty() && !auth_code.equals("null")) {
                       check_balance_inq_result = "https://api.wallet.example/Wallet.svc/balanceinqstatus" + cust_id + "/" + stan;
                      runinBalance(cust_id, stan, app_id,cardId,crrn);
                   } else {
                       pDialog.dismiss();
                       dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
                   }
               } else if (status.equals("CN")) {
                   pDialog.dismiss();
                   pDialog.hide();
                   String position_delet = "position : " + cardId;
                   // Deletes by the card id parsed as a long and refreshes the list with every
                   // profile row before the failure dialog.
                   QPayCustomerDatabase.deletCard(Long.valueOf(cardId));
                   Cursor cursor_refresh = db.rawQuery(" select * from profile ", null);
                   cardListAdapter.changeCursor(cursor_refresh);
                   cardListAdapter.notifyDataSetChanged();
                   dialogFailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

               } else  {
                   pDialog.dismiss();
                   dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
               }


           }
           catch (Exception e){
               e.printStackTrace();

               try{
                   pDialog.dismiss();
                   dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
               }
               catch (Exception e1){
                   e1.printStackTrace();
               }
           }

        }

        @Override
        protected void onPreExecute() {
            // Creates the shared progress dialog and resets the poll counter, so the balance flow
            // starts with a fresh budget of checks.
            pDialog = new QPayProgressDialog(getContext());
            counter = 0;
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * The fourth argument is stored as cardToken and sent as card_token, whatever name the
         * caller gives it.
         */
        private CardBalance(String last_4, String pin, String id, String last_4_fromdataBase) {
            this.last4 = last_4;
            this.pin = pin;
            this.cardId = id;
            this.cardToken = last_4_fromdataBase;
        }
    }
    /**
     * Asks the server to delete a card and, when it reports status 00, removes the local row and
     * reloads the screen.
     */
    public class deletCard extends AsyncTask<String, String, String> {
        String last_4, exp_date,card_token;
        long id;

        /**
         * The fourth argument is kept as card_token for the delete request.
         */
        public deletCard(String last_4, String exp_date, long id, String last_4_fromdataBase) {
            this.last_4 = last_4;
            this.exp_date = exp_date;
            this.id = id;
            this.card_token=last_4_fromdataBase;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deleteProgressDialog = new QPayProgressDialog(getContext());
            deleteProgressDialog.setCancelable(false);
            deleteProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();
            try {

                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("last_4", last_4);
                jsonObject.put("exp_date", exp_date);
                jsonObject.put("card_token", card_token);

                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());


                String postdata = "delet card post : " + jsonObject;
                String response = networkAPI.sendHTTPData("https://api.wallet.example/Wallet.svc/deletecard", jsonObject);
                JSONObject jsonObject_delet_card = new JSONObject(response);
                JSONObject deletecard_result = jsonObject_delet_card.getJSONObject("deletecardResult");
                delet_status = deletecard_result.getString("status");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The result comes from the shared delet_status field; a failed request leaves that
            // field as it was.
            return delet_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null result throws here and is caught, which closes the progress dialog
                // without changing anything.
                if (s.equals("00")) {
                    deleteProgressDialog.dismiss();
                    deleteProgressDialog.hide();
                    QPayCustomerDatabase.deletCard(id);
                    Cursor cursor_refresh = db.rawQuery(" select * from profile ", null);
                    cardListAdapter.changeCursor(cursor_refresh);
                    cardListAdapter.notifyDataSetChanged();

                    CardProfileMain fragment = new CardProfileMain();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bill_payment_container, fragment).commit();
                }
                else{
                    deleteProgressDialog.dismiss();
                    deleteProgressDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteProgressDialog.dismiss();
                deleteProgressDialog.hide();
            }


        }
    }

}
