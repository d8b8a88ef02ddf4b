/*
 * Lets the user invite a friend by phone number. The number can be typed, pre-filled from the
 * fragment's arguments, or taken from a picked contact. Send posts the number, the customer's app
 * and customer ids and the current location to an invite endpoint on a background task. On a
 * success code the server's sms text is stored and sent by SMS to the invited number, either at
 * once or after the SEND_SMS permission is granted under request code 113. Other result codes show
 * a failure dialog with the server's message. The ids and the sender name are read from the
 * customer database in onCreate, before any view exists.
 */
package net.calleza.QPay.FragmentCollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class InviteFriends extends Fragment implements View.OnClickListener {
    /**
     * app_id and cust_id go into every invite request. name_invited is the first name and last
     * name joined by one space, and only getMsg reads it.
     */
    private String cust_id, app_id,name_invited;
    private Context mContext;
    private EditText phone_no;
    private Button send;
    private ImageView contact_picker;
    /**
     * Request code for the contacts permission. onRequestPermissionsResult only acts on 113, so a
     * grant under this code does not open the picker by itself.
     */
    private static final int REQUEST = 112;

    private QPayProgressDialog progressDialog;
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Set from the "number" argument in onViewCreated and overwritten with the invited number on
     * success. sendSMS uses it as the destination.
     */
    private String number;
    /**
     * First phone number of the last picked contact, or null when that contact has no number.
     */
    private String cNumber;

    /**
     * Text returned by the server on a successful invite. sendSMS splits and sends it.
     */
    private String sms;
    private String name;

    public InviteFriends() {
    }

    /**
     * Returns true for every SIM state except SIM_STATE_ABSENT, so a locked or not-ready SIM still
     * counts as present.
     */
    public static boolean isSimSupport(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return !(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
    }




    /**
     * Shows a dialog that cannot be cancelled, with the number in bold through Html.fromHtml. Only
     * the proceed button closes it.
     */
    public void custumdialogSucess(final String numbers)
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);

        TextView editText2 = (TextView) dialogView.findViewById(R.id.dialog_msg);

        String number = "<b>"+numbers+"</b>";
        editText2.setText(Html.fromHtml("Your friend with phone number "+number+" successfully invited."));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);


        final AlertDialog alertDialogdownload = dialogBuilder.create();
        alertDialogdownload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alertDialogdownload.dismiss();

            }
        });
        alertDialogdownload.show();
        // The size is applied after show(): 320 by 340 dp scaled by density. For example, density
        // 2.0 gives 640 by 680 pixels.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(alertDialogdownload.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        windowParams.width = (int) (320 * density);
        windowParams.height = (int) (340 * density);

        windowParams.gravity = Gravity.CENTER;
        alertDialogdownload.getWindow().setAttributes(windowParams);
    }

    /**
     * msg becomes the title and the second argument becomes the body text. Callers pass the
     * server's message or a fixed sentence there, not a phone number.
     */
    public void custumdialogfailure(final String msg,final String number)
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView editText2 = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView  title= (TextView) dialogView.findViewById(R.id.title);
        title.setText(msg);
        editText2.setText(number);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);


        final AlertDialog alertDialogdownload = dialogBuilder.create();
        alertDialogdownload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogdownload.dismiss();
            }
        });
        alertDialogdownload.show();
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(alertDialogdownload.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        windowParams.width = (int) (320 * density);
        windowParams.height = (int) (340 * density);

        windowParams.gravity = Gravity.CENTER;
        alertDialogdownload.getWindow().setAttributes(windowParams);
    }

    /**
     * Builds an invitation text from name_invited followed by fixed store links. sendSMS sends the
     * server's sms text, not this string.
     */
    public String getMsg() {


        String message= name_invited + " has sent you PayApp invitation, you can accept invitation by following the links" +
                " for android https://play.google.com/store/apps/details?id=YOUR_APP_ID  and iOs : https://itunes.apple.com/np/app/payapp/idYOUR_APP_ID?mt=8";
        return message;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            // 1 is the request code pickContact starts the contacts picker with.
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery leaves the cursor's lifecycle to the activity, so it is not
                    // closed here.
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                         String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        cNumber = null;

                        // HAS_PHONE_NUMBER is read as the string "1" or "0". Only on "1" are the
                        // phones for that contact id queried, and only the first row's number is
                        // kept.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                             cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }

                         name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if(cNumber!=null&&!cNumber.isEmpty()) {
                            // Removes the +977 prefix and every dash. For example,
                            // "+977-98-0000-0000" becomes "9800000000", which has ten characters
                            // and passes the Send check. Inner spaces are kept; trim only removes
                            // them at the ends.
                            phone_no.setText(cNumber.replace("+977","").replace("-","").trim());
                                }

                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                try {
                    String phone = phone_no.getText().toString();
                    // Only the length is checked. Exactly ten characters starts the invite; any
                    // other length puts an error on the field.
                    if(phone.length()==10) {
                        new InviteFriendsasy(phone).execute();

                    }else {
                        phone_no.setError("Enter valid number");
                        phone_no.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.contact_picker:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    MainActivity mainAct = new MainActivity();
                    String[] MULTIPLE_PERMISSIONS = {android.Manifest.permission.READ_CONTACTS};
                    // A new MainActivity instance is created only to call hasPermissions. Below
                    // Android M, permissions are granted at install, so the picker opens directly.
                    if (!mainAct.hasPermissions(mContext, MULTIPLE_PERMISSIONS)) {
                        // Casts the context stored in onCreate to an Activity. The result is
                        // delivered to the activity, not through this fragment's
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions((Activity) mContext, MULTIPLE_PERMISSIONS, REQUEST);
                    } else {
                        pickContact();

                    }
                } else {
                    pickContact();

                }

                break;
        }

    }


    /**
     * Posts the invite off the main thread. The number comes from the constructor; the arguments
     * passed to execute are not read.
     */
    public class InviteFriendsasy extends AsyncTask<String, String, String> {
        String number;
        public InviteFriendsasy(String number) {
            this.number=number;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in a fragment field so onPostExecute can close it.
            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        protected String doInBackground(String... f_url) {
            NetworkAPI  mNetworkAPI = new NetworkAPI();
            JSONObject json = new JSONObject();
            String responseString = null;

            try {
                json.put("app_id", app_id);
                json.put("cust_id", cust_id);
                json.put("referredTo", number);
                // Latitude and longitude are read from the application object when the request is
                // built.
                json.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                json.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());

                String urls = "https://api.payapp.example/PayApp.svc/InviteUser";

                // Any exception here leaves responseString null. The parse in onPostExecute then
                // throws, and its catch shows the generic failure dialog.
                responseString = mNetworkAPI.sendHTTPData(urls, json);


            } catch (Exception e) {
                e.printStackTrace();

            }
            return responseString;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                progressDialog.hide();
                progressDialog.dismiss();
                // The expected reply holds an InviteUserResult object with resp_code, status and
                // message. A missing key throws into the catch below.
                JSONObject obj = new JSONObject(file_url);
                JSONObject con_obj = obj.getJSONObject("InviteUserResult");

                String resp_code = con_obj.getString("resp_code");
                String status = con_obj.getString("status");
                String message = con_obj.getString("message");


                // Success needs status "00" and resp_code "00". "AI" and "AR" show their own
                // titles. Any other resp_code under status "00" shows nothing and leaves the field
                // as it is.
                if (status.equals("00")) {
                    if (resp_code.equals("00")) {

                         sms = con_obj.getString("sms");
                         // Copies the number into the fragment field. sendSMS, which may run later
                         // from onRequestPermissionsResult, reads the destination from there.
                         InviteFriends.this.number = number;

                        if (isSimSupport(getContext()))
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                String MULTIPLE_PERMISSIONS[] = { android.Manifest.permission.SEND_SMS};

                                if (!MainActivity.hasSMSPermission(mContext, MULTIPLE_PERMISSIONS)) {
                                    // Code 113 keeps this SEND_SMS request apart from the contacts
                                    // request 112. sendSMS() runs once the permission is granted.
                                    requestPermissions(MULTIPLE_PERMISSIONS, 113);
                                } else {
                                    sendSMS();
                                }
                            } else {
                                sendSMS();
                            }
                        }else {
                            // Without a SIM no SMS is sent, but the success dialog below still
                            // shows because the server has already accepted the invite.
                            Utility util = new Utility();
                            util.showSnackbar(send, "No SIM card found on your device.");

                        }

                        custumdialogSucess(number);

                        // Cleared after sendSMS(); sendSMS() reads the destination from the
                        // fragment's number field set above.
                        phone_no.getText().clear();

                    } else if (resp_code.equals("AI")) {
                        custumdialogfailure("Already invited",message);
                        phone_no.getText().clear();

                    } else if (resp_code.equals("AR")) {
                        custumdialogfailure("Already register",message);
                        phone_no.getText().clear();

                    }
                } else {
                    custumdialogfailure("Failed",message);
                    phone_no.getText().clear();

                }
            } catch (Exception ex) {
                // Covers a null or malformed reply and missing keys, closing the progress dialog
                // before showing the fixed failure text.
                progressDialog.hide();
                progressDialog.dismiss();
                custumdialogfailure("Failed","Failed due to internal server problem please try again later,Thank you.");
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is opened for reading before its getters run. The ids and the name are read
        // once per fragment creation.
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        app_id = QPayCustomerDatabase.getKeyAppId();
        cust_id = QPayCustomerDatabase.getCustomerID();
        name_invited=QPayCustomerDatabase.getUserNameFirst()+" "+QPayCustomerDatabase.lastName();

        // Stored for the permission checks in onClick and onPostExecute.
        mContext = getContext();

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.invite_friends, container, false);


        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and focused so it receives key events. Back on key-up is
        // passed to the activity's onBackPressed and consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        } );

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        phone_no = (EditText) view.findViewById(R.id.phone);
        send = (Button) view.findViewById(R.id.send);
        contact_picker = (ImageView) view.findViewById(R.id.contact_picker);
        send.setOnClickListener(this);
        contact_picker.setOnClickListener(this);

        phone_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At ten characters, the length Send accepts, the keyboard is hidden and any
                // earlier error is cleared.
                if (s.length() == 10) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(phone_no.getWindowToken(), 0);
                    phone_no.setError(null);
                }
            }
        });



        try {
            // The "number" argument fills the field only at exactly ten characters. With no
            // arguments or no such key, a NullPointerException is thrown and caught, and the field
            // stays empty.
            Bundle b = getArguments();
            number = b.getString("number");
            if (number.length()==10) {
                phone_no.setText(number);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Opens the contacts picker under request code 1, which onActivityResult handles. The field is
     * cleared at once, so it stays empty if the picked contact has no number.
     */
    public void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 1);
        phone_no.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted 113 request sends the SMS. It uses the sms and number fields stored
        // before the request.
        if (requestCode == 113 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendSMS();
        }
    }

    /**
     * divideMessage splits text longer than one SMS into parts that are sent as a single multipart
     * message. The destination is the fragment's number field, set on a successful invite.
     */
    public void sendSMS(){
        try {
            SmsManager sm = SmsManager.getDefault();

            ArrayList<String> parts = sm.divideMessage(sms);

            // No sent or delivery intents are passed, so the "Message Sent" toast only means the
            // message was handed to SmsManager.
            sm.sendMultipartTextMessage(number, null, parts, null, null);
            Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            // Any failure, such as a missing SEND_SMS permission, is shown as a toast with the
            // exception's message.
            Toast.makeText(getContext(),ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

}
