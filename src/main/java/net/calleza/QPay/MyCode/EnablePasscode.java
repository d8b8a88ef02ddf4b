/*
 * Checks a four-character entry against the stored passcode. A match writes the lock flag as '1'
 * and goes back to the settings; a mismatch marks the pad as wrong.
 */
package net.calleza.QPay.MyCode;

import android.widget.Toast;

/**
 * Switches the passcode lock on once the stored passcode is entered.
 */
public class EnablePasscode extends PasscodeScreen {

    @Override
    protected String prompt() {
        return "Enter Passcode";
    }

    @Override
    protected void onCode(String code) {
        if (code.equals(customerDatabase.getPin())) {
            customerDatabase.updateFlagPin(" '1' ");
            Toast.makeText(getActivity(), "Passcode enabled", Toast.LENGTH_SHORT).show();
            showSettings();
        } else {
            passCodeView.setError(true);
        }
    }
}
