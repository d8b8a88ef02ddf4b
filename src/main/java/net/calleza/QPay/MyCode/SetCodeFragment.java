package net.calleza.QPay.MyCode;

import android.widget.Toast;

/**
 * Sets a new passcode: it is entered twice, saved when both entries match, and the passcode lock
 * is switched on.
 */
public class SetCodeFragment extends PasscodeScreen {

    private String firstEntry;

    @Override
    protected String prompt() {
        return "Enter New Passcode";
    }

    @Override
    protected void onCode(String code) {
        if (firstEntry == null) {
            if (!acceptNew(code)) {
                passCodeView.setError(true);
                return;
            }
            firstEntry = code;
            passCodeView.reset();
            promptView.setText("Confirm New Passcode");
        } else if (code.equals(firstEntry)) {
            save(code);
            Toast.makeText(getActivity(), "Passcode saved", Toast.LENGTH_SHORT).show();
            showSettings();
        } else {
            firstEntry = null;
            passCodeView.setError(true);
            promptView.setText("Passcodes did not match. " + prompt());
        }
    }

    /** Whether code may become the new passcode. */
    protected boolean acceptNew(String code) {
        return true;
    }

    protected void save(String code) {
        customerDatabase.updatePin_l("'" + code + "'");
        customerDatabase.updateFlagPin(" '1' ");
    }
}
