/*
 * Loads the phone's contacts on a background task and shows them in a searchable list, then sends
 * them to a server whose reply marks which numbers belong to registered customers. A load starts
 * when the fragment becomes visible, or from runContact. GetAllContact clears the shared static
 * list, fills it through listAllcontact off the main thread, attaches a fresh adapter and then
 * starts SynkContact. SynkContact posts the list, refills contactSyncList from the reply and
 * attaches a new adapter, so matching rows gain a chat action. The adapter calls back into
 * isalreadyList, insertIntoRow and goToCoversation when such a row is tapped.
 */
package net.calleza.QPay.Chat.contact;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Chat.ChatActivity;
import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.library.ChatLibraryActivity;
import net.calleza.QPay.FloatingactionButton.FloatingActionButton;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactFragment extends Fragment implements View.OnClickListener {
    String logTag = "alex";
    RecyclerView recyclerView;
    /**
     * Static, so the list is shared by every instance of this fragment and survives its
     * recreation. Each load clears it first and listAllcontact then appends to it.
     */
    static ArrayList<Contact> contacts = new ArrayList<Contact>();
    private ArrayList<User> mUsers;
    /**
     * Static like contacts, so it is shared across instances. Each load and each sync reply
     * replaces it, and the search listener filters through whichever adapter is current.
     */
    static ContactRecycleAdapter adapter;
    /**
     * Request code passed with the READ_CONTACTS permission request.
     */
    private static final int REQUEST = 112;
    private FrameLayout contactProgress;
    /**
     * Kept so the listener from the previous load can be removed before a new one is added.
     * Without this, listeners would pile up on every reload.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Registered contacts parsed from the sync reply. The same list instance is handed to every
     * adapter, and it is cleared and refilled only on a successful reply.
     */
    ArrayList<ContactSync> contactSyncList = new ArrayList<>();
    FloatingActionButton addContactButton;
    String customerId;
    String appId;
    QPayCustomerDatabase customerDatabase;
    SQLiteDatabase writableDatabase;
    /**
     * Name of the SharedPreferences file where goToCoversation stores the chosen contact.
     */
    String preferencesName = "chat";
    SharedPreferences sharedPreferences;
    public String KEY = "id";
    /**
     * Stops setUserVisibleHint from starting a second load while the flag is set. onResume clears
     * it again.
     */
    boolean contactsLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load starts only when the fragment becomes visible and has not loaded since the last
        // onResume.
        if (isVisibleToUser && !contactsLoaded) {
            // From API 23 on, READ_CONTACTS is a runtime permission. If it is missing, the request
            // is made and no load starts here.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permission = new String[]{Manifest.permission.READ_CONTACTS};
                ChatActivity chatActivity = (ChatActivity) getActivity();
                if (!ChatActivity.hasPermissions(getContext(), permission)) {
                    ActivityCompat.requestPermissions(getActivity(), permission, REQUEST);

                } else {
                    GetAllContact getAllContact = new GetAllContact();
                    getAllContact.execute();
                }
            } else {
                // Below API 23 the permission is granted at install, so the load starts directly.
                GetAllContact getAllContact = new GetAllContact();
                getAllContact.execute();
            }
            // Set even when only the permission was requested, so no load happens on a later hint
            // until onResume clears the flag.
            contactsLoaded = true;
        }
    }

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the search box would not
        // appear.
        setHasOptionsMenu(true);
        customerDatabase = new QPayCustomerDatabase(getContext());
        SQLiteDatabase readableDatabase = customerDatabase.getReadableDatabase();
        writableDatabase = customerDatabase.getWritableDatabase();
        // Both ids are read once here and sent in every sync request.
        appId = customerDatabase.getKeyAppId();
        customerId = customerDatabase.getCustomerID();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search_contact, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager =
                ((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling.
                // Filtering happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter is null until the first load finishes, so typing before then filters
                // nothing.
                if (adapter != null)
                    adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the next visibility hint reload the contacts.
        contactsLoaded = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(preferencesName, getActivity().MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.contact_recycle_view);
        contactProgress = (FrameLayout) view.findViewById(R.id.contact_progress);
        contactProgress.setVisibility(View.GONE);
        addContactButton = view.findViewById(R.id.add_contact);
        addContactButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Runs on the background thread from GetAllContact.doInBackground and appends to the shared
     * list, which onPreExecute has already cleared. For each contact with a phone number it keeps
     * only the first phone row. Any exception is printed and ends the loop, keeping the contacts
     * added so far.
     */
    public void listAllcontact() {
        Cursor cursor = null;
        Cursor pCursor = null;
        try {
            ContentResolver cr = getContext().getContentResolver();
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    //fetch the contacts in phone directory
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER comes back as a string such as "0" or "1", so it is parsed
                    // before the comparison.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        pCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        String phoneNo = "";
                        // On a fresh cursor, moveToNext lands on the first row. Only that row is
                        // used, so a contact with several numbers yields one entry.
                        if (pCursor.moveToNext()) {
                            Contact customContact = new Contact();
                            // "data1" is the phone number column. The name is read from the phone
                            // row's joined "display_name".
                            phoneNo = pCursor.getString(pCursor.getColumnIndex("data1"));
                            customContact.setName(pCursor.getString(pCursor.getColumnIndex("display_name")));
                            // Normalizes the number before the sync and the adapter's matching
                            // compare it. For example, "+977980-1234567" becomes "9801234567".
                            customContact.setNumber(phoneNo.replace("+977", "").replace("-", ""));
                            contacts.add(customContact);
                        }
                        pCursor.close();
                        // Nulled so the finally block does not close this cursor a second time.
                        pCursor = null;
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes whatever cursor was still open if an exception stopped the loop partway.
            if (pCursor != null) {
                pCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Delegates to the database. The adapter treats a result above zero as an existing chat-list
     * row.
     */
    public int isalreadyList(String customerId,String cellNo) {
        return customerDatabase.isAlreadyInChatList(customerId, cellNo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_contact) {
            startActivity(new Intent(getActivity(), AddContactActivity.class));
        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread; doInBackground runs the contact query
     * off it. Each instance can execute only once.
     */
    public class GetAllContact extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list before listAllcontact appends to it, so repeated loads do not
            // duplicate rows. The notify keeps the old adapter from binding positions that no
            // longer exist.
            contacts.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            listAllcontact();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                contactProgress.setVisibility(View.GONE);
                // Built with the current contactSyncList, so rows matched by the previous sync
                // keep their chat action until the new reply arrives.
                adapter = new ContactRecycleAdapter(contacts, ContactFragment.this, contactSyncList);
                recyclerView.setAdapter(adapter);
                // Started only after loading, because the request is built from the contents of
                // contacts.
                SynkContact synkContact = new SynkContact();
                synkContact.execute();
                if (scrollListener != null)
                    recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // The add button reappears whenever scrolling stops.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            addContactButton.setVisibility(View.VISIBLE);
                        }

                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // A downward scroll (dy > 0) hides the button. Any other value, including
                        // dy == 0, shows it.
                        if (dy > 0) {
                            // Scroll Down
                            addContactButton.setVisibility(View.GONE);
                        } else {
                            addContactButton.setVisibility(View.VISIBLE);
                            // Scroll Up
                        }
                    }
                };
                recyclerView.addOnScrollListener(scrollListener);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Posts the loaded contacts with the app and customer ids, then rebuilds the adapter from the
     * reply. The adapter is rebuilt on success and on any exception, but not when "success" is
     * false.
     */
    public class SynkContact extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            NetworkAPI api = new NetworkAPI();

            try {
                // Request shape: {"AppId":..., "CustId":..., "Contact":[{"Name":...,
                // "PhoneNoS":[number]}, ...]}.
                JSONObject data = new JSONObject();

                JSONArray contactArray = new JSONArray();
                data.put("AppId", appId);
                data.put("CustId", customerId);
                // The array is added before it is filled. This works because the object keeps a
                // reference to the array, so later puts still show up in the request.
                data.put("Contact", contactArray);
                JSONArray noArray;
                JSONObject contactObject;
                for (int i = 0; i < contacts.size(); i++) {
                    contactObject = new JSONObject();
                    contactObject.put("Name", contacts.get(i).getName());
                    noArray = new JSONArray();
                    contactObject.put("PhoneNoS", noArray);
                    noArray.put(contacts.get(i).getNumber());
                    contactArray.put(contactObject);
                }
                // If an exception is thrown here or earlier, response stays an empty string.
                response = api.sendHTTPData("https://appportal.example/api/Contact/SyncContact", data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty or non-JSON response makes this throw, which leads to the catch path
                // below.
                JSONObject jsonObject=new JSONObject(s);
                if(jsonObject.getBoolean("success")){
                    // Cleared only after a successful reply, so a failed sync keeps the earlier
                    // matches.
                    contactSyncList.clear();
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){
                        ContactSync contactSync=new ContactSync();
                        JSONObject object=jsonArray.getJSONObject(i);
                        // Every entry needs all four keys. A missing one makes getString throw,
                        // and the catch path then runs with the list only partly refilled.
                        contactSync.setEnc_cust_id(object.getString("CustId"));
                        contactSync.setCell_no(object.getString("PhoneNo"));
                        contactSync.setImgURL(object.getString("ImageUrl"));
                        contactSync.setName(object.getString("Name"));
                        contactSyncList.add(contactSync);
                    }

                    // A new adapter is bound to the full shared list, so any search filter applied
                    // to the old adapter is dropped.
                    adapter = new ContactRecycleAdapter(contacts, ContactFragment.this, contactSyncList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // On any exception, rebinds with whatever contactSyncList holds at that point.
                adapter = new ContactRecycleAdapter(contacts, ContactFragment.this, contactSyncList);
                recyclerView.setAdapter(adapter);
            }


        }
    }

    /**
     * Stores the chosen contact in the "chat" preferences before opening the chat screen. The
     * number is written under both "phone" and "_id". commit writes synchronously, so the values
     * are saved before startActivity.
     */
    public void goToCoversation(String imgUrl,String name, String enc_cust_id,String cellNo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("url", imgUrl);
        editor.putString("name", name);
        editor.putString("id", enc_cust_id);
        editor.putString("phone", cellNo);
        editor.putString("_id", cellNo);
        editor.commit();
        Intent intent=new Intent(getActivity(), ChatLibraryActivity.class);

        startActivity(intent);
    }

    /**
     * Adds the chat-list row that the adapter builds for a contact not yet in the list.
     */
    public void insertIntoRow(ChatModelList chatListModel) {
        customerDatabase.insertChatListData(chatListModel);

    }

    /**
     * Returns the database's position value for the given number.
     */
    public int position(String cellNo) {
        String pos = "position: " + String.valueOf(customerDatabase.getPosition(cellNo));
        int posi = customerDatabase.getPosition(cellNo);
        return posi;
    }

    /**
     * Starts a full reload without the visibility check. A new task is created each time because
     * an AsyncTask cannot execute twice.
     */
    public void runContact() {
        GetAllContact getAllContact = new GetAllContact();
        getAllContact.execute();
    }
}
