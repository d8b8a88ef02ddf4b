/*
 * Lists Funland packages fetched from the game-list service and lets the user buy the first one.
 * On creation it posts the stored app id, customer id and location through FunLandAsync. On
 * success all items are listed, the first becomes the package the buy button passes to
 * FunlandActivity, and its description is saved to BalancePref. It also asks for storage
 * permissions and sends the user to app settings if the first one is denied. The toolbar menu
 * opens ticket history, and back returns to MainActivity.
 */
package net.calleza.QPay.funland;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.funland.adapter.FunLandMenuAdapter;
import net.calleza.QPay.funland.model.MenuPojo;
import net.calleza.QPay.funland.network.FunLandAsync;

import org.json.JSONObject;

public class FunLandMenuActivity extends AppCompatActivity
{
    private RecyclerView menuRecyclerView;
    private Toolbar toolbar;
    private AppCompatButton buyTicketBttn;
    private FunLandMenuAdapter mAdapter;
    private TextView title;
    /**
     * Null until a list with at least one item has loaded, which is why the buy button checks it
     * before use.
     */
    private MenuPojo funLandPackage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funland_menu);
        initComponents();
    }

    private void initComponents()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        title = (TextView) toolbar.findViewById(R.id.title);

        title.setText("Packages");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        buyTicketBttn = findViewById(R.id.buyTicketBttn);
        buyTicketBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent funLandIntent = new Intent(FunLandMenuActivity.this,FunlandActivity.class);
                // If a FunlandActivity is already in the task, CLEAR_TOP closes the activities
                // above it instead of stacking on top of them.
                funLandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // funLandPackage is set only by a successful list load. Until then the tap does
                // nothing but tell the user.
                if (funLandPackage == null) {
                    Toast.makeText(FunLandMenuActivity.this, "Packages are not available.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The package object travels as the "type" extra. putExtra accepting it means
                // MenuPojo is Serializable or Parcelable.
                funLandIntent.putExtra("type",funLandPackage);
                startActivity(funLandIntent);
                finish();
            }
        });

        GeneralPref.getIsFirstTicket();

        menuRecyclerView = findViewById(R.id.menuRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FunLandMenuActivity.this);
        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.setNestedScrollingEnabled(false);
        // The request is sent once the list view is ready. Results come back through this
        // callback, which fills the adapter and sets funLandPackage.
        FunLandAsync gameListAsync = new FunLandAsync(FunLandMenuActivity.this, getRequestParam(), "https://api.payments.example/Service.svc/getgamelist", new FunLandAsync.FunLandCallback()
        {
            @Override
            public void onSuccess(List<MenuPojo> items) {
                // The first returned item is treated as the package to buy. An empty list leaves
                // no package to buy.
                if (items == null || items.isEmpty()) {
                    Toast.makeText(FunLandMenuActivity.this, "No packages available.", Toast.LENGTH_LONG).show();
                    return;
                }
                funLandPackage = items.get(0);

                BalancePref.setDescription(funLandPackage.getDescription());

                // Every returned item is listed, but the buy button uses the first item stored
                // above, whatever is shown or tapped here.
                mAdapter = new FunLandMenuAdapter(items, new FunLandMenuAdapter.OnClickListenerFunLand()
                {
                    @Override
                    public void onSelect(MenuPojo pojo)
                    {
                    }
                });

                menuRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(FunLandMenuActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
        gameListAsync.execute();

        // The request fires only when both storage permissions are denied. For example, with write
        // denied and read granted, no request is made.
        int writePermission = ContextCompat.checkSelfPermission(FunLandMenuActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(FunLandMenuActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED
                && readPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        }
    }

    protected void requestPermissions() {
        // Activity.requestPermissions exists from API 23 onward, so below that nothing is
        // requested. Request code 1 matches the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order
            // requested. An empty result array, as when the request is interrupted, is ignored.
            if (grantResults.length != 0 &&
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Send the user to the app's settings page to grant storage access
                Intent i = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                // NEW_TASK opens the settings screen in its own task, separate from this one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                Toast.makeText(getApplicationContext(), "Go to setting and give storage permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the base request with app id, customer id and location. A failed put is only logged,
     * so the later keys may be missing.
     */
    private JSONObject getRequestParam()
    {
        JSONObject reqParam = null;
        try
        {
            reqParam = new JSONObject();
            reqParam.put("appId", GeneralPref.getAppId());
            reqParam.put("id", GeneralPref.getCustId());
            reqParam.put("lat", LatLngPref.getLat());
            reqParam.put("lng", LatLngPref.getLng());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqParam;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.flight_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();

        // The history item opens FunlandTicketActivity on top of this screen. The super call still
        // supplies the returned value for every item.
        if (id == R.id.history_flight)
        {
            startActivity(new Intent(this, FunlandTicketActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The super call finishes this activity, and MainActivity is then started in its place.
        // The toolbar's navigation icon reaches this same path.
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

}
