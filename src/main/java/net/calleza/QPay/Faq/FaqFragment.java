/*
 * Lists FAQ categories and opens FaqDetails for the one tapped. onCreate reads the app and
 * customer IDs from the local customer database. onViewCreated reads the stored latitude and
 * longitude and starts GetFaqList, whose background step posts them to the FAQ category service.
 * On a "00" status, onPostExecute fills the faqs list, shows it through FaqAdapter and adds a
 * RecyclerTouchListener whose taps pass that category's id and name to FaqDetails. onResume routes
 * the back key to the hosting activity.
 */
package net.calleza.QPay.Faq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

public class FaqFragment extends Fragment {

    RecyclerView recyclerView;
    QPayProgressDialog progressDialog;
    FaqAdapter adapter;
    SharedPreferences prefs;
    /**
     * Name of the shared-preferences file from which onViewCreated reads "lat" and "lng".
     */
    String prefsName = "location";
    private String lat, lng;

    QPayCustomerDatabase database;
    String appId, customerId;


    ArrayList<Faqmodel> faqs = new ArrayList<>();

    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so appId and customerId are set before GetFaqList reads them.
        database = new QPayCustomerDatabase(getContext());
        appId = database.getKeyAppId();
        customerId = database.getCustomerID();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.faq_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through the listener
        // set next.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled; the press and every other key
                // return false and fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Missing values default to empty strings, which are then sent as they are.
        lat = prefs.getString("lat", "");
        lng = prefs.getString("lng", "");
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);


        // Started here rather than in onCreate because onPostExecute needs recyclerView, which
        // exists only after the view is inflated.
        new GetFaqList().execute();
    }

    public class GetFaqList extends AsyncTask<String, String, String> {
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(getContext());
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {


            NetworkAPI networkAPI = new NetworkAPI();
            String url = "https://prod.payments.example/Service.svc/faqcategorymobile?app_type=1";
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("appId", appId);
                jsonObject.put("id", customerId);
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
                jsonObject.put("appType", 1);
                // Any exception, including a failed request, is printed and leaves response null;
                // parsing that in onPostExecute then throws into that method's catch.
                response = networkAPI.sendHTTPData(url, jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed before parsing so the dialog closes even if parsing fails below.
            progressDialog.dismiss();


            try {
                JSONObject object = new JSONObject(response).getJSONObject("FaqCategoryMobileResult");

                // With any other status, no rows are shown and no tap listener is added.
                if (object.getString("status").equals("00")) {

                    JSONArray faqsArray = object.getJSONArray("FaqCategories");

                    for (int i = 0; i < faqsArray.length(); i++) {

                        Faqmodel faqmodel = new Faqmodel();

                        JSONObject faq = faqsArray.getJSONObject(i);


                            // getString throws on a missing key, which ends the loop in the catch
                            // before the adapter is set.
                            faqmodel.setCategory_name(faq.getString("category_name"));
                            faqmodel.setFaqcategory_id(faq.getString("faqcategory_id"));
                            faqmodel.setOrder(faq.getString("order"));


                            faqs.add(faqmodel);
                        }


                        // faqs is the same list the click handler indexes, so a tapped position
                        // maps to the category shown in that row.
                        adapter = new FaqAdapter(getActivity(), faqs);
                        recyclerView.setAdapter(adapter);


                    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                            recyclerView, new ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {

                            // opens the questions of the tapped category
                            Intent intent = new Intent(getActivity(), FaqDetails.class);
                            // FaqDetails reads "id" as the category to request and "title" for its
                            // heading.
                            intent.putExtra("id", faqs.get(position).getFaqcategory_id());
                            intent.putExtra("title", faqs.get(position).getCategory_name());
                            startActivity(intent);
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns raw touches on the list into tap and long-press callbacks, each with the position of
     * the row under the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private FaqFragment.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FaqFragment.ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the up
                    // event that ends a single tap, which is what onInterceptTouchEvent waits for.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press with no row under the touch point, or with no listener, does
                    // nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every intercepted event, and only a completed single tap over a
            // row triggers onClick.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes over the gesture, so the RecyclerView still scrolls
            // normally.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Callbacks for RecyclerTouchListener; position is the row's adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
