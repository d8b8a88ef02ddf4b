/*
 * Shows the user's stored friends from the friend_list table and lets them add a friend by phone
 * number or delete one with a long press. onCreate opens the customer database and reads the
 * user's phone, app id and customer id. onViewCreated binds the table to FriendListSettingAdapter,
 * but only when it has rows. A lookup runs the LookUpFriendsFriends task, which writes the reply
 * into the fragment's fields; on code "00" it adds a chat-list entry and offers to add the friend,
 * otherwise it offers an invitation. Adding or deleting a friend writes the database and then
 * swaps in a fresh FriendListSetting, so the list is queried again.
 */
package net.calleza.QPay.Send;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.InviteFriends;
import net.calleza.QPay.FragmentCollection.MainFragment;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

/**
 * Handles the lookup button through onClick and list rows through onItemLongClick; the dialogs and
 * the async task share the fields below.
 */
public class FriendListSetting extends Fragment implements View.OnClickListener,AdapterView.OnItemLongClickListener {

    private ListView lookup_friend;
    private LinearLayout lookoff_button;
    private FriendListSettingAdapter todoAdapter;
    /**
     * Helper and database handle opened in onCreate and closed in onDestroy; every query and
     * insert in the fragment goes through them.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;
    private SQLiteDatabase db;
    private QPayProgressDialog pDialog;
    /**
     * The first three fields are set once in onCreate. The friend fields and resp_code are written
     * by the lookup task on a background thread and read later by onPostExecute and the add
     * dialogs, so each new lookup overwrites the previous one.
     */
    private String user_phone,app_id,custId,cell_no_friend,name_friend,status_friend,enc_cust_id,url,resp_code,cust_id_friend;
    LinearLayout noFriendsLayout,friendListLayout;
    /**
     * Kept so onDestroyView can close the cursor behind the list.
     */
    Cursor friendCursor;

    public FriendListSetting() {

    }
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.friend_list_setting, container,false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).setToolbar_text("QPay Friends");
        ((MainActivity)getActivity()).showHomeLogo(true);
        ((MainActivity)getActivity()).setRightIcon(false);
        lookup_friend=(ListView)view.findViewById(R.id.lookup_friend_list);

        lookoff_button=(LinearLayout)view. findViewById(R.id.friend_list_lookup);
        noFriendsLayout=(LinearLayout)view. findViewById(R.id.no_friends);
        friendListLayout=(LinearLayout)view. findViewById(R.id.list_friend_show);
        lookoff_button.setOnClickListener(this);
        // Relies on db having been opened in onCreate, which runs before onViewCreated; the query
        // reads every friend row.
        Cursor cursor=db.rawQuery("SELECT *  FROM friend_list",null);
        friendCursor=cursor;
        if( cursor.getCount()>0) {

            friendListLayout.setVisibility(View.VISIBLE);
            noFriendsLayout.setVisibility(View.GONE);

        // The adapter takes this cursor; onDestroyView detaches it, and the fragment reference
        // lets the adapter reuse setPicassoImage.
        todoAdapter = new FriendListSettingAdapter(getActivity(), cursor,this);
        lookup_friend.setAdapter(todoAdapter);
        lookup_friend.setLongClickable(true);
        lookup_friend.setOnItemLongClickListener(this);
           }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // For a CursorAdapter the id is the row's _id value, which showDeletsweet later passes to
        // deletFriends.
        showDeletsweet(id);

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the lookup button is registered with this listener in onViewCreated.
        if(viewId==R.id.friend_list_lookup){

        lookupfriend_dialog();

       }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QPayCustomerDatabase= new QPayCustomerDatabase(getActivity());
        db = QPayCustomerDatabase.getWritableDatabase();

        QPayCustomerDatabase dbh = new QPayCustomerDatabase(getActivity());
        db=dbh.getWritableDatabase();
        // The user's own phone is needed later so the lookup dialog can refuse it; app_id and
        // custId go into the lookup request body.
        user_phone = dbh.getCustomerPhone();
        app_id=QPayCustomerDatabase.getKeyAppId();
        custId= QPayCustomerDatabase.getCustomerID();


    }


    public void lookupfriend_dialog() {


        // Not cancelable, so only Cancel or a successful submit closes the dialog.
        final Dialog dialog = new Dialog(getActivity(),R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custum_dialog_lookup_send);
        final LinearLayout ok=(LinearLayout)dialog.findViewById(R.id.ok);
        LinearLayout cancel=(LinearLayout)dialog.findViewById(R.id.cancel);
        final EditText  hint =(EditText) dialog.findViewById(R.id.hint);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Opens the keyboard together with the dialog so the number can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cell_phone= hint.getText().toString();
              // Accepts only input of exactly 10 characters that differs from the user's own
              // phone; for example "98765" has length 5 and gets the error text instead of a
              // lookup.
              if((cell_phone.length())!=10|| cell_phone.equals(user_phone))
                {
                hint.setError("Insert valid number");
                }
                else {
                    // Bound argument for an exact match on cell_no; the cursor is closed as soon
                    // as the count is read.
                    Cursor existCursor=db.rawQuery(" SELECT *  FROM friend_list where friend_list.cell_no = ?", new String[]{cell_phone});
                    int isAlreadyexist=existCursor.getCount();
                    existCursor.close();


                    // A lookup starts only when the number is not already stored; otherwise a
                    // snackbar shows and the dialog closes without a network call.
                    if (isAlreadyexist < 1) {
                        new LookUpFriendsFriends(cell_phone).execute();
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // fragment.
                        hideSoftkey(hint);

                        dialog.dismiss();
                    } else{
                        Utility.showSnackbar(ok, "Already in friend list");

                        dialog.dismiss();
                    }

                }

            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }

        });

        dialog.show();

        // Copies the window's current attributes, then replaces the size with fixed pixels: 320 by
        // 360 dp, so a density of 2.0 gives 640 by 720 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density=getResources().getDisplayMetrics().density;

        int dialogWindowWidth = (int) (320f * density);
        int dialogWindowHeight =(int) (360f * density);

        lp.width = dialogWindowWidth;
        lp.height =dialogWindowHeight;

        // setAttributes(lp) runs after this WRAP_CONTENT call and carries the fixed width and
        // height copied earlier, so the fixed size is the one left in effect.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,   WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * Shows the found friend with an Add button that stores the friend from the fields filled by
     * the last lookup, then reloads this screen.
     */
    public void sendTofriends(final String friends_name, final String friends_cell, final String fiends_image) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.UpdownDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.custum_dialog_friendsfound, null);
        builder.setView(rootView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv = (ImageView) rootView.findViewById(R.id.friends_image_found);
        TextView frends_name = (TextView) rootView.findViewById(R.id.frend_found);
        TextView frendcell_found = (TextView) rootView.findViewById(R.id.frendcell_found);
        TextView add = (TextView) rootView.findViewById(R.id.ok);
        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        // The image URL comes from the lookup reply; the placeholder shows while it loads or if it
        // fails.
        setPicassoImage(fiends_image, iv);
        add.setText("Add");
        cancel.setText("Cancel");
        frends_name.setText(name_friend);
        frendcell_found.setText(cell_no_friend);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The stored values are the fields last written by LookUpFriendsFriends, not the
               // method's parameters, except for the image.
               QPayCustomerDatabase.insertFriendList(cust_id_friend,name_friend,cell_no_friend,enc_cust_id,fiends_image);
                // A new instance runs onCreate and onViewCreated again, so the list is queried
                // again and includes the new row.
                FriendListSetting friendListSetting = new FriendListSetting();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment,friendListSetting);
                ft.commit();

                dialog.dismiss();

            }
        });

        dialog.show();



        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density=getResources().getDisplayMetrics().density;

        // Same sizing as the lookup dialog, at 300 by 320 dp.
        int dialogWindowWidth = (int) (300f * density);
        int dialogWindowHeight =(int) (320f * density);
        lp.width = dialogWindowWidth;
        lp.height =dialogWindowHeight;


        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,   WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * Same add flow as sendTofriends, but built as a plain Dialog with PauseDialog styling and
     * labelled from its parameters.
     */
    public void addToFriendList(final String friends_name, final String friends_cell, final String fiends_image) {




        final Dialog dialog = new Dialog(getActivity(),R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custum_dialog_wantto_add);
        ImageView iv = (ImageView) dialog.findViewById(R.id.friends_image_found);
        TextView frends_name = (TextView) dialog.findViewById(R.id.frend_found);
        TextView frendcell_found = (TextView) dialog.findViewById(R.id.frendcell_found);
        TextView add = (TextView) dialog.findViewById(R.id.ok);
        TextView cancel = (TextView)dialog.findViewById(R.id.cancel);


        setPicassoImage(fiends_image, iv);
        add.setText("Add");
        cancel.setText("Cancel");
        frends_name.setText(friends_name);
        frendcell_found.setText(friends_cell);



        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


              QPayCustomerDatabase.insertFriendList(cust_id_friend,name_friend,cell_no_friend,enc_cust_id,fiends_image);
              FriendListSetting friendListSetting = new FriendListSetting();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment,friendListSetting);
                ft.commit();

                dialog.hide();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.hide();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
             public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Tells the user the number was not found, with the number in bold through Html.fromHtml, and
     * offers to open the invite screen.
     */
    public  void custumFriendsnotfound(final String phone_no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
         final View rootView = inflater.inflate(R.layout.custum_dialog_friendsnotfound, null);
        TextView txt=(TextView)rootView.findViewById(R.id.dialog_msg);
        txt.setText(Html.fromHtml("Your friend with phone number <b>"+phone_no+"</b> not found. Do you want to invite your friends?"));
        builder.setView(rootView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // The number goes to InviteFriends under the key "number"; the arguments are set
                // before commit so the new fragment has them when it is created.
                Fragment inviteFriends = new InviteFriends();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment, inviteFriends);

                Bundle bundle = new Bundle();
                bundle.putString("number", phone_no);
                inviteFriends.setArguments(bundle);
                transaction.commit();
            }
        });
        dialog.show();


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density=getResources().getDisplayMetrics().density;

        // Fixed 320 by 340 dp size, centred through lp.gravity.
        int dialogWindowWidth = (int) (320f * density);
        int dialogWindowHeight =(int) (340f * density);

        lp.width = dialogWindowWidth;
        lp.height =dialogWindowHeight;

        lp.gravity= Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The task talks back to the fragment only through the shared fields and pDialog.
     */
    public class LookUpFriendsFriends extends AsyncTask<String, String, String> {
        private String cell_phone;
        public LookUpFriendsFriends(String cell_phone){
            this.cell_phone=cell_phone;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment field so onPostExecute can close it; not cancelable, so the
            // user waits for the reply.
            pDialog = new QPayProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // The request body carries the app id, the number being looked up, the user's customer
            // id and the user's latitude and longitude.
            NetworkAPI sd=new NetworkAPI();
            String URL= "https://payments.example/Service.svc/lookupfriend";
            JSONObject json_data=new JSONObject();
            try {
                json_data.put("app_id",app_id);
                json_data.put("cell_phone",cell_phone);
                json_data.put("custId",custId);
                // The location comes from the Application object, cast to CustomerApplication, as
                // last stored there.
                json_data.put("lat",((CustomerApplication)getActivity().getApplication()).getLat());
                json_data.put("lng",((CustomerApplication)getActivity().getApplication()).getLng());
                // Any network or JSON exception stops the assignments at that point. Fields not
                // yet reached keep their earlier values, except resp_code, which the catch clears.
                String result =sd.sendHTTPData(URL,json_data);
                // The reply is expected to hold a "lookupfriendResult" object with cell_no, name,
                // status, enc_cust_id, imgURL and resp_code; a missing key throws JSONException
                // and lands in the catch.
                JSONObject json_kk = new JSONObject(result);
                JSONObject json_friends=json_kk.getJSONObject("lookupfriendResult");
                cell_no_friend=json_friends.getString("cell_no");
                name_friend=json_friends.getString("name");
                status_friend=json_friends.getString("status");
                enc_cust_id = json_friends.getString("enc_cust_id");
                url = json_friends.getString("imgURL");
                resp_code=json_friends.getString("resp_code");
            }
            catch (Exception e){
                e.printStackTrace();
                resp_code = null;

            }

            // onPostExecute does not use this return value; it branches on the resp_code field
            // instead.
            return status_friend;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Closes the progress dialog before either result dialog opens.
                pDialog.hide();

                pDialog.dismiss();
                // Only the exact code "00" counts as found. A failed request, which leaves
                // resp_code null, or any other code such as "01" goes to the not-found dialog.
                if (resp_code != null && !resp_code.isEmpty() && resp_code.equals("00")) {

                    // HH is the 24-hour hour, so 14:05:09 formats as 14:05:09.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = Calendar.getInstance().getTime();
                    String currentTime = format.format(date);
                    // New chat-list entry for the friend, stamped with the current time, the text
                    // "No Message." and the value "0".
                    ChatModelList chatModelList = new ChatModelList(cell_no_friend, name_friend, enc_cust_id,
                            url,currentTime,"No Message.","0");

                    // Inserts only when the chat list has no entry for this number, so repeat
                    // lookups add no duplicate chat rows.
                    if(QPayCustomerDatabase.isAlreadyInChatListcontact(cell_no_friend)<=0) {
                        QPayCustomerDatabase.insertChatListData(chatModelList);
                    }

                    // The add dialog then reads name_friend and cell_no_friend, which the worker
                    // thread wrote before this UI callback ran.
                    sendTofriends(name_friend,cell_no_friend,url);
                }
                else {

                    custumFriendsnotfound(cell_phone);



                }

            } catch (Exception e) {
                // Errors while building the result dialogs are only printed; the user sees no
                // message.
                e.printStackTrace();
            }
        }}
    /**
     * Loads asynchronously into the given view with the header placeholder shown while loading and
     * after a failure; noFade skips the fade-in. The adapter also uses this for each row.
     */
    public void setPicassoImage(String img_url, ImageView img) {
        Picasso.get()
                .load(img_url)
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.header_placeholder)
                .noFade()
                .into(img);
    }
    /**
     * Confirms the delete and, on proceed, removes the row whose _id matches id, then reloads the
     * screen.
     */
    public void showDeletsweet(final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);

        TextView tvmsg = (TextView) rootView.findViewById(R.id.dialog_msg);
        TextView tvtitle = (TextView) rootView.findViewById(R.id.text_title);
        ImageView imgicon = (ImageView)rootView.findViewById(R.id.img_icon);
        imgicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
        // MULTIPLY blends the warning icon with the yellow colour resource.
        imgicon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_yellow), PorterDuff.Mode.MULTIPLY);
        tvtitle.setText("Are You Sure?");
        tvmsg.setText("Do you want to delete this friend?");

        builder.setView(rootView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null){
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Deletes by the row id taken from the long-pressed list item.
                QPayCustomerDatabase.deletFriends(id);
                // Re-queries and swaps the cursor; CursorAdapter.changeCursor closes the previous
                // cursor. The fragment is replaced right afterwards anyway.
                Cursor todoCursor = db.rawQuery(" SELECT *  FROM friend_list  ", null);
                todoAdapter.changeCursor(todoCursor);
                todoAdapter.notifyDataSetChanged();
                FriendListSetting friendListSetting = new FriendListSetting();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment,friendListSetting);
                ft.commit();
                // getContext() is still the host activity here, because the replacement
                // transaction has only been committed, not run.
                Toast.makeText(getContext(), "Successfully deleted", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });



        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density=getResources().getDisplayMetrics().density;

        // Fixed 280 by 340 dp size, centred.
        int dialogWindowWidth = (int) (280f * density);
        int dialogWindowHeight =(int) (340f * density);

        lp.width = dialogWindowWidth;
        lp.height =dialogWindowHeight;

        lp.gravity= Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }
    public void hideSoftkey(EditText editText){

        // Uses the EditText's window token, so it closes the keyboard opened for the lookup
        // dialog.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // changeCursor(null) closes the cursor the adapter currently holds; friendCursor is closed
        // as well for the case where no adapter was set.
        if (todoAdapter != null) {
            todoAdapter.changeCursor(null);
        }
        if (friendCursor != null) {
            friendCursor.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper and the handle taken in onCreate; the lookup task and dialogs must not
        // use db after this.
        QPayCustomerDatabase.close();
        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The key listener only gets events while the root view holds focus, which is why focus is
        // requested here.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Acting only on ACTION_UP means one press of Back replaces the screen once; the
                // matching ACTION_DOWN returns false.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Fragment fragment = new MainFragment();

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment, fragment);

                    Bundle bundle = new Bundle();
                    // MainFragment receives the argument "id" set to 1.
                    bundle.putInt("id", 1);


                    fragment.setArguments(bundle);
                    transaction.commit();
                    // Resets the activity title after leaving this screen.
                    getActivity().setTitle("QPay");
                    return true;
                }
                return false;
            }
        });

    }

}
