/*
 * Hosts the menu screen for one merchant. It reads the name, id, address and image URL extras from
 * the starting intent and hands them, under the same keys, as arguments to a new MenuItemFragment
 * placed into the fragment_menu container. The fragment later sets the toolbar title through
 * setTitleToolbar, and the up arrow finishes the screen like Back.
 */
package net.calleza.QPay.Resturant.itemMenu;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.R;

public class MenuItemActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    String merchantId;
    String merchantName;
    String merchantAddress;
    String merchantImageUrl;
    MenuItemFragment menuFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its selection arrives in onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.title);

        merchantName = getIntent().getStringExtra("name");
        merchantId = getIntent().getStringExtra("id");
        merchantAddress = getIntent().getStringExtra("Address");
        merchantImageUrl = getIntent().getStringExtra("imgUrl");
        menuFragment = new MenuItemFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace runs on every onCreate, so a recreated activity puts a fresh fragment in the
        // container.
        ft.replace(R.id.fragment_menu, menuFragment);
        Bundle bundle = new Bundle();
        bundle.putString("id",merchantId);
        bundle.putString("Address",merchantAddress);
        bundle.putString("name",merchantName);
        bundle.putString("imgUrl",merchantImageUrl);
        // Arguments must be attached before commit so the fragment finds them in onViewCreated.
        menuFragment.setArguments(bundle);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reaching this method is treated as Back, and the item is still passed on to
        // the superclass.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * toolbarTitle is assigned in onCreate, so this works only after that has run.
     */
    public void setTitleToolbar(String title){
        toolbarTitle.setText(title);

    }
}
