/*
 * Shows one merchant's menu: a header with the merchant's image, name and address, a horizontal
 * strip of categories, and a vertical list of items, plus a cart badge in the options menu and a
 * cart bar. onCreate opens the customer database and reads the app and customer ids. onViewCreated
 * saves the merchant arguments to preferences and starts GetMenuAndCategory, whose result fills
 * the shared categories and menuItems lists, caches the raw items, VAT and service charge in
 * preferences, and binds both adapters. The adapters call back into the public cart methods here,
 * which write the cart table and refresh the badge through totalItemCart.
 */
package net.calleza.QPay.Resturant.itemMenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.NearByShop.NearbyShopListActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Resturant.addtocart.CartListActivity;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for both the cart bar and the cart action view; onClick tells
 * them apart by view id.
 */
public class MenuItemFragment extends Fragment implements View.OnClickListener{

    RecyclerView menuListRecycler;
    RecyclerView categoryRecycler;
    MenuCategoriesAdapter categoryAdapter;
    MenuListAdapter menuListAdapter;
    /**
     * Filled once by the fetch and handed to the new adapters that onResume builds, so the rows
     * survive trips to other screens. menuItems holds every item, while a category tap builds a
     * separate filtered list.
     */
    ArrayList<MenuCategoriesModel> categories = new ArrayList<>();
    ArrayList<MenuListModel> menuItems = new ArrayList<>();
    ImageView headerImage;
    TextView nameText, locationText;
    LinearLayout cartAmountLayout;
    LinearLayout emptyLayout;
    int selectedCategoryPosition;
    ImageView backgroundHeader;
    SharedPreferences preferences;
    /**
     * preferencesName names the preferences file and menuItemsKey names the key inside it for the
     * cached MenuItems JSON array; they share a value but play different roles.
     */
    String preferencesName = "restaurant_menu";
    String menuItemsKey = "restaurant_menu";
    /**
     * Keys for the VAT and service charge floats written after each successful fetch, named like
     * the response fields.
     */
    String vatKey = "Vat";
    String serviceChargeKey = "ServiceCharge";
    String name;
    String address;
    String imgUrl;
    TextView cartCountText;
    FrameLayout cartCountFrame;
    String debugTag = "menu_log";
    String merchantId;
    /**
     * Each cursor is opened by rawQuery when needed and closed as soon as its row count is read.
     */
    Cursor cartCursor, cartCountCursor;
    QPayCustomerDatabase customerDatabase;
    QPayProgressDialog progressDialog;
    /**
     * Writable handle from onCreate. Cart row counts here are read through it, while inserts,
     * updates and deletes go through customerDatabase's own methods.
     */
    private SQLiteDatabase db;
    String appId, customerId;

    /**
     * Returns the stored quantity for one item as a string from the database helper;
     * MenuListAdapter displays it and parses it into its counter.
     */
    public String  getCartCount(String itemId){
        return customerDatabase.getCartCount(itemId);
    }

    /**
     * MenuListAdapter calls this only when an item's counter moves from 0 to 1; later increments
     * go through upDateCart instead.
     */
    public void inSertCartList(String category,String itemDescription,String itemImage,String itemId,String itemTitle,double itemPrice,int count){
        customerDatabase.insertCartItem(category,itemDescription,itemImage,itemId,itemTitle,itemPrice,count);
    }

    @Override
    public void onClick(View v) {
        // Both cases do the same check: with at least one cart row the cart list screen opens,
        // otherwise a snackbar asks for items. The cursor is closed either way.
        switch (v.getId()) {
            case R.id.cart_amount: {
                cartCursor = db.rawQuery("SELECT *  FROM cart ORDER BY _id DESC", null);
                if(cartCursor.getCount() > 0)
                {
                    Intent intent = new Intent(getActivity(), CartListActivity.class);
                    startActivity(intent);
                }
                else {
                    Utility utility = new Utility();
                    utility.showSnackbar(v, "Add Some Item..");
                }
                cartCursor.close();
                break;
            }
            case R.id.cart_list:
                cartCursor = db.rawQuery("SELECT *  FROM cart ORDER BY _id DESC", null);
                if(cartCursor.getCount() > 0)
                {
                    Intent intent = new Intent(getActivity(), CartListActivity.class);
                    startActivity(intent);
                }
                else {
                    Utility utility = new Utility();
                    utility.showSnackbar(v, "Add Some Item..");
                }
                cartCursor.close();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database is opened before any view exists, because the adapters and totalItemCart
        // use db and customerDatabase as soon as rows bind.
        customerDatabase = new QPayCustomerDatabase(getContext());
        customerDatabase.getReadableDatabase();

        // The app and customer ids are read once here and later sent in the fetch request body.
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();

        db = customerDatabase.getWritableDatabase();

        // Without this, onCreateOptionsMenu would not run and the cart badge views would never be
        // found.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_addto_card, menu);

        // cartCountText and cartCountFrame stay null until this runs; totalItemCart needs them, so
        // the badge is refreshed right after they are found.
        MenuItem item = menu.findItem(R.id.add_to_cart);
        View view = item.getActionView();

        cartCountText = (TextView) view.findViewById(R.id.txtCount);
        cartCountFrame = (FrameLayout) view.findViewById(R.id.frame_text_cart);

        LinearLayout cartList = (LinearLayout) view.findViewById(R.id.cart_list);
        // Taps on the action view reach onClick's cart_list case.
        cartList.setOnClickListener(this);
        totalItemCart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_item_main, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fresh adapters are built on every resume so the rows rebind and reload their quantities from
     * the database, for example after the cart screen changed them. They wrap the full menuItems
     * list and start with selection 0, so any category filter from before is dropped.
     */
    @Override
    public void onResume() {

        categoryAdapter = new MenuCategoriesAdapter(categories, MenuItemFragment.this);
        categoryRecycler.setAdapter(categoryAdapter);
        menuListAdapter = new MenuListAdapter(MenuItemFragment.this, menuItems);
        menuListRecycler.setAdapter(menuListAdapter);
        // Any exception from totalItemCart, for instance from badge views not yet found because
        // onCreateOptionsMenu has not run, is printed and ignored.
        try {
            totalItemCart();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The merchant arguments are stored in the same preferences file as the cached menu;
        // commit writes them before the method goes on.
        preferences = getActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        merchantId = getArguments().getString("id");
        name = getArguments().getString("name");
        address = getArguments().getString("Address");
        imgUrl = getArguments().getString("imgUrl");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("id", merchantId);
        editor.putString("name", name);
        editor.putString("address", address);
        editor.putString("imgUrl", imgUrl);
        editor.commit();

        // execute runs onPreExecute right away, but onPostExecute is posted to the main thread. It
        // therefore cannot run before this method returns, and by then the recyclers and layouts
        // below are assigned.
        GetMenuAndCategory getMenuAndCategory = new GetMenuAndCategory();
        getMenuAndCategory.execute();

        headerImage = (ImageView) view.findViewById(R.id.imgUrl);
        nameText = (TextView) view.findViewById(R.id.name_menu);
        locationText = (TextView) view.findViewById(R.id.location_menu);
        cartAmountLayout = (LinearLayout) view.findViewById(R.id.cart_amount);


        // The cast requires the host to be MenuItemActivity; any other host throws
        // ClassCastException here.
        MenuItemActivity menuItemActivity = ((MenuItemActivity) getActivity());
        menuItemActivity.setTitleToolbar(name);

        emptyLayout = (LinearLayout) view.findViewById(R.id.menu_item_empty);
        nameText.setText(name);
        locationText.setText(address);
        setIcon(headerImage, imgUrl);

        menuListRecycler = (RecyclerView) view.findViewById(R.id.menu_list);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.category_menu);
        // Categories scroll sideways and items scroll vertically, each with its own
        // LinearLayoutManager.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setHasFixedSize(true);

        menuListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        menuListRecycler.setHasFixedSize(true);

        cartAmountLayout.setOnClickListener(MenuItemFragment.this);

        backgroundHeader = (ImageView) view.findViewById(R.id.background_header);

    }
    /**
     * MenuListAdapter calls this when an item's counter reaches 0.
     */
    public void removeCartList(String itemId){
        customerDatabase.deletCart(itemId);
    }
    /**
     * true shows the cart bar; false uses GONE, so the bar takes no space.
     */
    public void setCartLayout(boolean setLayout){
        if (setLayout){
            cartAmountLayout.setVisibility(View.VISIBLE);
        }
        else if (!setLayout){
            cartAmountLayout.setVisibility(View.GONE);
        }
    }
    /**
     * A null or empty URL sets the default drawable directly, without calling Picasso. Otherwise
     * Picasso shows that drawable while loading and if the load fails. Both adapters use this for
     * row images.
     */
    public void setIcon(ImageView imageView, String url) {
        if (url != null && !url.isEmpty()) {
            Picasso.get()
                    .load(url)
                    .error(R.drawable.ic_default_items)
                    .placeholder(R.drawable.ic_default_items)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_default_items);
        }
    }
    /**
     * The badge counts cart rows, not quantities: one item at quantity 3 and another at 1 shows 2.
     * With no rows, both the badge and the cart bar are hidden.
     */
    public void totalItemCart(){
        cartCountCursor = db.rawQuery("SELECT *  FROM cart ", null);
        int cartRows = cartCountCursor.getCount();
        cartCountCursor.close();
        if (cartRows > 0){
            setCartLayout(true);
            cartCountText.setText(String.valueOf(cartRows));
            cartCountFrame.setVisibility(View.VISIBLE);
        }
        else {
            cartCountFrame.setVisibility(View.GONE);
            setCartLayout(false);
        }

    }
    /**
     * Overwrites the stored quantity of an existing cart row with the adapter's counter value.
     */
    public void upDateCart(int count,String itemId){

        customerDatabase.updateCartCount(count,itemId);

    }

    /**
     * Fetches the categories and items for merchantId in one request. The progress dialog shown in
     * onPreExecute is dismissed first in onPostExecute, whatever the response.
     */
    public class GetMenuAndCategory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            NetworkAPI net = new NetworkAPI();
            String response = "";
            try {
                JSONObject data = new JSONObject();

                // The request body carries the app id, customer id and merchant id under the Tags
                // keys. Any exception leaves response empty, which onPostExecute then fails to
                // parse and only prints.
                data.put(Tags.APPID_S, appId);
                data.put(Tags.CUST_ID, customerId);
                data.put(Tags.ID_S, merchantId);

                String url;
                url = "https://appportal.example/api/merchantrestaurant/GetMenuAndCategory";
                response = net.sendHTTPData(url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                Boolean status = jsonObject.getBoolean(Tags.SUCESS);
                // When the status is false nothing is parsed and both lists keep their contents. A
                // missing field throws, and the steps after it, including adapter setup, are
                // skipped.
                if (status) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray menuCategories = data.getJSONArray("MenuCategories");
                    JSONArray menuItem = data.getJSONArray("MenuItems");
                    double vat = data.getDouble("Vat");
                    double serviceCharge = data.getDouble("ServiceCharge");

                    // The whole MenuItems array is cached as a string so a category tap can filter
                    // it again without another request.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(menuItemsKey, menuItem.toString());
                    editor.putFloat(vatKey, (float) vat);
                    editor.putFloat(serviceChargeKey, (float) serviceCharge);
                    editor.commit();

                    // Each category is appended to the shared list, which the new adapter below
                    // then shows.
                    for (int i = 0; i < menuCategories.length(); i++) {
                        MenuCategoriesModel menuModel = new MenuCategoriesModel();
                        JSONObject menuCategories1 = menuCategories.getJSONObject(i);
                        menuModel.setCategory(menuCategories1.getString("Category"));
                        menuModel.setIconUrl(menuCategories1.getString("IconUrl"));
                        menuModel.setId(menuCategories1.getString("Id"));

                        categories.add(menuModel);
                    }

                    categoryAdapter = new MenuCategoriesAdapter(categories, MenuItemFragment.this);
                    categoryRecycler.setAdapter(categoryAdapter);

                    // Category taps are handled by this touch listener, separately from the
                    // adapter's own click listener, which only recolours the row. On a tap it
                    // reads the cached array and keeps the items whose CategoryId equals the
                    // tapped category's Id; for example, Id "3" keeps only items with CategoryId
                    // "3".
                    categoryRecycler.addOnItemTouchListener(new NearbyShopListActivity.RecyclerTouchListener(getContext(), categoryRecycler, new NearbyShopListActivity.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            ArrayList<MenuListModel> itemMenu = new ArrayList<>();
                            selectedCategoryPosition = position;
                            String typeId = categories.get(position).getId();

                            String getItems = preferences.getString(menuItemsKey, null);
                            try {
                                JSONArray jsonArray = new JSONArray(getItems);
                                // Only an empty cached array shows the empty layout. A category
                                // with no matching items still hides it and shows an empty list.
                                if (jsonArray.length() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject itemList= jsonArray.getJSONObject(j);
                                        if (typeId.equals(itemList.getString("CategoryId"))){
                                            MenuListModel menuListModel = new MenuListModel();
                                            menuListModel.setCategoryId(itemList.getString("CategoryId"));
                                            menuListModel.setImageUrl(itemList.getString("ImageUrl"));
                                            menuListModel.setDescription(itemList.getString("Description"));
                                            menuListModel.setItemName(itemList.getString("ItemName"));
                                            menuListModel.setItemId(itemList.getString("ItemId"));
                                            menuListModel.setRate(itemList.getDouble("Rate"));

                                            itemMenu.add(menuListModel);
                                        }
                                    }
                                    // A new adapter over the filtered list replaces the full one;
                                    // menuItems itself is left unchanged.
                                    menuListAdapter = new MenuListAdapter(MenuItemFragment.this, itemMenu);
                                    menuListAdapter.notifyDataSetChanged();
                                    menuListRecycler.setAdapter(menuListAdapter);
                                }
                                else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                    // Every item goes into menuItems, so the list first shows all categories'
                    // items together, although the strip highlights the first category.
                    for (int i = 0; i < menuItem.length(); i++) {
                        MenuListModel menuListModel = new MenuListModel();
                        JSONObject menuItem1 = menuItem.getJSONObject(i);
                        menuListModel.setCategoryId(menuItem1.getString("CategoryId"));
                        menuListModel.setImageUrl(menuItem1.getString("ImageUrl"));
                        menuListModel.setDescription(menuItem1.getString("Description"));
                        menuListModel.setItemName(menuItem1.getString("ItemName"));
                        menuListModel.setItemId(menuItem1.getString("ItemId"));
                        menuListModel.setRate(menuItem1.getDouble("Rate"));


                        menuItems.add(menuListModel);
                    }
                    menuListAdapter = new MenuListAdapter(MenuItemFragment.this, menuItems);
                    menuListRecycler.setAdapter(menuListAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
