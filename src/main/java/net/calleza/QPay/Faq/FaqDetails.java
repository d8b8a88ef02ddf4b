/*
 * Shows the questions and answers of one FAQ category. onCreate reads the app and customer IDs
 * from the local customer database and the category id and title from the launching intent, then
 * starts GetFaqList. Its background step posts these, with the location from LatLngPref, to the
 * FAQ content service. onPostExecute keeps only entries whose format_type is "1" and hands them to
 * FaqAdapterDetails. The progress dialog is shown before the request and dismissed when the result
 * arrives, whether or not the result parses.
 */
package net.calleza.QPay.Faq;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqDetails extends AppCompatActivity {
    Toolbar toolbar;
    TextView titleView;
    String categoryId;
    String appId, customerId;
    private QPayCustomerDatabase QPayCustomerDatabase;
    QPayProgressDialog progressDialog;
    RecyclerView recyclerView;
    FaqAdapterDetails adapter;

    ArrayList<Faqmodel> faqs = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_details);
        QPayCustomerDatabase = new QPayCustomerDatabase(this);
        QPayCustomerDatabase.getReadableDatabase();
        appId = QPayCustomerDatabase.getKeyAppId();
        customerId = QPayCustomerDatabase.getCustomerID();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titlev = toolbar.findViewById(R.id.title);
        titlev.setText("FAQ Details");
        // The "id" extra is the category id FaqFragment puts into the intent; it is sent as
        // categoryId in the request body.
        categoryId = getIntent().getStringExtra("id");
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        new GetFaqList().execute();
        titleView.setText("About " + getIntent().getStringExtra("title"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow enabled above, closes the screen as a
        // back press would.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public class GetFaqList extends AsyncTask<String, String, String> {
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(FaqDetails.this);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {


            NetworkAPI networkAPI = new NetworkAPI();
            String url = "https://prod.payments.example/Service.svc/faqcontentmobile?app_type=1&faqcategory_id=";
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("appId", appId);
                jsonObject.put("id", customerId);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                jsonObject.put("appType", 1);
                jsonObject.put("categoryId", categoryId);
                // Any exception here, including a failed request, is printed and leaves response
                // null, which onPostExecute then cannot parse.
                response = networkAPI.sendHTTPData(url, jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed before parsing so the dialog closes even when the response is null or
            // malformed and the catch below is taken.
            progressDialog.dismiss();


            try {
                JSONObject object = new JSONObject(response).getJSONObject("FaqContentMobileResult");

                // Any status other than "00" leaves the list empty, and no adapter is set.
                if (object.getString("status").equals("00")) {

                    JSONArray faqsArray = object.getJSONArray("FaqContents");

                    for (int i = 0; i < faqsArray.length(); i++) {

                        JSONObject faqss = faqsArray.getJSONObject(i);

                        // only text entries are shown
                        if (faqss.getString("format_type").equals("1")) {

                            Faqmodel faqmodel = new Faqmodel();
                            // getString throws if a key is missing; the catch then ends the whole
                            // loop before the adapter is set, so nothing is shown.
                            faqmodel.setAnswer(faqss.getString("answer"));
                            faqmodel.setCredits(faqss.getString("credits"));
                            faqmodel.setImage_url(faqss.getString("image_url"));
                            faqmodel.setQuestion(faqss.getString("question"));
                            faqmodel.setThumbnail(faqss.getString("thumbnail"));

                            faqs.add(faqmodel);
                        }


                    }
                    // The adapter is built once, after the loop, from every kept entry; for three
                    // entries with format_type "1", "2", "1" it shows two rows.
                    adapter = new FaqAdapterDetails(FaqDetails.this, faqs);
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
