/*
 * Settings screen that can also show the customer's payment QR code. onCreate caches the customer
 * id, app id, PIN flag and name from the local database. onViewCreated binds the views, fills the
 * name and the cached balance, and restores the notification, SMS and passcode switches from
 * stored values. It then attaches listeners, and when the "flag" argument is "code" it starts
 * GETQRCode and swaps the lock-code section for the QR section. Passcode actions navigate by
 * replacing whatever is in bill_payment_container. The async tasks share the cust_id, app_id,
 * result and status fields with the fragment.
 */
package net.calleza.QPay.MyCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCodeFragment extends Fragment implements View.OnClickListener {
    private String TAG = "MyCodeFragment";
    private QPayCustomerDatabase sctDatabaseHelper;
    private ImageView myImage;
    private LinearLayout reset_pass;
    private String cust_id;
    /**
     * Shared by GetQpaybalance and GetEnableService; each writes status on its worker thread and
     * reads it in its onPostExecute.
     */
    private String result, status;
    private TextView name_setting;
    private TextView balancce_setting;

    private ImageView local_acess;
    private Switch enable_local;
    private TextView condition;
    private ScrollView info;
    private LinearLayout lockCode;
    private LinearLayout myCode;
    /**
     * Created anew on each GetEnableService run and dismissed in that run's onPostExecute.
     */
    QPayProgressDialog progressDialog;
    private TextView balance;
    private String last_name;
    private String first_name;
    private String full_name;
    /**
     * Holds the value returned by getPin, set in onViewCreated. onClick and the passcode switch
     * listener both branch on it.
     */
    private String pin_lenght;
    private String flag_pin;
    /**
     * Set in onViewCreated; the value "1" means the matching switch starts checked.
     */
    String notificationId;
    String smsId;
    private String app_id;
    private ProgressBar progressBar;
    private Switch notification_enable;
    private Switch sms_enable;


    public class GETQRCode extends AsyncTask<String, String, String> {


        public GETQRCode() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressBar is bound in onViewCreated before this task is started there, so it is
            // set by now.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jso = new JSONObject();
            NetworkAPI networkAPI = new NetworkAPI();

            try {
                jso.put("id", cust_id);
                jso.put("appId", app_id);
                // Runs on the worker thread; if the fragment is detached, getActivity() is null,
                // the chain throws, and the catch leads to an empty result.
                jso.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jso.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                String json = jso.toString();


                String responce = NetworkAPI.sendHTTPData("https://payments.example/Service.svc/cpqrcgeneration", jso);
                return responce;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when something above threw.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressBar.setVisibility(View.GONE);
                // The image is made visible before parsing, so on a failed or unsuccessful
                // response it stays visible but empty.
                myImage.setVisibility(View.VISIBLE);
                JSONObject jso = new JSONObject(s);
                boolean success = jso.getBoolean("success");
                if (success) {
                    JSONArray jsonArray = jso.getJSONArray("data");
                    // Only the first data entry is used; an empty array throws into the catch,
                    // which hides the progress bar.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String emvCpqrcPayload = jsonObject.getString("emvCpqrcPayload");
                    create(emvCpqrcPayload);
                }

            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    public class GetQpaybalance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jso = new JSONObject();
            NetworkAPI sendJsonPost = new NetworkAPI();
            String avail_bal = null;
            try {
                jso.put("cust_id", cust_id);
                jso.put("app_id", app_id);
                jso.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jso.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                result = sendJsonPost.sendHTTPData("https://payments.example/Service.svc/getbalance", jso);
                JSONObject send = new JSONObject(result);
                JSONObject balance_avail = send.getJSONObject("getbalanceResult");
                avail_bal = balance_avail.getString("avail_bal");
                status = balance_avail.getString("status");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return avail_bal;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Written with the literal first, so a status left null by a failed request picks
                // the else branch instead of throwing.
                if ("00".equals(status)) {
                    balancce_setting.setText("NPR " + data);
                } else {
                    // balance and balancce_setting point at the same TextView (see onViewCreated),
                    // so both branches write to one label.
                    balance.setText("Unavailable");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only reset_pass is registered with this listener.
        switch (v.getId()) {
            case R.id.reset_pass:
                Resetpasscode resetpasscode;
                SetCodeFragment setCodeFragment;
                try {
                    // A stored PIN longer than two characters opens Resetpasscode to verify the
                    // old one; otherwise SetCodeFragment opens. If the PIN is null, length()
                    // throws and the catch opens SetCodeFragment as well.
                    if (pin_lenght.length() > 2) {
                        resetpasscode = new Resetpasscode();
                        getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, resetpasscode).commit();
                    } else {
                        // If the switch was unchecked, setChecked fires the enable_local listener
                        // right away, and that listener commits its own replacement first. The
                        // SetCodeFragment transaction committed next runs after it, so
                        // SetCodeFragment ends up in the container.
                        enable_local.setChecked(true);
                        setCodeFragment = new SetCodeFragment();
                        getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, setCodeFragment).commit();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        enable_local.setChecked(true);
                        setCodeFragment = new SetCodeFragment();
                        getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, setCodeFragment).commit();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

            // The reset_pass case has no break and falls through to this break; no other ids are
            // handled.
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The database fields are loaded before any view exists, because onViewCreated builds the
        // name label and the switch states from them.
        super.onCreate(savedInstanceState);
        sctDatabaseHelper = new QPayCustomerDatabase(getActivity());
        sctDatabaseHelper.getReadableDatabase();
        cust_id = sctDatabaseHelper.getCustomerID();
        flag_pin = sctDatabaseHelper.getFlagPin();
        last_name = sctDatabaseHelper.getUserNameLast();
        first_name = sctDatabaseHelper.getUserNameFirst();
        app_id = sctDatabaseHelper.getKeyAppId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View lookups and listeners are set up in onViewCreated, not here.
        View view = inflater.inflate(R.layout.setting_main, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to get key events. A released back key is
        // forwarded to the activity's onBackPressed and consumed; every other key returns false so
        // it is handled elsewhere.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            /*
               findViewById*/
            local_acess = view.findViewById(R.id.local_acess);
            enable_local = view.findViewById(R.id.enable_local_acess);
            condition = view.findViewById(R.id.pass_condition);
            balancce_setting = view.findViewById(R.id.balance_setting);
            // Aliases the balance label, so code that writes to balance updates the
            // balance_setting view.
            balance = balancce_setting;
            name_setting = view.findViewById(R.id.name_setting);
            reset_pass = view.findViewById(R.id.reset_pass);
            myImage = view.findViewById(R.id.create_my_qrcode);
            notification_enable = view.findViewById(R.id.notification_enable);
            sms_enable = view.findViewById(R.id.sms_enable);
            // Shown as first name, then last name.
            full_name = first_name + " " + last_name;
            name_setting.setText(full_name);
            lockCode = view.findViewById(R.id.lockCode);
            info = view.findViewById(R.id.info);
            myCode = view.findViewById(R.id.my_code);

            //check passcode lenght
            pin_lenght = sctDatabaseHelper.getPin();

            notificationId = sctDatabaseHelper.getNotificationId();
            smsId = sctDatabaseHelper.getSmsId();
            progressBar = view.findViewById(R.id.progressBar);
            // An exception anywhere in this try block, for example from a null id here, skips all
            // remaining setup, including the listeners and the QR request.
            if (notificationId.equals("1")) {
                notification_enable.setChecked(true);
            } else {
                notification_enable.setChecked(false);
            }
            if (smsId.equals("1")) {
                sms_enable.setChecked(true);
            } else {
                sms_enable.setChecked(false);
            }

            // Shows the cached amount from BalancePref; no network call is made for it here.
            balancce_setting.setText("NPR " + BalancePref.getAvailableAmount());

            enable_local.setChecked(false);
            if (flag_pin != null && !flag_pin.isEmpty()) {
                if (flag_pin.equals("1")) {
                    enable_local.setChecked(true);
                }
            }

            enable_local.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the switch opens SetCodeFragment when no PIN is stored and
                    // EnablePasscode otherwise; unchecking it opens DisablePasscode. Each replaces
                    // the content of bill_payment_container, which must exist in the host
                    // activity's layout.
                    if (isChecked) {
                        if (pin_lenght == null) {
                            SetCodeFragment setcode = new SetCodeFragment();
                            getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, setcode).commit();
                        } else {
                            EnablePasscode enablePasscode = new EnablePasscode();
                            getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, enablePasscode).commit();
                        }

                    } else {
                        DisablePasscode disabled = new DisablePasscode();
                        getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, disabled).commit();
                    }

                }
            });

            reset_pass.setOnClickListener(this);

            // Writes "1" or "0" to the local database only; no server call is made. The listener
            // is attached after the initial setChecked, so restoring the state writes nothing.
            notification_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sctDatabaseHelper.updateServiceNotification("1");
                    } else {
                        sctDatabaseHelper.updateServiceNotification("0");
                    }

                }
            });


            sms_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sctDatabaseHelper.updateServiceSMS("1");
                    } else {
                        sctDatabaseHelper.updateServiceSMS("0");
                    }

                }
            });
            // The comparison ignores case, so "Code" also matches; any other value leaves the
            // sections as the layout defines them. Missing arguments throw into the catch below.
            if (getArguments().getString("flag").equalsIgnoreCase("code")) {
                GETQRCode getQRCode = new GETQRCode();
                getQRCode.execute();
                // Hides the lock-code section and shows the info and QR sections while the request
                // runs.
                lockCode.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                myCode.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses the same sizing as MyCodeActivity.create, with the bitmap side at three quarters of the
     * shorter screen side. On failure this version hides the image instead of clearing it.
     */
    public void create(String s) {
        if (s != null) {
            final WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            if (width >= height) {
                width = height;
            }
            // For a 720x1280 display: width stays 720, so dimen = 720 * 3 / 4 = 540.
            int dimen = width * 3 / 4;
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(s, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), dimen);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                if (bitmap != null) {
                    myImage.setImageBitmap(bitmap);
                } else {
                    myImage.setVisibility(View.GONE);

                }

            } catch (WriterException a) {
                a.printStackTrace();
                try {
                    myImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Sends the SMS and push flags to the notification settings endpoint and stores the returned
     * status code in the shared status field. doInBackground always returns null.
     */
    public class GetEnableService extends AsyncTask<String, String, String> {
        String isSms;
        String isPush;

        /**
         * The SMS flag comes first and the push flag second; both are sent exactly as passed, as
         * is_sms and is_push.
         */
        public GetEnableService(String sms, String push) {

            this.isPush = push;
            this.isSms = sms;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new QPayProgressDialog(getActivity());
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jso = new JSONObject();
            NetworkAPI jsonPost = new NetworkAPI();

            try {
                jso.put("cust_id", cust_id);
                jso.put("app_id", app_id);
                jso.put("is_sms", isSms);
                jso.put("is_push", isPush);
                jso.put("lat", ((CustomerApplication) getActivity().getApplication()).getLat());
                jso.put("lng", ((CustomerApplication) getActivity().getApplication()).getLng());
                result = jsonPost.sendHTTPData("https://payments.example/Service.svc/notificationsettings", jso);
                JSONObject send = new JSONObject(result);
                JSONObject changed_pin = send.getJSONObject("NotificationSettingsResult");
                // status keeps its previous value if the request or the parsing throws before this
                // line.
                status = changed_pin.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Dismissed first, so the dialog closes even if a later step throws; the catch
                // dismisses it on that path.
                progressDialog.dismiss();
                if (!"00".equals(status)) {
                    balance.setText("Unavailable");
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }
    }

}
