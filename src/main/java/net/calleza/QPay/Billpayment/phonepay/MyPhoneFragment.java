/*
 * Lets the customer recharge a phone number. On view creation it reads the stored customer phone
 * from the local database and matches its first three digits to one operator tile and a byteCode.
 * It then shows either a free amount field or, for the 960/961/962/988 prefixes, a spinner of
 * fixed amounts. The number can be replaced by one picked from contacts, after a READ_CONTACTS
 * check whose result the hosting PhonePayActivity receives. Confirm validates the amount and runs
 * CheckRewardAPI with the amount and byteCode. Once its dialog is hidden, it opens
 * BillPayListSheet with the amount, number and byteCode, and the back key pops the back stack
 * entry named "fragment".
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.Utility;

public class MyPhoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult by the contact picker click and matched again
     * in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    private EditText et_amount;
    private TextView phone;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String myPhone;
    private Context mContext;
    /**
     * Permission request code; ActivityCompat.requestPermissions on the activity delivers the
     * result to PhonePayActivity.onRequestPermissionsResult, which handles this same value 112.
     */
    private static final int REQUEST = 112;
    /**
     * Amount sent with the payment: set by the smart cell spinner, or copied from et_amount in the
     * free-amount branch of onClick. It starts empty, so the smart cell check in onClick fails
     * until a choice has been reported.
     */
    private String selectedItem = "";
    private TextInputLayout amountTextInput;
    /**
     * Assigned only in onViewCreated from the stored number's prefix (980 gives "201", 984 gives
     * "203"); an unmatched prefix leaves it null. It is passed unchanged to CheckRewardAPI and to
     * the sheet.
     */
    private String byteCode;
    /**
     * True when the stored number's prefix matched one of the operator cases in onViewCreated,
     * false for the default case.
     */
    private boolean isfine = false;
    private boolean billPayList = true;
    private LinearLayout amountLayout;
    /**
     * Shown in place of amountTextInput only for smart cell prefixes, where setSmartcell fills it.
     */
    private AppCompatSpinner smartCellSpinner;


    /**
     * Fills the spinner from the smart_cell string array and records the text of each selected
     * entry in selectedItem, which the smart cell branch of onClick sends as the amount. Called
     * only from onViewCreated for smart cell prefixes.
     */
    private void setSmartcell(Spinner direct_merchant_type_spinner) {
        ArrayAdapter adapter = ArrayAdapter.createFromResource(getContext(), R.array.smart_cell, android.R.layout.simple_spinner_item);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        direct_merchant_type_spinner.setAdapter(adapter);
        direct_merchant_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = adapter.getItem(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Acts only on a successful PICK_CONTACT result: reads the contact's _ID, and if
     * HAS_PHONE_NUMBER is "1" queries the phone table for that contact and writes the number into
     * the phone field. A contact without a number leaves the field as the picker click left it,
     * empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();
            // managedQuery hands the cursor's lifecycle to the activity, so only cursorPhone is
            // closed explicitly below.
            Cursor cursor = getActivity().managedQuery(contactUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
                    Cursor cursorPhone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    // Only the first phone row is read, so a contact with several numbers
                    // contributes its first one.
                    cursorPhone.moveToFirst();
                    // data1 is the column Phone.NUMBER names. The +977 country prefix and dashes
                    // are stripped so the field starts with the operator prefix onClick checks:
                    // "+977-9801234567" becomes "9801234567", prefix "980".
                    String MobileNumber = cursorPhone.getString(cursorPhone.getColumnIndex("data1")).replace("", "").replace("+977", "").replace("-", "");
                    cursorPhone.close();
                    phone.setText(MobileNumber.trim());
                    phone.clearFocus();
                }
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            }
        }
    }

    /**
     * Handles the confirm button and the contact picker image, both wired to this listener in
     * onViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confirm:
                // A cancelled contact pick leaves the field empty, and no number is paid. The
                // prefix comes from the field, which a contact pick may have changed, while
                // byteCode still reflects the stored number.
                if (phone.getText().length() < 3) {
                    Toast.makeText(mContext, "Select a phone number", Toast.LENGTH_SHORT).show();
                    break;
                }
                String str_prefix = phone.getText().toString().substring(0, 3);
                switch (str_prefix) {
                    // Smart cell numbers take the amount chosen in the spinner
                    case "960":
                    case "961":
                    case "962":
                    case "988":
                        // selectedItem holds "" until the spinner reports a selection, which gives
                        // the "Select amount" toast instead of a request.
                        if (selectedItem != null && selectedItem != "" && !selectedItem.isEmpty()) {
                            //Code for percentage
                            System.out.println("Percentage:: " + Utility.parseRebate(byteCode));
                            // Any exception thrown while building or starting the request ends the
                            // click with no message shown.
                            try {
                                QPayProgressDialog QPayProgressDialog = new QPayProgressDialog(getActivity());
                                // CheckRewardAPI drives the progress dialog through
                                // DialogInterface. The payment sheet is opened from hideDialog, so
                                // it appears only once CheckRewardAPI calls that method.
                                CheckRewardAPI cr = new CheckRewardAPI(selectedItem, byteCode, new DialogInterface() {
                                    @Override
                                    public void showDialog() {
                                        QPayProgressDialog.show();
                                    }

                                    @Override
                                    public void hideDialog() {
                                        QPayProgressDialog.dismiss();
                                        // The request can finish after the user has left this
                                        // screen; without this check getActivity() could be null
                                        // and there would be no fragment manager to show the sheet
                                        // on.
                                        if (!isAdded()) return;
                                        BillPayListSheet billpayList = new BillPayListSheet();
                                        // The sheet gets the amount, the number currently in the
                                        // field and the byteCode of the stored number under the
                                        // keys money, cell_number and byt_code.
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putString("money", selectedItem);
                                        dataBundle.putString("cell_number", phone.getText().toString());
                                        dataBundle.putString("byt_code", byteCode);
                                        billpayList.setArguments(dataBundle);
                                        billpayList.show(getActivity().getSupportFragmentManager(), billpayList.getTag());
                                    }
                                });
                                cr.execute();
                            } catch (Exception e) {

                            }


                        } else {
                            Toast.makeText(mContext, "Select amount", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        // Accepts amounts above 9.0 up to and including 20000.00: 10 and 20000
                        // pass, 9 and 20000.01 fail. An empty or non-numeric entry, such as a lone
                        // decimal point, reads as 0 and fails before parseDouble is reached.
                        if (Decimalformate.decimalFormateDouble(et_amount.getText().toString()) > 0 && ((Double.parseDouble(et_amount.getText().toString()) > 9.0) && Double.parseDouble(et_amount.getText().toString()) <= 20000.00)) {

                            //Code for percentage
                            System.out.println("Percentage:: " + Utility.parseRebate(byteCode));
                            try {
                                // The typed text is stored as entered, so "10.5" is sent as
                                // "10.5", and it stays in selectedItem after this click.
                                selectedItem = et_amount.getText().toString();
                                QPayProgressDialog QPayProgressDialog = new QPayProgressDialog(getActivity());
                                CheckRewardAPI cr = new CheckRewardAPI(selectedItem, byteCode, new DialogInterface() {
                                    @Override
                                    public void showDialog() {
                                        QPayProgressDialog.show();
                                    }

                                    @Override
                                    public void hideDialog() {
                                        QPayProgressDialog.dismiss();
                                        // Same guard and arguments as the smart cell branch; only
                                        // the source of selectedItem differs.
                                        if (!isAdded()) return;
                                        BillPayListSheet billpayList = new BillPayListSheet();
                                        Bundle dataBundle = new Bundle();
                                        dataBundle.putString("money", selectedItem);
                                        dataBundle.putString("cell_number", phone.getText().toString());
                                        dataBundle.putString("byt_code", byteCode);
                                        billpayList.setArguments(dataBundle);
                                        billpayList.show(getActivity().getSupportFragmentManager(), billpayList.getTag());
                                    }
                                });
                                cr.execute();
                            } catch (Exception e) {
                            }


                        } else {
                            et_amount.setError("Enter valid amount in range 10-20000");
                            et_amount.requestFocus();
                        }
                        break;
                }
                break;

            case R.id.contact_picker:
                // Cleared before asking for permission or opening the picker, so the field stays
                // empty until a contact with a number is picked.
                phone.setText("");
                // Runtime permissions exist from API 23 (M); below that READ_CONTACTS is granted
                // at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
                    // hasPermissions is reached through a cast to PhonePayActivity, so this
                    // fragment must be hosted by that activity.
                    if (!((PhonePayActivity) getActivity()).hasPermissions(mContext, PERMISSIONS)) {
                        // The grant or denial arrives in the activity's onRequestPermissionsResult
                        // under code 112, not in this fragment.
                        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST);
                    } else {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                    }
                } else {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, PICK_CONTACT);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myphone_recharge, container, false);
    }

    /**
     * Key events reach the root view only while it has focus, hence focusable-in-touch-mode and
     * requestFocus before the listener is set. Back on release pops everything up to and including
     * the "fragment" entry that PhoneFragment pushed when opening this screen, which returns to
     * PhoneFragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        return true;
                    }
                }
                // Other keys, and the back key's ACTION_DOWN, fall through to normal handling.
                return false;
            }
        });
    }

    /**
     * mContext, phone, et_amount and the listeners must all be set here before onClick can run,
     * and the prefix switch below needs myPhone and every view looked up first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
        QPayCustomerDatabase.getReadableDatabase();
        // The prefix switch below calls substring(0, 3), so the stored phone must be non-null with
        // at least three characters.
        myPhone = QPayCustomerDatabase.getCustomerPhone();
        mContext = getActivity();
        amountLayout = view.findViewById(R.id.amountLayout);
        // Hidden by default; each known prefix case below makes it visible, while the default case
        // leaves it hidden.
        amountLayout.setVisibility(View.GONE);
        TextView ncell = view.findViewById(R.id.topupNcell);
        TextView ntc = view.findViewById(R.id.topupNtc);
        TextView smartcell = view.findViewById(R.id.topupSmartcell);
        TextView ntcPostpaid = view.findViewById(R.id.ntcPostPaid);
        TextView ntcPSTN = view.findViewById(R.id.ntcPSTN);
        TextView utl = view.findViewById(R.id.utl);
        ImageView imgPickerContact = view.findViewById(R.id.contact_picker);
        amountTextInput = view.findViewById(R.id.amountTextInput);
        et_amount = view.findViewById(R.id.et_amount);
        imgPickerContact.setOnClickListener(this);
        Button confirm = (Button) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        phone = (TextView) getView().findViewById(R.id.phone);
        phone.setText(myPhone);
        smartCellSpinner = view.findViewById(R.id.smartCellSpinner);

        // Clears the error on amountTextInput on every edit, so a message does not stay while the
        // user types.
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                amountTextInput.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Picks the operator tile and byteCode from the stored number. Example: "9841234567" has
        // prefix "984", so byteCode is "203", the ntc tile is highlighted and the amount section
        // is shown. Each case also resets every other tile to non-selected.
        switch (myPhone.substring(0, 3)) {
            case "980":
            case "981":
            case "982":
                isfine = true;
                byteCode = "201";
                et_amount.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.VISIBLE);
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_selected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                Utility util = new Utility();
                util.hideSoftkey(getActivity());
                break;
            case "974":
            case "984":
            case "986":
                byteCode = "203";
                isfine = true;
                amountLayout.setVisibility(View.VISIBLE);
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_selected));
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                util = new Utility();
                util.hideSoftkey(getActivity());
                break;
            case "972":
                isfine = true;
                byteCode = "206";
                amountLayout.setVisibility(View.VISIBLE);
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_selected));
                util = new Utility();
                util.hideSoftkey(getActivity());

                break;

            case "975":
            case "985":
                isfine = true;
                byteCode = "205";
                amountLayout.setVisibility(View.VISIBLE);
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_selected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                util = new Utility();
                util.hideSoftkey(getActivity());

                break;

            case "960":
            case "961":
            case "962":
            case "988":
                // Smart cell numbers pay a fixed amount chosen from the spinner, so the free-text
                // input is hidden.
                amountTextInput.setVisibility(View.GONE);
                smartCellSpinner.setVisibility(View.VISIBLE);

                isfine = true;
                byteCode = "207";
                amountLayout.setVisibility(View.VISIBLE);
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_selected));
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                util = new Utility();
                util.hideSoftkey(getActivity());
                setSmartcell(smartCellSpinner);

                break;

            // Unknown prefix: no tile is highlighted, amountLayout stays hidden and byteCode stays
            // null.
            default:
                isfine = false;
                utl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ncell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPostpaid.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntc.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                ntcPSTN.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                smartcell.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_topuup_nonselected));
                util = new Utility();
                util.hideSoftkey(getActivity());
                break;
        }
    }
}
