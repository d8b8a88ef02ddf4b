/*
 * Shows the restaurants of one merchant, using arguments set by RestaurantListActivity. When the
 * view is created, it reads those arguments and asks the activity to apply the title, background
 * and icon. It then starts the ResturantList task, which posts the customer id, app id and
 * restaurant id to the server off the main thread and builds the list on the main thread from the
 * reply. The parsed rows go into restaurantList, which backs a ResturantListAdapter, and the
 * search box filters that adapter once it exists. The progress dialog, the no_store view and the
 * preferences are fields shared between the fragment and its inner task.
 */
package net.calleza.QPay.Resturant.itemList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.DividerItemDecoration;
import net.calleza.QPay.Resturant.maincatrgory.ResturantCategoryModel;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResturantItemListFragment extends Fragment {
    RecyclerView recyclerView;
    QPayProgressDialog progressDialog;
    /**
     * These name the private preferences file and the key under which the last received restaurant
     * array is stored.
     */
    String preferencesName = "list";
    String cacheKey = "list";
    SharedPreferences preferences;
    String cachedJson;
    String tag = "devuser";
    /**
     * Filled by the task and handed to the adapter as its backing list. The adapter's filter later
     * swaps its own reference, not this list.
     */
    ArrayList<ResturantListModel> restaurantList = new ArrayList<>();
    ResturantListAdapter adapter;
    String restaurantId;
    String backgroundUrl;
    String iconUrl;
    ImageView iconView;
    EditText searchField;
    TextView categoryText;
    String restaurantName;
    String customerId;
    String appId;
    QPayCustomerDatabase customerDatabase;
    LinearLayout backgroundLayout;
    private List<ResturantCategoryModel> origMerchantMenuInfo;
    private List<ResturantCategoryModel> merchantMenuList;
    private LinearLayout no_store;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Customer id and app id are read here, before onViewCreated, because the task started
        // there sends them to the server.
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();
        customerId = customerDatabase.getCustomerID();
        appId = customerDatabase.getKeyAppId();
        // deletCartAll runs on every creation of this fragment, including after recreation.
        customerDatabase.deletCartAll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resturant_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle set by RestaurantListActivity before committing supplies all four
        // values. getActivity must return that activity for the casts below to succeed.
        preferences = getActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        restaurantId = getArguments().getString("id");//restaurant id
        backgroundUrl = getArguments().getString("background");
        iconUrl = getArguments().getString("icon");
        restaurantName = getArguments().getString("name");
        ((RestaurantListActivity) getActivity()).setTitleToolbar(restaurantName + " List");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_review);
        iconView = view.findViewById(R.id.icon);
        backgroundLayout = view.findViewById(R.id.list_background);
        categoryText = view.findViewById(R.id.text_category);
        categoryText.setText(restaurantName);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));

        ((RestaurantListActivity) getActivity()).setBackground(backgroundUrl, backgroundLayout);
        ((RestaurantListActivity) getActivity()).setIcon(iconView, iconUrl);
        no_store = (LinearLayout) view.findViewById(R.id.no_store);
        // The task starts each time the view is created, so a recreated view loads again from the
        // server.
        new ResturantList(customerId, appId, restaurantId).execute();
        searchresturant(view);
    }

    public void searchresturant(View view) {
        searchField = (EditText) view.findViewById(R.id.search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is only set after a successful load. Text typed before the list arrives
                // is not applied to it later.
                if (adapter != null) {

                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Inner task that uses the fragment's fields (progressDialog, preferences, no_store,
     * recyclerView, restaurantList) on the main thread in onPreExecute and onPostExecute. Only the
     * HTTP call runs in the background.
     */
    public class ResturantList extends AsyncTask<String, String, String> {
        String customerId;
        String appId;
        String restaurantId;

        public ResturantList(String customerId, String appId, String restaurantId) {//constructor
            this.customerId = customerId;
            this.appId = appId;
            this.restaurantId = restaurantId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the fragment field so that onPostExecute can dismiss it.
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkAPI networkAPI = new NetworkAPI();
            // Starts empty, so a failed request still returns a string. onPostExecute then fails
            // to parse this empty response as JSON and shows no_store.
            String responseText = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Tags.CUST_ID, customerId);
                jsonObject.put(Tags.APPID_S, appId);
                jsonObject.put(Tags.ID, restaurantId);
                responseText = NetworkAPI.sendHTTPData("https://appportal.payments.example/api/merchantrestaurant/RestaurantInfo", jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return responseText;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissal is wrapped so that a failure here does not stop the list from being
                // built.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean(Tags.SUCESS)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // The data array is written to preferences and read straight back. apply
                    // updates the in-memory copy at once, so the read returns the array just
                    // received even before the disk write finishes.
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString(cacheKey, jsonArray.toString());
                    editor.apply();

                    cachedJson = preferences.getString(cacheKey, null);
                    JSONArray stores = new JSONArray(cachedJson);
                    // An empty array shows no_store; a non-empty one hides it before the rows are
                    // parsed.
                    if (stores.length() > 0) {
                        no_store.setVisibility(View.GONE);
                        for (int i = 0; i < stores.length(); i++) {
                            ArrayList<String> openingHours = new ArrayList<>();
                            JSONObject store = stores.getJSONObject(i);
                            ResturantListModel restaurantModel = new ResturantListModel();
                            restaurantModel.setId(store.getString(Tags.ID_S));
                            restaurantModel.setBackgroundImage(store.getString(Tags.BACKGROUND_IMAGE));
                            restaurantModel.setAddress(store.getString(Tags.ADDRESS));
                            restaurantModel.setRating(store.getString(Tags.RATING));
                            restaurantModel.setRestaurant(store.getString(Tags.RESTURANT));
                            restaurantModel.setImageUrl(store.getString(Tags.IMGURL_S));
                            restaurantModel.setCuisine(store.getString(Tags.CAUSINE));

                            // Each store must carry an OpeningHour array with at least two
                            // entries. The first two are kept in order, and the adapter joins them
                            // with a space. A missing field or a shorter array throws, and the
                            // outer catch turns that into the no_store view with no adapter set.
                            JSONArray openingHour = store.getJSONArray("OpeningHour");
                            openingHours.add(openingHour.getString(0));
                            openingHours.add(openingHour.getString(1));
                            restaurantModel.setResturantListModels(openingHours);
                            restaurantList.add(restaurantModel);
                        }
                        // The adapter is created only after every row parses, over the same
                        // restaurantList instance.
                        adapter = new ResturantListAdapter(restaurantList, getContext());

                        recyclerView.setAdapter(adapter);

                    } else {
                        no_store.setVisibility(View.VISIBLE);

                    }

                } else {
                    no_store.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any parse or field error ends here and shows no_store; this includes the empty
                // response from a failed request. The inner try keeps a failure while showing it
                // from escaping.
                e.printStackTrace();
                try {
                    no_store.setVisibility(View.VISIBLE);

                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        }
    }
}
