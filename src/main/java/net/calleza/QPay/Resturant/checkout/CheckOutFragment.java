/*
 * Shows the cart at checkout, works out the bill and posts the order to the server. onCreate opens
 * the customer database, reads the customer's details and opens a cursor over the cart table.
 * onViewCreated reads the restaurant details and the VAT and service charge percentages from the
 * "restaurant_menu" prefs, binds the cursor through CheckOutListCursorAdapter, and runs the chain
 * setSubtotal, serViceCharge, totalVat, grandTotal. That chain fills the shared fields subtotal,
 * serviceCharge, vatAmount and grandTotalAmount. The proceed button saves the formatted totals to
 * prefs and runs Postorder, which sends the order as JSON and, on success, swaps in the payment
 * fragment.
 */
package net.calleza.QPay.Resturant.checkout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.ResturantActivity;
import net.calleza.QPay.Resturant.itemMenu.MenuListModel;
import net.calleza.QPay.Resturant.location.DeliveryLocationActivity;
import net.calleza.QPay.Resturant.resturantPayment.ResturantPaymentFragment;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOutFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Filled from the database only when proceed is tapped; these rows become the order's Details
     * array.
     */
    ArrayList<MenuListModel> menuItems;
    ListView cartList;
    Button proceedButton;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private SQLiteDatabase db;
    String customerId;
    String appId;
    String restaurantName;
    String restaurantAddress;
    String restaurantImageUrl;
    String restaurantId;
    TextView restaurantNameView;
    TextView restaurantLocationView;
    ImageView restaurantImage;
    TextView clearAllView;
    TextView subtotalView;
    TextView totalView;
    TextView vatView;
    TextView serviceChargeView;
    TextView vatPercentView;
    TextView serviceChargePercentView;
    TextView customerNameView;
    TextView locationView;
    LinearLayout addLocationLayout;
    TextView phoneView;
    String recipientName;
    String recipientPhone;
    double recipientLat;
    double recipientLng;
    QPayProgressDialog progressDialog;
    /**
     * Opened in onCreate and shared with cartAdapter. It is requeried in place after deletions and
     * closed in onDestroy.
     */
    Cursor cartCursor;
    CheckOutListCursorAdapter cartAdapter;
    String restaurantPrefsName="restaurant_menu";
    String restaurantMenuPrefsName="restaurant_menu";
    SharedPreferences restaurantPrefs;
    String logTag="tester";
    String streetAddress;
    /**
     * Both percentages are plain numbers: 13 means 13%. A missing pref key reads as 0, which makes
     * that charge 0.
     */
    float vatPercent;
    float serviceChargePercent;
    SharedPreferences deliverPrefs;
    String deliveryAddress;
    String vatKey="Vat";
    String serviceChargeKey="ServiceCharge";
    /**
     * These four values only hold meaning after setSubtotal has run its chain. Postorder and the
     * proceed handler send whatever they hold at that moment.
     */
    double subtotal;
    double serviceCharge;
    double vatAmount;
    double grandTotalAmount;
    CheckBox onLocationCheckBox;
    /**
     * Mirrors onLocationCheckBox and is sent as IsAtRestaurant.
     */
    boolean isAtRestaurant=false;
    /**
     * Measures every row at the list's width and sums their heights plus the dividers between
     * them, then fixes the list's height so all rows show at once without the list scrolling
     * itself. Example: 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The size is the list's current width, but the mode is UNSPECIFIED, so rows are not
        // limited by it.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as convertView, so the adapter can rebind the
            // same view for each row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than there are rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Called by a row's clear icon with that row's ItemId. It deletes the row from the database
     * and requeries the shared cursor so the list matches the table. It then resizes the list and
     * recomputes every total. If the cart is now empty, it goes back to ResturantActivity and
     * finishes this activity.
     */
    public void deletItem(String itemId){
        QPayCustomerDatabase.deletCart(itemId);
        // Refreshes the existing cursor in place, so cartCursor and the adapter keep pointing at
        // the same object.
        cartAdapter.getCursor().requery();
        cartAdapter.notifyDataSetChanged();
        Utility.setDynamicHeight(cartList);
        setSubtotal();
        if(cartAdapter.getCursor().getCount()<=0){
            startActivity(new Intent(getActivity(), ResturantActivity.class));
            getActivity().finish();
        }


    }
    /**
     * Must run after serViceCharge, which also sets vatAmount. Example: subtotal 1000, service
     * charge 10% gives 100, VAT 13% on 1100 gives 143, so the total is 1243.
     */
    public void grandTotal(){
            grandTotalAmount=(subtotal+serviceCharge+vatAmount);
        new Decimalformate();
        totalView.setText(Decimalformate.decimalFormate(String.valueOf(grandTotalAmount)));
    }
    /**
     * VAT is charged on the subtotal plus the service charge, not on the subtotal alone. With 1000
     * + 100 at 13%, vatAmount is 143.
     */
    public void totalVat(double serviceCharge){
        double amount=subtotal+serviceCharge;
        vatAmount = amount * (vatPercent / 100.0);
        new Decimalformate();
        vatView.setText(Decimalformate.decimalFormate(String.valueOf(vatAmount)));
    }
    /**
     * Service charge is a percentage of the subtotal only. It is shown with String.valueOf rather
     * than through Decimalformate, and it then feeds totalVat because VAT depends on it.
     */
    public void serViceCharge(){
      serviceCharge= (subtotal * (serviceChargePercent/100.0));
        String text=String.valueOf(serviceCharge);
        serviceChargeView.setText(text);
        totalVat(serviceCharge);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database helper. db keeps the writable handle used for the cart query and is
        // closed in onDestroy.
        QPayCustomerDatabase=new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        db=QPayCustomerDatabase.getWritableDatabase();
        // onResume overwrites these values with the "deliver" prefs when those hold them.
        recipientName=QPayCustomerDatabase.getFirstName()+" "+QPayCustomerDatabase.lastName();
        recipientPhone=QPayCustomerDatabase.getCustomerPhone();
        customerId=QPayCustomerDatabase.getCustomerID();
        appId=QPayCustomerDatabase.getKeyAppId();
        // Cart rows newest first (highest _id at the top). The cursor stays open for the adapter's
        // whole life.
        cartCursor=db.rawQuery("SELECT *  FROM cart ORDER BY _id"+" "+"DESC",null);
        String hello=("onCreate: "+QPayCustomerDatabase.getSubTotal());




    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.add_to_checkout,container,false);
    }
    @Override
    public void onResume() {
        // Runs again when DeliveryLocationActivity returns, so edited delivery details are picked
        // up here. Missing name and phone keep the customer's own; other missing keys read as "".
        deliverPrefs = getActivity().getSharedPreferences("deliver", Context.MODE_PRIVATE);
        recipientName = deliverPrefs.getString("name", recipientName);
        recipientPhone = deliverPrefs.getString("phone", recipientPhone);
        // Passed later to the payment fragment as RecipientAddress, while the "location" value
        // below is what gets posted.
        streetAddress = deliverPrefs.getString("streed_address", "");
        deliveryAddress = deliverPrefs.getString("location", "");
        // The views were found in onViewCreated, which runs before onResume.
        locationView.setText(deliveryAddress);
        phoneView.setText(recipientPhone);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The cursor is closed before the database it came from. Both stay open until here because
        // the adapter reads the cursor while the view exists.
        if (cartCursor != null) {
            cartCursor.close();
        }
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    /**
     * Takes the subtotal from the database rather than summing the cursor rows, then recomputes
     * the charges and the total. It runs on view creation and after each deletion, and needs the
     * views and percentages loaded in onViewCreated.
     */
    public void setSubtotal(){
        subtotal=(QPayCustomerDatabase.getSubTotal());
        new Decimalformate();
        subtotalView.setText(String.valueOf(Decimalformate.decimalFormate(String.valueOf(subtotal))));
        serViceCharge();
        grandTotal();

    }
    @Nullable
    public void setIcon(ImageView imageView, String url) {
        if (url != null && !url.isEmpty()) {
            Picasso.get()
                    .load(url)
                    .error(R.drawable.ic_atm_default_icon) // will be displayed if an error occurs
                    .placeholder(R.drawable.ic_atm_default_icon)
                    .into(imageView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CheckOutActivity) getActivity()).setToolbarTitle("Order Summary");

        // Missing string keys read as null; missing percentages read as 0.
        restaurantPrefs = getActivity().getSharedPreferences(restaurantPrefsName, Context.MODE_PRIVATE);
        restaurantId = restaurantPrefs.getString("id", null);
        restaurantName = restaurantPrefs.getString("name", null);
        restaurantAddress = restaurantPrefs.getString("address", null);
        restaurantImageUrl = restaurantPrefs.getString("imgUrl", null);
        vatPercent=restaurantPrefs.getFloat(vatKey, 0);
        serviceChargePercent=restaurantPrefs.getFloat(serviceChargeKey, 0);
        restaurantImage = view.findViewById(R.id.image_restaurant);
        restaurantNameView = view.findViewById(R.id.name_restaurant);
        restaurantLocationView = view.findViewById(R.id.location_restaurant);
        cartList=view.findViewById(R.id.cartList);
        clearAllView=view.findViewById(R.id.clear_all);
        subtotalView=view.findViewById(R.id.subtotal);
        vatView=view.findViewById(R.id.vat);
        totalView=view.findViewById(R.id.total);
        serviceChargeView=view.findViewById(R.id.serviceCharge);
        vatPercentView=view.findViewById(R.id.vat_percent);
        serviceChargePercentView=view.findViewById(R.id.servicecharge_percent);
        customerNameView=view.findViewById(R.id.name);
        locationView=view.findViewById(R.id.location);
        addLocationLayout=view.findViewById(R.id.add_location);
        proceedButton=view.findViewById(R.id.proceed);
        onLocationCheckBox=view.findViewById(R.id.onLocationCheck);
        onLocationCheckBox.setOnCheckedChangeListener(this);
        proceedButton.setOnClickListener(this);
        addLocationLayout.setOnClickListener(this);
        phoneView=view.findViewById(R.id.phone);
        customerNameView.setText(recipientName);
        // The labels cut the percentages to whole numbers, so 12.5 shows as "Vat 12%", while the
        // sums use the full float.
        vatPercentView.setText("Vat "+(int)vatPercent+"%");
        serviceChargePercentView.setText("Service Charge "+(int)serviceChargePercent+"%");
        clearAllView.setOnClickListener(this);


        setIcon(restaurantImage,restaurantImageUrl);
        restaurantNameView.setText(restaurantName);
        restaurantLocationView.setText(restaurantAddress);
         // The adapter gets this fragment so that row clear icons can call deletItem.
         cartAdapter = new CheckOutListCursorAdapter(getContext(), cartCursor,this);
        cartList.setAdapter(cartAdapter);
        setSubtotal();
       // Consumes only ACTION_MOVE so the list never scrolls on its own, while taps still reach
       // the rows.
       cartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Runs after the adapter is set, since measuring needs the rows.
        setListViewHeightBasedOnChildren(cartList);
        // onResume runs after this and reads the same "deliver" prefs again.
        deliverPrefs = getActivity().getSharedPreferences("deliver", Context.MODE_PRIVATE);
        deliveryAddress= deliverPrefs.getString("location", "");
        locationView.setText(deliveryAddress);
        phoneView.setText(recipientPhone);
        String log="onViewCreated: "+deliveryAddress+" /n "+recipientPhone;

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proceed:
                // Saves the formatted totals in the restaurant prefs with a blocking commit before
                // posting, so they are already stored when later screens read them.
                menuItems = QPayCustomerDatabase.getAllReminders();
                SharedPreferences.Editor editor = restaurantPrefs.edit();
                new Decimalformate();
                editor.putString("total_vat", Decimalformate.decimalFormate(String.valueOf(vatAmount)));
                new Decimalformate();
                editor.putString("total_subtotal", Decimalformate.decimalFormate(String.valueOf(subtotal)));
                new Decimalformate();
                editor.putString("total_service_charge", Decimalformate.decimalFormate(String.valueOf(serviceCharge)));
                new Decimalformate();
                editor.putString("total_grand", Decimalformate.decimalFormate(String.valueOf(grandTotalAmount)));
                editor.commit();
                String vat="onClick: "+vatAmount+subtotal+serviceCharge+grandTotalAmount;
                // The task reads the fragment's fields from its background thread, so it sends the
                // values they hold when it runs.
                new Postorder(menuItems).execute();
                break;
            case R.id.clear_all:
                // Empties the whole cart and goes back to the restaurant screen.
                QPayCustomerDatabase.deletCartAll();
                startActivity(new Intent(getActivity(), ResturantActivity.class));
                getActivity().finish();
                break;
               // The delivery screen's results come back through the "deliver" prefs that onResume
               // reads on return.
               case R.id.add_location:
                startActivity(new Intent(getActivity(), DeliveryLocationActivity.class));

        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.onLocationCheck:
                isAtRestaurant = isChecked;
                break;
        }
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread. doInBackground builds and sends the
     * order, returning the raw response, or "" if anything throws. onPostExecute parses that
     * response and either moves on to payment or shows a snackbar.
     */
    public class Postorder extends AsyncTask<String, String, String> {
        ArrayList<MenuListModel> orders;

        public Postorder(ArrayList<MenuListModel> orders) {
            this.orders=orders;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new QPayProgressDialog(getContext());
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI apicalled = new NetworkAPI();
            String url = "https://portal.payments.example/api/merchantrestaurant/postorder";
            String result = "";
            try {
               // Discount is always 0.0. With Android's org.json, put with a null value removes
               // the key, so TermId and BranchId are left out of the body.
               JSONObject postData = new JSONObject();
               postData.put("Id", restaurantId);
               postData.put("CustId", customerId);
               postData.put("AppId", appId);
               postData.put("SubTotal",subtotal);
               postData.put("ServiceCharge", serviceCharge);
               postData.put("Vat", vatAmount);
               postData.put("Discount",0.0);
               postData.put("Total", grandTotalAmount);
               postData.put("Lat",((CustomerApplication)getActivity().getApplication()).getLat());
               postData.put("Lng",((CustomerApplication)getActivity().getApplication()).getLng());
               postData.put("TermId",null);
               postData.put("IsCust",true);
               postData.put("IsAtRestaurant",isAtRestaurant);
               postData.put("BranchId",null);
               postData.put("RecipientName",recipientName);
               postData.put("RecipientAddress",deliveryAddress);
               postData.put("RecipientLat",recipientLat);
               postData.put("RecipientLng",recipientLng);
               postData.put("RecipientPhone",recipientPhone);
                JSONArray postArray=new JSONArray();
               // The array is attached before it is filled; the JSONObject holds the same array,
               // so items added below still appear in Details.
               postData.put("Details",postArray);
               JSONObject post;
                for (int i = 0; i < orders.size(); i++) {
                    post=new JSONObject();
                   post.put("ItemId", orders.get(i).getItemId());
                   post.put("Rate", orders.get(i).getRate());
                   post.put("Quantity",orders.get(i).getCount());
                   // Line total = rate × count, e.g. 250 × 3 = 750.
                   post.put("Total",orders.get(i).getRate()*orders.get(i).getCount());
                   postArray.put(post);

                }

                result = NetworkAPI.sendHTTPData(url, postData);
                String log="doInBackground: "+result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try{
                // An empty result, from a failed request, throws here and falls into the catch,
                // which shows the same snackbar as a false "success".
                JSONObject postResult = new JSONObject(result);
                boolean success = postResult.getBoolean("success");
                if (success) {
                    JSONArray dataArray = postResult.getJSONArray("data");
                    // Only the first element of "data" is read. Its OrderId is stored under "data"
                    // in the restaurant prefs for the payment step.
                    JSONObject dataObject = dataArray.getJSONObject(0);
                    String order = dataObject.getString("OrderId");
                    SharedPreferences.Editor editor = restaurantPrefs.edit();
                    editor.putString("data", order);
                    editor.commit();
                    // Replaces this fragment in the same container and passes the street address
                    // as an argument.
                    Fragment fragment = new ResturantPaymentFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_checkout, fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("RecipientAddress", streetAddress);
                    //set Fragmentclass Arguments
                    fragment.setArguments(bundle);
                    ft.commit();
                }else{
                    new Utility();
                    Utility.showSnackbar(cartList, "Unable to post order");
                }
            } catch (Exception e) {
                e.printStackTrace();
                new Utility();
                Utility.showSnackbar(cartList, "Unable to post order");

            }
        }
    }
}
