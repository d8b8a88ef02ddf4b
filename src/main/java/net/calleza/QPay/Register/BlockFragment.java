/*
 * Shows a lock screen that asks for a master code and compares it with a code read from the local
 * customer database when the fragment is created. A match clears three stored PIN values and opens
 * MainActivity. A mismatch marks the field with an error. The screen also hides the keyboard once
 * four characters are typed, and its call icon dials a fixed number through Utility.callPhone.
 */
package net.calleza.QPay.Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Utility;

public class BlockFragment extends Fragment implements View.OnClickListener {

    EditText masterCodeField;
    Button sendMasterButton;
    QPayCustomerDatabase customerDatabase;
    /**
     * Read once in onCreate; the send button's handler compares each typed master code against it.
     */
    String randomCode;
    ImageView callIcon;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send_master:
                try{
                    // Both sides are trimmed before comparing, so a typed " 1234 " matches a
                    // stored "1234".
                    if(masterCodeField.getText().toString().trim().equals(randomCode.trim())){
                        // Each of the three stored values is set to null before MainActivity is
                        // launched, so those values are already cleared when the next screen
                        // starts.
                        customerDatabase.updatePin_retrive(null);
                        customerDatabase.updatePin_l(null);
                        customerDatabase.updateFlagPin(null);
                        // The new activity is started on top; nothing here finishes the hosting
                        // activity.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }else{
                        masterCodeField.setError("Please Enter Valid Master Code");
                    }
                }catch(Exception e){
                    // Any exception thrown during the check, including one from a null stored
                    // code, is printed and the screen stays as it was.
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getActivity());
        // Loaded a single time, so a code changed in the database later is not seen until the
        // fragment is created again.
        randomCode = customerDatabase.getRandom();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.suspended_main, container,false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view setup shares one try block, so a failure in an earlier lookup skips the
        // listeners that follow it, such as the call icon's.
        try {

            //initialization
            masterCodeField = (EditText)view.findViewById(R.id.code_master);
            sendMasterButton = (Button)view.findViewById(R.id.send_master);
            sendMasterButton.setOnClickListener(this);

            masterCodeField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The test is for a length of exactly four, so the keyboard hides as the
                    // fourth character lands and is not hidden again for longer input.
                    if(editable.length()==4){
                        InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(masterCodeField.getWindowToken(), 0);
                    }
                }
            });

            callIcon = (ImageView)view.findViewById(R.id.call_icon);
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.callPhone(getActivity(),"015550100");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
