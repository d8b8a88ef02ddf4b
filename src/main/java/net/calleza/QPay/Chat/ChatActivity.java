package net.calleza.QPay.Chat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.calleza.QPay.Chat.chatList.ChatFragmentList;
import net.calleza.QPay.Chat.contact.ContactFragment;
import net.calleza.QPay.R;

/**
 * QPay chat: two tabs, the conversation list (ChatFragmentList) and the phone contacts that use
 * QPay (ContactFragment). The pager tells each page when it becomes visible, which is when
 * ContactFragment reads the phone book.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * The request code ContactFragment asks READ_CONTACTS with.
     */
    private static final int REQUEST_CONTACTS = 112;

    /**
     * True below API 23, where permissions are granted at install, or when every permission is
     * granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("QPay Chat");

        ViewPager viewPager = findViewById(R.id.chat_view_pager);
        TabLayout tabLayout = findViewById(R.id.chat_tab_layout);
        viewPager.setAdapter(new ChatPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Once READ_CONTACTS is granted, the contacts page loads the phone book.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ContactFragment) {
                        ((ContactFragment) fragment).runContact();
                    }
                }
            } else {
                Toast.makeText(this, "Allow access to contacts to find your friends on QPay.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The legacy behaviour of FragmentPagerAdapter(FragmentManager) calls setUserVisibleHint on
     * its pages, which ContactFragment relies on.
     */
    private static class ChatPagerAdapter extends FragmentPagerAdapter {

        ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new ChatFragmentList() : new ContactFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Chats" : "Contacts";
        }
    }
}
