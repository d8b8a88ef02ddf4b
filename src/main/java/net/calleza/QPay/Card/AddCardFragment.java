/*
 * Registers a payment card for the current customer. The user enters a dash-grouped card number,
 * an MM/YYYY expiry and, in the UPI flow, a CVV; the code checks them locally, posts them from a
 * background task and stores the result in the local customer database. onCreate loads the
 * customer id, app id and a stored-card count and builds the number patterns. onViewCreated wires
 * the text watchers, toolbar and account-type spinner, and onClick validates the input and starts
 * Cardregistration. The "flag" argument picks between two request shapes, endpoints and response
 * parsers. onClick fills fields such as cardPrefix, expMonth and expYear that onPostExecute reads
 * later, so the task relies on that order.
 */
package net.calleza.QPay.Card;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.Utils;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the register button is routed through onClick; other views get their own listeners.
 */
public class AddCardFragment extends Fragment implements
        View.OnClickListener {

    public static String TAG = AddCardFragment.class.getCanonicalName();
    /**
     * Read once in onCreate from checkLast4(). onPostExecute uses it to choose between the zero
     * branch and the positive branch, and any negative value leads to the generic failure dialog.
     */
    int last4Count;
    LinearLayout hideKeyLayout;
    Spinner accountTypeSpinner;
    List<String> accountTypes;
    /**
     * Set in onClick and read again in Cardregistration.onPostExecute. cardLastFour and cardPrefix
     * come from the dashed text, and cardNumber is digits only.
     */
    String cardLastFour, cardPrefix, cardNumber, expMonth, expYear;
    private EditText cardno, date, thirdbox;
    private Button regiuster_card;
    private QPayCustomerDatabase qPayCustomerDatabase;
    private String cust_id;
    private QPayProgressDialog pDialog;
    private String app_id;
    private String web_call_verify;
    private EditText cvs;
    private StringBuilder sb = new StringBuilder();
    /**
     * One-letter account code sent with non-UPI requests. It starts as "S" and changes only when
     * the spinner shows "Saving" or "Checking".
     */
    String accountType = "S";
    /**
     * Anchored regexes tested against the digits-only number; matching any one of them lets
     * registration proceed.
     */
    final ArrayList<String> cardPatterns = new ArrayList<String>();
    String selectedAccountType = "";
    private int count_card_match = 0;
    /**
     * Separator the card number watcher inserts after every four digits.
     */
    private static final char space = '-';
    /**
     * Formats and checks the expiry field as MM/YYYY and shows an inline error while the text is
     * incomplete or invalid.
     */
    private TextWatcher mDateEntryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int entered_year = 0;
            boolean match = false;
            String date = s.toString();
            // before == 0 means characters were added, not deleted. Typing "1" then "2" gives
            // "12", which is a valid month, so a slash is appended and the cursor moved to the
            // end. That setText re-enters this method with length 3, which briefly sets the error;
            // the outer call then clears it because match is true.
            if (date.length() == 2 && before == 0) {
                if (Integer.parseInt(date) >= 1 && Integer.parseInt(date) <= 12) {
                    match = true;
                    date += "/";
                    AddCardFragment.this.date.setText(date);
                    AddCardFragment.this.date.setSelection(date.length());
                }
            } else if (date.length() == 7 && before == 0) {
                // The year is the text after "MM/", compared with the current calendar year. Any
                // year equal to or later than the current one passes, whatever the month.
                entered_year = Integer.parseInt(date.substring(3));
                int curr_year = Calendar.getInstance().get(Calendar.YEAR);
                if (entered_year >= curr_year)
                    match = true;
                AddCardFragment.this.date.clearFocus();

            } else if (date.length() == 7) {
                match = true;
            }
            // Lengths other than 2 and 7 (for example 1 or 3 to 6 characters) always land here, so
            // the error shows until the value is complete.
            if (!match) {
                AddCardFragment.this.date.requestFocus();
                AddCardFragment.this.date.setError("Enter a valid date: MM/YYYY");
            } else {
                AddCardFragment.this.date.requestFocus();
                AddCardFragment.this.date.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Closes the keyboard once the full seven characters are present.
            if (s.length() == 7) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(date.getWindowToken(), 0);
            }
        }
    };

    public AddCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            getActivity().setTitle("Register Card");
            qPayCustomerDatabase = new QPayCustomerDatabase(getContext());
            // Opens both the readable and the writable database before the helper queries below
            // run.
            qPayCustomerDatabase.getReadableDatabase();
            qPayCustomerDatabase.getWritableDatabase();
            cust_id = qPayCustomerDatabase.getCustomerID();
            last4Count = qPayCustomerDatabase.checkLast4();
            app_id = qPayCustomerDatabase.getKeyAppId();
            // First pattern: a leading 4 followed by at least six digits. The later patterns fix
            // other leading digit groups, and the sixth allows exactly 16 or 19 digits starting
            // with 6 to 9.
            cardPatterns.add("^4[0-9]{6,}$");
            cardPatterns.add("^5[1-5][0-9]{5,}$");
            cardPatterns.add("^3[47][0-9]{5,}$");
            cardPatterns.add("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$");
            cardPatterns.add("^6(?:011|5[0-9]{2})[0-9]{3,}$");
            cardPatterns.add("^[6-9][0-9]{15}(?:[0-9]{3})?$");
            cardPatterns.add("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.register_card_main, container, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle toolbar back button
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed(){

        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry tagged AddManageCardFragment.TAG is
        // popped too, along with everything above it.
        getFragmentManager().popBackStack(AddManageCardFragment.TAG,1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or its key listener never receives the
        // hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP stops the down/up pair from popping twice. Returning
                // true consumes the back key so the activity does not handle it as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //Handle hardware back button
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.hideKeyword(getActivity());
                        getActivity().getSupportFragmentManager().popBackStack(AddManageCardFragment.TAG,1);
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
        try {
            // The host is cast to AddCardActivity to reach its toolbar and title. A different host
            // throws, and the outer catch then skips the rest of the setup.
            Toolbar toolbar = ((AddCardActivity) getActivity()).findViewById(R.id.toolbar);
            TextView title=((AddCardActivity) getActivity()).findViewById(R.id.title);
            // The "flag" argument is required here and in several later places. A missing flag
            // throws a NullPointerException, which is logged and ends the view setup.
            if(getArguments().getString("flag").equalsIgnoreCase("upi_card")){
                title.setText("Add UPI Card");
            }else {
                title.setText("Add Card");
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyword(getActivity());
                    // The toolbar arrow pops back to CardListFragment, while the hardware back key
                    // pops to AddManageCardFragment.
                    getActivity().getSupportFragmentManager().popBackStack(CardListFragment.TAG,1);
                }
            });
            cardno = (EditText) view.findViewById(R.id.card_number);
            // The number is prefilled before the watcher below is attached, so a prefilled value
            // is not reformatted until the user edits it.
            cardno.setText(getArguments().getString("card_num"));
            date = (EditText) view.findViewById(R.id.date);
            regiuster_card = (Button) view.findViewById(R.id.reghister_card_process);
            accountTypeSpinner = (Spinner) view.findViewById(R.id.amount_pay);
            cvs = (EditText) view.findViewById(R.id.cvs);
            hideKeyLayout = (LinearLayout) view.findViewById(R.id.hidekey_work_register);
            date.addTextChangedListener(mDateEntryWatcher);
            cardno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Positions whose text length is a multiple of 5 (indexes 4, 9, 14, 19) are
                    // separator slots. A trailing dash there is removed, so deleting the 5 from
                    // "1234-5" leaves "1234" rather than "1234-".
                    if (s.length() > 0 && (s.length() % 5) == 0) {
                        final char c = s.charAt(s.length() - 1);
                        if (space == c) {
                            s.delete(s.length() - 1, s.length());
                        }
                    }
                    if (s.length() > 0 && (s.length() % 5) == 0) {
                        char c = s.charAt(s.length() - 1);
                        //only if its a digit where there should be a separator we insert one
                        if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 4) {
                            String formatted = s.toString().substring(0, s.length() - 1) + String.valueOf(space) + c;
                            // setText re-runs this watcher on the new text; at the new length no
                            // slot rule applies, so the recursion stops after one level.
                            cardno.setText(formatted);
                        }
                    }

                    //Setting Cursor at the end
                    cardno.setSelection(cardno.getText().length());

                    // 23 characters is 19 digits plus four dashes, the longest formatted number,
                    // so focus moves on to the expiry field.
                    if (s.length() == 23) {

                        date.requestFocus();
                    }


                }


            });
            regiuster_card.setOnClickListener(this);
            String flag = "add issue " + getArguments().getString("flag");

            // The UPI flow hides the account type row and shows the CVV row; in other flows the
            // CVV row keeps its layout visibility.
            if (getArguments().getString("flag").equals("upi_card")) {
                ((LinearLayout) view.findViewById(R.id.accountType)).setVisibility(View.GONE);
                ((LinearLayout) view.findViewById(R.id.cvslayout)).setVisibility(View.VISIBLE);
            }
            showAmount(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reghister_card_process) {
            try {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hideKeyLayout.getWindowToken(), 0);
                date.clearFocus();
                cardno.clearFocus();
                if(cardno.getText().toString().isEmpty()||cardno.getText().toString()==null){
                    cardno.setError("Enter card number.");
                }
                else{
                    // Taken from the dashed text: "1234-5678-9012-3456" gives "3456" and "1234".
                    // The max/min clamps return the whole string when it has fewer than four
                    // characters.
                    cardLastFour = cardno.getText().toString().substring(Math.max(cardno.getText().toString().length() - 4, 0));
                    cardPrefix = cardno.getText().toString().substring(0, Math.min(cardno.getText().toString().length(), 4));
                cardNumber = cardno.getText().toString().replaceAll("-", "");
                // For "MM/YYYY", expMonth is "MM" and expYear is the last two year digits "YY".
                // expDate puts the year first, as "YYMM", and is the form used for the duplicate
                // check and non-UPI requests.
                expMonth = date.getText().toString().substring(0, Math.min(date.getText().toString().length(), 2));
                expYear = date.getText().toString().substring(Math.max(date.getText().toString().length() - 2, 0));
                String expDate = expYear.concat(expMonth);
                //Expiry check
                DateFormat formatter = new SimpleDateFormat("MM/yyyy");
                // Non-lenient parsing rejects months such as 13 instead of rolling them into the
                // next year.
                formatter.setLenient(false);

                Date oldDate = new Date();
                // Formatting and reparsing today's date gives midnight on the first of the current
                // month. An expiry in the current month therefore yields 0 days and still passes
                // the diff_days >= 0 check.
                Date newDate = formatter.parse(formatter.format(oldDate));
                // Stays -1 when the entered date cannot be parsed, which sends a 7-character but
                // invalid expiry to the clear-and-snackbar branch.
                long diff_days = -1;
                try {
                    Date entered_expiry = formatter.parse(date.getText().toString());
                    diff_days = (entered_expiry.getTime() - newDate.getTime()) / (24 * 60 * 60 * 1000);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                //Already registered check
                int already_registered_count = qPayCustomerDatabase.checkLast4Reg(cardLastFour, expDate);
                if (accountType.length() == 1 || cvs.getText().toString() != null) {

                    // The checks run in order: a stored card with the same last four and YYMM,
                    // then the refused prefix, then length and format. The first that applies
                    // decides the outcome.
                    if (already_registered_count > 0) {
                        custumdialogfailure("Already Registered!", "Card ending with last four digit " + cardLastFour + " already exists in your profile.");
                    } else if (cardNumber.startsWith("999881")) {
                        new Utility().showSnackbar(v, "Card starting with first six digit " + cardNumber.substring(0, 6) + " is not allowed to register.");

                    } else if (!cardNumber.isEmpty() && cardNumber.length() >= 16
                            && !date.getText().toString().isEmpty() && date.getText().toString().length() == 7) {
                        // The expiry month is the current month or later, so the number is tried
                        // against the patterns.
                        if (diff_days >= 0) {
                            boolean matched = false;
                            // The first matching pattern starts exactly one registration task;
                            // break stops a second request when several patterns match.
                            for (String pattern : cardPatterns) {
                                if (cardNumber.matches(pattern)) {
                                    matched = true;
                                    if (getArguments().getString("flag").equalsIgnoreCase("upi_card")) {
                                        // The UPI request carries the raw "MM/YYYY" text and the
                                        // CVV, while the other flow sends "YYMM" and an empty CVV.
                                        new Cardregistration(date.getText().toString(), cust_id, accountType, cardNumber, cvs.getText().toString()).execute();
                                    } else {
                                        new Cardregistration(expDate, cust_id, accountType, cardNumber, "").execute();
                                    }
                                    break;
                                }
                            }
                            if (!matched) {
                                cardno.setError("Please Insert Valid Input");
                            }
                        } else {
                            // Both fields are wiped, so the user re-enters number and expiry
                            // together.
                            cardno.getText().clear();
                            date.getText().clear();
                            new Utility().showSnackbar(v, "Enter Valid Card and Expiry Date.");
                        }

                    } else {
                        // Reached when the number is under 16 digits or the expiry text is not 7
                        // characters. Each failing field gets its own inline error.
                        if (cardNumber.isEmpty() || cardNumber.length() < 16 || cardNumber.length() > 16) {
                            cardno.setError("Please Insert Valid Input");

                        }
                        if (date.getText().toString().isEmpty()) {
                            date.setError("Please Insert Valid Input");
                        }
                    }
                }else {
                        new Utility().showSnackbar(hideKeyLayout, "Select Card type.");
                    }

                }
            } catch (Exception e) {
                // Failures such as a parse error on today's date are only logged, and the user
                // sees no message.
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills the account type spinner from the acc_type string array and maps the chosen label to a
     * one-letter code.
     */
    public void showAmount(View view) {
        String[] colors = getResources().getStringArray(R.array.acc_type);
        accountTypes = new ArrayList<String>(Arrays.asList(colors));
        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, accountTypes);
        // The selection is set before the adapter exists, and accountType is reset to "S" so the
        // default matches the first item.
        accountTypeSpinner.setSelection(0);
        accountType = "S";
        accountTypeSpinner.setAdapter(accountTypeAdapter);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the exact labels "Saving" and "Checking" change the code; any other label
                // keeps the previous value.
                selectedAccountType = parent.getItemAtPosition(position).toString();
                if (selectedAccountType.equals("Saving")) {
                    accountType = "S";
                } else if (selectedAccountType.equals("Checking")) {
                    accountType = "C";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Decodes an image stored under the assets' drawable folder. A missing file throws an
     * IOException to the caller.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(assets.open("drawable/" + filename)));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Shows a non-cancelable success dialog in which the first argument fills the title view and
     * the second the message view. Its proceed button is the only way out.
     */
    public void custumdialogSucess(String msg, String Title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.title);
        ImageView dialog_image = (ImageView) dialogView.findViewById(R.id.dialog_icon);
        dialog_image.setImageResource(R.drawable.ic_card_verification_success);
        dialog_title.setText(msg);
        dialog_msg.setText(Title);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedcard = dialogView.findViewById(R.id.proceed_txt);
        proceedcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then a replace with a new AddManageCardFragment is
                // committed right away. The two back-stack pops scheduled below run one second
                // later, after that commit.
                dialog.dismiss();
                try{
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFragmentManager().popBackStack(CardListFragment.TAG,1);

                        }
                    }, 1000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFragmentManager().popBackStack(AddManageCardFragment.TAG,1);

                        }
                    }, 1000);
                    // The new fragment is pushed onto the back stack under
                    // AddManageCardFragment.TAG, the tag the back handlers pop to.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.card_container,new AddManageCardFragment()).addToBackStack(AddManageCardFragment.TAG).commit();
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
        // Size and gravity are applied after show(), starting from a copy of the shown window's
        // attributes. The 300 x 320 dp size becomes 600 x 640 px at density 2.0.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float densityMultiplier = getResources().getDisplayMetrics().density;
        int h = (int) (320 * densityMultiplier);
        int w = (int) (300 * densityMultiplier);
        lp.width = w;
        lp.height = h;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


    }

    /**
     * Failure dialog with the same argument order as the success dialog. Its proceed button only
     * dismisses, leaving the form as it was.
     */
    public void custumdialogfailure(String msg, String Title) {
        AlertDialog.Builder builderf = new AlertDialog.Builder(getActivity());
        LayoutInflater inflaterf = getActivity().getLayoutInflater();
        final View dialogViewf = inflaterf.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg = (TextView) dialogViewf.findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) dialogViewf.findViewById(R.id.title);
        ImageView dialog_image = (ImageView) dialogViewf.findViewById(R.id.dialog_image);
        dialog_image.setImageResource(R.drawable.ic_card_verification_failure);
        dialog_title.setText(msg);
        dialog_msg.setText(Title);
        builderf.setView(dialogViewf);
        builderf.setCancelable(false);
        final Dialog dialog = builderf.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceedcard = dialogViewf.findViewById(R.id.proceed_txt);
        proceedcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float densityMultiplier = getResources().getDisplayMetrics().density;
        // 320 x 340 dp, slightly larger than the success dialog; at density 1.5 this is 480 x 510
        // px.
        int h = (int) (340 * densityMultiplier);
        int w = (int) (320 * densityMultiplier);
        lp.width = w;
        lp.height = h;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


    }

    /**
     * Runs one registration. onPreExecute shows a blocking progress dialog on the UI thread,
     * doInBackground builds and posts the JSON request, and onPostExecute parses the reply and
     * updates the local database and UI. It reads fragment fields and arguments, so it assumes the
     * fragment is still attached when each step runs.
     */
    public class Cardregistration extends AsyncTask<String, String, JSONObject> {
        /**
         * Values captured when onClick builds the task; the execute() params are not read.
         */
        String expDate, custId, accountTypeCode, cardNumber, cvv;

        public Cardregistration(String expDate, String cust_id, String accountType, String cardNumber, String cvv) {
            this.expDate = expDate;
            this.custId = cust_id;
            this.accountTypeCode = accountType;
            this.cardNumber = cardNumber;
            this.cvv = cvv;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment field so onPostExecute can dismiss it. Being non-cancelable,
            // it blocks input until the reply is handled.
            pDialog = new QPayProgressDialog(getContext());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            NetworkAPI nh = new NetworkAPI();
            JSONObject json = null;
            try {

                JSONObject jsonobj = new JSONObject();
                // The UPI request uses camelCase keys and sends the CVV under "cvn2"; the other
                // request uses snake_case keys plus the device token.
                if(getArguments().getString("flag").equalsIgnoreCase("upi_card")){
                    jsonobj.put("appId", app_id);
                    jsonobj.put("id", custId);
                    jsonobj.put("cardNo", cardNumber);
                    jsonobj.put("expDate", expDate);
                    jsonobj.put("cvn2", cvv);



                }else {
                    jsonobj.put("app_id", app_id);
                    jsonobj.put("cust_id", custId);
                    jsonobj.put("lat",  LatLngPref.getLat());
                    jsonobj.put("lng",  LatLngPref.getLng());
                    jsonobj.put("card_no", cardNumber);
                    jsonobj.put("e_date", expDate);
                    // Reads the fragment's current accountType rather than the accountTypeCode
                    // captured in the constructor.
                    jsonobj.put("act_type", accountType);
                    jsonobj.put("dev_token", GeneralPref.getToken());


                }
                // JSONObject.put replaces existing keys, so these application coordinates override
                // the LatLngPref values added above. In the UPI flow they are the only coordinates
                // sent.
                jsonobj.put("lat",((CustomerApplication) getActivity().getApplication()).getLat());
                jsonobj.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String urlRequest = null;
                if(getArguments().getString("flag").equalsIgnoreCase("upi_card")){
                    urlRequest ="https://api.cardservice.example/Service.svc/panenrollment";
                }else {
                    urlRequest = "https://api.cardservice.example/Service.svc/registercard";
                }
                // Any network or JSON error leaves json null, and that null goes to onPostExecute.
                String returned_data = NetworkAPI.sendHTTPData(urlRequest, jsonobj);
                json = new JSONObject(returned_data);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
           String message = null;
            try {
                // For a null result this call throws before the progress dialog is dismissed, so
                // control moves to the catch block, which dismisses it and shows the failure
                // dialog.
                json.toString();
                pDialog.dismiss();
                if(getArguments().getString("flag").equalsIgnoreCase("upi_card")){
                    JSONObject json1 = new JSONObject(json.toString());
                    // On success the first element of "data" supplies the UPI id and image URL.
                    // The id is saved to preferences and, with type "upi", to the local profile
                    // table.
                    if(json1.getBoolean("success")) {
                        JSONArray jsonArray = json1.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String Id = jsonObject.getString("id");
                        GeneralPref.setUpiId(Id);
                        String imageUrl = jsonObject.getString("ImageUrl");
                        // Uses the year-first expiry and the last four from the dashed text, both
                        // set in onClick before this task started.
                        qPayCustomerDatabase.insertProfile(Id, expYear.concat(expMonth), cardLastFour, "upi", "UPI Card", imageUrl, AddCardFragment.this.cardNumber, "");
                        custumdialogSucess("Card Register Success!", "Card Registered Successfully.");
                    }else {
                        custumdialogfailure("Card Registration Failure!", json1.getString("message"));
                    }
                }else {
                    // Recomputed from the digits-only number, so later inserts store the same four
                    // digits without a dash.
                    cardLastFour = cardNumber.substring(cardNumber.length() - 4);
                    JSONObject registerCard = json.getJSONObject("registercardResult");
                    String status = registerCard.getString("status");
                    String bankName = registerCard.getString("bankName");
                    String cardUrl;
                    // getString throws a JSONException when "cardUrl" is absent, so this fallback
                    // to a fixed placeholder address covers only an empty value.
                    if (registerCard.getString("cardUrl") == null || registerCard.getString("cardUrl").isEmpty() || registerCard.getString("cardUrl").equalsIgnoreCase("")) {
                        cardUrl = "www.google.com";
                    } else {
                        cardUrl = registerCard.getString("cardUrl");
                    }
                    String card_token = registerCard.getString("card_token");
                    qPayCustomerDatabase.getLastFourCardInfo();
                    message = registerCard.getString("message");
                    // Only status "00" counts as success. Every other status, including "04",
                    // shows the server's message in the failure dialog.
                    if (status.equals("null") || status.isEmpty() || !status.equals("00")) {
                        if (status.equals("04")) {
                            custumdialogfailure("Card Registration Failure!", message);
                        } else {
                            custumdialogfailure("Card Registration Failure!", message);
                        }

                    } else {
                            //If the Card is First Time
                            if (last4Count == 0) {
                                // Only prefixes starting with 4, 5, 6 or 9 are stored. Any other
                                // first digit shows a toast and returns without a dialog.
                                if (cardPrefix.startsWith("4")) {
                                    // Stores the token, YYMM expiry, last four, the " R " marker,
                                    // bank name, image URL, full number and the first letter of
                                    // the account code.
                                    qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                } else {

                                    if (cardPrefix.startsWith("5")) {
                                        qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                    } else {
                                        if (cardPrefix.startsWith("6")) {
                                            qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                        } else {
                                            if (cardPrefix.startsWith("9")) {
                                                qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));
                                            } else {
                                                Toast.makeText(getContext(), "failed to insert", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }
                                    }

                                }
                                custumdialogSucess("Card Register Success!", "Card Registered Successfully. In order to use this card verification is required.");
                                // Builds the verification path from the customer id and last four
                                // digits with a fixed trailing amount segment.
                                web_call_verify = "https://api.cardservice.example/Service.svc/selftopoff" + cust_id + "/" + cardLastFour + "/500_00/";


                            } else if (last4Count > 0) {
                                if (cardPrefix.startsWith("4")) {

                                    qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                } else {
                                    if (cardPrefix.startsWith("5")) {
                                        qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                    } else {
                                        if (cardPrefix.startsWith("6")) {
                                            qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                        } else {
                                            if (cardPrefix.startsWith("9")) {
                                                qPayCustomerDatabase.insertProfile(card_token, expYear.concat(expMonth), cardLastFour, " R ", bankName, cardUrl, AddCardFragment.this.cardNumber, accountTypeCode.substring(0, 1));

                                            } else {
                                                Toast.makeText(getContext(), "failed to insert", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }
                                    }
                                }

                                web_call_verify = "https://api.cardservice.example/Service.svc/selftopoff" + cust_id + "/" + cardLastFour + "/500_00/";
                                custumdialogSucess("Card Register Success!", "Card Registered Successfully. In order to use this card verification is required.");


                            } else {
                                // Reached only when last4Count is negative.
                                custumdialogfailure("Card Registration Failure!", "Something went wrong please recheck and register your card.");
                            }

                    }
                }
            } catch (Exception e) {
                // message is still null if the failure came before "message" was read, so the
                // dialog then shows an empty body.
                pDialog.dismiss();
                pDialog.hide();
                e.printStackTrace();
                custumdialogfailure("Card Registration Failure!", message);

            }
        }
    }
}
