/*
 * Runs a phone top-up form. Every edit of the number goes through selectOperator, which keeps
 * byteCode, the tile highlights and the amount inputs in step with the prefix. Confirm reads
 * byteCode and takes either the typed amount or the Smart Cell spinner choice, checks them, then
 * runs CheckRewardAPI with a progress dialog. When the API hides that dialog, it opens
 * BillPayListSheet with the amount, number and code. The contact button fills the number field
 * from the phone's contacts, which in turn reruns the operator choice.
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;

/**
 * Direct top-up of any number. The operator, and with it the bill pay code, follows the first
 * digits typed: 980-982 Ncell "201", 974/984/986 NTC prepaid "203", 975/985 NTC postpaid "205",
 * 972 UTL "206", 960-962/988 Smart Cell "207" (amount from R.array.smart_cell), and a landline
 * starting with 0 NTC PSTN "204". Confirm runs the reward check and opens the bill pay sheet.
 */
public class PhoneTopUpFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the contact picker; onActivityResult ignores any result that comes back
     * with another code.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * The contact permission is asked through the activity under this code, the one
     * PhonePayActivity.onRequestPermissionsResult handles.
     */
    private static final int REQUEST = 112;

    private EditText phone, et_amount;
    private TextInputLayout amountTextInput;
    private LinearLayout amountLayout;
    private AppCompatSpinner smartCellSpinner;
    private TextView ncell, ntc, smartcell, ntcPostpaid, ntcPSTN, utl;
    /**
     * Bill pay code of the operator the current number matches, or null when none matches; confirm
     * refuses to go on while it is null.
     */
    private String byteCode;
    /**
     * Last Smart Cell amount reported by the spinner; it stays empty until the spinner reports a
     * selection, and confirm asks for an amount in that case.
     */
    private String selectedItem = "";

    public PhoneTopUpFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_topup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phone = view.findViewById(R.id.phone);
        et_amount = view.findViewById(R.id.et_amount);
        amountTextInput = view.findViewById(R.id.amountTextInput);
        amountLayout = view.findViewById(R.id.amountLayout);
        smartCellSpinner = view.findViewById(R.id.smartCellSpinner);
        ncell = view.findViewById(R.id.topupNcell);
        ntc = view.findViewById(R.id.topupNtc);
        smartcell = view.findViewById(R.id.topupSmartcell);
        ntcPostpaid = view.findViewById(R.id.ntcPostPaid);
        ntcPSTN = view.findViewById(R.id.ntcPSTN);
        utl = view.findViewById(R.id.utl);
        ImageView contactPicker = view.findViewById(R.id.contact_picker);
        Button confirm = view.findViewById(R.id.confirm);
        contactPicker.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The Smart Cell amounts come straight from the string array, so the chosen entry's text
        // is exactly what gets sent as the amount.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.smart_cell, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smartCellSpinner.setAdapter(adapter);
        smartCellSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = adapter.getItem(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including text set from the contact picker, so the tile and
                // the amount area always follow the number as it reads now.
                selectOperator(s.toString());
            }
        });
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the range error from an earlier confirm as soon as the amount changes.
                amountTextInput.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with no operator: all tiles plain and the amount area hidden until a known prefix
        // is typed.
        selectOperator("");
    }

    /**
     * Sets byteCode from the number's prefix, highlights that operator's tile and shows the
     * matching amount input. An unknown prefix clears byteCode and hides the amount area.
     */
    private void selectOperator(String number) {
        TextView selected = null;
        // Reset first, so a prefix that no longer matches, e.g. after deleting digits, leaves no
        // stale code behind.
        byteCode = null;
        // Checked before the three-digit prefixes, so any number starting with 0 and longer than
        // one character counts as PSTN: "014" gives "204", while "0" alone matches nothing.
        if (number.startsWith("0") && number.length() > 1) {
            byteCode = "204";
            selected = ntcPSTN;
        } else if (number.length() >= 3) {
            // Only the first three digits count: "9841" takes "984" and gives NTC prepaid "203";
            // "97" is too short and leaves byteCode null.
            switch (number.substring(0, 3)) {
                case "980":
                case "981":
                case "982":
                    byteCode = "201";
                    selected = ncell;
                    break;
                case "974":
                case "984":
                case "986":
                    byteCode = "203";
                    selected = ntc;
                    break;
                case "975":
                case "985":
                    byteCode = "205";
                    selected = ntcPostpaid;
                    break;
                case "972":
                    byteCode = "206";
                    selected = utl;
                    break;
                case "960":
                case "961":
                case "962":
                case "988":
                    byteCode = "207";
                    selected = smartcell;
                    break;
            }
        }
        // Every tile is redrawn each time, so exactly the matched one is highlighted, or none when
        // selected is null.
        for (TextView tile : new TextView[]{ncell, ntc, smartcell, ntcPostpaid, ntcPSTN, utl}) {
            tile.setBackgroundDrawable(getResources().getDrawable(tile == selected
                    ? R.drawable.round_topuup_selected : R.drawable.round_topuup_nonselected));
        }
        amountLayout.setVisibility(byteCode == null ? View.GONE : View.VISIBLE);
        // Smart Cell takes a fixed amount from the spinner instead of free text.
        boolean smart = "207".equals(byteCode);
        amountTextInput.setVisibility(smart ? View.GONE : View.VISIBLE);
        smartCellSpinner.setVisibility(smart ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_picker) {
            // With the permission already granted, the picker opens at once.
            if (PhonePayActivity.hasPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                pickContact();
            } else {
                // The request goes through the activity, so its answer arrives in the activity's
                // onRequestPermissionsResult under REQUEST, not in this fragment.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST);
            }
        } else if (v.getId() == R.id.confirm) {
            confirm();
        }
    }

    /**
     * Opens the system contact picker; the chosen contact's first number fills the phone field.
     */
    public void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing intent are dropped silently, leaving
        // the field as it was.
        if (requestCode != PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri contactUri = data.getData();
        // Both cursors sit in try-with-resources, so they close on every return path, including
        // the early ones.
        try (Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // The contact id links the contact row to its phone rows in the second query.
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // A contact without a phone number leaves the field unchanged.
            if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)))) {
                try (Cursor cursorPhone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
                    // Only the first phone row is used when a contact has several numbers.
                    if (cursorPhone != null && cursorPhone.moveToFirst()) {
                        // "+977-980-1234567" becomes "9801234567".
                        String number = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replace("+977", "").replace("-", "").replace(" ", "");
                        // Setting the text fires the number watcher, so the operator tile updates
                        // at once.
                        phone.setText(number);
                        phone.clearFocus();
                    }
                }
            }
        }
    }

    private void confirm() {
        String number = phone.getText().toString().trim();
        boolean landline = "204".equals(byteCode);
        // A landline needs at least 7 characters and any mobile exactly 10: "014123456" passes as
        // PSTN, while "98412345" (8 digits) fails as NTC prepaid.
        if (byteCode == null || (landline ? number.length() < 7 : number.length() != 10)) {
            phone.setError("Enter valid phone number");
            phone.requestFocus();
            return;
        }
        String amount;
        // Smart Cell skips the range check; the spinner's text is taken as the amount.
        if ("207".equals(byteCode)) {
            if (selectedItem == null || selectedItem.isEmpty()) {
                Toast.makeText(getContext(), "Select amount", Toast.LENGTH_SHORT).show();
                return;
            }
            amount = selectedItem;
        } else {
            amount = et_amount.getText().toString();
            double value;
            try {
                // Text that is not a number parses to 0, so it falls into the range error below.
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                value = 0;
            }
            // Bounds are inclusive: "10" and "20000" pass, "9.99" and "20000.5" fail. The amount
            // sent is the text as typed, not the parsed value.
            if (value < 10 || value > 20000) {
                et_amount.setError("Enter valid amount in range 10-20000");
                et_amount.requestFocus();
                return;
            }
        }
        // byteCode is copied because the field changes with every later edit of the number; the
        // sheet must get the code that was validated here.
        final String code = byteCode;
        final QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
        // The reward check shows the progress dialog through showDialog, and the sheet is opened
        // only from hideDialog.
        new CheckRewardAPI(amount, code, new DialogInterface() {
            @Override
            public void showDialog() {
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The reply can come after the fragment has left its activity, where getActivity
                // would be null; then the dialog is closed and nothing else happens.
                if (!isAdded()) return;
                BillPayListSheet billpayList = new BillPayListSheet();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("money", amount);
                dataBundle.putString("cell_number", number);
                dataBundle.putString("byt_code", code);
                billpayList.setArguments(dataBundle);
                billpayList.show(getActivity().getSupportFragmentManager(), billpayList.getTag());
            }
        }).execute();
    }
}
