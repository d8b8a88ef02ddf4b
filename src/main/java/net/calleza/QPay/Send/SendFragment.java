/*
 * Runs the send-money screen. It shows saved friends from the local friend_list table, and it
 * opens a lookup dialog where the user types or picks a 10-digit phone number. A new, valid number
 * goes to a remote lookup service through an AsyncTask. When the lookup succeeds, the friend is
 * stored in the friend and chat tables and the screen moves to EnterAmountFragment with the
 * friend's details. When it fails, an invite dialog offers BillPayActivity. onCreate opens the
 * database handles and onDestroy closes them, and onViewCreated must store the root view before
 * onResume reads it.
 */
package net.calleza.QPay.Send;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class SendFragment extends Fragment implements View.OnClickListener {


  /**
   * Request code sent with the READ_CONTACTS permission request in pickContact.
   */
  private static final int REQUEST = 112;
  /**
   * Request code for the contact picker; onActivityResult does not compare it, so any activity
   * result rebuilds the lookup dialog.
   */
  private static final int PICK_CONTACT = 1;
  /**
   * Number field of the newest lookup dialog; each LookupDialog call replaces it, so
   * onActivityResult writes into the dialog it has just built.
   */
  public EditText aut_editext;
  /**
   * Writable handle used for the raw friend_list queries; onDestroy closes it.
   */
  private SQLiteDatabase db;
  private View view;
  private QPayCustomerDatabase QPayCustomerDatabase;
  /**
   * Cursor that backs the friend list adapter; it stays open while the list is shown and is closed
   * before each requery and in onDestroy.
   */
  private Cursor todoCursor;
  private FriendListAdapter todoAdapter;
  private String app_id;
  private String custId;
  private String usr_mobile;
  /**
   * Last lookup dialog built, kept so pickContact and onActivityResult can dismiss it.
   */
  private Dialog dialog;
  private Context mContext;
  private String status_friend;
  /**
   * The lookup response fields below are written by doInBackground on the worker thread and read
   * by onPostExecute on the UI thread.
   */
  private String cell_no_friend;
  private String cust_id_friend;
  private String name_friend;
  private String img_url;
  private String enc_cust_id;
  private String resp_code;
  private String cNumber;
  /**
   * Progress dialog shown during a lookup; onPause also dismisses it so it is not left on screen
   * when the fragment leaves.
   */
  private QPayProgressDialog pDialog;
  /**
   * Stops repeated taps from opening a second lookup dialog. It is cleared when the dialog closes
   * through Cancel, through OK once a lookup has started, or when the contact picker has to ask
   * for the contacts permission.
   */
  private boolean isOpenLookup = false;

  /**
   * Builds and shows a dialog that cannot be cancelled by back or an outside touch. OK starts a
   * lookup only for a 10-character number that is neither the user's own nor already in
   * friend_list; otherwise it sets an error on the field and the dialog stays open.
   */
  private void LookupDialog() {
    final Dialog lookupDialog = new Dialog(getActivity(), R.style.PauseDialog);
    lookupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    lookupDialog.setCancelable(false);
    lookupDialog.setContentView(R.layout.custum_dialog_lookup_send);
    lookupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    LinearLayout ok = lookupDialog.findViewById(R.id.ok);
    LinearLayout cancel = lookupDialog.findViewById(R.id.cancel);
    dialog = lookupDialog;
    aut_editext = lookupDialog.findViewById(R.id.hint);
    aut_editext.addTextChangedListener(new TextWatcher() {

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      // Each edit clears the old error. At exactly 10 characters the keyboard hides, and at 11 or
      // more the field is flagged.
      public void afterTextChanged(Editable s) {
        aut_editext.setError(null);
        if (s.length() == 10) hideSoftkey(aut_editext);
        if (s.length() > 10) {
          aut_editext.setError("Enter Valid No");
        }
      }
    });
    final ImageView contact_picker = lookupDialog.findViewById(R.id.contact_picker);
    contact_picker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // pickContact dismisses this dialog, and onActivityResult builds a fresh one that holds
        // the picked number.
        pickContact();

      }
    });
    lookupDialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    showkeyword(aut_editext);
    ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        try {
          final String cellPhone = aut_editext.getText().toString();

          // Length is the only format check here: 10 characters pass, while 9 or 11 give "Enter
          // Valid Number".
          if ((cellPhone.length() == 10)) {

            if (!cellPhone.equals(usr_mobile)) {
              // Parameterized count of friend_list rows with this number; only the count is
              // needed, so the cursor closes at once.
              Cursor toDolist = db.rawQuery(" SELECT *  FROM friend_list where friend_list.cell_no = ?", new String[]{cellPhone});
              int tod = toDolist.getCount();
              toDolist.close();
              if (tod < 1) {
                // The task is started before the dialog closes, and isOpenLookup is reset so the
                // lookup button can open another dialog later.
                new LookUpFriendsFriends(cellPhone).execute();
                hideSoftkey(aut_editext);
                isOpenLookup = false;
                lookupDialog.dismiss();
              } else {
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
        lookupDialog.dismiss();
      }
    });
    lookupDialog.show();

    // Size is 320 by 360 dp scaled by density; at density 2.0 that is 640 by 720 px. setAttributes
    // runs last, so this size replaces the wrap_content layout set just before.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(lookupDialog.getWindow().getAttributes());
    float density = getResources().getDisplayMetrics().density;
    params.width = (int) (320 * density);
    params.height = (int) (360 * density);
    Window window = lookupDialog.getWindow();
    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);
    lookupDialog.getWindow().setAttributes(params);
  }

  //It deletes friend list from local database
  private void deleteFriendList(String cellNumber) {
    // The number is wrapped as a quoted string with spaces on both sides, the form the helper
    // receives as its delete condition.
    String whereClause = " '" + cellNumber + "' ";
    QPayCustomerDatabase.deleteFriendList(whereClause);
    // A fresh SendFragment goes on the back stack so the friend list is read again without the
    // deleted row.
    getFragmentManager().beginTransaction()
            .replace(R.id.fragment, new SendFragment())
            .addToBackStack(null)
            .commit();
  }
  /**
   * Asks the input method to show the keyboard for the field's window token.
   */
  private void showkeyword(EditText editText) {
    InputMethodManager keyboard = (InputMethodManager)
            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.showSoftInputFromInputMethod(editText.getWindowToken(), 0);
  }

  /**
   * Shows the not-found dialog. Proceed closes it, starts BillPayActivity with extras id "invite",
   * Check 1 and the number, then finishes the host activity. Cancel only closes the dialog.
   */
  public void custumFriendsnotfound(final String cellNumber) {
    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());

    View deleteDialogView = getActivity().getLayoutInflater().inflate(R.layout.custum_dialog_friendsnotfound, null);

    TextView dialog_msg = deleteDialogView.findViewById(R.id.dialog_msg);
    dialog_msg.setText("Your friend with phone number " + Html.fromHtml("<b>" + cellNumber + "</b>") + " was not found. Do you want to invite your friend?");

    deleteDialog.setView(deleteDialogView);
    deleteDialog.setCancelable(false);
    final AlertDialog alertDialog = deleteDialog.create();

    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    deleteDialogView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    deleteDialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        Intent billPayIntend = new Intent(getActivity(), BillPayActivity.class);
        billPayIntend.putExtra("id", "invite");
        billPayIntend.putExtra("Check", 1);
        billPayIntend.putExtra("number", cellNumber);
        startActivity(billPayIntend);
        getActivity().finish();
      }
    });

    alertDialog.show();
    // Only gravity is changed here; the size stays as the window's current attributes.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(alertDialog.getWindow().getAttributes());
    float density = getResources().getDisplayMetrics().density;
    params.gravity = Gravity.CENTER;
    alertDialog.getWindow().setAttributes(params);
  }

  /**
   * Asks the user to confirm deleting the friend with the given number. Proceed closes the dialog
   * and calls deleteFriendList, while Cancel only closes it.
   */
  public void custumdialogfailure(final String cellNumber) {
    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());


    View deleteDialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_delete, null);
    deleteDialog.setView(deleteDialogView);
    deleteDialog.setCancelable(false);
    final AlertDialog alertDialog = deleteDialog.create();

    TextView title = deleteDialogView.findViewById(R.id.sure);
    TextView content = deleteDialogView.findViewById(R.id.content_text);
    title.setText("Are you sure?");
    content.setText("Are you sure to delete ?");

    deleteDialogView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    deleteDialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        deleteFriendList(cellNumber);
      }
    });

    alertDialog.show();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(alertDialog.getWindow().getAttributes());
    float density = getResources().getDisplayMetrics().density;
    // Fixed 300 by 320 dp, scaled by screen density and centered.
    params.width = (int) (300 * density);
    params.height = (int) (320 * density);
    params.gravity = Gravity.CENTER;
    alertDialog.getWindow().setAttributes(params);


  }

  /**
   * Replaces this fragment with EnterAmountFragment without adding to the back stack. It passes
   * the bundle keys imgURL, foren_id, name and phone, the same keys onPostExecute uses.
   */
  public void enterAmountofmoney(String name, String cust_id, String img, String cell) {
    Fragment fragment = new EnterAmountFragment();
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fragment, fragment);
    Bundle args = new Bundle();
    args.putString("imgURL", img);
    args.putString("foren_id", cust_id);
    args.putString("name", name);
    args.putString("phone", cell);
    fragment.setArguments(args);
    fragmentTransaction.commit();
  }

  /**
   * Hides the keyboard attached to the given field's window.
   */
  public void hideSoftkey(EditText editText) {
    InputMethodManager keyboard = (InputMethodManager)
            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * Any picker result first dismisses the current lookup dialog and opens a new one, so the user
   * always returns to number entry. On RESULT_OK the picked phone row's number is cleaned:
   * "+977-98-1234-5678" loses "+977", then the dashes, then any other non-digits, giving
   * "9812345678".
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (dialog != null) dialog.dismiss();
    LookupDialog();
    if (resultCode == Activity.RESULT_OK) {
      Uri contactData = data.getData();
      String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
              ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
      Cursor cursor = getActivity().getContentResolver().query(contactData, projection, null, null, null);
      cursor.moveToFirst();
      int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
      String number1 = cursor.getString(column);
      int columnName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
      String name1 = cursor.getString(columnName);
      cursor.close();
      String formattedNumber = number1.replace("", "").replace("+977", "").replace("-", "");
      String subformattedNumber = formattedNumber.replaceAll("[^0-9]", "");
      aut_editext.setText(subformattedNumber.trim());
      aut_editext.clearFocus();
      // The cursor goes to the end only when the cleaned number has at most 10 digits.
      if (subformattedNumber.trim().length() < 11)
        aut_editext.setSelection(subformattedNumber.trim().length());

    }

  }


  @Override
  public void onClick(View v) {
    // The lookup button opens a dialog unless one is already flagged open, and the scan button
    // starts FriendScanActivity. The confirm button wired in onResume has no case here, so its
    // clicks do nothing.
    switch (v.getId()) {
      case R.id.lookup_buttton:
        try {
          if (!isOpenLookup) {
            isOpenLookup = true;
            LookupDialog();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.scan_code_button:
        Intent intent = new Intent(getActivity(), FriendScanActivity.class);
        startActivity(intent);
        break;

    }
  }

  /**
   * The helper is opened readable and then writable, and db comes from a second helper instance,
   * so onDestroy closes both.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
    QPayCustomerDatabase.getReadableDatabase();
    QPayCustomerDatabase.getWritableDatabase();
    db = new QPayCustomerDatabase(getActivity()).getWritableDatabase();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.send_main, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.QPayCustomerDatabase.close();
    if (todoCursor != null) todoCursor.close();
    db.close();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (pDialog != null)
      pDialog.dismiss();
  }

  @Override
  public void onResume() {
    super.onResume();
    final ListView listView;
    LinearLayout send_lookup, scn_code_btn, friend_list, no_friends;
    final Button selected_friend_button;
    send_lookup = view.findViewById(R.id.lookup_buttton);
    scn_code_btn = view.findViewById(R.id.scan_code_button);
    listView = view.findViewById(R.id.lookup_friend_list);
    selected_friend_button = view.findViewById(R.id.confirm_money);
    friend_list = view.findViewById(R.id.list_iteam);
    no_friends = view.findViewById(R.id.no_friends);

    selected_friend_button.setOnClickListener(this);
    // These values feed the lookup request and the own-number check in LookupDialog.
    app_id = QPayCustomerDatabase.getKeyAppId();
    custId = QPayCustomerDatabase.getCustomerID();
    usr_mobile = QPayCustomerDatabase.getCustomerPhone();
    send_lookup.setOnClickListener(this);
    scn_code_btn.setOnClickListener(this);
    //listner to detect keyboard open on layout
    View root = view.findViewById(R.id.send_money_top_layout);
    root.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                Rect r = new Rect();
                View topLayout = SendFragment.this.view.findViewById(R.id.send_money_top_layout);
                View rootView = topLayout.getRootView();
                rootView.getWindowVisibleDisplayFrame(r);
                DisplayMetrics metrics = rootView.getResources()
                        .getDisplayMetrics();
                // heightDiff is the part of the root view below the visible window frame, the
                // space the soft keyboard covers when open.
                int heightDiff = rootView.getBottom() - r.bottom;
              }
            });
    // The earlier cursor is closed before the requery, so only one list cursor is open at a time.
    if (todoCursor != null) todoCursor.close();
    todoCursor = db.rawQuery("SELECT *  FROM friend_list", null);
    int tod = todoCursor.getCount();
    // With rows, the list is shown and the empty view hidden, and the adapter gets this fragment
    // as a callback target. With none, only no_friends is made visible.
    if (tod > 0) {
      friend_list.setVisibility(View.VISIBLE);
      no_friends.setVisibility(View.GONE);
      todoAdapter = new FriendListAdapter(getActivity(), todoCursor, this);
      listView.setAdapter(todoAdapter);
    } else {
      no_friends.setVisibility(View.VISIBLE);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.view = view;
    mContext = getActivity();
  }


  /**
   * On API 23 and above without READ_CONTACTS, this requests the permission and clears
   * isOpenLookup instead of opening the picker. Otherwise it opens a picker limited to phone rows.
   * Both paths dismiss the lookup dialog.
   */
  public void pickContact() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST);
        isOpenLookup = false;

      } else {
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
      }
    } else {
      Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
      intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
      startActivityForResult(intent, PICK_CONTACT);
    }
    dialog.dismiss();
  }

  /**
   * Looks up one phone number on the server. onPreExecute shows a progress dialog, doInBackground
   * posts app_id, cell_phone, custId and the application's latitude and longitude, then reads
   * lookupfriendResult. The task returns its status string, and onPostExecute decides the next
   * screen.
   */
  public class LookUpFriendsFriends extends AsyncTask<String, String, String> {
    String cellPhone;

    public LookUpFriendsFriends(String cellPhone) {
      this.cellPhone = cellPhone;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pDialog = new QPayProgressDialog(getActivity());
      pDialog.setCancelable(false);
      pDialog.show();
    }

    @Override
    protected String doInBackground(String... arg0) {
      String sender_url = "https://payments.example/Service.svc/lookupfriend";
      NetworkAPI sh = new NetworkAPI();
      JSONObject jsonObject_mobile = new JSONObject();
      try {
        jsonObject_mobile.put("app_id", app_id);
        jsonObject_mobile.put("cell_phone", cellPhone);
        jsonObject_mobile.put("custId", custId);
        jsonObject_mobile.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
        jsonObject_mobile.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
        String jsonStr_mobile = NetworkAPI.sendHTTPData(sender_url, jsonObject_mobile);
        JSONObject jsonDataOBJ = new JSONObject(jsonStr_mobile);
        JSONObject getData = jsonDataOBJ.getJSONObject("lookupfriendResult");
        String data = getData.toString();
        cell_no_friend = getData.getString("cell_no");
        name_friend = getData.getString("name");
        status_friend = getData.getString("status");
        enc_cust_id = getData.getString("enc_cust_id");
        img_url = getData.getString("imgURL");
        resp_code = getData.getString("resp_code");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return status_friend;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      pDialog.hide();
      pDialog.dismiss();
      try {
        // The task goes on only when both status and resp_code are "00"; either one failing shows
        // the invite dialog.
        if (result.equals("00")) {
          if (resp_code.equals("00")) {
            // The number returned by the server is checked again before storing, so a friend
            // already present is not inserted twice.
            Cursor toDolist = db.rawQuery(" SELECT *  FROM friend_list where friend_list.cell_no = ?", new String[]{cell_no_friend});
            int tod = toDolist.getCount();
            toDolist.close();
            if (tod < 1) {
              //Date in String format to save date
              String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
              QPayCustomerDatabase.insertFriendList(cust_id_friend, name_friend, cell_no_friend, enc_cust_id, img_url);
              // The new chat entry starts with "No Message." and "0", and it is inserted only when
              // isAlreadyInChatListcontact returns 0 or less.
              ChatModelList chatFriendlist = new ChatModelList(cell_no_friend, name_friend, enc_cust_id, img_url, dateTime, "No Message.", "0");
              int isAlreadyExist = QPayCustomerDatabase.isAlreadyInChatListcontact(cell_no_friend);
              if (!(isAlreadyExist > 0))
                QPayCustomerDatabase.insertChatListData(chatFriendlist);
            }
            // The app moves to entering an amount whether or not the friend was just inserted.
            Fragment fragment = new EnterAmountFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment);
            Bundle args = new Bundle();
            args.putString("imgURL", img_url);
            args.putString("foren_id", enc_cust_id);
            args.putString("name", name_friend);
            args.putString("phone", cell_no_friend);
            fragment.setArguments(args);
            fragmentTransaction.commit();
          } else {
            custumFriendsnotfound(cellPhone);
          }
        } else {
          custumFriendsnotfound(cellPhone);
        }
      } catch (Exception e) {
        e.printStackTrace();
        custumFriendsnotfound(cellPhone);
      }
    }

  }

  /**
   * Loads the URL into the view, showing header_placeholder while loading and on error, with no
   * fade-in.
   */
  public void setPicassoImage(String imagUrl, ImageView imageView){
    Picasso.get().load(imagUrl)
            .placeholder(R.drawable.header_placeholder)
            .error(R.drawable.header_placeholder)
            .noFade()
            .into(imageView);
  }

}
