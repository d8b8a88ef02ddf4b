package net.calleza.QPay.Billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.utility.electricity.NeaFragment;
import net.calleza.QPay.Card.AddCardActivity;
import net.calleza.QPay.Card.TopupCardActivity;
import net.calleza.QPay.Card.ebanking.BankListFragment;
import net.calleza.QPay.CustomerKYC.KYCFragment;
import net.calleza.QPay.Deal.AllActivity;
import net.calleza.QPay.FragmentCollection.InviteFriends;
import net.calleza.QPay.MyCode.MyCodeFragment;
import net.calleza.QPay.NearByAtms.NearbyAtmsFragment;
import net.calleza.QPay.Notification.NotificationViewer;
import net.calleza.QPay.R;

/**
 * One host for several screens, chosen by the String extra "id":
 * "eb" / "mobileBanking" the bank picker for e-banking / m-banking loads; "ebanking" / "mbanking"
 * (with "name", "gateway", "url") and "connect_ips" the gateway load; "code" (with "flag" and
 * "title") the QR code screen; "invite" (with "number") the invite form; "notif" the notification
 * list; "atm" the nearby ATMs; "nea" the electricity bill; "kycDetails" the KYC form. The fragment
 * goes into R.id.bill_payment_container, where those screens also swap their own fragments.
 * "topoff" (with "cardId"), "add_card" and "deal" belong to their own activities, which are
 * opened in this one's place.
 */
public class BillPayActivity extends AppCompatActivity {
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        if (id == null) {
            id = "";
        }

        // Screens that are activities of their own.
        switch (id) {
            case "topoff":
                Intent topUp = new Intent(this, TopupCardActivity.class);
                topUp.putExtra("id", intent.getStringExtra("cardId"));
                startActivity(topUp);
                finish();
                return;
            case "add_card":
                startActivity(new Intent(this, AddCardActivity.class));
                finish();
                return;
            case "deal":
                Intent deals = new Intent(this, AllActivity.class);
                deals.putExtra("category_name", "Deals");
                startActivity(deals);
                finish();
                return;
        }

        setContentView(R.layout.activity_bill_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = toolbar.findViewById(R.id.title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        Bundle bundle = new Bundle();
        switch (id) {
            case "eb":
            case "mobileBanking":
                title.setText(id.equals("eb") ? "E-Banking" : "Mobile Banking");
                fragment = new BankListFragment();
                bundle.putBoolean("isEb", id.equals("eb"));
                break;
            case "ebanking":
            case "mbanking":
                title.setText(intent.getStringExtra("name"));
                fragment = new GatewayLoadFragment();
                bundle.putString("channel", id);
                bundle.putString("name", intent.getStringExtra("name"));
                bundle.putString("gateway", intent.getStringExtra("gateway"));
                bundle.putString("url", intent.getStringExtra("url"));
                break;
            case "connect_ips":
                title.setText("Connect IPS");
                fragment = new GatewayLoadFragment();
                bundle.putString("channel", id);
                bundle.putString("name", "Connect IPS");
                bundle.putString("gateway", id);
                break;
            case "code":
                title.setText(intent.getStringExtra("title"));
                fragment = new MyCodeFragment();
                bundle.putString("flag", intent.getStringExtra("flag"));
                break;
            case "invite":
                title.setText("Invite Friends");
                fragment = new InviteFriends();
                bundle.putString("number", intent.getStringExtra("number"));
                break;
            case "notif":
                title.setText("Notifications");
                fragment = new NotificationViewer();
                break;
            case "atm":
                title.setText("Nearby ATMs");
                fragment = new NearbyAtmsFragment();
                break;
            case "nea":
                title.setText("Electricity Bill Pay");
                fragment = new NeaFragment();
                break;
            case "kycDetails":
                title.setText("KYC");
                fragment = new KYCFragment();
                break;
            default:
                // An unknown id has no screen here.
                finish();
                return;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.bill_payment_container, fragment).commit();
    }
}
