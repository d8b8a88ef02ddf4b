/*
 * Asks for the customer's Ncell packs when it is created and shows them in an NcellPackageFragment
 * inside the container view. The request body comes from stored app, customer and location
 * preferences. GetDataPackAsync sends it and calls back into this activity, and failures appear as
 * a short toast. Leaving the screen starts DataPackActivity again, because that screen finished
 * itself when it opened this one.
 */
package net.calleza.QPay.datapack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.datapack.model.NcellPack;

import org.json.JSONObject;

public class NcellPackActivity extends AppCompatActivity implements GetDataPackAsync.GetDataPackInterface {

    /**
     * The back-stack name is DataPackActivity's class name.
     */
    public static String TAG = DataPackActivity.class.getName();
    private Toolbar toolbar;
    private TextView title;

    private Fragment fragment = null;


    private JSONObject getRequestParam() {
        // If a put throws, the object built so far is returned with fewer keys.
        JSONObject jsonObjectData = null;
        try {
            jsonObjectData = new JSONObject();
            jsonObjectData.put("appId", GeneralPref.getAppId());
            jsonObjectData.put("id", GeneralPref.getCustId());
            jsonObjectData.put("lat", LatLngPref.getLat());
            jsonObjectData.put("lng", LatLngPref.getLng());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectData;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // DataPackActivity finished itself when it opened this screen, so it is started again
        // here.
        startActivity(new Intent(this,DataPackActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncell_pack);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Packs");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // A new request is sent on every onCreate, including a recreation after rotation.
        JSONObject jsonObject = getRequestParam();
        GetDataPackAsync getBalanceAsync =
                new GetDataPackAsync(this, jsonObject,
                        "https://prod.calleza.net/QPay.svc/getncellservicepackage ", this);
        getBalanceAsync.execute();
    }

    @Override
    public void onSuccess(NcellPack ncellPack) {
        // The fragment is built only once. Later successes reuse it and its original lists.
        if (fragment == null) {
            fragment = new NcellPackageFragment(ncellPack.getNcellDataServicePackage(),
                    ncellPack.getNcellVoiceServicePackage());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(TAG).commit();
    }

    @Override
    public void onFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This replaces the "Packs" title set in onCreate, so the toolbar shows "Ncell Package".
        title.setText("Ncell Package");
    }
}
