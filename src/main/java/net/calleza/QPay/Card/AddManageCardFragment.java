/*
 * Shows the customer's saved cards as a swipeable stack, with a wallet entry from preferences on
 * top and one entry per local profile row, and runs the verify, balance, top-up and delete actions
 * on them. Verification goes from verifyCard's PIN dialog to VerifyCardAsynkTasky, whose "00"
 * reply starts delayed status polls, with at most one retry on the other account type. Balance
 * inquiries go from getCardBalance through CardBalance and status polls to displayBalance, and
 * deletion goes from showDeletsweet to deletCard. Both polling flows share pDialog and counter,
 * and finished transactions are acknowledged through Ackclass.
 */
package net.calleza.QPay.Card;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calleza.QPay.Card.adapter.CardsDataAdapter;
import net.calleza.QPay.Card.animations.CardStack;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.FloatingactionButton.FloatingActionButton;
import net.calleza.QPay.FloatingactionButton.FloatingActionsMenu;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.creditcard.CardBinAsync;
import net.calleza.QPay.creditcard.CreditCardBins;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the add-card button and as item click and long-click
 * listener, where both item callbacks open the delete confirmation for the row's id. Its inner
 * AsyncTask classes are non-static, so they read and write this fragment's fields, such as app_id,
 * pDialog and counter, directly.
 */
public class AddManageCardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Name used for back-stack entries when this fragment pushes CardListFragment or a fresh copy
     * of itself.
     */
    public static String TAG = AddManageCardFragment.class.getCanonicalName();
    /**
     * Writable handle opened in onCreate; every rebuild of the card list queries the whole profile
     * table through it.
     */
    private SQLiteDatabase db;
    /**
     * Because this field has the same name as its type, every QPayCustomerDatabase.x call in this
     * class resolves to this instance, not to the class.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Identifiers read once in onCreate and sent in the verification, balance, acknowledgement and
     * delete requests.
     */
    private String app_id;
    private String cust_id;
    private AddCardListAdapter cardListAdapter;
    private String last_4;
    private String exp_date;
    private String check_balance_inq_result;
    private FloatingActionButton addDebiCard, fab1;
    private FloatingActionsMenu fab;
    private FloatingActionButton fab2;
    private TextView walletAmount, cardText;
    private CardStack mCardStack;
    private CardsDataAdapter mCardAdapter;
    /**
     * Rebuilt in place by setCardList, so index 0 is always the wallet entry and each later index
     * is one profile row in cursor order. It is initialised here and never reassigned, so it is
     * never null.
     */
    List<CardPOJO> cardList = new ArrayList<>();
    /**
     * Progress dialog for card deletion only, created anew in each deletCard's onPreExecute.
     */
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Progress dialog shared by the verification and balance flows. A new one is created when a
     * flow starts, and it stays up across every status poll until a terminal branch or Ackclass
     * dismisses it.
     */
    private QPayProgressDialog pDialog;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the fragment; the delayed polls run there and start their AsyncTasks from it.
     */
    private Handler handler = new Handler();
    /**
     * Shared by both status-polling loops (card verification and balance inquiry). It is set back
     * to 0 when a verification or balance inquiry starts, so each of those flows gets a budget of
     * 10 polls.
     */
    private int counter = 0;
    /**
     * Written on background threads, status by GetQpaybalance and delet_status by deletCard, then
     * read by their onPostExecute on the main thread.
     */
    private String status, delet_status;
    private ListView listView;
    private RelativeLayout action_layout;
    private LinearLayout verifyBttn;
    private LinearLayout emptyCardlayout;
    private LinearLayout topUpBttn;
    private LinearLayout deleteBttn;
    /**
     * Results of the latest verification status poll, written by
     * CheckTxnStatusSTResultVeruify.doInBackground and read by its onPostExecute. While no poll
     * has set them they are null, and reading them throws into that method's catch block, which
     * shows the time-out failure.
     */
    private String status_verification_last,
    resp_code;
    /**
     * Balance reported by the latest verification poll; it is copied into BalancePref only when it
     * is non-empty and not a zero string.
     */
    String availableBalance = "0.00";
    private TextView verifyTextview;
    private ImageView verifyBalanceInqImageview;
    private LinearLayout wallet_layout;
    private String card_no_full;
    /**
     * PIN typed in verifyCard's dialog. It is kept as a field because the retry started from
     * CheckTxnStatusSTResultVeruify needs it and that task carries no PIN of its own.
     */
    private String pin;
    private Boolean isFabOpen = false;
    private TextView qpay_card_cbalance;

    /**
     * Static, so the image id of the card chosen for top-up outlives this fragment and stays
     * readable through the class after TopupCardActivity starts.
     */
    public static String ulrImage;
    /**
     * Written by CheckBalanceInqStatusResult.doInBackground and read by its onPostExecute; that
     * task's doInBackground always returns null, so these fields are its only output.
     */
    private String avail_bal_inquiry;
    private String status_inquiry;
    private String message;
    /**
     * Device token captured in onCreate and sent as dev_token by CardBalance.
     */
    private String device_token;
    private String resp_code_inquiry;

    /**
     * Allows exactly one alternate-account retry per fragment instance; the first "20" or "76"
     * poll result clears it. A successful verification or deletion replaces the fragment with a
     * new instance, which starts with it true again.
     */
    boolean retryAllowed = true;
    /**
     * Adapter position of the card whose verify action was last tapped.
     */
    private int pos = -1;
    /**
     * Keeps a second PIN dialog from opening while one is up; it is set when a dialog is shown and
     * cleared on cancel or on a valid proceed. verifyCard and getCardBalance share it, so an open
     * dialog of either kind blocks the other.
     */
    boolean pinDialogShowing = false;
    /**
     * Same guard for the delete confirmation: callers set it before calling showDeletsweet, and
     * both of that dialog's buttons clear it.
     */
    boolean deleteDialogOpen = false;


    /**
     * Returns the list object itself, so the adapter and card stack receive the same instance that
     * setCardList later clears and refills.
     */
    private List<CardPOJO> getCardList() {
        if (cardList == null) {
            return null;
        }
        return cardList;
    }

    /**
     * Builds the body for the card BIN request from stored preferences and the last known
     * location. Any exception is printed and whatever was put so far is returned; the result is
     * never null because the object is created before the first put.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JSONObject();
            jsonObjectRequest.put("appId", GeneralPref.getAppId());
            jsonObjectRequest.put("id", GeneralPref.getCustId());
            jsonObjectRequest.put("lat", LatLngPref.getLat());
            jsonObjectRequest.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectRequest;
    }


    /**
     * Turns a profile-table cursor into cardList: clear it, add the wallet entry, then add one
     * CardPOJO per row. A cursor with two rows leaves three entries; for an empty cursor
     * moveToFirst fails, isAfterLast is already true, and only the wallet entry remains. Any
     * exception, such as an unknown column, stops the loop and keeps the rows read so far. The
     * cursor is not closed here; every caller closes it afterwards.
     */
    private void setCardList(Cursor cursor) {
        System.out.println("Cursor length:: " + cursor.getCount());
        cardList.clear();
        try {
            // the wallet card always comes first
            {
                // The wallet entry's masked number and its last-four value both come from
                // GeneralPref.getRandomNumber, and its balance is BalancePref's amount passed
                // through Decimalformate.
                CardPOJO card = new CardPOJO()
                        .setCardNumber("**** **** **** " + GeneralPref.getRandomNumber())
                        .setCardName("QPay")
                        .setLast4DigitCardNumber(GeneralPref.getRandomNumber());
                card.setCardBalance(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
                cardList.add(card);
            }

            // A rawQuery cursor starts before its first row, so it has to be moved there before
            // any read.
            cursor.moveToFirst();

            String cardName, cardType, cardNumber, imgId, expdate, lastfour, actflag, cardid, cardknowndate, cardnature, cardbalance;
            while (!cursor.isAfterLast()) {
                cardType = cursor.getString(cursor.getColumnIndex("card_type"));
                actflag = cursor.getString(cursor.getColumnIndex("act_flag"));
                lastfour = cursor.getString(cursor.getColumnIndex("last_4"));
                expdate = cursor.getString(cursor.getColumnIndex("exp_date"));
                cardName = cursor.getString(cursor.getColumnIndex("profile_name"));
                imgId = cursor.getString(cursor.getColumnIndex("img_id"));
                cardid = cursor.getString(cursor.getColumnIndex("_id"));
                // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column,
                // which ends in the catch block below.
                cardNumber = cursor.getString(cursor.getColumnIndexOrThrow("card_full"));
                cardnature = cursor.getString(cursor.getColumnIndexOrThrow("card_nature"));
                cardbalance = cursor.getString(cursor.getColumnIndexOrThrow("card_balance"));
                cardknowndate = cursor.getString(cursor.getColumnIndexOrThrow("known_date"));
                // The chain depends on each setter returning the card, so a whole row is copied in
                // one expression.
                CardPOJO card = new CardPOJO()
                        .setCardName(cardName)
                        .setCardNumber(cardNumber)
                        .setActFlag(actflag)
                        .setCardBalance(cardbalance)
                        .setCardId(cardid)
                        .setCardKnownDate(cardknowndate)
                        .setCardNature(cardnature)
                        .setCardType(cardType)
                        .setLast4DigitCardNumber(lastfour)
                        .setExpiryDate(expdate)
                        .setImgId(imgId);

                cardList.add(card);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AddManageCardFragment() {
    }


    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_card, container, false);
    }


    /**
     * Opens the customer database and caches the identifiers that later requests send. This runs
     * before onViewCreated, which needs db for the first card query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //started database
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        db = QPayCustomerDatabase.getWritableDatabase();

        this.cust_id = QPayCustomerDatabase.getCustomerID();
        this.app_id = QPayCustomerDatabase.getKeyAppId();
        this.last_4 = QPayCustomerDatabase.getLastFourCardInfo();
        this.exp_date = QPayCustomerDatabase.getExp();
        // The application object is cast to CustomerApplication here, so the host must run under
        // that application class.
        this.device_token = ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable();


    }


    /**
     * Builds the screen in order: toolbar title and back action, card list from the profile table,
     * empty-state layout, wallet amount, the card stack with its action callbacks, and finally the
     * background BIN request.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast to AddCardActivity sits in a try, so a different host only loses the title and
        // back action instead of crashing.
        try {
            Toolbar toolbar = ((AddCardActivity) getActivity()).findViewById(R.id.toolbar);
            TextView title = ((AddCardActivity) getActivity()).findViewById(R.id.title);
            title.setText("My Cards");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyCardlayout = view.findViewById(R.id.emptyCardlayout);
        mCardStack = view.findViewById(R.id.card_container);
        //get all data from table
        Cursor cursor = db.rawQuery(" select * from profile ", null);
        //fill the list shown in the card stack
        setCardList(cursor);
        wallet_layout = view.findViewById(R.id.wallet_layout);
        action_layout = view.findViewById(R.id.card_action_layout);
        verifyBttn = view.findViewById(R.id.verify_card_layout);
        topUpBttn = view.findViewById(R.id.topup_layout);
        deleteBttn = view.findViewById(R.id.delete_layout);
        verifyTextview = view.findViewById(R.id.verify_textview);
        verifyBalanceInqImageview = view.findViewById(R.id.verify_imageview);
        walletAmount = view.findViewById(R.id.wallet_amount);
        // Uses the same formatted BalancePref value as the wallet entry inside the stack.
        walletAmount.setText(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));


        // The empty-state layout tracks profile rows only; the wallet entry is always in the
        // stack, so an empty table still shows one card. The cursor is closed only after its row
        // count has been read.
        if (cursor != null && cursor.getCount() > 0) {
            emptyCardlayout.setVisibility(View.GONE);
        } else {
            emptyCardlayout.setVisibility(View.VISIBLE);

        }
        cursor.close();
        floatingBottom(view);
        // Hides any keyboard left open by the previous screen, using whichever view currently
        // holds focus in the activity.
        View view2 = getActivity().getCurrentFocus();
        if (view2 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }

        // Every card is drawn with the card_content layout; the margin is passed to CardStack as
        // is.
        mCardStack.setContentResource(R.layout.card_content);
        mCardStack.setStackMargin(40);
        // The adapter receives this fragment and three callbacks; each callback gets the tapped
        // CardPOJO and looks up what it needs by the card's id.
        mCardAdapter = new CardsDataAdapter(
                getActivity(),
                this,
                getCardList(),
                new CardsDataAdapter.OnCardClickListener() {
                    @Override
                    public void onCardDeleteListener(CardPOJO cardPOJO, int pos) {
                        String lastfour = QPayCustomerDatabase.lastFour((cardPOJO.getCardId()));
                        String expdate = QPayCustomerDatabase.getCardExp(cardPOJO.getCardId());
                        String cardType = QPayCustomerDatabase.getCardType(cardPOJO.getCardId());

                        if (!deleteDialogOpen) {
                            deleteDialogOpen = true;
                            showDeletsweet(Long.parseLong(cardPOJO.getCardId()), lastfour, expdate, cardType);
                            String position = "position : " + (cardPOJO.getCardId());
                        }

                    }

                    @Override
                    public void onCardTopupListener(CardPOJO cardPOJO, int pos) {
                        // Stores the image id in the static field before starting
                        // TopupCardActivity with the card id in the "id" extra.
                        ulrImage = cardPOJO.getImgId();
                        Intent intent = new Intent(getActivity(), TopupCardActivity.class);
                        intent.putExtra("id", cardPOJO.getCardId());
                        startActivity(intent);

                    }

                    @Override
                    public void onCardVerifyListener(CardPOJO cardPOJO, int pos) {

                        AddManageCardFragment.this.pos = pos;
                        if (cardPOJO.getActFlag().trim().equals("R")) {
                            AddManageCardFragment.this.pos = pos;
                            verifyCard(cardPOJO.getCardId());
                        }
                        if (cardPOJO.getActFlag().trim().equals("V")) {
                            getCardBalance(cardPOJO.getCardId());
                        }

                    }
                });

        // Fills the adapter from the same list instance and sizes the visible stack to every card,
        // the wallet entry included.
        mCardAdapter.addAll(getCardList());
        mCardStack.setAdapter(mCardAdapter);
        mCardStack.setVisibleCardNum(getCardList().size());
        // A list of size 1 holds only the wallet entry, so swiping is switched off.
        if (getCardList().size() == 1)
            mCardStack.setCanSwipe(false);

        // Fetches the card BIN table in the background and stores it through GeneralPref on
        // success; a failure only shows its message as a toast.
        new CardBinAsync(this.getActivity(),
                getRequestParam(),
                "https://api.wallet.example/Wallet.svc/getvisasctbin"
                , new CardBinAsync.CardBinInterface() {
            @Override
            public void onFailed(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CreditCardBins creditCardBins) {
                GeneralPref.setCardBinPref(getActivity(), creditCardBins);
            }
        }).execute();
    }

    /**
     * Hides the activity's notice bar unless the negative-balance flag is set, then clears that
     * flag, so the notice survives just one resume after the flag is raised. It also installs the
     * back-key handler on the root view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BalancePref.getNegativeBalanceClick()) {
            ((AddCardActivity) getActivity()).noticeLinearLayout.setVisibility(View.GONE);
        }

        // A view receives key events only while it can take focus and holds it, so both calls are
        // needed for the listener below to fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP handles each press once; back finishes the whole activity
                // instead of popping this fragment's back stack. Other keys return false and pass
                // on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.hideKeyword(getActivity());
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        BalancePref.setNegativeBalanceClick(false);
    }


    /**
     * Only the add-card button reaches here. It swaps CardListFragment into card_container and
     * records the transaction under TAG, so back returns to this list.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.addDebiCard) {
            try {
                CardListFragment addCardFragment = new CardListFragment();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.card_container, addCardFragment)
                        .addToBackStack(TAG)
                        .commit();

                Utils.hideKeyword(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the add-card button and routes its clicks to onClick.
     */
    public void floatingBottom(View view) {
        addDebiCard = view.findViewById(R.id.addDebiCard);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.white));
        addDebiCard.setOnClickListener(this);

    }


    /**
     * Sends the verification charge for a registered card.
     */
    @SuppressLint("StaticFieldLeak")
    public class VerifyCardAsynkTasky extends AsyncTask<String, String, JSONObject> {
        /**
         * Request values handed in by verifyCard; cardId is also the row key used for the local
         * flag update and the local deletion.
         */
        String amt;
        String cust_id, pin, last_4, cardId, cardToken;

        /**
         * Creates the shared progress dialog and resets counter at construction, so a new
         * verification starts with the full poll budget even after an earlier flow used it up.
         */
        public VerifyCardAsynkTasky(String amt, String cust_id, String pin, String last_4, String cardId, String cardToken) {
            this.amt = amt;
            this.cust_id = cust_id;
            this.pin = pin;
            this.last_4 = last_4;
            this.cardId = cardId;
            this.cardToken = cardToken;
            pDialog = new QPayProgressDialog(getContext());
            counter = 0;
        }

        /**
         * Non-cancelable, so the user cannot leave the flow while it waits and polls.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Posts the verification request with t_flag "1" plus device token and location from the
         * application object. Any failure, from building the body to parsing the reply, returns
         * null and is handled in onPostExecute.
         */
        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject json;
            JSONObject jsonObject ;
            NetworkAPI qPayService = new NetworkAPI();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("app_id", app_id);
                jsonObject.put("amount", amt);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("last_4", last_4);
                jsonObject.put("pin", pin);
                jsonObject.put("t_flag", "1");
                jsonObject.put("card_token", cardToken);
                jsonObject.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String card_regis_POST = "data for registration card :" + jsonObject.toString();

                new URL("https://api.wallet.example/Wallet.svc/selftopoff");

                String responseString = null;
                try {
                    responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/selftopoff", jsonObject);
                    String responseStr = "Response from php = " + responseString;
                    json = new JSONObject(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                return json;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Branches on resp_code inside selftopoffResult. Only "00" keeps the progress dialog up
         * and hands stan and crrn to runInFiftnVerify for polling; "VR" marks the card verified at
         * once, "CN" removes the card locally, and every other code shows a failure. A null reply
         * or a missing key throws and lands in the catch block with the generic failure.
         */
        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);
            try {
                String selftopoffResponse = "self top off result " + json.toString();
                JSONObject registration_json = json.getJSONObject("selftopoffResult");
                String message = registration_json.getString("msg");
                final String stan = registration_json.getString("stan");
                final String crrn = registration_json.getString("crrn");
                final String response_code = registration_json.getString("resp_code");
                // For any string this condition is the same as not equal to "00"; the first two
                // checks add nothing to it.
                if ((response_code.equals("null") || response_code.isEmpty() || !response_code.equals("00"))) {
                    if (response_code.equals("55")) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        pDialog.hide();
                        dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");

                    } else {
                        // Writes flag V for the card, acknowledges stan and crrn and reloads
                        // cardList; the adapter is not refreshed here, and the stack is rebuilt
                        // when the success dialog's button replaces this fragment.
                        if (response_code.equals("VR")) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            //update flag in local databases
                            QPayCustomerDatabase.updateProfileFlag(" 'V' ", cardId);
                            //use acknowledge
                            new Ackclass(app_id, AddManageCardFragment.this.cust_id, stan, crrn).execute();
                            //card list
                            Cursor cursor_card_verifiation_last = db.rawQuery(" select * from profile ", null);
                            setCardList(cursor_card_verifiation_last);
                            cursor_card_verifiation_last.close();
                            custumdialogSucess("Card Verification Success!",
                                    "Your card ending in " + last_4 + " has been successfully verified");
                        } else if (response_code.equals("CN")) {
                            // The card row is deleted locally, then list and adapter are rebuilt
                            // so the card leaves the stack before the failure dialog is read.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            String selected_card_id = "position : " + cardId;
                            QPayCustomerDatabase.deletCard(Long.valueOf(cardId));
                            //get all data from table
                            Cursor cursor = db.rawQuery(" select * from profile ", null);
                            setCardList(cursor);
                            cursor.close();
                            mCardAdapter.clear();
                            mCardAdapter.addAll(getCardList());
                            mCardAdapter.notifyDataSetChanged();
                            dialogFailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

                        } else if (response_code.equals("99")) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");


                        } else {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");

                        }
                    }
                } else {
                    // The progress dialog stays up; the first status poll starts after
                    // Tags.TIME_SLEEP.
                    runInFiftnVerify(app_id,
                            AddManageCardFragment.this.cust_id, stan, "1", cardId, crrn, last_4, cardToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog.hide();
                dialogFailure("Card Verification Failure!", "Your transaction could not be processed.");
            }
        }
    }

    /**
     * Retries the card verification with the other account type.
     */
    @SuppressLint("StaticFieldLeak")
    public class ReverificationCard extends AsyncTask<String, String, JSONObject> {
        /**
         * accountType is the card nature just switched to in the database, "C" or "S".
         */
        String amt;
        String cust_id, pin, last_4, cardId, accountType, cardToken;

        /**
         * Neither creates pDialog nor resets counter: the dialog from the first attempt is still
         * showing, and polls after this retry keep counting from where the first attempt stopped.
         * Example: if poll 3 returned "20", counter is 3 and at most 7 more polls follow.
         */
        public ReverificationCard(String amt, String cust_id, String pin, String last_4, String cardId, String accountType, String cardToken) {
            this.amt = amt;
            this.cust_id = cust_id;
            this.pin = pin;
            this.last_4 = last_4;
            this.cardId = cardId;
            this.accountType = accountType;
            this.cardToken = cardToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        /**
         * Same body as the first attempt plus account_type and without t_flag, posted to the retry
         * endpoint; any failure returns null.
         */
        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject json;
            JSONObject jsonObject ;
            NetworkAPI qPayService = new NetworkAPI();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("account_type", accountType);
                jsonObject.put("app_id", app_id);
                jsonObject.put("amount", amt);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("last_4", last_4);
                jsonObject.put("pin", pin);
                jsonObject.put("card_token", cardToken);
                jsonObject.put("dev_token", ((CustomerApplication) getActivity().getApplication()).getDevtokenVariable());
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String card_regis_POST = "data for RetryVerificationResult card :" + jsonObject.toString();

                new URL("https://api.wallet.example/Wallet.svc/selftopoff");

                String responseString = null;
                try {
                    responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/retryverification", jsonObject);
                    String responseStr = "RetryVerificationResult from php = " + responseString;
                    json = new JSONObject(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                return json;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Reads RetryVerificationResult, where the code is in "status" rather than resp_code. "00"
         * goes back to polling with t_flag "1"; every other code, and any exception, shows
         * dialogRetryFailure, with the server's msg for "55" and "75" and a fixed text naming the
         * last four digits otherwise.
         */
        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);
            try {
                String selftopoffResponse = "self top off result " + json.toString();
                JSONObject registration_json = json.getJSONObject("RetryVerificationResult");
                String response_code = registration_json.getString("status");
                String message = registration_json.getString("msg");
                final String stan = registration_json.getString("stan");
                final String crrn = registration_json.getString("crrn");
                if ((response_code.equals("null") || response_code.isEmpty() || !response_code.equals("00"))) {
                    if (response_code.equals("55")) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        pDialog.hide();
                        dialogRetryFailure("Card Verification Failure!", message);

                    } else {
                         if (response_code.equals("75")) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            dialogRetryFailure("Card Verification Failure!", message);
                        } else if (response_code.equals("99")) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            dialogRetryFailure("Card Verification Failure!", "Your card ending with " + last_4 + " could not be verified. Please try again later.");


                        } else {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            pDialog.hide();
                            dialogRetryFailure("Card Verification Failure!", "Your card ending with " + last_4 + " could not be verified. Please try again later.");

                        }
                    }
                } else {
                    // Polling resumes through CheckTxnStatusSTResultVeruify; since retryAllowed is
                    // now false, another "20" or "76" there ends in failure.
                    runInFiftnVerify(app_id, AddManageCardFragment.this.cust_id, stan, "1", cardId, crrn, last_4, cardToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog.hide();
                dialogRetryFailure("Card Verification Failure!", "Your card ending with " + last_4 + " could not be verified. Please try again later.");
            }
        }
    }

    /**
     * Acknowledges a finished transaction by posting its stan and crrn with the app and customer
     * ids. The verification and balance flows start it after their terminal results, and its reply
     * is not examined.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String custid;
        String stan;
        String crrn;
        String appid;

        public Ackclass(String appid, String custid, String stan, String crrn) {
            this.appid = appid;
            this.custid = custid;
            this.stan = stan;
            this.crrn = crrn;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the raw response string, or null when building the body or the request fails.
         */
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject jsonObject;
            String responseString = null;
            NetworkAPI qPayService = new NetworkAPI();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("app_id", appid);
                jsonObject.put("cust_id", custid);
                jsonObject.put("stan", stan);
                jsonObject.put("crrn", crrn);
                String acknowledge = "ack post : " + jsonObject;

                try {
                    responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/appackcon", jsonObject);
                    return responseString;

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Closes the shared progress dialog if a branch left it open; most callers have already
         * dismissed it.
         */
        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }


        }
    }

    /**
     * Gets the wallet balance from the server
     */
    public class GetQpaybalance extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Posts customer and app ids with location and returns avail_bal from getbalanceResult,
         * storing its status in the status field; any failure returns null and leaves status as it
         * was.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String balance = null;
            JSONObject jsonObject = new JSONObject();
            NetworkAPI qPayService = new NetworkAPI();
            String responseString = null;
            try {
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("app_id", app_id);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                try {
                    responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/getbalance", jsonObject);
                    JSONObject getbalanceResult = new JSONObject(responseString);
                    JSONObject getbalanceResultJsonObject = getbalanceResult.getJSONObject("getbalanceResult");
                    balance = getbalanceResultJsonObject.getString("avail_bal");
                    status = getbalanceResultJsonObject.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return balance;
            } catch (NullPointerException jsonEx) {
                jsonEx.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Writes the balance only when status is "00"; if status was never set, the null read
         * throws and is caught.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {

                String msg = "available qpay balance is: " + result;
                if (status.equals("00")) {
                    qpay_card_cbalance.setText(result);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Collects a PIN for a balance inquiry on a verified card. A new dialog is built on every
     * call, but it is shown only while pinDialogShowing is false.
     */
    public void getCardBalance(final String cardId) {
        final Dialog pinDialog = new Dialog(getContext(), R.style.UpdownDialog);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setCancelable(false);
        pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinDialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText pinInput = pinDialog.findViewById(R.id.enter_pin);
        final TextView proceedButton = pinDialog.findViewById(R.id.proceed_pin_enter);
        final TextView cancelButton = pinDialog.findViewById(R.id.cancel_pin_enter);

        // At four characters the activity's window, not the dialog's, is told to keep the keyboard
        // hidden.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // requestFocus reports whether focus was taken; only then is the keyboard set to show.
        boolean flag = pinInput.requestFocus();
        if (flag) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input of exactly four characters is accepted; the keyboard is hidden first.
                // The last four and type come from the database by card id, and CardBalance starts
                // before the dialog closes.
                final String pin = pinInput.getText().toString();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                if (pin.length() == 4) {
                    pinDialogShowing = false;
                    String last_4 = QPayCustomerDatabase.lastFour(cardId);
                    String cardType = QPayCustomerDatabase.getCardType(cardId);
                    new CardBalance(last_4, pin, cardId, cardType).execute();
                    pinDialog.dismiss();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    // A wrong length keeps the dialog open with an inline error and the keyboard
                    // visible.
                    pinInput.setError("Please Insert Valid Pin Number");
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDialogShowing = false;
                pinDialog.dismiss();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        if (!pinDialogShowing) {
            pinDialogShowing = true;
            pinDialog.show();
        }
    }

    /**
     * One verification status poll. runInFiftnVerify creates a new instance for each poll, and
     * onPostExecute ends the flow, starts a retry or schedules the next poll.
     */
    public class CheckTxnStatusSTResultVeruify extends AsyncTask<String, String, String> {

        String cust_id, stan, temp_flag_str, crrn, last4, appId, cardToken, cardId;

        /**
         * temp_flag_str and cardToken are carried unchanged from the first request into every poll
         * and any retry.
         */
        public CheckTxnStatusSTResultVeruify(String app_id,
                                             String cust_id, String stan, String temp_flag_str, String cardId, String crrn, String last4, String cardToken) {

            this.appId = app_id;
            this.cust_id = cust_id;
            this.stan = stan;
            this.temp_flag_str = temp_flag_str;
            this.cardId = cardId;
            this.crrn = crrn;
            this.last4 = last4;
            this.cardToken = cardToken;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Posts stan, crrn and the t_flag value, then copies status, resp_code, avail_bal and
         * displayMsg out of CheckTxnStatusSTResult into fields. displayMsg is returned and used as
         * dialog text; on any failure null is returned and the fields keep their values.
         */
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject jsonObject = new JSONObject();
            NetworkAPI qPayService = new NetworkAPI();
            String displayMessage = null;
            try {
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("stan", stan);
                jsonObject.put("t_flag", temp_flag_str);
                jsonObject.put("crrn", crrn);
                String data1 = "final card verification:  " + jsonObject.toString();
                String responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/checktxnstatusst", jsonObject);

                JSONObject txnStatusResult = new JSONObject(responseString).getJSONObject("CheckTxnStatusSTResult");
                status_verification_last = txnStatusResult.getString("status");
                resp_code = txnStatusResult.getString("resp_code");
                availableBalance = txnStatusResult.getString("avail_bal");
                displayMessage = txnStatusResult.getString("displayMsg");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return displayMessage;

        }

        /**
         * An outer status other than "00" ends with the time-out failure. Inside, resp_code
         * decides: "00" succeeds, "20" or "76" tries the other account type once, "LO" polls
         * again, and "08", "55", "75" or any other code is acknowledged and fails. Each terminal
         * branch dismisses pDialog.
         */
        @Override
        protected void onPostExecute(final String result) {

            super.onPostExecute(result);
            System.out.println("CheckTxnStatusSTResultVeruify:: " + result);
            try {
                if (status_verification_last.equals("00")) {

                    if ((resp_code.equals("00"))) {

                        pDialog.dismiss();

                        // Zero replies do not overwrite the stored wallet amount: "", "0" and
                        // "0.00" are skipped, while "250.00" is stored.
                        if (!availableBalance.isEmpty()
                                && !availableBalance.equalsIgnoreCase("0.00")
                                && !availableBalance.equalsIgnoreCase("0")) {
                            BalancePref.setAvailableAmount(availableBalance);
                        }
                        //update flag in local databases
                        QPayCustomerDatabase.updateProfileFlag(" 'V' ", cardId);
                        //use acknowledge
                        new Ackclass(appId, cust_id, stan, crrn).execute();
                        //card list
                        Cursor cursor = db.rawQuery(" select * from profile ", null);
                        // Reloads cardList so the V flag is in memory; the adapter is refreshed
                        // when the success dialog's button replaces this fragment.
                        setCardList(cursor);
                        cursor.close();
                        custumdialogSucess("Card Verification Success!", result);

                    } else if (resp_code.equals("20") || resp_code.equals("76")) {

                        // retry once with the other account type
                        if (retryAllowed) {
                            // The retry flips the stored card nature, "S" to "C" or "C" to "S",
                            // and sends the new value as account_type with the PIN typed in
                            // verifyCard. Only these two stored types start a retry.
                            retryAllowed = false;
                            String cardType = QPayCustomerDatabase.getKeyCardType(cardId);
                            QPayCustomerDatabase.getKeyCardFullNo(cardId);

                            if (cardType.equals("S")) {
                                QPayCustomerDatabase.updateCardnature("'C'", cardId);
                                new ReverificationCard("10.00",
                                        cust_id,
                                        pin,
                                        last4,
                                        cardId,
                                        "C",
                                        cardToken)
                                        .execute();
                            } else if (cardType.equals("C")) {
                                QPayCustomerDatabase.updateCardnature("'S'", cardId);
                                new ReverificationCard("10.00",
                                        cust_id,
                                        pin,
                                        last4,
                                        cardId,
                                        "S",
                                        cardToken)
                                        .execute();
                            }


                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogRetryFailure("Card Verification Failure!", result);
                        }

                    } else if (resp_code.equals("08")
                            && !resp_code.isEmpty() && !resp_code.equals("null")
                            && resp_code != null) {

                        new Ackclass(appId, cust_id, stan, crrn)
                                .execute();

                        pDialog.dismiss();
                        pDialog.hide();
                        dialogFailure("Card Verification Failure!", result);

                    } else if ((resp_code.equals("55")
                            && !resp_code.isEmpty())) {
                        new Ackclass(appId, cust_id, stan, crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        String message = "message : " + result;
                        dialogFailure("Card Verification Failure!", result);

                    } else if ((resp_code.equals("75")
                            && !resp_code.isEmpty())) {
                        new Ackclass(appId, cust_id, stan, crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        String message = "message : " + result;
                        dialogFailure("Card Verification Failure!", result);

                    } else if ((resp_code.equals("LO")
                            && !resp_code.isEmpty())
                    ) {
                        // Poll k runs with counter equal to k, because runInFiftnVerify raises it
                        // before starting the task. A run of "LO" replies therefore allows polls 1
                        // to 10, and the tenth "LO" reply ends in the time-out failure.
                        if (counter < 10) {
                            runInFiftnVerify(appId, cust_id, stan, temp_flag_str,
                                    cardId, crrn, last4, cardToken);
                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogFailure("Card Verification Failure!",
                                    "Your card ending with " + last4 +
                                            " could not be verified due to connection time out.");

                        }
                    } else {
                        // A code not matched above is still acknowledged before the server's
                        // displayMsg is shown.
                        new Ackclass(appId, cust_id, stan, crrn).execute();
                        pDialog.dismiss();
                        pDialog.hide();
                        dialogFailure("Card Verification Failure!", result);
                    }

                } else {

                    // This branch sends no acknowledgement, even though the first request returned
                    // a stan.
                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!",
                            "Your card ending with " + last4 +
                                    " could not be verified due to connection time out.");
                }

            } catch (Exception ex) {
                // The inner try keeps a second failure while showing the dialog, for example when
                // the fragment has left its activity, from escaping onPostExecute.
                try {
                    ex.printStackTrace();

                    pDialog.dismiss();
                    pDialog.hide();
                    dialogFailure("Card Verification Failure!",
                            "Your card ending with " + last4 +
                                    " could not be verified due to connection time out.");
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Shows the success dialog. Its button pops back-stack entries down to and including the one
     * named AddCardActivity.TAG, then pushes a new AddManageCardFragment, which rereads the
     * profile table, rebuilds the stack with updated flags and starts with retryAllowed true.
     */
    public void custumdialogSucess(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View customLayout = factory.inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView dialog_msg = customLayout.findViewById(R.id.dialog_msg);
        final TextView title_txt = customLayout.findViewById(R.id.title);
        ImageView imageView = customLayout.findViewById(R.id.dialog_icon);
        imageView.setImageResource(R.drawable.ic_card_verification_success);
        title_txt.setText(title);
        dialog_msg.setText(msg);
        builder.setView(customLayout);
        builder.setCancelable(false);

        final Dialog dialog_pop = builder.create();
        dialog_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pop.dismiss();

                try {
                    dialog_pop.dismiss();
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    getActivity().getSupportFragmentManager()
                            .popBackStack(AddCardActivity.TAG,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    AddManageCardFragment addManageCardFragment = new AddManageCardFragment();
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.card_container, addManageCardFragment)
                            .addToBackStack(TAG)
                            .commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Sized after show() from density-independent units: at density 2.0 the 300 by 320 dp
        // window becomes 600 by 640 pixels, centred.
        dialog_pop.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog_pop.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width_pop = (int) (300 * scale);
        int height_pop = (int) (320 * scale);
        param.width = width_pop;
        param.height = height_pop;
        param.gravity = Gravity.CENTER;
        dialog_pop.getWindow().setAttributes(param);
    }

    /**
     * Toggle the card action bar found in onViewCreated; calling either before that throws a
     * NullPointerException.
     */
    public void setVisible() {
        action_layout.setVisibility(View.VISIBLE);
    }

    public void setVisibleGone() {
        action_layout.setVisibility(View.GONE);
    }


    /**
     * Asks for confirmation and deletes the selected card.
     */
    public void showDeletsweet(final long selected_card_id, final String lastfour, final String expdate, final String cardType) {
        // The dialog is non-cancelable, so only its two buttons close it, and both clear
        // deleteDialogOpen. Proceed starts deletCard, hides any keyboard and closes the dialog;
        // the local row is removed only after the server replies "00".
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View customLayout = factory.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        final TextView confirmationMsg = customLayout.findViewById(R.id.dialog_msg);
        final TextView title_txt = customLayout.findViewById(R.id.text_title);
        final View cancel_txt = customLayout.findViewById(R.id.cancel_txt);
        final View proceed_txt = customLayout.findViewById(R.id.proceed_txt);
        final ImageView img_icon = customLayout.findViewById(R.id.img_icon);
        img_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
        img_icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_yellow),
                PorterDuff.Mode.MULTIPLY);
        title_txt.setText("Are You Sure?");
        confirmationMsg.setText("Do you want to delete Card Profile ending with " + lastfour + " ?");
        alertdialog.setView(customLayout);
        alertdialog.setCancelable(false);

        final Dialog dialog = alertdialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogOpen = false;
                dialog.dismiss();
            }
        });
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new deletCard(lastfour, expdate, selected_card_id, cardType).execute();
                deleteDialogOpen = false;
                View view2 = getActivity().getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                dialog.dismiss();
                deleteDialogOpen = false;


            }
        });

        // Sized after show(): 280 by 340 dp, so at density 3.0 the window is 840 by 1020 pixels.
        dialog.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width_pop = (int) (280 * scale);
        int height_pop = (int) (340 * scale);
        param.width = width_pop;
        param.height = height_pop;
        param.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(param);
    }


    /**
     * Deletes a card on the server first and removes it locally only when the reply's status is
     * "00".
     */
    public class deletCard extends AsyncTask<String, String, String> {
        String last_4;
        long id;
        String expdate, cardToken;

        public deletCard(String last_4, String expdate,
                         long id, String cardToken) {
            this.id = id;
            this.last_4 = last_4;
            this.expdate = expdate;
            this.cardToken = cardToken;
        }

        /**
         * A new qPayProgressDialog is created for each run, so each deletion shows its own dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            qPayProgressDialog = new QPayProgressDialog(getContext());
            qPayProgressDialog.setCancelable(false);
            qPayProgressDialog.show();
        }

        /**
         * Returns deletecardResult.status through the delet_status field; if the request fails
         * before the field is set, the value already in it is returned, null in a fresh fragment.
         */
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject jsonObject = new JSONObject();
            NetworkAPI qPayService = new NetworkAPI();
            String responseString = null;

            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("last_4", last_4);
                jsonObject.put("exp_date", expdate);
                jsonObject.put("card_token", cardToken);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/deletecard", jsonObject);
                JSONObject deletecardResult = new JSONObject(responseString);
                JSONObject delet_status_json = deletecardResult.getJSONObject("deletecardResult");
                delet_status = delet_status_json.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return delet_status;

        }

        /**
         * On "00" the local row is deleted, list and adapter are rebuilt, and a new instance of
         * this fragment is pushed under TAG. Any other status only closes the progress dialog, and
         * a null result throws into the catch block, which does the same.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            try {
                if (result.equals("00")) {

                    qPayProgressDialog.dismiss();
                    qPayProgressDialog.hide();
                    QPayCustomerDatabase.deletCard(id);
                    //get all data from table
                    Cursor cursor = db.rawQuery(" select * from profile ", null);
                    setCardList(cursor);
                    cursor.close();
                    mCardAdapter.clear();
                    mCardAdapter.addAll(getCardList());
                    mCardAdapter.notifyDataSetChanged();

                    // The new instance reloads the stack from the table and starts with its dialog
                    // guards cleared and retryAllowed true.
                    AddManageCardFragment addManageCardFragment = new AddManageCardFragment();
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.card_container, addManageCardFragment)
                            .addToBackStack(TAG)
                            .commit();

                } else {
                    qPayProgressDialog.dismiss();
                    qPayProgressDialog.hide();

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                qPayProgressDialog.dismiss();
                qPayProgressDialog.hide();

            }


        }
    }

    /**
     * Collects the PIN for a verification. Unlike getCardBalance it stores the PIN in the pin
     * field for a later retry, shows an extra text from string resources and sends the amount
     * "10.00".
     */
    public void verifyCard(final String cardId) {
        final Dialog pinDialog = new Dialog(getContext(), R.style.UpdownDialog);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setCancelable(false);
        pinDialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText pinInput = pinDialog.findViewById(R.id.enter_pin);
        pinInput.requestFocus();
        pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView proceedButton = pinDialog.findViewById(R.id.proceed_pin_enter);
        final TextView cancelButton = pinDialog.findViewById(R.id.cancel_pin_enter);
        final TextView verifyContent = pinDialog.findViewById(R.id.verify_content);
        verifyContent.setVisibility(View.VISIBLE);
        verifyContent.setText(getString(R.string.amount_fivehundred));

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                pin = pinInput.getText().toString();
                // Exactly four characters are accepted; shorter or longer input keeps the dialog
                // open with an error.
                if (pin != null && pin.length() == 4) {
                    pinDialogShowing = false;
                    String last4 = QPayCustomerDatabase.lastFour(cardId);
                    String cardType = QPayCustomerDatabase.getCardType(cardId);
                    new VerifyCardAsynkTasky("10.00", cust_id, pin, last4, cardId, cardType).execute();
                    pinDialog.dismiss();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    pinInput.setError("Please enter valid pin");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                pinDialogShowing = false;
                pinDialog.dismiss();
            }
        });

        if (!pinDialogShowing) {
            pinDialogShowing = true;
            pinDialog.show();
        }
    }

    /**
     * Plain message dialog whose one button closes it.
     */
    public void message(String msg) {
        new AlertDialog.Builder(getContext()).setMessage(msg).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();

            }
        }).show();
    }

    /**
     * Failure dialog with the given title and message, closed only by its button and drawn at 320
     * by 340 dp after show().
     */
    public void dialogFailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View customLayout = factory.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = customLayout.findViewById(R.id.dialog_msg);
        final TextView title_txt = customLayout.findViewById(R.id.title);
        final ImageView imageView = customLayout.findViewById(R.id.dialog_image);
        imageView.setImageResource(R.drawable.ic_card_verification_failure);
        title_txt.setText(title);
        dialog_msg.setText(message);

        builder.setView(customLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        customLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width_pop = (int) (320 * scale);
        int height_pop = (int) (340 * scale);
        param.width = width_pop;
        param.height = height_pop;
        param.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(param);
    }

    /**
     * Builds the same dialog as dialogFailure; ReverificationCard and the exhausted-retry branch
     * of the status poll call this one.
     */
    public void dialogRetryFailure(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View customLayout = factory.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView dialog_msg = customLayout.findViewById(R.id.dialog_msg);
        final TextView title_txt = customLayout.findViewById(R.id.title);
        final ImageView imageView = customLayout.findViewById(R.id.dialog_image);
        imageView.setImageResource(R.drawable.ic_card_verification_failure);
        title_txt.setText(title);
        dialog_msg.setText(message);

        builder.setView(customLayout);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        customLayout.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width_pop = (int) (320 * scale);
        int height_pop = (int) (340 * scale);
        param.width = width_pop;
        param.height = height_pop;
        param.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(param);
    }

    /**
     * Shows the card balance prefixed with "NPR ". Its ok button saves the amount in the card's
     * row with today's date, formatted as abbreviated weekday, comma, abbreviated month, day and
     * year with a trailing space. The stack shows the saved balance once the profile table is read
     * again.
     */
    public void displayBalance(String message, final String id) {
        final Dialog dialog = new Dialog(getContext(), R.style.UpdownDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_balance_inquiry);


        final TextView card_balance = (TextView) dialog.findViewById(R.id.balance_card);
        final TextView ok = dialog.findViewById(R.id.ok);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        card_balance.setText("NPR " + message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // card balance locally tracked together with the date it was known

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E,MMM d, yyyy ");
                    // The pattern is applied with the device's default locale and time zone.
                    String cardIDForKnownDate = simpleDateFormat.format(Calendar.getInstance().getTime()).replace("+", "");

                    QPayCustomerDatabase.updateCardBalance(message, id, cardIDForKnownDate);

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Sized after show() at 300 by 340 dp, centred.
        dialog.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        float scale = getResources().getDisplayMetrics().density;
        int width_pop = (int) (300 * scale);
        int height_pop = (int) (340 * scale);
        param.width = width_pop;
        param.height = height_pop;
        param.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(param);

    }

    /**
     * Gets the card balance from the server
     */
    private class CardBalance extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Values for one inquiry, handed in by getCardBalance; cardId is also the row key for the
         * local deletion on "CN".
         */
        String last4;
        String pin;
        String cardId;
        String cardToken;

        private CardBalance(String last4, String pin, String cardId, String cardToken) {
            this.last4 = last4;
            this.pin = pin;
            this.cardId = cardId;
            this.cardToken = cardToken;

        }


        /**
         * Runs on the main thread before the request, so the progress dialog is up before the
         * network call starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressDialog(getContext());
            counter = 0;
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Posts the inquiry with the device token from onCreate, the card's last four and the PIN;
         * any failure returns null.
         */
        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject json;
            JSONObject jsonObject = new JSONObject();
            NetworkAPI qPayService = new NetworkAPI();
            String responseString = null;
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("dev_token", device_token);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("last_4", last4);
                jsonObject.put("pin", pin);
                jsonObject.put("card_token", cardToken);
                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                try {
                    responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/balanceinquiry", jsonObject);
                    String responseStr = "Response from php = " + responseString;
                    json = new JSONObject(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                return json;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Reads BalanceInquiryResult. Polling starts only when status and auth_code are both "00",
         * using that reply's stan and crrn; "CN" removes the card locally and rebuilds the stack;
         * any other status or auth code, a null reply or a missing key shows the generic balance
         * failure.
         */
        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);
            try {
                json.toString();
                JSONObject balancecResultJsonObject = json.getJSONObject("BalanceInquiryResult");
                String status = balancecResultJsonObject.getString("status");
                String auth_code = balancecResultJsonObject.getString("auth_code");
                final String crrn = balancecResultJsonObject.getString("crrn");
                final String stan = balancecResultJsonObject.getString("stan");
                String _avail_bal = balancecResultJsonObject.getString("msg");

                // checking balance inquiry response
                if ((status.equals("00"))) {

                    if (auth_code.equals("00") && !auth_code.isEmpty() && !auth_code.equals("null")) {

                        check_balance_inq_result = "https://api.wallet.example/Wallet.svc/balanceinqstatus" +
                                cust_id + "/" +
                                stan;

                        // The progress dialog stays up until CheckBalanceInqStatusResult ends the
                        // flow.
                        runinBalance(cust_id, stan, app_id, cardId, crrn);
                    } else {
                        pDialog.dismiss();
                        dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
                    }

                } else if (status.equals("CN")) {
                    pDialog.dismiss();
                    pDialog.hide();
                    String selected_card_id = "position : " + cardId;
                    // Long.valueOf throws for a non-numeric id, which ends in the catch block's
                    // failure dialog.
                    QPayCustomerDatabase.deletCard(Long.valueOf(cardId));

                    //get all data from table
                    Cursor cursor = db.rawQuery(" select * from profile ", null);
                    setCardList(cursor);
                    cursor.close();
                    mCardAdapter.clear();
                    mCardAdapter.addAll(getCardList());
                    mCardAdapter.notifyDataSetChanged();

                    dialogFailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");

                } else {
                    pDialog.dismiss();
                    dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                try{
                    pDialog.dismiss();
                    dialogFailure("Balance Inquiry Failure!", "We are unable to complete your request.");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * One balance status poll; runinBalance builds a new instance for each poll.
     */
    public class CheckBalanceInqStatusResult extends AsyncTask<String, String, String> {
        String custid;
        String t_id;
        String id;
        String crrn;
        String appId;

        public CheckBalanceInqStatusResult(String custid, String t_id, String app_id, String id, String crrn) {
            this.custid = custid;
            this.t_id = t_id;
            this.appId = app_id;
            this.id = id;
            this.crrn = crrn;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the stan as t_id with t_flag "1" and copies status, avail_bal, resp_code and
         * displayMsg into fragment fields; it returns null in every case.
         */
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject json;
            JSONObject jsonObject = new JSONObject();
            NetworkAPI qPayService = new NetworkAPI();
            String responseString = null;

            try {

                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custid);
                jsonObject.put("stan", t_id);
                jsonObject.put("t_flag", "1");
                String data1 = "balance inq status post : " + jsonObject.toString();
                responseString = qPayService.sendHTTPData("https://api.wallet.example/Wallet.svc/balanceinqstatus", jsonObject);
                json = new JSONObject(responseString);
                JSONObject balancecResultJsonObject = json.getJSONObject("CheckBalanceInqStatusResult");
                status_inquiry = balancecResultJsonObject.getString("status");
                avail_bal_inquiry = balancecResultJsonObject.getString("avail_bal");
                resp_code_inquiry = balancecResultJsonObject.getString("resp_code");
                message = balancecResultJsonObject.getString("displayMsg");

                String statusLog = "status_inquiry: " + status_inquiry +
                        "aval balance :" + avail_bal_inquiry +
                        "resp code :" + resp_code_inquiry + message;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Status "00" with resp_code "00" shows the balance and acknowledges it; "LO" polls again
         * while counter is below 10, so at most 10 polls run; any other resp_code is acknowledged
         * and shows the server's displayMsg. A status other than "00", or an exception, shows a
         * fixed failure text without acknowledging.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (status_inquiry.equals("00")) {
                    if ((resp_code_inquiry != null) && !resp_code_inquiry.isEmpty() && !resp_code_inquiry.equals("null") && resp_code_inquiry.equals("00")) {
                        pDialog.dismiss();
                        // The balance dialog opens before the acknowledgement starts; the ack's
                        // onPostExecute then finds pDialog already dismissed.
                        displayBalance(avail_bal_inquiry, id);
                        new Ackclass(
                                appId, custid, t_id, crrn).execute();

                    } else {
                        if ((resp_code_inquiry != null) && !resp_code_inquiry.isEmpty() && !resp_code_inquiry.equals("null") && resp_code_inquiry.equals("LO")) {
                            if (counter < 10) {
                                runinBalance(custid, t_id, appId, id, crrn);
                            } else {
                                pDialog.dismiss();
                                pDialog.hide();
                                dialogFailure("Balance Inquiry Failure!", "Could not proceed your request,please try again later.");
                            }
                        } else {
                            new Ackclass(
                                    appId, custid, t_id, crrn).execute();
                            pDialog.dismiss();
                            pDialog.hide();
                            dialogFailure("Balance Inquiry Failure!", message);

                        }
                    }

                } else {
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


    /**
     * Schedules the next verification status poll after Tags.TIME_SLEEP milliseconds. The Runnable
     * raises counter before creating the task, so the count that the task's onPostExecute checks
     * includes its own poll.
     */
    public void runInFiftnVerify(final String app_id, final String cust_id, final String stan,
                          final String temp_flag_str,
                          final String cardId, final String crrn,
                          final String last4, final String cardToken) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;
                new CheckTxnStatusSTResultVeruify(app_id,
                        cust_id, stan, temp_flag_str, cardId, crrn, last4, cardToken).execute();
            }
        }, Tags.TIME_SLEEP);

    }

    /**
     * Balance counterpart of runInFiftnVerify. It uses the same delay and raises the same counter,
     * which each new balance inquiry sets back to 0.
     */
    public void runinBalance(String custId, String stan,
                      String appId, String cardId, String crrn) {
        // The arguments go to CheckBalanceInqStatusResult in its constructor's order: custId,
        // stan, appId, cardId, crrn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;

                new CheckBalanceInqStatusResult(custId, stan, appId, cardId, crrn).execute();
            }
        }, Tags.TIME_SLEEP);
    }


    /**
     * Treats the row id as the card id, looks up the delete details and opens the confirmation
     * unless one is already open. Returning true marks the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        String lastfour = QPayCustomerDatabase.lastFour(String.valueOf(id));
        String expdate = QPayCustomerDatabase.getCardExp(String.valueOf(id));
        String cardType = QPayCustomerDatabase.getCardType(String.valueOf(id));
        if (!deleteDialogOpen) {
            deleteDialogOpen = true;
            showDeletsweet(id, lastfour, expdate, cardType);
            String selected_card_id = "position : " + id;
        }
        return true;
    }

    /**
     * A plain tap does the same as a long press: it opens the same delete confirmation behind the
     * same guard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String lastfour = QPayCustomerDatabase.lastFour(String.valueOf(id));
        String expdate = QPayCustomerDatabase.getCardExp(String.valueOf(id));
        String cardType = QPayCustomerDatabase.getCardType(String.valueOf(id));
        if (!deleteDialogOpen) {
            deleteDialogOpen = true;
            showDeletsweet(id, lastfour, expdate, cardType);
            String selected_card_id = "position : " + id;
        }
    }
}
