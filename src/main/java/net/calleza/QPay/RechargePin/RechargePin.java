/*
 * Shows the customer's saved recharge pins in a list, fetched from a web service, and lets the
 * user delete one pin or all of them after a confirmation dialog. On view creation, RechargePinAsy
 * posts the app and customer ids read from the local database and fills the shared list from the
 * reply's data array. The adapter reports a tapped delete through the listener callback, which
 * leads to a dialog and the single-pin delete task. The options menu's delete item opens the
 * delete-all dialog, which runs DeletAllRechargePin. The empty layout, progress layout and menu
 * item are switched between states as the replies arrive.
 */
package net.calleza.QPay.RechargePin;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's delete listener, so row delete taps come back here with the row's codes
 * and position.
 */
public class RechargePin extends Fragment implements RechargePinAdapter.OnDeleteListener {
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Static so the static DeletRechargePin task can read appId and id; they hold whatever the
     * most recent onCreate loaded.
     */
    private static String appId, id, lng, lat;
    private RecyclerView recharge_recycle;
    /**
     * The same list object is handed to the adapter, so every add, clear or remove here changes
     * what the adapter shows once it is notified.
     */
    private ArrayList<RechargeModel> rechargeModelArrayList = new ArrayList<>();
    private RechargePinAdapter pinAdapter;
    private LinearLayout recharge_layout, progressLayoutRechargePin;
    /**
     * Set in onCreateOptionsMenu and later shown or hidden by the fetch and delete-all replies.
     */
    private MenuItem menuItem;
    /**
     * Static and shared, so each delete-all run replaces the dialog that its own onPostExecute
     * later dismisses.
     */
    private static QPayProgressDialog qPayProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        // Both ids are read once per creation and then sent with every request this fragment
        // makes.
        appId = QPayCustomerDatabase.getKeyAppId();
        id = QPayCustomerDatabase.getCustomerID();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notification, menu);
        MenuItem itemDelet = menu.findItem(R.id.notification_delet);
        // The delete item starts hidden and is shown only once the fetch returns at least one pin.
        itemDelet.setVisible(false);
        menuItem = itemDelet;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recharge_main, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notification_delet) {
            showDeletsweet();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and hold focus, or the key listener below never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Keys other than back return false so they reach other handlers as usual.
                if (i != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back is consumed on both down and up but acted on only at ACTION_UP, so one
                // press calls onBackPressed once.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().onBackPressed();
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recharge_recycle = view.findViewById(R.id.recharge_recycle);
        recharge_recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recharge_layout = view.findViewById(R.id.recharge_layout);
        progressLayoutRechargePin = view.findViewById(R.id.progressLayoutRechargePin);
        // The empty-state layout stays hidden until the reply shows that there are no pins or the
        // request fails.
        recharge_layout.setVisibility(View.GONE);
        recharge_recycle.setHasFixedSize(true);

        pinAdapter = new RechargePinAdapter(rechargeModelArrayList, this, this);
        recharge_recycle.setAdapter(pinAdapter);

        // The list lives as long as the fragment, not its view, so clearing it before a new fetch
        // stops entries from doubling when the view is created again.
        rechargeModelArrayList.clear();
        // Latitude and longitude are always sent as "0.0" from here.
        new RechargePinAsy(appId, id, "0.0", "0.0").execute();
    }

    @Override
    public void onDeleteParticularRecharge(final String deletBillPayCode, final String deletCRRN, final int position) {

        dialogDeleteParticularRecharge(deletBillPayCode, deletCRRN, position);
    }

    /**
     * Inner, not static, because it updates the fragment's views, list and adapter when the reply
     * arrives.
     */
    public class RechargePinAsy extends AsyncTask<String, String, String> {

        String appId, id, lat, lng;

        public RechargePinAsy(String appId, String id, String lat, String lng) {
            this.appId = appId;
            this.id = id;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the progress layout appears while the
            // background call runs.
            progressLayoutRechargePin.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("appId", appId);
                jsonObject.put("id", id);
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);

                NetworkAPI networkAPI = new NetworkAPI();
                // The raw reply string is returned as is; any exception while building or sending
                // makes the task return null instead.
                String strRest = networkAPI.sendHTTPData("https://api.payments.example/Service.svc/rechargepins", jsonObject);
                return strRest;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null or malformed reply throws here and is handled by the catch, which shows
                // the empty layout.
                JSONObject jsonObject = new JSONObject(s);
                // The data array is read before success, so a reply without data goes to the catch
                // even when success is false.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                boolean success = jsonObject.getBoolean("success");

                if (success) {

                    // Each element must have all seven keys; getString throws on a missing one,
                    // and the catch then shows the empty layout, keeping rows already added.
                    for (int count = 0; count < jsonArray.length(); count++) {
                        // Set inside the loop, so the menu item and layouts change only when the
                        // array has at least one element.
                        menuItem.setVisible(true);
                        progressLayoutRechargePin.setVisibility(View.GONE);
                        recharge_layout.setVisibility(View.GONE);
                        JSONObject website_obj = jsonArray.getJSONObject(count);

                        RechargeModel getRecharge = new RechargeModel();

                        getRecharge.setDate(website_obj.getString("Date"));
                        getRecharge.setAmount(website_obj.getString("Amount"));
                        getRecharge.setBillPayCode(website_obj.getString("BillPayCode"));
                        getRecharge.setPinNo(website_obj.getString("PinNo"));
                        getRecharge.setSerialNo(website_obj.getString("SerialNo"));
                        getRecharge.setCrrn(website_obj.getString("Crrn"));
                        getRecharge.setStan(website_obj.getString("Stan"));
                        rechargeModelArrayList.add(getRecharge);
                    }
                    // One notify after the loop redraws the list once for all rows added.
                    pinAdapter.notifyDataSetChanged();
                    progressLayoutRechargePin.setVisibility(View.GONE);
                    // A successful reply with an empty array hides the progress layout and shows
                    // the empty state, and the delete item stays hidden.
                    if (jsonArray.length() == 0) {
                        recharge_layout.setVisibility(View.VISIBLE);
                    }
                } else {

                    // success false is treated like an empty list.
                    recharge_layout.setVisibility(View.VISIBLE);
                    progressLayoutRechargePin.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressLayoutRechargePin.setVisibility(View.GONE);
                recharge_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public class DeletAllRechargePin extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created fresh on each run and stored in the shared static field that onPostExecute
            // dismisses.
            qPayProgressDialog = new QPayProgressDialog(getActivity());
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("appId", appId);
                jsonObject.put("id", id);
                jsonObject.put("lat", 0.0);
                jsonObject.put("lng", 0.0);
                // "ALL" in crrn with stan "0" is the request this task uses to delete every pin,
                // unlike the single delete, which sends one pin's codes.
                jsonObject.put("crrn", "ALL");
                jsonObject.put("stan", "0");

                NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/deleterechargepin", jsonObject);
                return NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/deleterechargepin", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // When the request failed (no reply, or a reply without success true) the list is
            // kept; otherwise it is cleared and the empty layout shown.
            qPayProgressDialog.dismiss();
            try {
                if (!new JSONObject(s).getBoolean("success")) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            rechargeModelArrayList.clear();
            pinAdapter.notifyDataSetChanged();

            recharge_layout.setVisibility(View.VISIBLE);
            menuItem.setVisible(false);
        }
    }

    /**
     * Static, so it touches no fragment views; it reads only the static appId and id and its own
     * two values.
     */
    public static class DeletRechargePin extends AsyncTask<String, String, String> {

        String crrn, stan;

        /**
         * The first argument is stored as crrn and the second, the bill-pay code, as stan, and
         * both are sent under those keys.
         */
        public DeletRechargePin(String deletCRRN, String deletBillPayCode) {
            this.crrn = deletCRRN;
            this.stan = deletBillPayCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("appId", appId);
                jsonObject.put("id", id);
                jsonObject.put("lat", 0.0);
                jsonObject.put("lng", 0.0);
                jsonObject.put("crrn", crrn);
                jsonObject.put("stan", stan);

                NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/deleterechargepin", jsonObject);
                return NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/deleterechargepin", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Builds the delete-all confirmation from a custom layout; only the proceed button starts a
     * request.
     */
    public void showDeletsweet() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View pairDialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        final TextView dialogMsg = pairDialogView.findViewById(R.id.dialog_msg);
        final TextView dialogTitle = pairDialogView.findViewById(R.id.text_title);
        final ImageView icon = pairDialogView.findViewById(R.id.img_icon);

        // The warning icon is tinted yellow with MULTIPLY, which combines the colour with the
        // drawable's own pixels.
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_yellow), PorterDuff.Mode.MULTIPLY);

        dialogTitle.setText("Are You Sure?");
        dialogMsg.setText("Do you want to delete all Recharge Pin ?");

        dialog.setView(pairDialogView);
        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        dialog.setCancelable(false);

        final Dialog d = dialog.create();
        // A transparent window background lets the custom layout's own shape and background show
        // instead of the default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View proceed_txt = pairDialogView.findViewById(R.id.proceed_txt);
        View cancel_txt = pairDialogView.findViewById(R.id.cancel_txt);

        // on click cancel button
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is started before dismissing; the list is cleared only later, in its
                // onPostExecute, if the reply reports success.
                new DeletAllRechargePin().execute();
                d.dismiss();
            }
        });
        // Size is set after show, because the window's attributes are applied once the dialog is
        // showing.
        d.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp turned into pixels; at density 2.0 the dialog is 560 by 680 pixels, at
        // 1.5 it is 420 by 510.
        int width = (int) (280 * density);
        int height = (int) (340 * density);

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(lp);
    }

    /**
     * Same dialog layout and sizing as the delete-all dialog, but confirming removes a single pin
     * at the given adapter position.
     */
    public void dialogDeleteParticularRecharge(final String deletBillPayCode, final String deletCRRN, final int position) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View pairDialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        final TextView dialogMsg = pairDialogView.findViewById(R.id.dialog_msg);
        final TextView dialogTitle = pairDialogView.findViewById(R.id.text_title);
        final ImageView icon = pairDialogView.findViewById(R.id.img_icon);

        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_yellow), PorterDuff.Mode.MULTIPLY);

        dialogTitle.setText("Are You Sure?");
        dialogMsg.setText("Do you want to delete this Recharge Pin ?");

        dialog.setView(pairDialogView);
        dialog.setCancelable(false);

        final Dialog d = dialog.create();
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View proceed_txt = pairDialogView.findViewById(R.id.proceed_txt);
        View cancel_txt = pairDialogView.findViewById(R.id.cancel_txt);

        // on click cancel button
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs in the background while the row is removed from the list
                // straight away, without waiting for the server's reply.
                new DeletRechargePin(deletCRRN, deletBillPayCode).execute();
                // position must be a valid index into the current list, or remove throws
                // IndexOutOfBoundsException.
                rechargeModelArrayList.remove(position);
                // The adapter is handed the updated list after the removal so its rows match the
                // shortened list.
                pinAdapter.notifiyDataSetChangedDelete(rechargeModelArrayList);
                d.dismiss();
            }
        });
        d.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // The same 280 by 340 dp size as the delete-all dialog, turned into pixels with the screen
        // density.
        int width = (int) (280 * density);
        int height = (int) (340 * density);

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(lp);
    }
}
