/*
 * Lists the customer's notifications, loaded page by page from a notification web service, and
 * supports deleting one item or all of them. onCreate reads the app id and customer id from the
 * local database into static fields that every task uses. onViewCreated starts the first load,
 * attaches the adapter, and adds an endless-scroll listener that requests further pages of 20.
 * NotificationAsy appends parsed rows to the list it shares with NotificationAdapter,
 * DeletNotification empties that list after a delete-all, and the adapter starts
 * DeletNotificationItem for each single row. The delete-all menu item stays hidden until rows are
 * shown.
 */
package net.calleza.QPay.Notification;

import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.EndlessRecyclerOnScrollListener;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationViewer extends Fragment {

    /**
     * These are static so the static DeletNotificationItem can read them; they are set in onCreate
     * and stay null if the database read throws on first use.
     */
    public static String appId, id;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private FrameLayout progressBar;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout progressNotification;
    public LinearLayout no_notification;
    public TextView no_of_notification;
    /**
     * The single list passed to the adapter: loads append to it, delete-all clears it, and the
     * adapter removes single rows from it.
     */
    private ArrayList<NotificationMode> notificaionArray = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    private RecyclerView notification_recycle;
    public QPayProgressDialog qPayProgressDialog;
    public MenuItem menuItem;
    /**
     * Page number sent to the service; it starts at 1 and grows on every end-of-list signal, even
     * when no request follows.
     */
    private int count = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setHasOptionsMenu(true);
        // Any failure is only printed, so appId and id keep their previous values and the screen
        // still loads with them.
        try {
            QPayCustomerDatabase = new QPayCustomerDatabase(getActivity());
            QPayCustomerDatabase.getReadableDatabase();
            QPayCustomerDatabase.getWritableDatabase();

            appId = QPayCustomerDatabase.getKeyAppId();
            id = QPayCustomerDatabase.getCustomerID();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater m) {
        super.onCreateOptionsMenu(menu,m);
        m.inflate(R.menu.menu_notification,menu);

        MenuItem mi = menu.findItem(R.id.notification_delet);

        // The item stays hidden until a load returns rows; the reference is kept so the tasks and
        // the adapter can toggle it.
        mi.setVisible(false);
        menuItem = mi;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_main,container,false);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {

        if (mi.getItemId() == R.id.notification_delet){
        showDeletsweet();
        }
        return super.onOptionsItemSelected(mi);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus to receive key events, which lets it catch the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key release is handled, so one press calls onBackPressed once instead
                // of on both down and up; returning true consumes it.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // handle back button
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

        no_notification = (LinearLayout)view.findViewById(R.id.no_notification);
        progressBar = (FrameLayout)view.findViewById(R.id.progressBar);
        notification_recycle = (RecyclerView)view.findViewById(R.id.notification_recycle);
        progressNotification = (LinearLayout) view.findViewById(R.id.progressNotification);
        no_of_notification = (TextView)view.findViewById(R.id.no_of_notification);
        // The count label stays hidden until a load reports at least one row.
        no_of_notification.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notification_recycle.setLayoutManager(linearLayoutManager);

        progressBar.setVisibility(View.GONE);
        progressNotification.setVisibility(View.GONE);

        // The first page uses count 1, passes coordinates as the strings "0.0", and sets iniLoad
        // true so the full-screen progressBar is used.
        new NotificationAsy(appId, id, "0.0", "0.0", count, true).execute();

        // execute() runs onPreExecute on this thread before returning, so progressBar is already
        // visible here; this line only touches the smaller indicator.
        progressNotification.setVisibility(View.GONE);


        // The adapter is created after the task starts, but onPostExecute runs later on the main
        // thread, so notificationAdapter is set before results arrive.
        notificationAdapter = new NotificationAdapter(notificaionArray,this);
        notification_recycle.setAdapter(notificationAdapter);

        notification_recycle.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                count++;
                // A new page is requested only when every page so far came back full. With 40 rows
                // and count now 3, page 3 is requested; with 37 rows the last page was short, so
                // nothing is sent. An empty list (0 % 20 == 0) still requests.
                if (notificaionArray.size() % 20 == 0) {
                    new NotificationAsy(appId, id, "0.0", "0.0", count, false).execute();
                }
            }
        });


    }


    /**
     * Builds a custom confirmation dialog; only its proceed button starts the delete-all task.
     */
    public void showDeletsweet(){

        androidx.appcompat.app.AlertDialog.Builder builder = new  androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View mView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);

        //build the dialog
        TextView dialogMsg = (TextView)mView.findViewById(R.id.dialog_msg);
        TextView dialogTitle = (TextView)mView.findViewById(R.id.text_title);

        ImageView imageView = (ImageView)mView.findViewById(R.id.img_icon);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning_filled));
        dialogTitle.setText("ARE YOU SURE?");

        dialogMsg.setText("Do you want to delete all notifications ?");

        builder.setView(mView);
        // The dialog is not cancelable, so only the two buttons close it.
        builder.setCancelable(false);

        final Dialog dialog = builder.create();

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View a_btn = mView.findViewById(R.id.cancel_txt);
        a_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Proceed button deletes all notifications
        View d_btn = mView.findViewById(R.id.proceed_txt);
        d_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "ALL" is sent as the notificationId; the task resets the local list only if the
                // reply is not a failure.
                new DeletNotification("ALL").execute();

                dialog.dismiss();
            }
        });


        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // Set layout dimensions
        float densityDpi = getResources().getDisplayMetrics().density;
        // The size is given in dp and converted to pixels: at density 2.0 this is 560 × 680 px,
        // applied after show() once the window exists.
        lp.width =  (int) (densityDpi * 280) ;
        lp.height = (int) (densityDpi * 340);

        // Set layout gravity
        lp.gravity = Gravity.CENTER;

        // Apply layout params to the dialog window
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * Fetches one page of notifications and merges it into the shared list; iniLoad selects which
     * progress view is shown and whether a failure reply shows the empty view.
     */
    public class NotificationAsy extends AsyncTask<String, String, String> {

        String appId, customerId, latitude, longitude;
        int pageNumber;
        /**
         * True for the first page, which uses the full-screen progressBar; false for
         * scroll-triggered pages, which use the small progressNotification.
         */
        boolean iniLoad = false;

        public NotificationAsy(String appId, String customerId, String latitude, String longitude, int pageNumber, boolean iniLoad) {
            this.appId = appId;
            this.customerId = customerId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.pageNumber = pageNumber;
            this.iniLoad = iniLoad;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (iniLoad) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressNotification.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

                try {

                    JSONObject params_json = new JSONObject();
                    params_json.put("appId", appId);

                    params_json.put("id", customerId);

                    params_json.put("lat", latitude);
                    params_json.put("lng", longitude);
                    params_json.put("page", pageNumber);
                    // Page size 20, which matches the % 20 check in onLoadMore.
                    params_json.put("offset", 20);

                    NetworkAPI netHandler = new NetworkAPI();
                    String data = netHandler.sendHTTPData("https://api.wallet.example/Service.svc/notification", params_json);

                    return data;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }



            // A null result reaches onPostExecute, where the JSON parse throws and the catch shows
            // the empty view if no rows are loaded.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hides whichever indicator onPreExecute showed for this task.
            if (iniLoad) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressNotification.setVisibility(View.GONE);
            }


            try {
                // The reply must be an object holding "data", "success" and, for non-empty pages,
                // "NoOfRec". "data" is read before "success", so a reply without it goes to the
                // catch even when it reports failure.
                JSONObject response = new JSONObject(s);
                JSONArray notifi = response.getJSONArray("data");
                boolean success = response.getBoolean("success");

                if (success) {

                    if (notifi.length() > 0) {
                        menuItem.setVisible(true);
                        no_notification.setVisibility(View.GONE);

                        // The label shows the server's total rather than the number of loaded
                        // rows: 20 rows loaded with NoOfRec 45 reads "45 Notifications".
                        String total_rec = response.getString("NoOfRec");

                        no_of_notification.setVisibility(View.VISIBLE);

                        no_of_notification.setText(total_rec +" Notifications");



                        // Each entry is appended after any earlier pages. A missing key throws
                        // into the catch after the rows before it were already added, and the
                        // notify call below is then skipped.
                        for (int counter = 0; counter < notifi.length(); counter++) {

                            no_notification.setVisibility(View.GONE);

                            JSONObject ordinate = notifi.getJSONObject(counter);

                            NotificationMode md = new NotificationMode();
                            md.setDate(ordinate.getString("Date"));
                            md.setTitle(ordinate.getString("Title"));
                            md.setMessage(ordinate.getString("Message"));
                            md.setId(ordinate.getString("Id"));

                            notificaionArray.add(md);

                        }

                        notificationAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the rows already loaded on screen; the empty
                        // view appears only when nothing has been loaded.
                        if (notificaionArray.isEmpty()) {
                            no_notification.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A failure reply on a later page leaves the current rows and views unchanged.
                    if (iniLoad) {
                        no_notification.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception ex) {
                // Reached for a null reply or bad JSON; the empty view appears only when no rows
                // are loaded yet.
                if (notificaionArray.isEmpty()) {
                    no_notification.setVisibility(View.VISIBLE);
                }
                ex.printStackTrace();
            }



        }
    }

    /**
     * Sends a delete for one id, or "ALL" from the confirm dialog, with the stored coordinates.
     * The local list is cleared only when the reply is not a failure.
     */
    public class DeletNotification extends AsyncTask<String, String, String> {

        /**
         * Either a single server id or "ALL".
         */
        String notificationId;

        public DeletNotification(String notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment's field so onPostExecute dismisses the same dialog it opened.
            qPayProgressDialog = new QPayProgressDialog(getContext());
            qPayProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                JSONObject params_json = new JSONObject();
                params_json.put("appId", appId);
                params_json.put("id", id);
                // Sends the stored coordinates from LatLngPref, while page loads send "0.0".
                params_json.put("lat", LatLngPref.getLat());
                params_json.put("lng", LatLngPref.getLng());

                params_json.put("notificationId", notificationId);


                NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/deletenotification", params_json);
                String data = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/deletenotification", params_json);

                return data;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The local list and views are reset unless the result is null or reports failure.
            qPayProgressDialog.dismiss();
            boolean ok = s != null;
            try {
                // optBoolean defaults to true, so "{}" counts as success and {"success":false}
                // does not. Non-JSON text throws before the assignment, which leaves ok true.
                ok = ok && new JSONObject(s).optBoolean("success", true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!ok) {
                return;
            }
            menuItem.setVisible(false);

            // Clearing the shared list makes the adapter show zero rows after the notify below.
            notificaionArray.clear();
            no_of_notification.setVisibility(View.GONE);
            no_notification.setVisibility(View.VISIBLE);

            notificationAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Static, so it holds no fragment reference: it reads the static appId and id and its
     * onPostExecute does nothing with the reply.
     */
    public static class DeletNotificationItem extends AsyncTask<String, String, String> {
        boolean silent;
        String notificationId;


        public DeletNotificationItem(String notificationId, boolean silent) {
            this.notificationId = notificationId;
            this.silent = silent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                JSONObject params_json = new JSONObject();
                params_json.put("appId", appId);
                params_json.put("id", id);
                // Numeric zeros are sent here, unlike the stored coordinates that
                // DeletNotification uses.
                params_json.put("lat", 0.0);
                params_json.put("lng", 0.0);

                params_json.put("notificationId", notificationId);


                String data = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/deletenotification", params_json);


                String netHandler = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/deletenotification", params_json);

                return netHandler;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }


}
