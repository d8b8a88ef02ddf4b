package net.calleza.QPay.SplitBill;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Send.FriendScanActivity;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Fragment that lists saved friends for a bill split, adds new friends through a server lookup,
 * and finishes its host activity with RESULT_OK when the user confirms.
 */
public class SplitBillFriend extends Fragment implements View.OnClickListener {

    /**
     * Loaded from the customer database in onResume and sent with every lookup request.
     */
    private String app_id;
    /**
     * The user's own number; the lookup dialog rejects it so the user cannot add themselves.
     */
    private String usr_mobile;
    private String custId;
    LinearLayout listItemLayout;
    LinearLayout noFriendsLayout;
    private View view;
    private Context mContext;
    ListView friendListView;
    /**
     * Request code for the contact picker; onActivityResult does not compare it, so it handles
     * every result that reaches this fragment the same way.
     */
    private static final int PICK_CONTACT = 1;
    private FriendAdapter todoAdapter;
    /**
     * Cursor over every friend_list row, read by the adapter; it is closed before each new query
     * so only one stays open at a time.
     */
    private Cursor todoCursor;
    /**
     * True while a lookup dialog is open, so that repeated taps on the lookup button are ignored.
     */
    private boolean isOpenLookup = false;
    private SQLiteDatabase db;
    /**
     * The most recently built lookup dialog; pickContact and onActivityResult dismiss it through
     * this reference.
     */
    private Dialog dialog;
    /**
     * Request code used when asking for READ_CONTACTS.
     */
    private static final int REQUEST = 112;
    /**
     * Number field of the latest lookup dialog; onActivityResult writes the picked contact's
     * digits into it.
     */
    public EditText aut_editext;
    private String cNumber;
    private String img_url;
    private String enc_cust_id;
    private String resp_code;
    /**
     * The lookup results below are written on the background thread in doInBackground and read on
     * the UI thread in onPostExecute.
     */
    private String status_friend;
    private String name_friend;
    private String cust_id_friend;
    private String cell_no_friend;
    private QPayProgressDialog pDialog;
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Read from the fragment arguments under "amount_txn_decimal" (0 when the key is absent) and
     * handed to each new FriendAdapter.
     */
    private double amount;
    /**
     * Kept as a field so that onPause can remove the same listener instance that onResume added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * Stores the root view and context; onResume, the dialogs and pickContact all depend on them,
     * and the fragment lifecycle runs this before onResume.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mContext = getActivity();
    }

    /**
     * Opens the database helper once for the fragment's lifetime; both handles opened here are
     * closed in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        // Raw queries go through this separate writable handle, while inserts and deletes go
        // through helper methods on QPayCustomerDatabase.
        db = new QPayCustomerDatabase(getActivity()).getWritableDatabase();
    }

    /**
     * Runs on every return to the fragment, so it rewires the listeners, reloads the user identity
     * and re-queries friend_list, which picks up friends added elsewhere, for example by the scan
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        LinearLayout lookup = view.findViewById(R.id.lookup_buttton);
        LinearLayout scanCode = view.findViewById(R.id.scan_code_button);
        friendListView = view.findViewById(R.id.lookup_friend_list);
        Button subitbtn = view.findViewById(R.id.confirm_money);
        listItemLayout = view.findViewById(R.id.list_iteam);
        noFriendsLayout = view.findViewById(R.id.no_friends);

        subitbtn.setOnClickListener(this);

        app_id = QPayCustomerDatabase.getKeyAppId();
        custId = QPayCustomerDatabase.getCustomerID();
        usr_mobile = QPayCustomerDatabase.getCustomerPhone();

        lookup.setOnClickListener(this);
        scanCode.setOnClickListener(this);
        final View activityRootView = view.findViewById(R.id.send_money_top_layout);
        final ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View rootView = view.findViewById(R.id.send_money_top_layout).getRootView();
                //r will be populated with the visible area of the window.
                rootView.getWindowVisibleDisplayFrame(r);
                rootView.getResources().getDisplayMetrics();
                rootView.getBottom();
            }
        };
        // Added on every resume and removed in onPause, so registrations do not pile up across
        // pause and resume cycles.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

        // Closes the cursor from an earlier resume before a new query replaces it.
        if (todoCursor != null) {
            todoCursor.close();
        }
        todoCursor = db.rawQuery("SELECT *  FROM friend_list", null);
        int count = todoCursor.getCount();
        String message = "data from friend_list table: " + todoCursor;
        // With at least one row the list is shown and the empty-state layout hidden; with none,
        // only the empty-state layout is made visible.
        if (count > 0) {
            listItemLayout.setVisibility(View.VISIBLE);
            noFriendsLayout.setVisibility(View.GONE);
            // getArguments() must be non-null here, so the fragment has to be created with an
            // arguments bundle.
            amount=getArguments().getDouble("amount_txn_decimal",0);
            todoAdapter = new FriendAdapter(getActivity(), todoCursor, this,amount);
            friendListView.setAdapter(todoAdapter);
        } else {
            noFriendsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses a lookup progress dialog that is still showing, so it does not outlive the paused
     * screen, and removes the layout listener added in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (layoutListener != null) {
            view.findViewById(R.id.send_money_top_layout).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Closes both database handles opened in onCreate; nothing queries db after this point in the
     * lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QPayCustomerDatabase.close();
        db.close();
    }

    /**
     * Dispatches taps from the three views wired in onResume by their view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookup_buttton:
                try {
                    // The flag stops repeated taps from stacking several lookup dialogs; the ok
                    // path, the cancel button and a contacts permission request reset it.
                    if (!isOpenLookup) {
                        isOpenLookup = true;
                        LookupDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.scan_code_button:
                // The scan screen adds friends separately; onResume re-queries friend_list when
                // this fragment returns.
                Intent intent = new Intent(getActivity(), FriendScanActivity.class);
                startActivity(intent);
                break;
            case R.id.confirm_money:
                // Confirming sends back RESULT_OK with no data intent and closes the host
                // activity.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onViewCreated and onResume, which use
        // the stored view.
        View view = inflater.inflate(R.layout.bill_split, container, false);
        return view;
    }

    /**
     * On API 23 and above, opens the phone-number picker only if READ_CONTACTS is already granted;
     * otherwise it requests the permission and clears the open flag.
     */
    public void pickContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                // Filtering the picker to phone entries returns a data row URI that can be queried
                // directly for NUMBER and DISPLAY_NAME in onActivityResult.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            } else {
                // The permission request goes through the host activity cast from mContext, so its
                // result is delivered to that activity.
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST);
                isOpenLookup = false;
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, PICK_CONTACT);
        }
        // The lookup dialog is dismissed on every path; when the picker returns, onActivityResult
        // builds a new one.
        dialog.dismiss();
    }

    /**
     * Shown whenever a lookup does not produce a friend; proceeding opens BillPayActivity with
     * invite extras carrying the number and closes the current activity.
     */
    public void custumFriendsnotfound(final String phoneNumber) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_friendsnotfound, null);
        alertDialog2.setView(dialogView);
        alertDialog2.setCancelable(false);
        final AlertDialog alert = alertDialog2.create();
        TextView title = dialogView.findViewById(R.id.dialog_msg);
        // Html.fromHtml renders the <b> tags, so the phone number appears in bold inside the
        // message.
        title.setText(Html.fromHtml("Your friend with phone number "
                +"<b>"+phoneNumber+"</b>"+" was not found. " +
                "Do you want to invite your friend?"));
        TextView cancel = dialogView.findViewById(R.id.cancel_txt);
        TextView proceed = dialogView.findViewById(R.id.proceed_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                Intent intent = new Intent(getActivity(), BillPayActivity.class);
                intent.putExtra("id", "invite");
                intent.putExtra("Check", 1);
                intent.putExtra("number", phoneNumber);
                startActivity(intent);
                getActivity().finish();
            }
        });

        alert.show();
        // The window attributes are copied and changed only after show(), when the dialog window
        // already has its attributes; the dialog is centred with a transparent background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Confirmation dialog for removing a friend; only the proceed button calls deleteFriendList
     * with the given number, and cancel just closes the dialog.
     */
    public void custumdialogfailure(final String phoneNumber) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_delete, null);
        alertDialog2.setView(dialogView);
        alertDialog2.setCancelable(false);
        final AlertDialog alert = alertDialog2.create();
        TextView title = dialogView.findViewById(R.id.sure);
        title.setText("Are you sure?");
        TextView delete_person = dialogView.findViewById(R.id.content_text);
        delete_person.setText("Are you sure to delete ?");
        TextView cancel = dialogView.findViewById(R.id.cancel_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed = dialogView.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                deleteFriendList(phoneNumber);
            }
        });
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes are given in dp and converted with the screen density; at density 2.0 this gives
        // 600 by 640 pixels.
        int width = (int) (300 * metrics.density);
        int height = (int) (320 * metrics.density);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    public void hideSoftkey(EditText EditText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditText.getWindowToken(), 0);
    }

    private void showkeyword(EditText EditText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(EditText.getWindowToken(), 0);
    }

    /**
     * Builds a new non-cancelable lookup dialog on each call and stores it and its number field in
     * the shared fields, replacing any earlier references.
     */
    private void LookupDialog() {
        final android.app.Dialog autocompletedialog = new android.app.Dialog(getActivity(), R.style.PauseDialog);
        autocompletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autocompletedialog.setCancelable(false);
        autocompletedialog.setContentView(R.layout.custum_dialog_lookup_send);
        autocompletedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout cancel = (LinearLayout) autocompletedialog.findViewById(R.id.cancel);
        LinearLayout ok = (LinearLayout) autocompletedialog.findViewById(R.id.ok);
        dialog = autocompletedialog;


        aut_editext = (EditText) autocompletedialog.findViewById(R.id.hint);
        // Clears the error on every edit, hides the keyboard once exactly 10 characters are
        // entered, and flags anything longer, so typing an 11th digit shows "Enter Valid No".
        aut_editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                aut_editext.setError(null);
                if (s.length() == 10) {
                    hideSoftkey(aut_editext);

                }
                if (s.length() > 10) {
                    aut_editext.setError("Enter Valid No");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // The contact icon goes through pickContact, which closes this dialog either way.
        ImageView contactPicker = (ImageView) autocompletedialog.findViewById(R.id.contact_picker);
        contactPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickContact();
            }
        });
        // Asks for the keyboard to stay visible while the dialog has focus.
        autocompletedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        showkeyword(aut_editext);
        // Checks, in order, that the number has exactly 10 characters, that it is not the user's
        // own number, and that it is not already in friend_list; only when all three pass does it
        // start the lookup and close the dialog.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final String phoneNumber = aut_editext.getText().toString();
                    if (phoneNumber.length() == 10) {
                        if (!phoneNumber.equals(usr_mobile)) {
                            // Parameterized query counting rows with this number; the cursor is
                            // closed right after reading the count.
                            Cursor checkNumber = db.rawQuery(" SELECT *  FROM friend_list where friend_list.cell_no = ?", new String[]{phoneNumber});
                            int existing = checkNumber.getCount();
                            checkNumber.close();
                            if (existing < 1) {
                                // The lookup runs asynchronously, so the dialog closes at once and
                                // the result is handled in onPostExecute.
                                new LookUpFriendsFriend(phoneNumber).execute();
                                hideSoftkey(aut_editext);
                                isOpenLookup = false;
                                autocompletedialog.dismiss();
                            } else {
                                // On any failed check the dialog stays open and the open flag
                                // stays set, so the user can correct the number.
                                aut_editext.setError("Already in friend list");
                            }
                        } else {
                            aut_editext.setError("You can't add your own number.");
                        }

                    } else {
                        aut_editext.setError("Enter Valid Number");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpenLookup = false;
                autocompletedialog.dismiss();
            }
        });
        autocompletedialog.show();
        // Width and height are 320 by 360 dp in pixels; setAttributes(lp) is called after
        // setLayout, so this fixed size replaces the WRAP_CONTENT layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(autocompletedialog.getWindow().getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (320 * metrics.density);
        int height = (int) (360 * metrics.density);
        lp.width = width;
        lp.height = height;
        Window window = autocompletedialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        autocompletedialog.getWindow().setAttributes(lp);
    }

    /**
     * Runs for every activity result, cancelled ones included: it replaces the current lookup
     * dialog with a new one and, only on RESULT_OK, fills in the picked contact's number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (dialog != null) {
            dialog.dismiss();
        }
        LookupDialog();
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the picker's intent carries the selected phone row's URI.
            Uri contactUri = data.getData();
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            String cNumber;

            // Queries only the number and display name of that row; moveToFirst positions the
            // cursor on the single returned row.
            Cursor cursor = getActivity().getContentResolver().query(contactUri, projection,
                    null, null, null);
            cursor.moveToFirst();

            // Retrieve phone number
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            cNumber = cursor.getString(column);

            // Retrieve contact name
            column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String name = cursor.getString(column);
            cursor.close();

            // Keep only digits in cNumber string
            String replace = "";
            cNumber = cNumber.replace("", replace);
            // The prefix string and dashes are removed first, then the regex drops every remaining
            // non-digit, so "(980) 123-4567" becomes "9801234567".
            String replace2 = "+977";
            cNumber = cNumber.replace(replace2, "");
            String replace3 = "-";
            cNumber = cNumber.replace(replace3, "");
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(cNumber);
            cNumber = m.replaceAll("");
            // setText fires the TextWatcher, so a 10-digit result hides the keyboard and a longer
            // one shows the error.
            aut_editext.setText(cNumber.trim());
            aut_editext.clearFocus();

            // The cursor is moved to the end of the text only when the cleaned number is shorter
            // than 11 characters.
            if (cNumber.trim().length() < 11) {
                aut_editext.setSelection(cNumber.trim().length());
            }
        }

    }

    /**
     * One lookup per instance: onPreExecute shows progress on the UI thread, doInBackground posts
     * the request and fills the result fields, and onPostExecute reads those fields on the UI
     * thread.
     */
    public class LookUpFriendsFriend extends AsyncTask<String, String, String> {

        String phoneNumber;
        public LookUpFriendsFriend(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body carries the app id, the entered number, the user's customer id
                // and the location taken from the application object.
                jsonObject.put("app_id", app_id);

                jsonObject.put("cell_phone", phoneNumber);
                jsonObject.put("custId", custId);

                jsonObject.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String request = "lookup send : " + jsonObject.toString();
                // The response must contain a lookupfriendResult object holding all six keys read
                // below; a missing key or an unparsable body throws and ends in the catch.
                String result = NetworkAPI.sendHTTPData("https://prod.example/Api.svc/lookupfriend", jsonObject);
                String response = "lookup result send : " + result;
                JSONObject jsonObject1 = new JSONObject(result);
                jsonObject1 = jsonObject1.getJSONObject("lookupfriendResult");
                jsonObject1.toString();
                cell_no_friend = jsonObject1.getString("cell_no");
                name_friend = jsonObject1.getString("name");
                status_friend = jsonObject1.getString("status");
                enc_cust_id = jsonObject1.getString("enc_cust_id");
                img_url = jsonObject1.getString("imgURL");
                resp_code = jsonObject1.getString("resp_code");
            } catch (Exception e) {
                e.printStackTrace();
                status_friend = null;
            }
            // The status comes from a field, so it is cleared when the lookup fails and a failed
            // response returns null.
            return status_friend;
        }

        @Override
        protected void onPostExecute(final String status) {
            super.onPostExecute(status);

            // Progress is closed before any branch runs, so it never stays up over the result
            // dialogs.
            pDialog.hide();
            pDialog.dismiss();
            try {
                if (status.equals("00")) {
                    if (resp_code.equals("00")) {
                        // Local time in the pattern yyyy-MM-dd HH:mm:ss, stored with the new chat
                        // list entry.
                        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        // Checks the number returned by the server rather than the typed one, so
                        // the same friend is not inserted twice.
                        Cursor checkNumber = db.rawQuery(" SELECT *  FROM friend_list where friend_list.cell_no = ?", new String[]{cell_no_friend});
                        int existing = checkNumber.getCount();
                        checkNumber.close();
                        if (existing < 1) {
                            QPayCustomerDatabase.insertFriendList(cust_id_friend, name_friend, cell_no_friend, enc_cust_id, img_url);
                            ChatModelList model = new ChatModelList(cell_no_friend, name_friend, enc_cust_id, img_url, timeStamp, "No Message.", "0");
                            // A chat list entry is created only when none exists for this number,
                            // starting with the text "No Message." and "0".
                            if (QPayCustomerDatabase.isAlreadyInChatListcontact(cell_no_friend) <= 0) {
                                QPayCustomerDatabase.insertChatListData(model);
                            }
                        }

                        // Same refresh as in onResume: close the old cursor, re-query, and rebuild
                        // the adapter so the new friend appears.
                        if (todoCursor != null) {
                            todoCursor.close();
                        }
                        todoCursor = db.rawQuery("SELECT *  FROM friend_list", null);
                        int count = todoCursor.getCount();
                        String message = "data from friend_list table: " + todoCursor;
                        if (count > 0) {
                            listItemLayout.setVisibility(View.VISIBLE);
                            noFriendsLayout.setVisibility(View.GONE);
                            amount=getArguments().getDouble("amount_txn_decimal",0);
                            todoAdapter = new FriendAdapter(getActivity(), todoCursor, SplitBillFriend.this,amount);
                            friendListView.setAdapter(todoAdapter);
                        } else {
                            noFriendsLayout.setVisibility(View.VISIBLE);
                        }
                    } else {

                        custumFriendsnotfound(this.phoneNumber);
                    }

                }else {
                    custumFriendsnotfound(this.phoneNumber);
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                custumFriendsnotfound(this.phoneNumber);
            }
        }
    }


    /**
     * Passes the number wrapped in single quotes and spaces to the helper's delete method, then
     * swaps in a new instance with the same arguments so its onResume reloads the list.
     */
    private void deleteFriendList(final String phoneNumber) {
        String whereSql = " '"+phoneNumber+"' ";
        QPayCustomerDatabase.deleteFriendList(whereSql);

        SplitBillFriend fresh = new SplitBillFriend();
        fresh.setArguments(getArguments());
        // The replacement goes into R.id.fragment and is added to the back stack, so pressing back
        // returns to the state before the deletion.
        getFragmentManager().beginTransaction().replace(R.id.fragment,fresh)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Static so list rows can use it without a fragment instance; the same placeholder image is
     * shown while loading and when the load fails, with no fade-in.
     */
    public static void setPicassoImage(String url, ImageView imageView) {
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.header_placeholder)
                .noFade()
                .into(imageView);
    }
}
